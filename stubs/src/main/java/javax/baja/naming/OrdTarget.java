// Stand-in for the framework type javax.baja.naming.OrdTarget: what an ord resolved to.
package javax.baja.naming;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.security.BPermissions;

public class OrdTarget {
  final BObject object;
  final BComponentSpace space;
  final Context cx;

  private OrdTarget base;
  BOrd ord = BOrd.NULL;
  BComponent component;
  Slot slotInComponent;
  javax.baja.sys.Property[] propertyPath = new javax.baja.sys.Property[0];

  OrdTarget(BObject object, BComponentSpace space, Context cx) { this.object = object; this.space = space; this.cx = cx; }
  public OrdTarget(OrdTarget base, BObject object) { this(base, object, null); }
  /** A target reached from base; slot: the slot of the component object that an ord names, if any. */
  public OrdTarget(OrdTarget base, BObject object, Slot slot) {
    this(object, base != null && base.space != null ? base.space : BOrd.spaceOf(object), base == null ? null : base.cx);
    this.base = base;
    this.slotInComponent = slot;
  }

  public BObject get() { return object; }
  public OrdTarget getBase() { return base; }
  public BOrd getOrd() { return ord; }
  public Slot getSlotInComponent() { return slotInComponent; }
  public javax.baja.sys.Property[] getPropertyPathInComponent() { return propertyPath.clone(); }
  /** The component the target is, or lies in. */
  public BComponent getComponent() { return component != null ? component : object instanceof BComponent ? (BComponent) object : null; }
  public BComponentSpace getSpace() { return space; }
  public Context getContext() { return cx; }
  public BPermissions getPermissions() { BComponent c = getComponent(); return c == null ? BPermissions.all : c.getPermissions(cx); }
  public boolean canRead() { BPermissions p = getPermissions(); return p.hasOperatorRead() || p.hasAdminRead(); }
  public boolean canWrite() { BPermissions p = getPermissions(); return p.hasOperatorWrite() || p.hasAdminWrite(); }
  public boolean canInvoke() { BPermissions p = getPermissions(); return p.hasOperatorInvoke() || p.hasAdminInvoke(); }
}
