// Stand-in for the framework type javax.baja.ui.Command: a labelled, enableable operation run by buttons and menus.
package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.BModule;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

public class Command {
  private final BWidget owner;
  private String label;
  private boolean enabled = true;
  private String description;
  protected BImage icon;
  protected BAccelerator accelerator;

  public Command(BWidget owner, String label) { this.owner = owner; this.label = label; }
  public Command(BWidget owner, String label, BImage icon, BAccelerator acc, String desc) {
    this(owner, label); this.icon = icon; this.accelerator = acc; this.description = desc;
  }
  public Command(BWidget owner, Lexicon lex, String keyBase) { this(owner, lex.get(keyBase + ".label", lex.getText(keyBase))); }
  public Command(BWidget owner, BModule module, String keyBase) { this(owner, Lexicon.make(module), keyBase); }

  public BWidget getOwner() { return owner; }
  public BWbShell getShell() { return BWbShell.getWbShell(owner); }
  public String getLabel() { return label; }
  public void setLabel(String l) { label = l; }
  public String getDescription() { return description; }
  public BImage getIcon() { return icon; }
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean e) { enabled = e; }
  public BAccelerator getAccelerator() { return accelerator; }

  /** Runs the command; a failure is shown as an error dialog. */
  public CommandArtifact invoke() {
    try {
      return doInvoke();
    } catch (Exception e) {
      BDialog.error(owner, label, e.getMessage() == null ? e.toString() : e.getMessage());
      return null;
    }
  }

  public CommandArtifact doInvoke() throws Exception { return null; }
  public Command merge(Command c) { return doMerge(c); }
  protected Command doMerge(Command c) { return null; }
  public String toString() { return label; }
}
