// Stand-in for the framework type javax.baja.ui.pane.BTabbedPane: titled panes, one of them selected and shown.
package javax.baja.ui.pane;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;

public class BTabbedPane extends BPane {
  public static final Topic selectionModified = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BTabbedPane.class);
  public Type getType() { return TYPE; }

  private final List<String> titles = new ArrayList<>();
  private int selected = -1;

  public void addPane(String title, BWidget w) {
    add(null, w);
    titles.add(title);
    if (selected < 0) selected = 0;
  }

  public int getTabCount() { return titles.size(); }
  public BWidget getPane(int i) { return getChildWidgets()[i]; }
  public String getTabTitle(int i) { return titles.get(i); }
  public int getSelectedIndex() { return selected; }
  public BWidget getSelectedPane() { return selected < 0 ? null : getPane(selected); }

  public void setSelectedIndex(int i) {
    if (i == selected) return;
    selected = i;
    fire(selectionModified, new BWidgetEvent(BWidgetEvent.SELECTION, this));
  }

  public void selectPane(BWidget w) {
    BWidget[] kids = getChildWidgets();
    for (int i = 0; i < kids.length; i++) if (kids[i] == w) setSelectedIndex(i);
  }

  public void removeAll() { super.removeAll(); titles.clear(); selected = -1; }

  public BWidget[] getShownWidgets() {
    BWidget s = getSelectedPane();
    return s == null ? new BWidget[0] : new BWidget[] {s};
  }

  public String shellText() {
    StringBuilder b = new StringBuilder("tabs");
    for (int i = 0; i < titles.size(); i++) {
      if (!getPane(i).isVisible()) continue;
      b.append(" [").append(i).append(i == selected ? "*" : "").append("] ").append(titles.get(i));
    }
    return b.toString();
  }

  public boolean shellAct(String verb, String arg) {
    if (!verb.equals("pick")) return false;
    setSelectedIndex(Integer.parseInt(arg.trim()));
    return true;
  }
}
