// Stand-in for the framework type javax.baja.naming.BOrdList: an ordered list of ords (an alarm's sources), encoded
// as the ords joined by ";".
package javax.baja.naming;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrdList extends BSimple implements Iterable<BOrd> {
  public static final BOrdList NULL = new BOrdList(new BOrd[0]);
  public static final BOrdList DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BOrdList.class);
  public Type getType() { return TYPE; }

  private final BOrd[] ords;

  private BOrdList(BOrd[] ords) { this.ords = ords; }
  public static BOrdList make(BOrd... ords) { return ords.length == 0 ? NULL : new BOrdList(ords.clone()); }

  public int size() { return ords.length; }
  public BOrd get(int i) { return ords[i]; }
  public java.util.Iterator<BOrd> iterator() { return java.util.Arrays.asList(ords).iterator(); }

  public String encodeToString() {
    StringBuilder b = new StringBuilder();
    for (BOrd o : ords) b.append(b.length() == 0 ? "" : ";").append(o);
    return b.toString();
  }

  public BObject decodeFromString(String s) {
    if (s.trim().isEmpty()) return NULL;
    String[] parts = s.split(";");
    BOrd[] r = new BOrd[parts.length];
    for (int i = 0; i < r.length; i++) r[i] = BOrd.make(parts[i]);
    return new BOrdList(r);
  }

  public String toString(Context cx) { return encodeToString(); }
  public String toString() { return encodeToString(); }
}
