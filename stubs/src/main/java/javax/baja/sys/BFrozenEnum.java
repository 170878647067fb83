// Stand-in for the framework type javax.baja.sys.BFrozenEnum: enums with a fixed range, declared in code as
// "public static final BFoo x = new BFoo(ordinal)" together with its "tags" (int constants named after the tags).
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public abstract class BFrozenEnum extends BEnum {
  private final int ordinal;

  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }
  public String getTag() { return getRange().getTag(ordinal); }

  public BEnumRange getRange() {
    List<Integer> ords = new ArrayList<>();
    List<String> tags = new ArrayList<>();
    for (Field f : getClass().getFields()) {
      if (Modifier.isStatic(f.getModifiers()) && f.getType() == getClass()) {
        try {
          BFrozenEnum e = (BFrozenEnum) f.get(null);
          if (e != null && !f.getName().equals("DEFAULT") && !ords.contains(e.ordinal)) { ords.add(e.ordinal); tags.add(f.getName()); }
        } catch (IllegalAccessException ex) { throw new BajaRuntimeException(ex.toString()); }
      }
    }
    int[] o = new int[ords.size()];
    for (int i = 0; i < o.length; i++) o[i] = ords.get(i);
    return BEnumRange.make(o, tags.toArray(new String[0]));
  }

  public BFrozenEnum get(int ordinal) { return (BFrozenEnum) getRange().get(ordinal, this); }
  public BFrozenEnum get(String tag) { return get(getRange().tagToOrdinal(tag)); }
  public BObject decodeFromString(String s) { return get(s); }
  public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((BFrozenEnum) o).ordinal == ordinal; }
  public int hashCode() { return ordinal; }
}
