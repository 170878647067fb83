// Stand-in for the framework type javax.baja.sys.Knob: the source-side view of a link.
package javax.baja.sys;

import javax.baja.naming.BOrd;

public class Knob {
  private final BLink link;

  Knob(BLink link) { this.link = link; }

  public BLink getLink() { return link; }
  public BComponent getTargetComponent() { return link.getTargetComponent(); }
  public BOrd getTargetOrd() { return link.getTargetComponent().getHandleOrd(); }
  public String getSourceSlotName() { return link.getSourceSlotName(); }
  public String getTargetSlotName() { return link.getTargetSlotName(); }
}
