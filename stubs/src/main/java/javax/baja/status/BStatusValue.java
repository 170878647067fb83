// Stand-in for the framework type javax.baja.status.BStatusValue: a value with its status; subclasses declare `value`.
package javax.baja.status;

import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BStatusValue extends BStruct {
  public static final Property status = newProperty(0, BStatus.ok, null);
  public static final Type TYPE = Sys.loadType(BStatusValue.class);
  public Type getType() { return TYPE; }

  public BStatus getStatus() { return (BStatus) get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public boolean isNull() { return getStatus().isNull(); }

  /** The value property as a BValue, whatever its type. */
  public BValue getValueValue() { return get("value"); }
  public void setValueValue(BValue v) { set("value", v, null); }

  /** The value as text, formatted with the facets in cx. */
  protected String valueToString(Context cx) { BValue v = getValueValue(); return v == null ? "-" : v.toString(cx); }

  public String toString(Context cx) {
    BStatus s = getStatus();
    return valueToString(cx) + (s.isOk() ? "" : " " + s.toString(cx));
  }
}
