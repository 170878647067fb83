// Stand-in for the framework type javax.baja.sys.BObject: root of every typed object.
package javax.baja.sys;

import javax.baja.agent.AgentList;
import javax.baja.gx.BImage;
import javax.baja.sys.BIcon;

public abstract class BObject implements BIObject {
  public Type getType() { return Sys.loadType(getClass()); }

  public boolean isComponent() { return this instanceof BComponent; }
  public boolean isComplex() { return this instanceof BComplex; }
  public boolean isSimple() { return this instanceof BSimple; }
  public BComponent asComponent() { return (BComponent) this; }
  public BComplex asComplex() { return (BComplex) this; }
  public BValue asValue() { return (BValue) this; }
  public BSimple asSimple() { return (BSimple) this; }
  @SuppressWarnings("unchecked")
  public <T> T as(Class<T> cls) { return cls.isInstance(this) ? (T) this : null; }

  public boolean equivalent(Object obj) { return equals(obj); }
  public String toString(Context cx) { return toString(); }
  public AgentList getAgents(Context cx) { return Sys.getRegistry().getAgents(getType()); }
  public AgentList getAgents() { return getAgents(null); }
  public BIcon getIcon() { return BIcon.NULL; }
  public BImage getImage() { return null; }
}
