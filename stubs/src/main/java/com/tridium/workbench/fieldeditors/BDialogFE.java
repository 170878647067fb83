// Stand-in for the framework type com.tridium.workbench.fieldeditors.BDialogFE: a field editor whose subclass builds
// its own content.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public abstract class BDialogFE extends BWbFieldEditor {
  public static final Type TYPE = Sys.loadType(BDialogFE.class);
  public Type getType() { return TYPE; }
}
