// Stand-in for the framework type javax.baja.sys.BComponent: a complex with a handle in its component space,
// actions run by do<Name> methods, topics, links (stored on their targets as BLink properties) and change callbacks.
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.security.BPermissions;
import javax.baja.space.BComponentSpace;
import javax.baja.user.BUser;
import javax.baja.util.BFormat;

public class BComponent extends BComplex {
  public static final Type TYPE = Sys.loadType(BComponent.class);
  public Type getType() { return TYPE; }

  BComponentSpace space;
  String handle;
  final List<BLink> knobs = new ArrayList<>();
  private Map<String, BValue> displayNames;

  // ---- space, handles, ords ----
  public BComponentSpace getComponentSpace() { return space; }
  public boolean isMounted() { return space != null; }
  public Object getHandle() { return handle; }
  public void setHandle(Object h) { handle = h == null ? null : h.toString(); }
  /** The framework's internal views of a component: fw(1) is its slot map, which can set the handle. */
  public Object fw(int id) { return id == 1 ? new com.tridium.sys.schema.ComponentSlotMap(this) : null; }
  public BOrd getHandleOrd() { return handle == null ? null : BOrd.make("h:" + handle); }
  public SlotPath getSlotPath() {
    if (space == null) return null;
    if (parent == null) return new SlotPath("/");
    SlotPath pp = ((BComponent) parent).getSlotPath();
    if (pp == null) return null;
    String base = pp.getBody();
    return new SlotPath((base.endsWith("/") ? base : base + "/") + getName());
  }
  public BOrd getOrdInSpace() { SlotPath p = getSlotPath(); return p == null ? null : BOrd.make(p.toString()); }
  public BOrd getOrdInSession() { SlotPath p = getSlotPath(); return p == null ? null : BOrd.make("station:|" + p); }
  public BOrd getAbsoluteOrd() {
    if (space == null) return null;
    return BOrd.make(space.getAbsoluteOrd(), getOrdInSession());
  }
  public BOrd getNavOrd() { return getAbsoluteOrd(); }
  public BISession getSession() { return space == null ? null : space.getSession(); }
  public BIcon getNavIcon() { return getIcon(); }
  public BComponent getParentComponent() { return parent instanceof BComponent ? (BComponent) parent : null; }

  // ---- lease and subscription: everything is local, so these return at once ----
  public void lease() {}
  public void lease(int depth) {}
  public void lease(int depth, long time) {}
  public boolean isSubscribed() { return space != null; }
  public void subscribed() {}
  public void unsubscribed() {}
  public boolean isRunning() { return space != null; }

