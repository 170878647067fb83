// Stand-in for the framework type javax.baja.workbench.fieldeditor.BWbFieldEditor: edits one value. loadValue sets
// the current value and context before doLoadValue; saveValue returns doSaveValue's result. makeFor takes the
// fieldEditor facet, else the preferred field-editor agent on the value's type (its supertypes included).
package javax.baja.workbench.fieldeditor;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.CannotSaveException;

public class BWbFieldEditor extends BWbPlugin {
  public static final Topic actionPerformed = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);
  public Type getType() { return TYPE; }

  private BObject currentValue;
  private Context currentContext;
  private boolean readonly;

  public static BWbFieldEditor makeFor(BObject value) { return makeFor(value, null); }

  public static BWbFieldEditor makeFor(BObject value, Context cx) {
    BWbFieldEditor fe = choose(value, cx);
    fe.loadValue(value, cx);
    return fe;
  }

  /** The editor makeFor would make, not loaded yet (the shell places it before loading, as a property sheet does). */
  public static BWbFieldEditor choose(BObject value, Context cx) {
    BWbFieldEditor fe = null;
    String spec = cx == null ? null : cx.getFacets().gets("fieldEditor", null);
    if (spec != null && !spec.isEmpty()) {
      BObject o = Sys.getType(spec).getInstance();
      if (o instanceof BWbFieldEditor) fe = (BWbFieldEditor) o;
    }
    if (fe == null) {
      AgentList agents = value.getAgents(cx).filter(AgentFilter.is(TYPE));
      if (agents.size() == 0) throw new IllegalStateException("no field editor for " + value.getType());
      fe = (BWbFieldEditor) agents.get(0).getInstance();
    }
    return fe;
  }

  public BObject getCurrentValue() { return currentValue; }
  public BObject getCurrentValueAs() { return currentValue; }
  public Context getCurrentContext() { return currentContext; }

  public void loadValue(BObject value) { loadValue(value, null); }

  public void loadValue(BObject value, Context cx) {
    currentValue = value;
    currentContext = cx;
    // Filling the widgets from the value is no user change: modified events are ignored while loading.
    lockModifiedState();
    try {
      doLoadValue(value, cx);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new javax.baja.sys.BajaRuntimeException(e.toString(), e);
    } finally {
      unlockModifiedState();
    }
    clearModified();
  }

  public BObject saveValue() throws CannotSaveException, Exception { return saveValue(currentValue, currentContext); }

  public BObject saveValue(BObject value, Context cx) throws CannotSaveException, Exception {
    BObject r = doSaveValue(value, cx);
    if (r != null) currentValue = r;
    clearModified();
    return r;
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception {}
  protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception { return value; }

  public boolean isReadonly() { return readonly; }
  public void setReadonly(boolean r) { readonly = r; doSetReadonly(r); }
  protected void doSetReadonly(boolean r) {}

  public BValue newCopy(boolean exact) { return super.newCopy(exact); }
}
