// Stand-in for the framework type com.tridium.sys.engine.EngineUtil.
package com.tridium.sys.engine;

import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;

public final class EngineUtil {
  private EngineUtil() {}

  /** Stops the links into the component and those out of it. */
  public static void deactivateLinks(BComponent c) {
    for (BLink l : c.getLinks()) l.deactivate();
    for (javax.baja.sys.Knob k : c.getKnobs()) k.getLink().deactivate();
  }
}