  // ---- callbacks ----
  public void changed(Property p, Context cx) {}
  public void added(Property p, Context cx) {}
  public void removed(Property p, BValue old, Context cx) {}
  public void renamed(Property p, String oldName, Context cx) {}
  public void reordered(Context cx) {}
  public void flagsChanged(Slot s, Context cx) {}
  public void started() throws Exception {}
  public void stopped() throws Exception {}
  public void descendantsStarted() throws Exception {}
  public boolean isParentLegal(BComponent parent) { return true; }
  public boolean isChildLegal(BComponent child) { return true; }
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context cx) {}

  void fireChanged(Property p, Context cx) {
    changed(p, cx);
    propagate(p, get(p), cx);
  }
  void fireAdded(Property p, Context cx) { added(p, cx); }
  void fireRemoved(Property p, BValue old, Context cx) { removed(p, old, cx); }
  void fireRenamed(Property p, String old, Context cx) { renamed(p, old, cx); }
  void fireReordered(Context cx) { reordered(cx); }

  // ---- mounting ----
  void mountChild(BComponent child) {
    if (space != null) space.mount(child);
  }

  void unmount(BComponent child) {
    if (space != null) space.unmount(child);
  }

  /** Called by the space when a component enters it. */
  public static void mounted(BComponent c, BComponentSpace space) { c.space = space; }
  public static void unmounted(BComponent c) { c.space = null; }

  /** Activates the links stored on this component (their sources may only now be reachable). */
  public void activateLinks() {
    for (BLink l : getLinks()) l.activate();
  }

  public BComponent[] getChildComponents() { return getChildren(BComponent.class); }

  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls) {
    List<T> r = new ArrayList<>();
    for (Property p : getPropertiesArray()) {
      BValue v = get(p);
      if (cls.isInstance(v)) r.add((T) v);
    }
    return r.toArray((T[]) java.lang.reflect.Array.newInstance(cls, r.size()));
  }

  // ---- display names (kept by the parent, per child name) ----
  Map<String, BValue> displayNames() { if (displayNames == null) displayNames = new LinkedHashMap<>(); return displayNames; }

  public void setDisplayName(Property p, BFormat fmt, Context cx) {
    if (fmt == null || fmt.getFormat().isEmpty()) displayNames().remove(p.getName());
    else displayNames().put(p.getName(), fmt);
    BValue child = get(p);
    if (child instanceof BComponent) fireChanged(p, cx);
  }

  public BFormat getDisplayNameFormat(Slot s) { return (BFormat) displayNames().get(s.getName()); }

  public String getDisplayName(Context cx) {
    if (parent == null) return space == null ? getType().getTypeName() : space.getHost();
    return parent.getDisplayName(propertyInParent, cx);
  }

  void copyInto(BComponent copy, boolean exact) {
    if (displayNames != null) copy.displayNames().putAll(displayNames);
    if (exact) copy.handle = null;
  }

  // ---- permissions ----
  public BPermissions getPermissions(Context cx) {
    BUser user = cx != null && cx.getUser() != null ? cx.getUser() : (space == null ? null : space.getSessionUser());
    if (user == null) return BPermissions.all;
    return user.getPermissionsFor(this);
  }
  public boolean isComponentReadonly() { return space != null && space.isSpaceReadonly(); }

  // ---- actions ----
  public BValue getActionParameterDefault(Action a) {
    BValue d = a.getParameterDefault();
    return d == null ? null : d.newCopy();
  }

  public BFacets getSlotFacetsForAction(Slot a) { return getSlotFacets(a); }

  public BValue invoke(Action a, BValue arg) { return invoke(a, arg, null); }

  public BValue invoke(Action a, BValue arg, Context cx) {
    if (a == null) throw new NoSuchSlotException("null action");
    BValue result = doInvoke(a, arg, cx);
    propagate(a, arg, cx);
    return result;
  }

  private static final Map<String, Method> methods = new HashMap<>();

  /** Runs the do&lt;Name&gt; method that the action declares, with the arguments it takes. */
  protected BValue doInvoke(Action a, BValue arg, Context cx) {
    String n = a.getName();
    String mname = "do" + Character.toUpperCase(n.charAt(0)) + n.substring(1);
    Method m = findDo(getClass(), mname);
    if (m == null) return null;
    Class<?>[] pt = m.getParameterTypes();
    Object[] args = new Object[pt.length];
    int i = 0;
    if (pt.length > 0 && !Context.class.isAssignableFrom(pt[0])) args[i++] = arg;
    if (i < pt.length) args[i] = cx;
    try {
      m.setAccessible(true);
      Object r = m.invoke(this, args);
      return r instanceof BValue ? (BValue) r : null;
    } catch (InvocationTargetException e) {
      Throwable t = e.getTargetException();
      if (t instanceof RuntimeException) throw (RuntimeException) t;
      if (t instanceof Error) throw (Error) t;
      throw new ActionInvokeException(t);
    } catch (IllegalAccessException e) {
      throw new ActionInvokeException(e);
    }
  }

  private static Method findDo(Class<?> cls, String name) {
    String key = cls.getName() + "#" + name;
    synchronized (methods) {
      if (methods.containsKey(key)) return methods.get(key);
    }
    Method found = null;
    for (Class<?> c = cls; c != null && found == null; c = c.getSuperclass())
      for (Method m : c.getDeclaredMethods())
        if (m.getName().equals(name) && m.getParameterCount() <= 2 && !m.isBridge()) {
          if (found == null || m.getParameterCount() > found.getParameterCount()) found = m;
        }
    synchronized (methods) { methods.put(key, found); }
    return found;
  }

  // ---- topics and links ----
  public void fire(Topic t, BValue event) { fire(t, event, null); }
  public void fire(Topic t, BValue event, Context cx) { propagate(t, event, cx); }

  private void propagate(Slot source, BValue value, Context cx) {
    if (knobs.isEmpty() || source == null) return;
    for (BLink link : new ArrayList<>(knobs)) {
      if (!link.getSourceSlotName().equals(source.getName()) || !link.getEnabled()) continue;
      BComponent target = link.getTargetComponent();
      if (target == null) continue;
      Slot ts = target.getSlot(link.getTargetSlotName());
      if (ts instanceof Action) target.invoke((Action) ts, value, cx);
      else if (ts instanceof Topic) target.fire((Topic) ts, value, cx);
      else if (ts instanceof Property && value != null && source instanceof Property) target.set((Property) ts, value.newCopy(), cx);
    }
  }

  void addKnob(BLink link) { if (!knobs.contains(link)) knobs.add(link); }
  void removeKnob(BLink link) { knobs.remove(link); }

  public Knob[] getKnobs() {
    Knob[] r = new Knob[knobs.size()];
    for (int i = 0; i < r.length; i++) r[i] = new Knob(knobs.get(i));
    return r;
  }

  /**
   * This stub always returns an empty array, so relations that point at this component are never
   * reported here, unlike the framework, which lists a knob for each of them.
   */
  public RelationKnob[] getRelationKnobs() { return new RelationKnob[0]; }

  public BLink[] getLinks() { return getChildren(BLink.class); }
  public BRelation[] getComponentRelations() { return getChildren(BRelation.class); }

  public BLink linkTo(BComponent source, Slot sourceSlot, Slot targetSlot) { return linkTo(null, source, sourceSlot, targetSlot); }

  public BLink linkTo(String name, BComponent source, Slot sourceSlot, Slot targetSlot) {
    BLink link = new BLink(source, sourceSlot.getName(), targetSlot.getName(), true);
    add(name == null ? "link?" : name, link, Flags.HIDDEN | Flags.TRANSIENT);
    return link;
  }

  public String toString(Context cx) { return getName() == null ? getType().getTypeName() : getName(); }
}
