// Stand-in for the framework type com.tridium.workbench.commands.DisplayNameCommand: Set Display Name; asks a
// component's display name and sets it on its parent (an empty one goes back to the slot name).
package com.tridium.workbench.commands;

import com.tridium.ui.BOptionDialog;
import javax.baja.sys.BComponent;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFormat;

public class DisplayNameCommand extends Command {
  private final BComponent comp;

  public DisplayNameCommand(BWidget owner, BComponent comp) {
    super(owner, UiLexicon.bajaui(), "commands.setDisplayName");
    this.comp = comp;
    setEnabled(comp.getParent() instanceof BComponent);
  }

  public CommandArtifact doInvoke() {
    BTextField name = new BTextField(comp.getDisplayName(null));
    BOptionDialog d = new BOptionDialog(getOwner(), getLabel(), name, BDialog.OK_CANCEL, null, null);
    d.open();
    if (d.getResult() == BDialog.OK)
      ((BComponent) comp.getParent()).setDisplayName(comp.getPropertyInParent(), BFormat.make(name.getText().trim()), null);
    return null;
  }
}
