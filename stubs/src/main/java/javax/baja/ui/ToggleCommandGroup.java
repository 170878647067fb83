// Stand-in for the framework type javax.baja.ui.ToggleCommandGroup: toggles of which one is selected.
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

public class ToggleCommandGroup<T extends ToggleCommand> {
  private final List<ToggleCommand> commands = new ArrayList<>();

  public ToggleCommandGroup() {}
  public ToggleCommandGroup(T[] cmds) { for (T c : cmds) add(c); }

  public void add(T c) { commands.add(c); c.group = this; }
  public ToggleCommand[] getCommands() { return commands.toArray(new ToggleCommand[0]); }
  public ToggleCommand getSelected() { for (ToggleCommand c : commands) if (c.isSelected()) return c; return null; }
}
