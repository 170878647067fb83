// Stand-in for the framework type javax.baja.ui.BBorder.
package javax.baja.ui;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBorder extends BSimple {
  public static final BBorder none = new BBorder("none");
  public static final BBorder inset = new BBorder("inset");
  public static final BBorder DEFAULT = none;
  public static final Type TYPE = Sys.loadType(BBorder.class);
  private final String style;

  private BBorder(String style) { this.style = style; }
  public static BBorder make(String s) { return new BBorder(s); }
  public Type getType() { return TYPE; }
  public String toString() { return style; }
}
