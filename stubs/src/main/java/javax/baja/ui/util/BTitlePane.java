// Stand-in for the framework type javax.baja.ui.util.BTitlePane: a title above one content widget.
package javax.baja.ui.util;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

public class BTitlePane extends BPane {
  public static final Property title = newProperty(0, "", null);
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public static final Type TYPE = Sys.loadType(BTitlePane.class);
  public Type getType() { return TYPE; }

  public BTitlePane() {}
  public BTitlePane(String t, BWidget c) { setTitle(t); setContent(c); }

  public String getTitle() { return getString(title); }
  public void setTitle(String t) { setString(title, t); }
  public BWidget getContent() { return (BWidget) get(content); }
  public void setContent(BWidget w) { set(content, w == null ? new BNullWidget() : w); }
  public String shellText() { return "title \"" + getTitle() + "\""; }
}
