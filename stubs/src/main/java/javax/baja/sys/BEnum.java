// Stand-in for the framework type javax.baja.sys.BEnum: an ordinal with a tag from its range.
package javax.baja.sys;

public abstract class BEnum extends BSimple implements BIEnum {
  public abstract int getOrdinal();
  public abstract String getTag();
  public abstract BEnumRange getRange();
  public BEnum getEnum() { return this; }
  public boolean isActive() { return getOrdinal() != 0; }
  public String getDisplayTag(Context cx) { return getRange().getDisplayTag(getOrdinal(), cx); }
  public String toString(Context cx) { return getDisplayTag(cx); }
  public String toString() { return getTag(); }
  public String encodeToString() { return getTag(); }
}
