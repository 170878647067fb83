/*
 * Renames the widget's selection through the SecureCommand signature flow, with action name
 * "rename". Folders return false from canExecuteCommand, so doInvoke renames them through
 * invokeCommand(null) with no signature.
 */
package com.quarero.ui.mgr.command;

import com.norderio.ps.model.parameters.BSecureCall;

import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFolder;

public class RenameCommand
  extends SecureCommand
{
  public RenameCommand(BWidget owner, BComponent comp)
  {
    super(owner, UiLexicon.bajaui().module, "commands.rename",comp);
    // Starts from a transfer widget's rename state (any other owner starts enabled);
    // SecureCommand.setEnabled forces it off on a non-secure connection.
    setEnabled(!(owner instanceof BTransferWidget) || ((BTransferWidget)owner).isRenameEnabled());
  }
    protected String getActionName() {
    return "rename";
  }
    protected CommandArtifact invokeCommand(BSecureCall actionPoint) throws  Exception{
      CommandArtifact artifact=((BTransferWidget)getOwner()).doRename();
      // doInvoke always passes null here, so the new name is recorded only when a caller hands in
      // a BSecureCall.
      if (actionPoint != null)
        actionPoint.setNewValue(component.getName());
      return artifact;
    }

    protected boolean canExecuteCommand() {
       if (component instanceof BFolder)
       {
          return false;
       }
       else
       {
          return true;
       }

    }

    protected static final Logger log = Logger.getLogger("electronicSignature." + RenameCommand.class.getSimpleName());
}
