// Stand-in for the framework type javax.baja.ui.options.BMruButton: a button listing recently used values; picking one
// hands it to the controller's select.
package javax.baja.ui.options;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;

public class BMruButton extends BButton {
  public static final Type TYPE = Sys.loadType(BMruButton.class);
  public Type getType() { return TYPE; }

  private MruController controller = new MruController();
  private final MruOptions options = new MruOptions();

  public BMruButton() {}
  public BMruButton(String label) { super(label); }

  public void setMruController(MruController c) { controller = c; }
  public MruController getMruController() { return controller; }
  public MruOptions getMruOptions() { return options; }

  public static class MruController {
    public String toDisplayString(String value) { return value; }
    public void select(String value) {}
  }

  /** The values saved, most recent first. */
  public static class MruOptions {
    private final List<String> values = new ArrayList<>();
    public void save(String v) { values.remove(v); values.add(0, v); }
    public String[] getHistory() { return values.toArray(new String[0]); }
  }

  public String shellText() {
    StringBuilder b = new StringBuilder("mru [").append(getText()).append(']').append(flags(this)).append(':');
    String[] h = options.getHistory();
    for (int i = 0; i < h.length; i++) b.append(" [").append(i).append("] ").append(controller.toDisplayString(h[i]));
    return b.toString();
  }

  public boolean shellAct(String verb, String arg) {
    if (!verb.equals("pick")) return super.shellAct(verb, arg);
    controller.select(options.getHistory()[Integer.parseInt(arg.trim())]);
    return true;
  }
}
