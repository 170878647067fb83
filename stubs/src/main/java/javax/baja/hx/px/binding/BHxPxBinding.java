// Stand-in for the framework type javax.baja.hx.px.binding.BHxPxBinding: the Hx agent of a Px binding: it updates the
// bound widget in the browser, takes its mouse events and answers the events posted to the binding. serve plays the
// browser for one request on a binding and gives back what the agent wrote.
package javax.baja.hx.px.binding;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.Event;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.naming.OrdTarget;
import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BHxPxBinding extends BObject {
  public static final Type TYPE = Sys.loadType(BHxPxBinding.class);
  public Type getType() { return TYPE; }

  public static final String EVENT_CONTENT = "application/x-niagara-hx-event";
  /** The events posted to the binding, by id. */
  protected final Map<String, Event> events = new HashMap<>();

  protected BHxPxBinding() { registerEvent(new InvokeActionCommand()); }

  protected void registerEvent(Event e) { events.put(e.getId(), e); }

  /** Writes the widget's state on each refresh. */
  public void update(int w, int h, boolean first, HxOp op) throws Exception {}

  /** Answers a mouse or key event of the widget. */
  public void handle(BInputEvent event, HxOp op) throws Exception {}

  /** Answers an event posted to this binding's path: decodes the form values, runs the event and sends what it wrote. */
  public boolean process(HxOp op) throws Exception {
    HttpServletRequest req = op.getRequest();
    boolean mine = req.getContentType().startsWith(EVENT_CONTENT) && op.getPath().equals(req.getHeader("x-niagara-hx-path"));
    Event e = mine ? events.get(req.getHeader("x-niagara-hx-eventId")) : null;
    if (e == null) return false;
    op.decodeFormValues();
    e.handle(op);
    byte[] b = op.getContent().toString().getBytes(StandardCharsets.UTF_8);
    op.getResponse().setContentLength(b.length);
    op.getResponse().getOutputStream().write(b, 0, b.length);
    return true;
  }

  static boolean mayInvoke(BComponent c, Action a, HxOp op) {
    BPermissions p = c.getPermissions(op);
    return p.hasAdminInvoke() || Flags.isOperator(c, a) && p.hasOperatorInvoke();
  }

  /** Runs the action of the binding's target that is named by the posted form value "action". */
  public class InvokeActionCommand extends Command {
    public InvokeActionCommand() { super("invokeAction", "Invoke"); }

    /** The form value "action" that the browser posts; it reads the posted form when nobody has yet. */
    public String getActionName(HxOp op) {
      try { op.decodeFormValues(); } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
      return op.getFormValue("action");
    }

    public String getInvokeCode(Action a, HxOp op) { return getInvokeCode(op, "{action: '" + HxUtil.escapeJsStringLiteral(a.getName()) + "'}"); }

    public void handle(HxOp op) throws Exception {
      OrdTarget t = ((BBinding) op.get()).getTarget();
      BComponent c = t == null ? null : t.getComponent();
      Action a = c == null ? null : c.getAction(getActionName(op));
      if (a != null) invoke(c, a, op);
    }

    /** Runs the action as the browser's user: at once when it takes no argument, else with the value posted in its
     * parameter field; without one, it opens the action's dialog, whose OK posts the field. */
    public void invoke(BComponent c, Action a, HxOp op) throws Exception {
      if (!mayInvoke(c, a, op)) throw new PermissionException("cannot invoke " + a.getName());
      BValue def = c.getActionParameterDefault(a);
      if (def == null) { c.invoke(a, null, op); return; }
      HxOp p = op.make("param", new OrdTarget(op, def));
      p.mergeFacets(c.getSlotFacets(a));
      BHxFieldEditor fe = BHxFieldEditor.makeFor(def, p);
      BObject arg = fe.save(p);
      if (arg != null) { c.invoke(a, (BValue) arg, op); return; }
      String ok = getInvokeCode(a, op);
      new Dialog(c.getDisplayName(a, op), new Command[] {
        new Command("ok", "OK") { public String getInvokeCode(HxOp o) { return ok; } },
        new Command("cancel", "Cancel") { public String getInvokeCode(HxOp o) { return "hx.closeDialog();"; } } }) {
        protected void writeContent(HxOp o) throws Exception { fe.write(p); }
      }.open(op);
    }
  }

  /** Plays the browser for one request on a binding: "update" (a refresh), "menu" (button 2 pressed on the widget),
   * "click" (button 1 pressed) or "post" (the event that runs an action, with an optional parameter value). */
  public static String serve(BBinding b, String verb, String action, String value) throws Exception {
    AgentList agents = b.getAgents(null).filter(AgentFilter.is(TYPE));
    if (agents.size() == 0) throw new IllegalStateException("no Hx agent on " + b.getType());
    BHxPxBinding agent = (BHxPxBinding) agents.get(0).getInstance();
    BWidget w = b.getWidget();
    String path = b.getSlotPath().getBody(), body = "";
    if (action != null) body = "action=" + URLEncoder.encode(action, "UTF-8");
    if (value != null) body += "&" + URLEncoder.encode(path + "/param", "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
    Map<String, String> headers = new HashMap<>();
    headers.put("x-niagara-hx-path", path);
    headers.put("x-niagara-hx-eventId", "invokeAction");
    HttpServletRequest req = new HttpServletRequest(verb.equals("post") ? EVENT_CONTENT : "text/html", headers, body);
    HttpServletResponse res = new HttpServletResponse();
    HxOp wop = new HxOp(new OrdTarget(null, w), w.getSlotPath().getBody(), w.getRootWidget().getOrdInSession(), req, res);
    HxOp op = wop.make(b.getName(), new OrdTarget(wop, b));
    switch (verb) {
      case "update": agent.update((int) w.getWidth(), (int) w.getHeight(), true, op); break;
      case "menu":
      case "click": agent.handle(new BMouseEvent(java.awt.event.MouseEvent.MOUSE_PRESSED, w, 1, verb.equals("click") ? 1 : 2), op); break;
      case "post":
        if (!agent.process(op)) return "(not answered)";
        return "response " + res.getContentLength() + " bytes: " + res.getOutputStream().toString("UTF-8");
      default: throw new IllegalArgumentException("usage: hx <bindingPath> update|menu|click|post <action> [<value>]");
    }
    return op.getContent().toString();
  }
}
