// Stand-in for the framework type javax.baja.hx.PropertiesCollection: styles, properties or event handlers of the
// element of an op's path, written as script that sets them. add takes trusted text; addUnsafe takes text from data,
// which is escaped for markup.
package javax.baja.hx;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.baja.io.HtmlWriter;

public abstract class PropertiesCollection {
  private final String kind;
  private final Map<String, String> map = new LinkedHashMap<>();

  PropertiesCollection(String kind) { this.kind = kind; }

  public void add(String name, String value) { map.put(name, value); }
  public void addUnsafe(String name, String value) { map.put(name, HxUtil.escapeHtml(value)); }

  public void write(HxOp op) {
    HtmlWriter out = op.getHtmlWriter().w("hx.set" + kind + "('" + HxUtil.escapeJsStringLiteral(op.getPath()) + "', {");
    String sep = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      out.w(sep + "'" + HxUtil.escapeJsStringLiteral(e.getKey()) + "': '" + HxUtil.escapeJsStringLiteral(e.getValue()) + "'");
      sep = ", ";
    }
    out.w("});");
  }

  public static class Styles extends PropertiesCollection { public Styles() { super("Styles"); } }
  public static class Properties extends PropertiesCollection { public Properties() { super("Properties"); } }
  public static class Events extends PropertiesCollection { public Events() { super("Events"); } }
}
