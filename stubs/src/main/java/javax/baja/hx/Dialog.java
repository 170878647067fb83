// Stand-in for the framework type javax.baja.hx.Dialog: a dialog in the browser; open writes script that shows its
// title, its content and a button per command, then the dialog's and the op's onload code.
package javax.baja.hx;

import javax.baja.io.HtmlWriter;

public class Dialog {
  protected final StringBuilder onload = new StringBuilder();
  private final String title;
  private final Command[] commands;

  protected Dialog(String title, Command[] commands) {
    this.title = title;
    this.commands = commands == null ? new Command[0] : commands;
  }

  public Command[] getCommands() { return commands; }
  protected String getTitle(HxOp op) { return title; }

  public void open(HxOp op) throws Exception {
    HtmlWriter out = op.getHtmlWriter();
    out.w("hx.showDialog(\"").w(HxUtil.escapeJsStringLiteral(String.valueOf(getTitle(op)))).w("\", \"");
    write(op);
    out.w("\");").w(onload.toString());
    for (String c : op.getOnload()) out.w(c);
  }

  /** The body, escaped for a script string. */
  public void write(HxOp op) throws Exception {
    writeContent(op);
    for (Command c : getCommands())
      op.getHtmlWriter().w(HxUtil.escapeJsStringLiteral("<button onclick=\"" + HxUtil.escapeHtml(c.getInvokeCode(op)) + "\">"
        + HxUtil.escapeHtml(c.getLabel()) + "</button>"));
  }

  protected void writeContent(HxOp op) throws Exception {}
}
