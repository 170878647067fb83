// Stand-in for the framework type javax.baja.status.BStatusEnum: an enum with its status; a `range` facet names its tags.
package javax.baja.status;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusEnum extends BStatusValue implements BIEnum {
  public static final Property value = newProperty(0, BDynamicEnum.DEFAULT, null);
  public static final Type TYPE = Sys.loadType(BStatusEnum.class);
  public Type getType() { return TYPE; }

  public BStatusEnum() {}
  public BStatusEnum(BEnum v) { setValue(BDynamicEnum.make(v)); }
  public BStatusEnum(BEnum v, BStatus s) { setValue(BDynamicEnum.make(v)); setStatus(s); }

  public BDynamicEnum getValue() { return (BDynamicEnum) get(value); }
  public void setValue(BDynamicEnum v) { set(value, v, null); }
  public BEnum getEnum() { return getValue(); }

  protected String valueToString(Context cx) {
    BDynamicEnum e = getValue();
    BObject r = cx == null ? null : cx.getFacets().get("range");
    BEnumRange range = r instanceof BEnumRange && !((BEnumRange) r).isNull() ? (BEnumRange) r : e.getRange();
    return range.getDisplayTag(e.getOrdinal(), cx);
  }
}
