// Stand-in for the framework type javax.baja.ui.BBinding: binds its widget (its parent) to the target of its ord, read
// in the widget's station; degradeBehavior says what the widget does while the ord doesn't bind.
package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BDegradeBehavior;

public class BBinding extends BComponent {
  public static final Property ord = newProperty(0, BOrd.NULL, null);
  public static final Property degradeBehavior = newProperty(0, BDegradeBehavior.DEFAULT, null);
  public static final Type TYPE = Sys.loadType(BBinding.class);
  public Type getType() { return TYPE; }

  public BOrd getOrd() { return (BOrd) get(ord); }
  public BDegradeBehavior getDegradeBehavior() { return (BDegradeBehavior) get(degradeBehavior); }
  public BWidget getWidget() { return getParent() instanceof BWidget ? (BWidget) getParent() : null; }
  public boolean isBound() { return getTarget() != null; }

  /** The ord's target, or null while it doesn't resolve. An ord that ends in an action or topic of a component
   * ("station:|slot:/P1/set") targets the component, with that slot. */
  public OrdTarget getTarget() {
    if (getOrd().isNull()) return null;
    BObject base = getComponentSpace() == null ? null : getComponentSpace().getRootComponent();
    try {
      return getOrd().resolve(base);
    } catch (RuntimeException e) {
      String s = getOrd().encodeToString();
      int i = s.lastIndexOf('/');
      try {
        OrdTarget t = i < 0 ? null : BOrd.make(s.substring(0, i)).resolve(base);
        Slot slot = t == null || t.getComponent() == null ? null : t.getComponent().getSlot(s.substring(i + 1));
        return slot == null || slot.isProperty() ? null : new OrdTarget(t, t.get(), slot);
      } catch (RuntimeException x) {
        return null;
      }
    }
  }
}
