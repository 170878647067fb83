// Stand-in for the framework type javax.baja.ui.BDialog: a window with content. open() of a modal dialog returns
// when it closes (the shell's widget session runs it meanwhile); the static messages are printed by the shell.
package javax.baja.ui;

import com.tridium.ui.BOptionDialog;
import com.tridium.ui.UiEnv;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDialog extends BWidget {
  public static final int OK = 1, CANCEL = 2, OK_CANCEL = 3, YES = 4, NO = 8, YES_NO = 12, YES_NO_CANCEL = 14, CLOSE = 16;
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public static final Type TYPE = Sys.loadType(BDialog.class);
  public Type getType() { return TYPE; }

  private BWidget owner;
  private String title = "";
  private boolean modal = true;
  private boolean showing;
  protected int result;

  public BDialog() {}
  public BDialog(BWidget owner, String title) { this(owner, title, true); }
  public BDialog(BWidget owner, String title, boolean modal) { this.owner = owner; this.title = title; this.modal = modal; }
  public BDialog(BWidget owner, String title, boolean modal, BWidget content) { this(owner, title, modal); setContent(content); }

  public BWidget getOwner() { return owner; }
  public String getTitle() { return title; }
  public void setTitle(String t) { title = t; }
  public boolean isModal() { return modal; }
  public BWidget getContent() { return (BWidget) get(content); }
  public void setContent(BWidget w) { set(content, w == null ? new BNullWidget() : w); }
  /**
   * Sizing, placement, resizing and the default button do nothing here, while the framework's
   * dialog applies them to its window.
   */
  public void setBoundsCenteredOnOwner() {}
  public void setScreenBounds(double x, double y, double w, double h) {}
  public void setScreenSizeToPreferredSize() {}
  public void setResizable(boolean r) {}
  public void setDefaultButton(BButton b) {}
  public boolean isShowing() { return showing; }
  public int getResult() { return result; }

  public void open() {
    showing = true;
    UiEnv.host().show(this, modal);
  }
  /**
   * The bounds are ignored, so this opens the same way as open() with no arguments.
   */
  public void open(double x, double y, double w, double h) { open(); }

  public void close() {
    if (!showing) return;
    showing = false;
    UiEnv.host().closed(this);
  }

  /** The shell's "ok", "cancel" and "close". */
  public boolean shellClose(String how) {
    if (!how.equals("close")) return false;
    result = CANCEL;
    close();
    return true;
  }

  // ---- static dialogs ----
  public static int open(BWidget owner, String title, Object content, int buttons) {
    BOptionDialog d = new BOptionDialog(owner, title, content instanceof BWidget ? (BWidget) content : new BLabel(String.valueOf(content)), buttons, null, null);
    d.open();
    return d.getResult();
  }
  public static int open(BWidget owner, Object content) { return open(owner, "", content, OK); }

  public static void error(BWidget owner, Object msg) { message("error", "", msg, null); }
  public static void error(BWidget owner, String title, Object msg) { message("error", title, msg, null); }
  public static void error(BWidget owner, String title, Object msg, Object details) { message("error", title, msg, details); }
  public static void warning(BWidget owner, Object msg) { message("warning", "", msg, null); }
  public static void warning(BWidget owner, String title, Object msg) { message("warning", title, msg, null); }
  public static void warning(BWidget owner, String title, Object msg, Object details) { message("warning", title, msg, details); }
  public static void info(BWidget owner, Object msg) { message("info", "", msg, null); }
  public static void info(BWidget owner, String title, Object msg) { message("info", title, msg, null); }
  public static void info(BWidget owner, String title, Object msg, Object details) { message("info", title, msg, details); }
  public static int confirm(BWidget owner, Object msg) { return UiEnv.host().confirm("", String.valueOf(msg), YES_NO); }
  public static int confirm(BWidget owner, String title, Object msg) { return UiEnv.host().confirm(title, String.valueOf(msg), YES_NO); }
  public static int confirm(BWidget owner, String title, Object msg, int buttons) { return UiEnv.host().confirm(title, String.valueOf(msg), buttons); }

  private static void message(String kind, String title, Object msg, Object details) {
    String text = msg instanceof Throwable ? String.valueOf(((Throwable) msg).getMessage()) : String.valueOf(msg);
    if (details instanceof Throwable) text += " (" + details + ")";
    else if (details != null) text += " (" + details + ")";
    UiEnv.host().message(kind, title, text);
  }
}
