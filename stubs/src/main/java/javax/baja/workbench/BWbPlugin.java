// Stand-in for the framework type javax.baja.workbench.BWbPlugin: a Workbench widget with content that can be modified.
package javax.baja.workbench;

import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BPane;
import javax.baja.util.Lexicon;

public class BWbPlugin extends BPane {
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public static final Action setModified = newAction(0, (javax.baja.sys.BFacets) null);
  public static final Topic pluginModified = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BWbPlugin.class);
  public Type getType() { return TYPE; }

  private boolean modified;

  public BWidget getContent() { return (BWidget) get(content); }
  public void setContent(BWidget w) { set(content, w == null ? new BNullWidget() : w); }
  public void setModified() { invoke(setModified, null, null); }
  private int locked;
  public void lockModifiedState() { locked++; }
  public void unlockModifiedState() { if (locked > 0) locked--; }
  public void doSetModified(Context cx) {
    if (locked > 0) return;
    modified = true;
    fire(pluginModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this));
  }
  public boolean isModified() { return modified; }
  protected void clearModified() { modified = false; }
  public Lexicon getLexicon() { return Lexicon.make(getClass()); }
  public BWbShell getWbShell() { return BWbShell.getWbShell(this); }
}
