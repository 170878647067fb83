// Stand-in for the framework type javax.baja.ui.BSubMenuItem: a menu item that opens a submenu.
package javax.baja.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSubMenuItem extends BMenuItem {
  public static final Property subMenu = newProperty(0, new BMenu(), null);
  public static final Type TYPE = Sys.loadType(BSubMenuItem.class);
  public Type getType() { return TYPE; }

  public BSubMenuItem() {}
  public BSubMenuItem(BMenu menu) { set(subMenu, menu); setText(menu.getLabel()); }
  public BSubMenuItem(String label, BMenu menu) { set(subMenu, menu); setText(label); }

  public BMenu getSubMenu() { return (BMenu) get(subMenu); }
  public boolean isEnabled() { return super.isEnabled() && getSubMenu().isEnabled(); }
  public String shellText() { return "menu [" + getText() + "]" + flags(this); }
}
