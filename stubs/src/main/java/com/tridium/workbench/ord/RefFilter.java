// Stand-in for the framework type com.tridium.workbench.ord.RefFilter: which slots a chooser shows or accepts.
package com.tridium.workbench.ord;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Slot;

public abstract class RefFilter {
  public abstract boolean accept(BObject parent, Slot slot);

  public static final RefFilter all = new RefFilter() {
    public boolean accept(BObject parent, Slot slot) { return true; }
  };
  public static final RefFilter objects = new RefFilter() {
    public boolean accept(BObject parent, Slot slot) { return slot.isProperty(); }
  };
  public static final RefFilter components = new RefFilter() {
    public boolean accept(BObject parent, Slot slot) {
      return slot.isProperty() && parent instanceof BComplex && ((BComplex) parent).get(slot.asProperty()) instanceof BComponent;
    }
  };
}
