// Stand-in for the framework type javax.baja.hx.HxUtil: escaping for script strings and markup, and menu items.
package javax.baja.hx;

import com.tridium.web.WebUtil;
import javax.baja.naming.BOrd;

public final class HxUtil {
  private HxUtil() {}

  public static String escapeJsStringLiteral(String s) {
    return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
  }

  public static String escapeHtml(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /** A context menu item that runs code when clicked (and opens ord, unless null), escaped for a script string. */
  public static void writeContextMenuListItem(String code, String label, BOrd ord, HxOp op) {
    String text = escapeHtml(label);
    if (ord != null && !ord.isNull()) text = "<a href=\"" + escapeHtml(WebUtil.toUri(op, op.getRequest(), ord)) + "\">" + text + "</a>";
    op.getHtmlWriter().w(escapeJsStringLiteral("<li onclick=\"" + escapeHtml(code) + "\">" + text + "</li>"));
  }
}
