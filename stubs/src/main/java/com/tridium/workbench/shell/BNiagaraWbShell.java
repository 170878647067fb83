// Stand-in for the framework type com.tridium.workbench.shell.BNiagaraWbShell: the Workbench, driven by typed
// commands instead of a window. It is the program's start (main) and the host that runs dialogs and views as widget
// sessions: the open window's widgets are listed numbered, and typed commands press, type and pick on them.
package com.tridium.workbench.shell;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.ui.UiEnv;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.nav.menu.BNavMenuAgent;
import javax.baja.workbench.view.BWbView;
import com.tridium.ui.BOptionDialog;

public class BNiagaraWbShell extends BWbShell implements UiEnv.Host {
  public static final Type TYPE = Sys.loadType(BNiagaraWbShell.class);
  public Type getType() { return TYPE; }

  /** A person's pace: what passes after a command that opens a dialog or presses a button. */
  public static long pace = 700;

  /** Commands that later parts of the stand-in add (alarm, history, hx). */
  private static final Map<String, BiConsumer<BNiagaraWbShell, String[]>> extraCommands = new LinkedHashMap<>();
  public static void addCommand(String name, BiConsumer<BNiagaraWbShell, String[]> c) { extraCommands.put(name, c); }

  private final BufferedReader in;
  private final PrintStream out;
  private final List<BWidget> windows = new ArrayList<>();
  private BComponentSpace station;
  private BOrd activeOrd = BOrd.NULL;
  private boolean eof;
  private boolean quit;

  public BNiagaraWbShell(Reader in, PrintStream out) {
    this.in = new BufferedReader(in);
    this.out = out;
    setCurrent(this);
    UiEnv.setHost(this);
    station = BComponentSpace.station("localhost");
    BComponentSpace.setActive(station);
  }

  public static void main(String[] args) throws Exception {
    // The module's log goes to the Workbench's console, not among the windows the shell prints.
    if (System.getProperty("log") == null) java.util.logging.LogManager.getLogManager().reset();
    PrintStream out = new PrintStream(System.out, true, "UTF-8");
    new BNiagaraWbShell(new InputStreamReader(System.in, StandardCharsets.UTF_8), out).run();
    System.exit(0);
  }

  public PrintStream out() { return out; }
  public BComponentSpace station() { return station; }

  /** Reads commands until quit or the end of input. */
  public void run() {
    out.println("Workbench shell (stand-in), station " + station.getHost() + ". Type commands; 'quit' ends.");
    while (!quit) {
      String line = readLine();
      if (line == null) break;
      execute(line);
    }
    while (!windows.isEmpty()) closeTop();
  }

