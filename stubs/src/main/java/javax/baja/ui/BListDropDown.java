// Stand-in for the framework type javax.baja.ui.BListDropDown: a drop-down of a list's items; picking an item
// selects it and fires listActionPerformed, actionPerformed and valueModified.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;

public class BListDropDown extends BDropDown {
  public static final Topic listActionPerformed = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BListDropDown.class);
  public Type getType() { return TYPE; }

  private final BList list = new BList();

  public BListDropDown() {}

  public BList getList() { return list; }
  public Object getSelectedItem() { return list.getSelectedItem(); }
  public int getSelectedIndex() { return list.getSelectedIndex(); }
  public void setSelectedIndex(int i) { list.getSelection().set(i); }
  public void setSelectedItem(Object o) {
    int i = list.indexOfItem(o);
    if (i < 0) throw new IllegalArgumentException("Not in list: " + o);
    list.getSelection().set(i);
  }

  public void picked(int i) {
    list.getSelection().set(i);
    fire(listActionPerformed, new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this));
    fire(actionPerformed, new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this));
    fire(valueModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this));
  }

  public String shellText() {
    StringBuilder b = new StringBuilder("dropdown").append(flags(this)).append(':');
    for (int i = 0; i < list.getItemCount(); i++)
      b.append(" [").append(i).append(list.isSelected(i) ? "*" : "").append("] ").append(list.getModel().getText(i));
    return b.toString();
  }

  public boolean shellAct(String verb, String arg) {
    if (!verb.equals("pick")) return false;
    if (!isEnabled() || !isDropDownEnabled()) throw new IllegalStateException("drop-down is disabled");
    picked(Integer.parseInt(arg.trim()));
    return true;
  }
}
