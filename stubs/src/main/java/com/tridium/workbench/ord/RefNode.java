// Stand-in for the framework type com.tridium.workbench.ord.RefNode: an object in a chooser's tree with its parent,
// slot, name and text.
package com.tridium.workbench.ord;

import javax.baja.gx.BImage;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Slot;

public class RefNode {
  public final BObject object;
  public final BComplex parent;
  public final Slot slot;
  public final String name;
  public final String text;
  public final BImage icon = null;

  public RefNode(BComponent root) {
    object = root; parent = null; slot = null;
    name = root.getName() == null ? "" : root.getName();
    text = root.getDisplayName(null);
  }

  public RefNode(BComplex parent, Slot slot) {
    this.parent = parent; this.slot = slot;
    object = parent.get(slot.asProperty());
    name = slot.getName();
    text = parent.getDisplayName(slot, null);
  }
}
