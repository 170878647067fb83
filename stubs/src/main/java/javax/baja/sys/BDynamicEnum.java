// Stand-in for the framework type javax.baja.sys.BDynamicEnum: an ordinal in a range given at run time.
package javax.baja.sys;

public final class BDynamicEnum extends BEnum {
  public static final BDynamicEnum DEFAULT = new BDynamicEnum(0, BEnumRange.DEFAULT);
  public static final Type TYPE = Sys.loadType(BDynamicEnum.class);
  private final int ordinal;
  private final BEnumRange range;

  private BDynamicEnum(int ordinal, BEnumRange range) { this.ordinal = ordinal; this.range = range == null ? BEnumRange.DEFAULT : range; }
  public static BDynamicEnum make(int ordinal) { return new BDynamicEnum(ordinal, BEnumRange.DEFAULT); }
  public static BDynamicEnum make(int ordinal, BEnumRange range) { return new BDynamicEnum(ordinal, range); }
  public static BDynamicEnum make(BEnum e) { return new BDynamicEnum(e.getOrdinal(), e.getRange()); }
  public Type getType() { return TYPE; }
  public int getOrdinal() { return ordinal; }
  public BEnumRange getRange() { return range; }
  public String getTag() { return range.getTag(ordinal); }
  public String encodeToString() { return ordinal + "@" + range.encodeToString(); }

  public BObject decodeFromString(String s) throws java.io.IOException {
    int at = s.indexOf('@');
    if (at < 0) return make(Integer.parseInt(s.trim()));
    return make(Integer.parseInt(s.substring(0, at)), (BEnumRange) BEnumRange.DEFAULT.decodeFromString(s.substring(at + 1)));
  }
}
