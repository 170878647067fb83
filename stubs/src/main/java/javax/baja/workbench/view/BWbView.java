// Stand-in for the framework type javax.baja.workbench.view.BWbView: a view of a target in the Workbench.
package javax.baja.workbench.view;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbPlugin;

public class BWbView extends BWbPlugin {
  public static final Type TYPE = Sys.loadType(BWbView.class);
  public Type getType() { return TYPE; }

  private BObject current;
  private Context cx;
  private OrdTarget target;

  public BObject getCurrentValue() { return current; }
  public OrdTarget getCurrentTarget() { return target; }
  public Context getCurrentContext() { return cx; }

  public void loadValue(BObject value, Context cx) {
    this.current = value;
    this.cx = cx;
    try { doLoadValue(value, cx); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e.toString(), e); }
    clearModified();
  }

  public void loadValue(OrdTarget target) { this.target = target; loadValue(target.get(), target.getContext()); }
  public void saveValue() throws Exception { doSaveValue(current, cx); clearModified(); }

  public void activated() {}
  public void deactivated() {}
  protected void doLoadValue(BObject value, Context cx) throws Exception {}
  protected void doSaveValue(BObject value, Context cx) throws Exception {}
}
