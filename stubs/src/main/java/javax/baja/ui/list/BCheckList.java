// Stand-in for the framework type javax.baja.ui.list.BCheckList: a list whose rows are ticked; a click toggles the
// row and fires actionPerformed.
package javax.baja.ui.list;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

public class BCheckList extends BList {
  public static final Type TYPE = Sys.loadType(BCheckList.class);
  public Type getType() { return TYPE; }

  public BCheckList() { setMultipleSelection(true); setController(new CheckListController()); }

  public static class CheckListController extends ListController {
    protected void itemReleased(BMouseEvent e, int index) {
      if (list.getSelection().isSelected(index)) list.getSelection().deselect(index);
      else list.getSelection().select(index);
      list.fire(actionPerformed, new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, list));
    }
  }

  protected String shellKind() { return "checklist"; }
}
