// Stand-in for the framework type com.tridium.workbench.util.WbUtil.
package com.tridium.workbench.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbView;

public final class WbUtil {
  private WbUtil() {}

  /** Walks up the widget tree (from a dialog to its owner) to the first view or field editor whose value is, or lies
   * under, a component of the type. */
  public static BObject findAncenstorViaWidgetTree(BWidget w, Type t) {
    for (BWidget x = w; x != null; x = x.getParentWidget() != null ? x.getParentWidget() : x instanceof javax.baja.ui.BDialog ? ((javax.baja.ui.BDialog) x).getOwner() : null) {
      BObject v = x instanceof BWbFieldEditor ? ((BWbFieldEditor) x).getCurrentValue() : x instanceof BWbView ? ((BWbView) x).getCurrentValue() : null;
      if (x != w && x instanceof BWbPlugin && v instanceof BComplex)
        for (BComplex c = (BComplex) v; c != null; c = c.getParent()) if (c.getType().is(t)) return c;
    }
    return null;
  }
}
