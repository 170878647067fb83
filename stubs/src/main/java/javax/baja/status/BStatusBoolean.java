// Stand-in for the framework type javax.baja.status.BStatusBoolean: a boolean with its status (text from trueText/falseText).
package javax.baja.status;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusBoolean extends BStatusValue implements BIBoolean {
  public static final Property value = newProperty(0, BBoolean.FALSE, null);
  public static final Type TYPE = Sys.loadType(BStatusBoolean.class);
  public Type getType() { return TYPE; }

  public BStatusBoolean() {}
  public BStatusBoolean(boolean v) { setValue(v); }
  public BStatusBoolean(boolean v, BStatus s) { setValue(v); setStatus(s); }

  public boolean getValue() { return getBoolean(value); }
  public void setValue(boolean v) { set(value, BBoolean.make(v), null); }
  public boolean getBoolean() { return getValue(); }
}
