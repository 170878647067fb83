/*
 * Deletes the transfer widget's current selection through SecureCommand's electronic-signature
 * flow, sent as action "delete". Reason sets, reasons and zones go straight to invokeCommand,
 * which calls doDelete with no signature step.
 */
package com.quarero.ui.mgr.command;

import com.quarero.model.config.BReasonSet;
import com.quarero.model.config.BReasons;
import com.quarero.model.config.BZone;
import com.norderio.ps.model.parameters.BSecureCall;

import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.util.UiLexicon;

public class DeleteCommand
  extends SecureCommand
{
  public DeleteCommand(BTransferWidget owner, BComponent comp)
  {
    super(owner, UiLexicon.bajaui().module, "commands.delete", comp);
    // Follows the widget's own delete state, but SecureCommand.setEnabled turns it off on a
    // non-secure connection.
    setEnabled(owner.isDeleteEnabled());
  }

  protected String getActionName() {
    return "delete";
  }
    protected boolean canExecuteCommand() {
       // Returning false makes doInvoke skip the permission, fox and license checks and the
       // signature dialog, and delete at once.
       if ((component instanceof BReasonSet) ||(component instanceof BReasons) || (component instanceof BZone))
       {
          return false;
       }
       else
       {
          return true;
       }
    }
  protected CommandArtifact invokeCommand(BSecureCall actionPoint) throws Exception {
    return ((BTransferWidget)getOwner()).doDelete();
  }

  /**
   * The logger name is built from the simple class name, giving electronicSignature.DeleteCommand.
   */
  protected static final Logger log = Logger.getLogger("electronicSignature." + DeleteCommand.class.getSimpleName());
}
