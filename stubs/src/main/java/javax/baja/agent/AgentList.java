// Stand-in for the framework type javax.baja.agent.AgentList: agents in order, the preferred first.
package javax.baja.agent;

import java.util.ArrayList;
import java.util.List;

public class AgentList {
  private final List<AgentInfo> list;

  public AgentList(List<AgentInfo> list) { this.list = new ArrayList<>(list); }

  public int size() { return list.size(); }
  public AgentInfo get(int i) { return list.get(i); }
  public AgentInfo get(String id) { for (AgentInfo a : list) if (a.getAgentId().equals(id)) return a; return null; }
  public AgentInfo getDefault() { return list.isEmpty() ? null : list.get(0); }
  public AgentInfo[] list() { return list.toArray(new AgentInfo[0]); }
  public int indexOf(String id) { for (int i = 0; i < list.size(); i++) if (list.get(i).getAgentId().equals(id)) return i; return -1; }

  public AgentList filter(AgentFilter f) {
    List<AgentInfo> r = new ArrayList<>();
    for (AgentInfo a : list) if (f.include(a)) r.add(a);
    return new AgentList(r);
  }

  public void toTop(String id) { int i = indexOf(id); if (i > 0) list.add(0, list.remove(i)); }
  public void toBottom(String id) { int i = indexOf(id); if (i >= 0) list.add(list.remove(i)); }
  public void remove(String id) { int i = indexOf(id); if (i >= 0) list.remove(i); }
  public void add(AgentInfo a) { list.add(a); }
  public String toString() { return list.toString(); }
}
