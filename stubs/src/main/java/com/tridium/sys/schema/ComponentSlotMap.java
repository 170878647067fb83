// Stand-in for the framework type com.tridium.sys.schema.ComponentSlotMap: a component's slots; it can set the handle
// that the component takes when it is added to a station.
package com.tridium.sys.schema;

import javax.baja.sys.BComponent;

public class ComponentSlotMap {
  private final BComponent c;

  public ComponentSlotMap(BComponent c) { this.c = c; }
  public void setHandle(Object h) { c.setHandle(h); }
}
