// Stand-in for the framework type javax.baja.space.BComponentSpace: an in-memory station named by its host, with its
// root component, the handles of its components and the Workbench session logged in to it. Stations are held by
// host name; several can run at once.
package javax.baja.space;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

public class BComponentSpace extends BObject {
  public static final Type TYPE = Sys.loadType(BComponentSpace.class);
  public Type getType() { return TYPE; }

  private static final Map<String, BComponentSpace> stations = new LinkedHashMap<>();
  private static BComponentSpace active;
  /** Hooks run on every new station (the stand-in's services add themselves here). */
  private static final List<Consumer<BComponentSpace>> builders = new ArrayList<>();

  private final String host;
  private final BComponent root;
  private final Map<String, BComponent> handles = new HashMap<>();
  private int nextHandle = 1;
  private BISession session;
  private boolean readonly;

  protected BComponentSpace(String host, BComponent root) {
    this.host = host;
    this.root = root;
    mount(root);
  }

  public static void addBuilder(Consumer<BComponentSpace> b) { builders.add(b); }

  /** The station for this host, made on first use. */
  public static synchronized BComponentSpace station(String host) {
    BComponentSpace s = stations.get(host);
    // The framework class keeps no stations by host name. Here a station that is missing is built
    // on the spot, with a Services container holding user, alarm and history services and a
    // Drivers container holding a NiagaraNetwork, and then each added builder runs on it.
    if (s == null) {
      BStation root = new BStation();
      root.setStationName(host);
      s = new BComponentSpace(host, root);
      stations.put(host, s);
      javax.baja.util.BServiceContainer services = new javax.baja.util.BServiceContainer();
      root.add("Services", services);
      services.add("UserService", new javax.baja.user.BUserService());
      services.add("AlarmService", new javax.baja.alarm.BAlarmService());
      services.add("HistoryService", new javax.baja.history.BHistoryService());
      javax.baja.driver.BDriverContainer drivers = new javax.baja.driver.BDriverContainer();
      root.add("Drivers", drivers);
      drivers.add("NiagaraNetwork", new com.tridium.nd.BNiagaraNetwork());
      for (Consumer<BComponentSpace> b : builders) b.accept(s);
    }
    return s;
  }

  public static synchronized BComponentSpace forHost(String host) { return stations.get(host); }
  public static synchronized List<BComponentSpace> stations() { return new ArrayList<>(stations.values()); }
  public static synchronized void clearStations() { stations.clear(); active = null; }
  public static BComponentSpace getActive() { return active; }
  public static void setActive(BComponentSpace s) { active = s; }

  public String getHost() { return host; }
  public BComponent getRootComponent() { return root; }
  public BISession getSession() { return session; }
  public void setSession(BISession s) { session = s; }
  public BUser getSessionUser() { return session instanceof UserSession ? ((UserSession) session).getUser() : null; }
  public boolean isSpaceReadonly() { return readonly; }
  public void setSpaceReadonly(boolean r) { readonly = r; }
  public BOrd getAbsoluteOrd() { return session != null ? session.getAbsoluteOrd() : BOrd.make("ip:" + host + "|foxs:"); }
  /** The first service of this type under the station's Services. */
  public BComponent getService(Type t) {
    BValue services = root.get("Services");
    if (services instanceof BComponent)
      for (BComponent c : ((BComponent) services).getChildComponents()) if (c.getType().is(t)) return c;
    throw new javax.baja.sys.ServiceNotFoundException(t.toString());
  }

  public BComponent findByHandle(Object h) { return h == null ? null : handles.get(h.toString()); }
  public BComponent resolveByHandle(Object h) { return findByHandle(h); }
  public BComponent[] getComponents() { return handles.values().toArray(new BComponent[0]); }

  /** A session that names its user. */
  public interface UserSession extends BISession { BUser getUser(); }

  /** Gives a component and its descendants this space and handles, starts them, then activates their links. */
  public void mount(BComponent c) {
    List<BComponent> all = new ArrayList<>();
    collect(c, all);
    for (BComponent x : all) {
      BComponent.mounted(x, this);
      Object h = x.getHandle();
      if (h == null || handles.containsKey(h.toString()) && handles.get(h.toString()) != x) {
        h = Integer.toHexString(nextHandle++);
        while (handles.containsKey(h.toString())) h = Integer.toHexString(nextHandle++);
        x.setHandle(h);
      }
      handles.put(h.toString(), x);
    }
    for (BComponent x : all) {
      try { x.started(); } catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e.toString(), e); }
    }
    for (BComponent x : all) x.activateLinks();
  }

  public void unmount(BComponent c) {
    List<BComponent> all = new ArrayList<>();
    collect(c, all);
    for (BComponent x : all) {
      if (x.getHandle() != null && handles.get(x.getHandle().toString()) == x) handles.remove(x.getHandle().toString());
      try { x.stopped(); } catch (Exception e) { /* stopping never fails the removal */ }
      BComponent.unmounted(x);
    }
  }

  private static void collect(BComponent c, List<BComponent> all) {
    all.add(c);
    for (Property p : c.getPropertiesArray()) {
      BValue v = c.get(p);
      if (v instanceof BComponent) collect((BComponent) v, all);
    }
  }

  public String toString() { return host; }
}
