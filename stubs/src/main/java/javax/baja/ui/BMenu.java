// Stand-in for the framework type javax.baja.ui.BMenu: named items (commands, submenus, separators).
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMenu extends BWidget {
  public static final Type TYPE = Sys.loadType(BMenu.class);
  public Type getType() { return TYPE; }

  private String label = "";

  public BMenu() {}
  public BMenu(String label) { this.label = label; }

  public String getLabel() { return label; }
  public void setLabel(String l) { label = l; }

  public BActionMenuItem add(String name, Command c) {
    BActionMenuItem item = new BActionMenuItem(c);
    add(name, item);
    return item;
  }

  public BSubMenuItem add(String name, BMenu sub) {
    BSubMenuItem item = new BSubMenuItem(sub);
    add(name, (BValue) item);
    return item;
  }

  public void addSeparator() { add(null, (BValue) new BSeparator()); }

  public BMenuItem[] getMenuItems() {
    List<BMenuItem> r = new ArrayList<>();
    for (Property p : getPropertiesArray()) if (get(p) instanceof BMenuItem) r.add((BMenuItem) get(p));
    return r.toArray(new BMenuItem[0]);
  }

  public void removeItem(String name) { if (getProperty(name) != null) remove(name); }
  public void removeAll() { for (Property p : getDynamicPropertiesArray()) if (get(p) instanceof BWidget) remove(p); }
  public int getItemCount() { return getMenuItems().length; }
}
