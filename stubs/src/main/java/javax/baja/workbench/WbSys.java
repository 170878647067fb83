// Stand-in for the framework type javax.baja.workbench.WbSys.
package javax.baja.workbench;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.sys.BObject;
import javax.baja.ui.BWidget;
import javax.baja.workbench.view.BWbView;

public final class WbSys {
  private WbSys() {}

  /** The views on the object that the filter accepts. */
  public static AgentList getFilteredViewList(BWidget owner, BObject obj, AgentFilter filter) {
    return obj.getAgents(null).filter(AgentFilter.is(BWbView.TYPE)).filter(filter);
  }
}
