// Stand-in for the framework type javax.baja.ui.ToggleCommand: a command with a selected state.
package javax.baja.ui;

import javax.baja.util.Lexicon;

public class ToggleCommand extends Command {
  private boolean selected;
  ToggleCommandGroup group;

  public ToggleCommand(BWidget owner, String label) { super(owner, label); }
  public ToggleCommand(BWidget owner, String label, boolean selected) { super(owner, label); this.selected = selected; }
  public ToggleCommand(BWidget owner, Lexicon lex, String keyBase) { super(owner, lex, keyBase); }

  public boolean isSelected() { return selected; }
  public void setSelected(boolean s) {
    if (s && group != null) for (ToggleCommand c : group.getCommands()) if (c != this) c.selected = false;
    selected = s;
  }

  public CommandArtifact invoke() {
    setSelected(group != null || !selected);
    return super.invoke();
  }
}
