/*
 * Sets a component's display name through SecureCommand's electronic-signature flow, with action
 * name "displayName" (BUIUtil shows the display-name row and sends it as "setDisplayName").
 * Folders, zones and the customer have no call action, so they get their display name at once.
 */
package com.quarero.ui.mgr.command;

import com.norderio.ps.model.parameters.BSecureCall;
import com.quarero.model.config.BCustomer;
import com.quarero.model.config.BZone;

import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFolder;
import javax.baja.util.BFormat;

public class SetDisplayNameCommand
  extends SecureCommand
{
  public SetDisplayNameCommand(BWidget owner, BComponent comp)
  {
    super(owner, UiLexicon.bajaui().module, "commands.setDisplayName", comp);
    // No transfer flag to follow; SecureCommand.setEnabled turns it off on a non-secure connection.
    setEnabled(comp.getParent() instanceof BComponent);
  }

  protected String getActionName() {
    return "displayName";
  }

  protected boolean canExecuteCommand() {
    return !(component instanceof BFolder || component instanceof BZone || component instanceof BCustomer);
  }

  protected CommandArtifact invokeCommand(BSecureCall actionPoint) throws Exception {
    // Asks the new display name, prefilled with the current one; an empty one goes back to the slot name.
    BTextField name = new BTextField(component.getDisplayName(null));
    if (BDialog.open(getOwner(), getLabel(), name, BDialog.OK_CANCEL) != BDialog.OK)
      return null;
    ((BComponent)component.getParent()).setDisplayName(component.getPropertyInParent(), BFormat.make(name.getText().trim()), null);
    if (actionPoint != null)
      actionPoint.setNewValue(name.getText().trim());
    return null;
  }

  protected static final Logger log = Logger.getLogger("electronicSignature." + SetDisplayNameCommand.class.getSimpleName());
}
