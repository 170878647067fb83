// Stand-in for the framework type javax.baja.hx.Command: an event with a label, shown as a button or a menu item.
package javax.baja.hx;

public class Command extends Event {
  private final String label;

  public Command(String id, String label) { super(id); this.label = label; }
  public String getLabel() { return label; }
}
