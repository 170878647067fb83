// Stand-in for the framework type com.tridium.util.CompUtil.
package com.tridium.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public final class CompUtil {
  private CompUtil() {}

  /** Sets the property, or adds it when the complex doesn't have it. */
  public static void setOrAdd(BComplex c, String name, BValue v, Context cx) {
    if (c.getProperty(name) != null) c.set(name, v, cx);
    else c.add(name, v, 0, null, cx);
  }
}
