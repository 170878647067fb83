// Stand-in for the framework type javax.baja.ui.list.BList: items from its model with a selection; a click goes to
// its controller, which selects the row and fires selectionModified; a double-click fires actionPerformed.
package javax.baja.ui.list;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

public class BList extends BWidget {
  public static final Topic selectionModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BList.class);
  public Type getType() { return TYPE; }

  private ListModel model;
  private final ListSelection selection = new ListSelection(this);
  private boolean multiple;
  private ListController controller;

  public BList() { this(new DefaultListModel()); }
  public BList(ListModel model) { setModel(model); setController(new ListController()); }

  public ListModel getModel() { return model; }
  public void setModel(ListModel m) { model = m; m.list = this; selection.deselectAll(); }
  public ListSelection getSelection() { return selection; }
  public ListController getController() { return controller; }
  public void setController(ListController c) { controller = c; c.list = this; }
  public void setMultipleSelection(boolean m) { multiple = m; }
  public boolean isMultipleSelection() { return multiple; }

  public int getItemCount() { return model.getItemCount(); }
  public int size() { return getItemCount(); }
  public Object getItem(int i) { return model.getItem(i); }
  public void addItem(Object o) { model.addItem(o); }
  /**
   * The icon is dropped in this stub; only the item goes into the model.
   */
  public void addItem(javax.baja.gx.BImage icon, Object o) { model.addItem(o); }
  public void removeItem(Object o) { model.removeItem(o); }
  public void removeAllItems() { model.removeAllItems(); }
  public int indexOfItem(Object o) { return model.indexOfItem(o); }
  public boolean isSelected(int i) { return selection.isSelected(i); }
  public int getSelectedIndex() { return selection.getFirst(); }
  public Object getSelectedItem() { int i = getSelectedIndex(); return i < 0 ? null : getItem(i); }
  public Object[] getSelectedItems() {
    List<Object> r = new ArrayList<>();
    for (int i : selection.getItems()) r.add(getItem(i));
    return r.toArray();
  }
  public void setSelectedIndex(int i) { selection.set(i); fireSelection(); }
  public void setSelectedItem(Object o) { setSelectedIndex(indexOfItem(o)); }
  public void fireSelection() { fire(selectionModified, new BWidgetEvent(BWidgetEvent.SELECTION, this)); }

  /** The controller of a list: a click selects the row (adding it in a multiple-selection list). */
  public static class ListController {
    BList list;

    public BList getList() { return list; }
    protected void itemPressed(BMouseEvent e, int index) {}
    protected void itemReleased(BMouseEvent e, int index) {
      if (!list.multiple) list.selection.deselectAll();
      if (list.multiple && list.selection.isSelected(index)) list.selection.deselect(index);
      else list.selection.select(index);
      list.fireSelection();
    }
    protected void itemDoubleClicked(BMouseEvent e, int index) {
      list.fire(actionPerformed, new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, list));
    }
  }

  public String shellText() {
    StringBuilder b = new StringBuilder(shellKind()).append(flags(this)).append(':');
    for (int i = 0; i < getItemCount(); i++) b.append(" [").append(i).append(isSelected(i) ? "*" : "").append("] ").append(model.getText(i));
    return b.toString();
  }

  protected String shellKind() { return multiple ? "list (multiple)" : "list"; }

  public boolean shellAct(String verb, String arg) {
    if (verb.equals("pick")) {
      if (!isEnabled()) throw new IllegalStateException("list is disabled");
      for (String s : arg.split(",")) {
        int i = Integer.parseInt(s.trim());
        BMouseEvent e = new BMouseEvent(BMouseEvent.MOUSE_PRESSED, this, 1);
        if (controller.list == null) controller.list = this;
        controller.itemPressed(e, i);
        controller.itemReleased(new BMouseEvent(BMouseEvent.MOUSE_RELEASED, this, 1), i);
      }
      return true;
    }
    if (verb.equals("dbl")) {
      int i = Integer.parseInt(arg.trim());
      selection.set(i);
      controller.itemDoubleClicked(new BMouseEvent(BMouseEvent.MOUSE_CLICKED, this, 2), i);
      return true;
    }
    return false;
  }
}
