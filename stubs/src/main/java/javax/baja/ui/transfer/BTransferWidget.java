// Stand-in for the framework type javax.baja.ui.transfer.BTransferWidget: a widget whose selection can be cut, copied,
// pasted, duplicated, deleted and renamed.
package javax.baja.ui.transfer;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTransferWidget extends BWidget {
  public static final Type TYPE = Sys.loadType(BTransferWidget.class);
  public Type getType() { return TYPE; }

  private boolean duplicateEnabled = true;

  public boolean isDuplicateEnabled() { return duplicateEnabled; }
  public void setDuplicateEnabled(boolean e) { duplicateEnabled = e; }
}
