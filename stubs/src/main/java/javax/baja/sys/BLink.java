// Stand-in for the framework type javax.baja.sys.BLink: stored on its target; when activated it registers as a
// knob on its source, which passes topic events, action arguments and property changes to the target slot.
package javax.baja.sys;

import javax.baja.naming.BOrd;

public class BLink extends BRelation {
  public static final Property sourceSlotName = newProperty(0, "", null);
  public static final Property targetSlotName = newProperty(0, "", null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Type TYPE = Sys.loadType(BLink.class);
  public Type getType() { return TYPE; }

  private transient BComponent source;

  public BLink() { setString(relationId, "n:dataLink"); }

  public BLink(BComponent source, String sourceSlot, String targetSlot, boolean enabled) {
    this();
    this.source = source;
    if (source != null && source.getHandleOrd() != null) setSourceOrd(source.getHandleOrd());
    setString(sourceSlotName, sourceSlot);
    setString(targetSlotName, targetSlot);
    setBoolean(BLink.enabled, enabled);
  }

  public BLink(BOrd sourceOrd, String sourceSlot, String targetSlot, boolean enabled) {
    this((BComponent) null, sourceSlot, targetSlot, enabled);
    setSourceOrd(sourceOrd);
  }

  public String getSourceSlotName() { return getString(sourceSlotName); }
  public String getTargetSlotName() { return getString(targetSlotName); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public BComponent getTargetComponent() { return getParent() instanceof BComponent ? (BComponent) getParent() : null; }

  public BComponent getSourceComponent() {
    if (source != null) return source;
    BComponent target = getTargetComponent();
    if (target == null || getSourceOrd().isNull() || target.getComponentSpace() == null) return null;
    try { return (BComponent) getSourceOrd().get(target); } catch (RuntimeException e) { return null; }
  }

  public void activate() {
    BComponent s = getSourceComponent();
    if (s != null) { source = s; s.addKnob(this); }
  }

  public void deactivate() { if (source != null) source.removeKnob(this); }

  public BValue newCopy(boolean exact) {
    BLink copy = (BLink) super.newCopy(exact);
    if (getSourceOrd().isNull()) copy.source = source;
    return copy;
  }
}