  private String readLine() {
    if (eof) return null;
    try {
      while (true) {
        String line = in.readLine();
        if (line == null) { eof = true; return null; }
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) continue;
        out.println("> " + line);
        return line;
      }
    } catch (IOException e) {
      eof = true;
      return null;
    }
  }

  /** Runs one line: a widget command on the open window, else a shell command. */
  public void execute(String line) {
    try {
      if (!windows.isEmpty() && widgetCommand(top(), line)) return;
      command(line);
    } catch (CannotSaveException e) {
      out.println("[error] cannot save: " + e.getMessage());
    } catch (Exception e) {
      out.println("[error] " + (e.getMessage() == null ? e.toString() : e.getMessage()));
    }
  }

  private BWidget top() { return windows.get(windows.size() - 1); }

  // ---------------------------------------------------------------- shell commands

  private void command(String line) throws Exception {
    String[] w = line.split("\\s+");
    String cmd = w[0];
    switch (cmd) {
      case "station": {
        station = BComponentSpace.station(w[1]);
        BComponentSpace.setActive(station);
        out.println("station " + station.getHost());
        return;
      }
      case "user": {
        need(w, 5, "user <name> <password> <roles> <perms>");
        BUser u = new BUser();
        u.setPassword(BPassword.make(w[2]));
        u.setRoles(w[3].equals("-") ? "" : w[3]);
        if (w[4].equals("super")) u.setSuperUser(true);
        else u.setPermissions(BPermissions.make(w[4]));
        userService().add(w[1], u);
        out.println("user " + w[1] + " added");
        return;
      }
      case "login": {
        need(w, 3, "login <name> <password> [fox]");
        BUser u = userService().getUser(w[1]);
        if (u == null || !u.checkPassword(w[2])) {
          out.println("login refused: invalid user name or password");
          return;
        }
        BFoxSession s = new BFoxSession(currentStation(), u, !(w.length > 3 && w[3].equals("fox")));
        currentStation().setSession(s);
        out.println("logged in to " + s.getAbsoluteOrd() + " as " + w[1]);
        return;
      }
      case "ls": {
        BObject target = w.length > 1 ? resolve(w[1]) : currentStation().getRootComponent();
        ls(target, "", true);
        return;
      }
      case "new": {
        need(w, 4, "new <parentPath> <name> <module:Type>");
        BComponent parent = (BComponent) resolve(w[1]);
        requireWrite(parent);
        BValue v = (BValue) Sys.getType(w[3]).getInstance();
        if (parent.getProperty(w[2]) != null && parent.getProperty(w[2]).isFrozen()) parent.set(w[2], v);
        else parent.add(w[2], v);
        out.println("added " + w[2] + (v instanceof BComponent ? " h:" + ((BComponent) v).getHandle() : ""));
        return;
      }
      case "set": {
        need(w, 3, "set <path> <slot> <text>");
        BComplex target = (BComplex) resolve(w[1]);
        String text = line.replaceFirst("^\\S+\\s+\\S+\\s+\\S+\\s?", "");
        Property p = target.getProperty(w[2]);
        if (p == null) throw new IllegalArgumentException("no property " + w[2]);
        if (target instanceof BComponent) requireWrite((BComponent) target, p);
        BValue old = target.get(p);
        BValue v = old instanceof BString || old == null ? BString.make(text) : (BValue) ((BSimple) old).decodeFromString(text);
        target.set(p, v);
        out.println(w[2] + " = " + v.toString(target.getSlotFacets(p)));
        return;
      }
      case "edit": {
        need(w, 3, "edit <path> <property>");
        edit((BComplex) resolve(w[1]), w[2]);
        return;
      }
      case "menu": {
        need(w, 2, "menu <path> [<item>/<item>]");
        BObject target = resolve(w[1]);
        BMenu menu = menuFor(target);
        if (w.length == 2) printMenu(menu, "");
        else runMenuItem(menu, line.replaceFirst("^\\S+\\s+\\S+\\s+", ""));
        return;
      }
      case "hx": {
        need(w, 3, "hx <bindingPath> update|menu|click|post <action> [<value>]");
        requireSession();
        BObject b = resolve(w[1]);
        if (!(b instanceof javax.baja.ui.BBinding)) throw new IllegalArgumentException("not a binding: " + w[1]);
        String r = javax.baja.hx.px.binding.BHxPxBinding.serve((javax.baja.ui.BBinding) b, w[2], w.length > 3 ? w[3] : null, w.length > 4 ? w[4] : null);
        out.println(r.isEmpty() ? "(nothing written)" : r);
        return;
      }
      case "alarm": {
        need(w, 2, "alarm <sourcePath> [<text>]");
        BComponent c = (BComponent) resolve(w[1]), own = c;
        BValue ext = c.get("proxyExt");
        if (ext instanceof com.tridium.nd.point.BNiagaraProxyExt) c = ((com.tridium.nd.point.BNiagaraProxyExt) ext).getRemotePoint();
        if (c == null) throw new IllegalStateException("the remote point cannot be reached");
        BValue v = c.get("out");
        javax.baja.status.BStatusValue sv = v instanceof javax.baja.status.BStatusValue ? (javax.baja.status.BStatusValue) v : null;
        BFacets f = sv == null ? null : c.getSlotFacets(c.getSlot("out"));
        BFacets data = BFacets.make(new String[] {"msgText", "sourceName", "presentValue", "status", "fromState", "toState"},
          new BObject[] {BString.make(line.replaceFirst("^\\S+\\s+\\S+\\s?", "")), BString.make(own.getDisplayName(null)),
            sv == null ? null : BString.make(sv.getValueValue().toString(f)), sv == null ? null : BString.make(sv.getStatus().toString(f)),
            BString.make("normal"), BString.make("offnormal")});
        javax.baja.naming.BOrdList src = c == own ? javax.baja.naming.BOrdList.make(c.getAbsoluteOrd())
          : javax.baja.naming.BOrdList.make(c.getAbsoluteOrd(), ((BComponent) com.tridium.nd.BNiagaraStation.of(own).get("alarms")).getAbsoluteOrd());
        javax.baja.alarm.BAlarmRecord rec = new javax.baja.alarm.BAlarmRecord(src, javax.baja.alarm.BSourceState.offnormal, data);
        ((javax.baja.alarm.BAlarmService) currentStation().getService(javax.baja.alarm.BAlarmService.TYPE)).routeAlarm(rec);
        out.println("alarm from " + src + " routed");
        return;
      }
      case "history": {
        javax.baja.history.BHistoryService db = javax.baja.history.BHistoryService.of(currentStation());
        if (w.length == 1) for (com.tridium.history.BHistory h : db.getHistories()) out.println(h.getName() + "  " + h.getRecords().length + " records");
        else if (db.getHistory(w[1], false) == null) throw new IllegalArgumentException("no history " + w[1]);
        else for (javax.baja.history.BHistoryRecord r : db.getHistory(w[1], false).getRecords()) out.println(r.toString(null));
        return;
      }
      case "quit":
        quit = true;
        return;
      case "wait":
        Thread.sleep(Long.parseLong(w[1]));
        return;
      default:
        BiConsumer<BNiagaraWbShell, String[]> extra = extraCommands.get(cmd);
        if (extra == null) throw new IllegalArgumentException("unknown command: " + cmd);
        extra.accept(this, w);
    }
  }

  private static void need(String[] w, int n, String usage) {
    if (w.length < n) throw new IllegalArgumentException("usage: " + usage);
  }

  public BComponentSpace currentStation() {
    if (station == null) throw new IllegalStateException("no station: use 'station <host>'");
    return station;
  }

  private BUserService userService() { return (BUserService) currentStation().getService(BUserService.TYPE); }

  private void requireSession() {
    if (currentStation().getSession() == null) throw new IllegalStateException("not logged in: use 'login <name> <password>'");
  }

  private void requireWrite(BComponent c) { requireWrite(c, null); }

  private void requireWrite(BComponent c, Property p) {
    requireSession();
    BPermissions perms = c.getPermissions(null);
    boolean operator = p != null && Flags.isOperator(c, p);
    if (!(perms.hasAdminWrite() || operator && perms.hasOperatorWrite())) throw new IllegalStateException("permission denied");
  }

  /** A slot path of the current station ("/Config/P1") or an ord. */
  public BObject resolve(String path) {
    if (path.startsWith("/")) return BOrd.make("station:|slot:" + path).get(currentStation().getRootComponent());
    BComponentSpace s = station;
    return BOrd.make(path).get(s == null ? null : s.getRootComponent());
  }

  // ---------------------------------------------------------------- ls

  private void ls(BObject target, String indent, boolean details) {
    if (!(target instanceof BComponent)) {
      out.println(indent + target.toString(null));
      return;
    }
    BComponent c = (BComponent) target;
    String name = c.getParent() == null ? "/" : c.getName();
    String value = valueText(c);
    out.println(indent + name + "  " + c.getType() + (value == null ? "" : "  " + value) + "  h:" + c.getHandle());
    for (Property p : c.getPropertiesArray()) {
      BValue v = c.get(p);
      if (v instanceof BComponent) {
        if (!Flags.isHidden(c, p)) ls(v, indent + "  ", false);
      } else if (details && v != null && !Flags.isHidden(c, p)) {
        out.println(indent + "  ." + p.getName() + " = " + v.toString(c.getSlotFacets(p)));
      }
    }
  }

  private static String valueText(BComponent c) {
    Property out = c.getProperty("out");
    if (out != null && c.get(out) != null) return c.get(out).toString(c.getSlotFacets(out));
    return null;
  }

  // ---------------------------------------------------------------- edit, menus, views

  private void edit(BComplex target, String prop) throws Exception {
    Property p = target.getProperty(prop);
    if (p == null) throw new IllegalArgumentException("no property " + prop);
    if (target instanceof BComponent) requireSession();
    BFacets facets = target.getSlotFacets(p);
    BWbFieldEditor fe = BWbFieldEditor.choose(target.get(p), facets);
    boolean readonly = Flags.isReadonly(target, p);
    if (target instanceof BComponent) {
      BPermissions perms = ((BComponent) target).getPermissions(null);
      readonly |= !(perms.hasAdminWrite() || Flags.isOperator(target, p) && perms.hasOperatorWrite());
    }
    if (readonly) fe.setReadonly(true);
    // As in the Workbench, the editor's dialog belongs to the target's property sheet, the active view.
    BWbView sheet = new com.tridium.workbench.util.BPropertySheet();
    if (target instanceof BComponent) { sheet.loadValue(target, null); activeOrd = ((BComponent) target).getNavOrd(); }
    BOptionDialog d = new BOptionDialog(sheet, target.getDisplayName(p, null), fe, readonly ? BDialog.OK : BDialog.OK_CANCEL, null, null);
    BUser user = currentStation().getSessionUser();
    fe.loadValue(target.get(p), new javax.baja.sys.BasicContext(user, BFacets.make(facets, "username", BString.make(user.getUsername()))));
    d.open();
    if (d.getResult() != BDialog.OK || readonly) return;
    BObject v = fe.saveValue();
    if (v instanceof BValue && v != target.get(p)) target.set(p, ((BValue) v).newCopy());
    else if (v instanceof BValue) target.set(p, (BValue) v);
    out.println(prop + " = " + target.get(p).toString(facets));
  }

  private BMenu menuFor(BObject target) {
    requireSession();
    AgentList agents = target.getAgents(null).filter(AgentFilter.is(BNavMenuAgent.TYPE));
    if (agents.size() == 0) throw new IllegalStateException("no menu for " + target.getType());
    BNavMenuAgent agent = (BNavMenuAgent) agents.get(0).getInstance();
    // the nav tree's transfer widget, its selection the target
    return agent.makeMenu(target instanceof BComponent ? new javax.baja.ui.transfer.BTransferWidget((BComponent) target) : this, target, null);
  }

  private void printMenu(BMenu menu, String indent) {
    for (Property p : menu.getPropertiesArray()) {
      BValue v = menu.get(p);
      if (v instanceof BSubMenuItem) {
        BSubMenuItem s = (BSubMenuItem) v;
        out.println(indent + p.getName() + "/  \"" + s.getText() + "\"" + (s.isEnabled() ? "" : " (disabled)"));
        printMenu(s.getSubMenu(), indent + "  ");
      } else if (v instanceof BActionMenuItem) {
        BActionMenuItem a = (BActionMenuItem) v;
        out.println(indent + p.getName() + "  \"" + a.getText() + "\"" + (a.isEnabled() ? "" : " (disabled)"));
      } else if (v instanceof javax.baja.ui.BSeparator) {
        out.println(indent + "----");
      }
    }
  }

  private void runMenuItem(BMenu menu, String path) {
    String[] names = path.split("/");
    BMenu m = menu;
    for (int i = 0; i < names.length; i++) {
      BValue item = m.get(names[i]);
      if (item == null) throw new IllegalArgumentException("no menu item " + path);
      if (i < names.length - 1) {
        if (!(item instanceof BSubMenuItem)) throw new IllegalArgumentException("not a submenu: " + names[i]);
        if (!((BSubMenuItem) item).isEnabled()) throw new IllegalStateException(names[i] + " is disabled");
        m = ((BSubMenuItem) item).getSubMenu();
      } else {
        if (!(item instanceof BActionMenuItem)) throw new IllegalArgumentException("not a command: " + names[i]);
        BActionMenuItem a = (BActionMenuItem) item;
        if (!a.isEnabled()) throw new IllegalStateException(names[i] + " is disabled");
        a.doClick();
        pause();
      }
    }
  }

  /** Opens the ord's target in a view: the one named by a trailing "view:" part, else its first view. */
  public void hyperlink(HyperlinkInfo info) {
    // Unlike the Workbench, which shows the view in its window in place of the one shown before,
    // here the view is put on top of the window list and its widgets are printed, and the earlier
    // windows stay beneath it.
    String viewSpec = null;
    StringBuilder rest = new StringBuilder();
    for (OrdQuery q : info.getOrd().parse()) {
      if (q.getScheme().equals("view")) viewSpec = q.getBody();
      else rest.append(rest.length() == 0 ? "" : "|").append(q);
    }
    BOrd ord = BOrd.make(rest.toString());
    BObject target = ord.get(station == null ? null : station.getRootComponent());
    BWbView view;
    if (viewSpec != null && !viewSpec.isEmpty()) view = (BWbView) Sys.getType(viewSpec).getInstance();
    else {
      AgentList views = target.getAgents(null).filter(AgentFilter.is(BWbView.TYPE));
      if (views.size() == 0) throw new IllegalStateException("no view for " + target.getType());
      view = (BWbView) views.get(0).getInstance();
    }
    activeOrd = ord;
    // Views are loaded with the session's user name as their context's "username" facet.
    BComponentSpace sp = target instanceof BComponent ? ((BComponent) target).getComponentSpace() : station;
    view.loadValue(target, sp == null || sp.getSessionUser() == null ? BFacets.NULL : BFacets.make("username", BString.make(sp.getSessionUser().getUsername())));
    windows.add(view);
    print(view);
  }

  public BOrd getActiveOrd() { return activeOrd; }

  /** Saves the open view, when it is modified. */
  public javax.baja.ui.Command getSaveCommand() {
    return new javax.baja.ui.Command(this, "Save") {
      public javax.baja.ui.CommandArtifact doInvoke() throws Exception {
        for (int i = windows.size() - 1; i >= 0; i--)
          if (windows.get(i) instanceof BWbView && ((BWbView) windows.get(i)).isModified()) ((BWbView) windows.get(i)).saveValue();
        return null;
      }
    };
  }

  // ---------------------------------------------------------------- widget sessions

  public void show(BDialog dialog, boolean modal) {
    windows.add(dialog);
    pause();
    if (!dialog.isShowing()) return;
    print(dialog);
    if (!modal) return;
    while (dialog.isShowing()) {
      String line = readLine();
      if (line == null) {
        closeTop();
        break;
      }
      execute(line);
      if (quit) { while (dialog.isShowing()) closeTop(); }
    }
  }

  public boolean isOpen(BWidget window) { return windows.contains(window); }

  public void closed(BDialog dialog) {
    windows.remove(dialog);
  }

  private void closeTop() {
    BWidget w = top();
    if (w instanceof BDialog) {
      BDialog d = (BDialog) w;
      if (!(d instanceof BOptionDialog && tryClose(d, "cancel")) && !tryClose(d, "close")) d.close();
    }
    windows.remove(w);
  }

  private static boolean tryClose(BDialog d, String how) {
    try { return d.shellClose(how); } catch (RuntimeException e) { return false; }
  }

  public void message(String kind, String title, String text) {
    out.println("[" + kind + "] " + (title == null || title.isEmpty() ? "" : title + ": ") + text);
  }

  public int confirm(String title, String text, int buttons) {
    boolean yesNo = (buttons & BDialog.YES) != 0;
    out.println("[confirm] " + (title == null || title.isEmpty() ? "" : title + ": ") + text + (yesNo ? " (yes/no)" : " (ok/cancel)"));
    String a = readLine();
    boolean yes = a != null && (a.equalsIgnoreCase("yes") || a.equalsIgnoreCase("y") || a.equalsIgnoreCase("ok"));
    return yesNo ? (yes ? BDialog.YES : BDialog.NO) : (yes ? BDialog.OK : BDialog.CANCEL);
  }

  /** The widgets of a window that the shell numbers, in tree order. */
  public static List<BWidget> listed(BWidget window) {
    List<BWidget> r = new ArrayList<>();
    collect(window, r);
    return r;
  }

  private static void collect(BWidget w, List<BWidget> r) {
    if (!w.isVisible()) return;
    if (w.shellText() != null) r.add(w);
    for (BWidget k : w.getShownWidgets()) collect(k, r);
  }

  private int printCount;
  private BWidget lastPrinted;

  public void print(BWidget window) {
    printCount++;
    lastPrinted = window;
    String title = window instanceof BDialog ? "dialog \"" + ((BDialog) window).getTitle() + "\"" : "view " + window.getType();
    out.println("== " + title);
    List<BWidget> ws = listed(window);
    for (int i = 0; i < ws.size(); i++) out.println(String.format("%3d %s", i + 1, ws.get(i).shellText()));
  }

  private boolean widgetCommand(BWidget window, String line) throws Exception {
    String[] w = line.split("\\s+", 3);
    switch (w[0]) {
      case "show":
        print(window);
        return true;
      case "ok":
      case "cancel":
      case "close":
        if (window instanceof BDialog) {
          if (!((BDialog) window).shellClose(w[0])) throw new IllegalStateException(w[0] + " is not in this dialog");
        } else if (w[0].equals("close")) {
          windows.remove(window);
          out.println("closed " + window.getType());
        } else return false;
        pause();
        return true;
      case "wait":
        Thread.sleep(Long.parseLong(w[1]));
        if (windows.contains(window)) print(window);
        return true;
      default:
    }
    if (!w[0].matches("\\d+")) return false;
    List<BWidget> ws = listed(window);
    int n = Integer.parseInt(w[0]);
    if (n < 1 || n > ws.size()) throw new IllegalArgumentException("no widget " + n);
    BWidget target = ws.get(n - 1);
    String verb, arg;
    if (w.length == 1) { verb = "press"; arg = ""; }
    else if (w[1].equals("=")) { verb = "type"; arg = line.replaceFirst("^\\d+\\s*=\\s?", ""); }
    else if (w[1].equals("pick") || w[1].equals("dbl")) { verb = w[1]; arg = w.length > 2 ? w[2] : "0"; }
    else return false;
    if (!target.isEnabled() && !verb.equals("type")) throw new IllegalStateException("widget " + n + " is disabled");
    int printed = printCount;
    if (!target.shellAct(verb, arg)) throw new IllegalArgumentException("widget " + n + " does not take " + verb);
    pause();
    // The window on top is printed again, unless the action opened it and it has printed itself.
    if (!windows.isEmpty() && !quit && !(printed != printCount && lastPrinted == top())) print(top());
    return true;
  }

  /** Whether an asynchronous task (a CompletableFuture's) is still running on some thread. */
  private static boolean asyncRunning() {
    for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
      for (StackTraceElement e : t.getValue())
        if (t.getKey() != Thread.currentThread() && e.getClassName().startsWith("java.util.concurrent.CompletableFuture$Async")) return true;
    return false;
  }

  /** A person's pace; asynchronous work the command started (sign-in checks) finishes first. */
  private static void pause() {
    // Idle three times in a row, so that a task whose thread is only starting is seen too.
    for (long end = System.currentTimeMillis() + 10000, idle = 0; idle < 3 && System.currentTimeMillis() < end; ) {
      idle = asyncRunning() ? 0 : idle + 1;
      try { Thread.sleep(20); } catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
    }
    try { Thread.sleep(pace); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
  }
}
