// Stand-in for the framework type javax.baja.status.BStatusNumeric: a double with its status.
package javax.baja.status;

import javax.baja.sys.BDouble;
import javax.baja.sys.BINumeric;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusNumeric extends BStatusValue implements BINumeric {
  public static final Property value = newProperty(0, BDouble.DEFAULT, null);
  public static final Type TYPE = Sys.loadType(BStatusNumeric.class);
  public Type getType() { return TYPE; }

  public BStatusNumeric() {}
  public BStatusNumeric(double v) { setValue(v); }
  public BStatusNumeric(double v, BStatus s) { setValue(v); setStatus(s); }

  public double getValue() { return getDouble(value); }
  public void setValue(double v) { set(value, BDouble.make(v), null); }
  public double getNumeric() { return getValue(); }
}
