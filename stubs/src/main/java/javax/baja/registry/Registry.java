// Stand-in for the framework type javax.baja.registry.Registry: agents read at run time from @NiagaraType(agent =
// @AgentOn(...)) of the listed types; the agents on a type include those on its supertypes, a PREFERRED one first.
package javax.baja.registry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class Registry {
  public static final Registry INSTANCE = new Registry();
  private Map<String, List<AgentInfo>> agents;

  private synchronized Map<String, List<AgentInfo>> agents() {
    if (agents != null) return agents;
    agents = new LinkedHashMap<>();
    for (Class<?> c : Sys.listedClasses()) {
      NiagaraType nt = c.getAnnotation(NiagaraType.class);
      if (nt == null) continue;
      for (AgentOn on : nt.agent()) {
        String perms = String.join("", on.requiredPermissions());
        for (String spec : on.types()) {
          AgentInfo a = new AgentInfo(Sys.loadType(c), spec, on.defaultAgent() == AgentOn.Preference.PREFERRED,
            perms.isEmpty() ? BPermissions.none : BPermissions.make(perms));
          agents.computeIfAbsent(spec, k -> new ArrayList<>()).add(a);
        }
      }
    }
    return agents;
  }

  /** Agents on the type and its supertypes and interfaces, nearest first, preferred ones before the rest. */
  public AgentList getAgents(Type t) {
    List<AgentInfo> preferred = new ArrayList<>(), rest = new ArrayList<>();
    List<String> seen = new ArrayList<>();
    collect(t, preferred, rest, seen);
    preferred.addAll(rest);
    return new AgentList(preferred);
  }

  private void collect(Type t, List<AgentInfo> preferred, List<AgentInfo> rest, List<String> seen) {
    if (t == null || seen.contains(t.toString())) return;
    seen.add(t.toString());
    for (AgentInfo a : agents().getOrDefault(t.toString(), new ArrayList<>())) {
      boolean dup = false;
      for (AgentInfo b : preferred) dup |= b.getAgentId().equals(a.getAgentId());
      for (AgentInfo b : rest) dup |= b.getAgentId().equals(a.getAgentId());
      if (!dup) (a.isPreferred() ? preferred : rest).add(a);
    }
    for (Type i : t.getInterfaces()) collect(i, preferred, rest, seen);
    collect(t.getSuperType(), preferred, rest, seen);
  }

  public TypeInfo getType(String spec) { return TypeInfo.of(Sys.getType(spec)); }

  /** The listed concrete types that are the given type. */
  public TypeInfo[] getTypes(TypeInfo base) {
    List<TypeInfo> r = new ArrayList<>();
    for (Class<?> c : Sys.listedClasses()) {
      Type t = Sys.loadType(c);
      if (t.is(base.getType()) && !t.isAbstract()) r.add(TypeInfo.of(t));
    }
    return r.toArray(new TypeInfo[0]);
  }
}
