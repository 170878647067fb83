// Stand-in for the framework type javax.baja.ui.ToggleCommandGroup: toggles of which one is selected.
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

public class ToggleCommandGroup {
  private final List<ToggleCommand> commands = new ArrayList<>();

  public ToggleCommandGroup() {}
  public ToggleCommandGroup(ToggleCommand[] cmds) { for (ToggleCommand c : cmds) add(c); }

  public void add(ToggleCommand c) { commands.add(c); c.group = this; }
  public ToggleCommand[] getCommands() { return commands.toArray(new ToggleCommand[0]); }
  public ToggleCommand getSelected() { for (ToggleCommand c : commands) if (c.isSelected()) return c; return null; }
}
