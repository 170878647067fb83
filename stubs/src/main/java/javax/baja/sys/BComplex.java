// Stand-in for the framework type javax.baja.sys.BComplex: frozen slots from the static Property/Action/Topic
// fields of the class and its superclasses (named after their fields, in declaration order), plus dynamic slots.
package javax.baja.sys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BComplex extends BValue {
  private List<Slot> slots;
  private Map<String, Slot> byName;
  private Map<Slot, BValue> values;
  private Map<Slot, Integer> flagsOf;
  private Map<Slot, BFacets> facetsOf;
  BComplex parent;
  Property propertyInParent;

  // ---- slot declaration (static, from generated code) ----
  protected static Property newProperty(int flags, BValue def, BFacets facets) { return new Property(null, flags, def, facets, true); }
  protected static Property newProperty(int flags, BValue def) { return newProperty(flags, def, null); }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return newProperty(flags, BBoolean.make(def), facets); }
  protected static Property newProperty(int flags, boolean def) { return newProperty(flags, BBoolean.make(def), null); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return newProperty(flags, BInteger.make(def), facets); }
  protected static Property newProperty(int flags, int def) { return newProperty(flags, BInteger.make(def), null); }
  protected static Property newProperty(int flags, long def, BFacets facets) { return newProperty(flags, BLong.make(def), facets); }
  protected static Property newProperty(int flags, double def, BFacets facets) { return newProperty(flags, BDouble.make(def), facets); }
  protected static Property newProperty(int flags, double def) { return newProperty(flags, BDouble.make(def), null); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return newProperty(flags, BString.make(def), facets); }
  protected static Property newProperty(int flags, String def) { return newProperty(flags, BString.make(def), null); }
  protected static Action newAction(int flags, BValue param, BFacets facets) { return new Action(null, flags, param, null, facets, true); }
  protected static Action newAction(int flags, BFacets facets) { return new Action(null, flags, null, null, facets, true); }
  protected static Action newAction(int flags, Context cx) { return new Action(null, flags, null, null, null, true); }
  protected static Action newAction(int flags) { return new Action(null, flags, null, null, null, true); }
  protected static Topic newTopic(int flags, BFacets facets) { return new Topic(null, flags, null, facets, true); }
  protected static Topic newTopic(int flags) { return new Topic(null, flags, null, null, true); }

  // ---- instance slots ----
  private void init() {
    if (slots != null) return;
    slots = new ArrayList<>();
    byName = new HashMap<>();
    values = new HashMap<>();
    flagsOf = new HashMap<>();
    facetsOf = new HashMap<>();
    for (Slot s : getType().getFrozenSlots()) {
      slots.add(s);
      byName.put(s.name, s);
      if (s instanceof Property) {
        BValue def = ((Property) s).defaultValue;
        BValue v = def == null ? null : def.newCopy(true);
        values.put(s, v);
        if (v instanceof BComplex) adopt((BComplex) v, (Property) s);
      }
    }
  }

  void adopt(BComplex child, Property p) { child.parent = this; child.propertyInParent = p; }

  public Slot getSlot(String name) {
    init();
    if (name == null) return null;
    return byName.get(name);
  }

  public Property getProperty(String name) { Slot s = getSlot(name); return s instanceof Property ? (Property) s : null; }
  public Action getAction(String name) { Slot s = getSlot(name); return s instanceof Action ? (Action) s : null; }
  public Topic getTopic(String name) { Slot s = getSlot(name); return s instanceof Topic ? (Topic) s : null; }

  public Slot[] getSlotsArray() { init(); return slots.toArray(new Slot[0]); }
  public SlotCursor<Slot> getSlots() { init(); return new SlotCursor<>(new ArrayList<>(slots)); }

  public SlotCursor<Property> getProperties() {
    init();
    List<Property> r = new ArrayList<>();
    for (Slot s : slots) if (s instanceof Property) r.add((Property) s);
    return new SlotCursor<>(r);
  }

  public Property[] getPropertiesArray() { return getProperties().toArray(Property.class); }
  public Property[] getFrozenPropertiesArray() {
    List<Property> r = new ArrayList<>();
    for (Property p : getPropertiesArray()) if (p.isFrozen()) r.add(p);
    return r.toArray(new Property[0]);
  }
  public Property[] getDynamicPropertiesArray() {
    List<Property> r = new ArrayList<>();
    for (Property p : getPropertiesArray()) if (p.isDynamic()) r.add(p);
    return r.toArray(new Property[0]);
  }

  public Action[] getActionsArray() {
    List<Action> r = new ArrayList<>();
    for (Slot s : getSlotsArray()) if (s instanceof Action) r.add((Action) s);
    return r.toArray(new Action[0]);
  }

  public Topic[] getTopicsArray() {
    List<Topic> r = new ArrayList<>();
    for (Slot s : getSlotsArray()) if (s instanceof Topic) r.add((Topic) s);
    return r.toArray(new Topic[0]);
  }

  public SlotCursor<Action> getActions() { return new SlotCursor<>(java.util.Arrays.asList(getActionsArray())); }

  public int getSlotCount() { init(); return slots.size(); }
  public int getPropertyCount() { return getPropertiesArray().length; }

  public int getFlags(Slot slot) {
    init();
    Integer f = flagsOf.get(slot);
    return f != null ? f : slot.flags;
  }

  public void setFlags(Slot slot, int flags) { setFlags(slot, flags, null); }
  public void setFlags(Slot slot, int flags, Context cx) {
    init();
    flagsOf.put(slot, flags);
    if (this instanceof BComponent) ((BComponent) this).flagsChanged(slot, cx);
  }

  public BFacets getSlotFacets(Slot slot) {
    init();
    BFacets f = facetsOf.get(slot);
    return f != null ? f : slot.facets;
  }

  public void setFacets(Slot slot, BFacets facets) { setFacets(slot, facets, null); }
  public void setFacets(Slot slot, BFacets facets, Context cx) { init(); facetsOf.put(slot, facets); }

  public String getDisplayName(Slot slot, Context cx) {
    BValue dn = this instanceof BComponent ? ((BComponent) this).displayNames().get(slot.getName()) : null;
    if (dn != null) return dn.toString();
    return slot.getDefaultDisplayName(cx);
  }

  // ---- values ----
  public BValue get(Property p) { init(); return values.get(p); }
  public BValue get(String name) {
    Slot s = getSlot(name);
    return s instanceof Property ? get((Property) s) : null;
  }

  public void set(Property p, BValue v) { set(p, v, null); }
  public void set(String name, BValue v) { set(getProperty(name), v, null); }
  public void set(String name, BValue v, Context cx) { set(getProperty(name), v, cx); }

  public void set(Property p, BValue v, Context cx) {
    init();
    if (p == null || !values.containsKey(p) && !slots.contains(p)) throw new NoSuchSlotException(String.valueOf(p));
    if (v instanceof BComplex) {
      BComplex c = (BComplex) v;
      if (c.parent != null && c.parent != this) v = c = (BComplex) c.newCopy(true);
      adopt(c, p);
    }
    BValue old = values.put(p, v);
    if (old instanceof BComplex && old != v) { ((BComplex) old).parent = null; }
    if (this instanceof BComponent) {
      BComponent comp = (BComponent) this;
      if (old instanceof BComponent && old != v) comp.unmount((BComponent) old);
      if (v instanceof BComponent) comp.mountChild((BComponent) v);
      comp.fireChanged(p, cx);
    } else if (parent != null) {
      parent.childStructChanged(this, cx);
    }
  }

  void childStructChanged(BComplex child, Context cx) {
    if (this instanceof BComponent) ((BComponent) this).fireChanged(child.propertyInParent, cx);
    else if (parent != null) parent.childStructChanged(this, cx);
  }

  public boolean getBoolean(Property p) { return ((BBoolean) get(p)).getBoolean(); }
  public int getInt(Property p) { return ((BInteger) get(p)).getInt(); }
  public long getLong(Property p) { return ((BLong) get(p)).getLong(); }
  public double getDouble(Property p) { return ((BNumber) get(p)).getDouble(); }
  public float getFloat(Property p) { return (float) getDouble(p); }
  public String getString(Property p) { BValue v = get(p); return v == null ? null : v.toString(); }
  public void setBoolean(Property p, boolean v) { set(p, BBoolean.make(v), null); }
  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public void setInt(Property p, int v) { set(p, BInteger.make(v), null); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public void setLong(Property p, long v, Context cx) { set(p, BLong.make(v), cx); }
  public void setDouble(Property p, double v) { set(p, BDouble.make(v), null); }
  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }
  public void setFloat(Property p, float v, Context cx) { set(p, BFloat.make(v), cx); }
  public void setString(Property p, String v) { set(p, BString.make(v), null); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }

  // ---- dynamic slots ----
  public Property add(String name, BValue v) { return add(name, v, 0, null, null); }
  public Property add(String name, BValue v, int flags) { return add(name, v, flags, null, null); }
  public Property add(String name, BValue v, Context cx) { return add(name, v, 0, null, cx); }
  public Property add(String name, BValue v, int flags, Context cx) { return add(name, v, flags, null, cx); }
  public Property add(String name, BValue v, int flags, BFacets facets) { return add(name, v, flags, facets, null); }

  /**
   * This stub never calls checkAdd, isChildLegal or isParentLegal, unlike the framework, which
   * runs these checks before adding to a component and lets them refuse the add; any value is
   * added here whatever those callbacks return.
   */
  public Property add(String name, BValue v, int flags, BFacets facets, Context cx) {
    init();
    if (v == null) throw new NullPointerException("value");
    if (name == null) name = uniqueName(v.getType().getTypeName() + "?");
    else if (name.endsWith("?")) name = uniqueName(name);
    checkName(name);
    if (byName.containsKey(name)) throw new DuplicateSlotException(name);
    if (v instanceof BComplex && ((BComplex) v).parent != null) v = v.newCopy(true);
    Property p = new Property(name, flags, null, facets, false);
    p.declaringType = getType();
    p.valueType = v.getType();
    slots.add(p);
    byName.put(name, p);
    values.put(p, v);
    if (v instanceof BComplex) adopt((BComplex) v, p);
    if (this instanceof BComponent) {
      BComponent comp = (BComponent) this;
      if (v instanceof BComponent) comp.mountChild((BComponent) v);
      if (v instanceof BLink) ((BLink) v).activate();
      comp.fireAdded(p, cx);
    }
    return p;
  }

  /** The framework refuses a name that is not a valid slot name (SlotPath.isValidName). */
  private static void checkName(String name) {
    if (!javax.baja.naming.SlotPath.isValidName(name)) throw new IllegalArgumentException("Invalid name \"" + name + "\"");
  }

  private String uniqueName(String base) {
    base = base.substring(0, base.length() - 1);
    if (!byName.containsKey(base)) return base;
    for (int i = 1; ; i++) if (!byName.containsKey(base + i)) return base + i;
  }

  public void remove(Property p) { remove(p, null); }
  public void remove(String name) { remove(getProperty(name), null); }
  public void remove(BComplex child) { remove(child.propertyInParent, null); }

  public void remove(Property p, Context cx) {
    init();
    if (p == null || !slots.contains(p)) throw new NoSuchSlotException(String.valueOf(p));
    if (p.isFrozen()) throw new FrozenSlotException(p.name);
    BValue old = values.remove(p);
    slots.remove(p);
    byName.remove(p.name);
    if (old instanceof BComplex) ((BComplex) old).parent = null;
    if (this instanceof BComponent) {
      BComponent comp = (BComponent) this;
      if (old instanceof BComponent) comp.unmount((BComponent) old);
      if (old instanceof BLink) ((BLink) old).deactivate();
      comp.fireRemoved(p, old, cx);
    }
  }

  public void rename(Property p, String newName) { rename(p, newName, null); }

  public void rename(Property p, String newName, Context cx) {
    init();
    if (p.isFrozen()) throw new FrozenSlotException(p.name);
    checkName(newName);
    if (byName.containsKey(newName)) throw new DuplicateSlotException(newName);
    String old = p.name;
    byName.remove(old);
    p.name = newName;
    byName.put(newName, p);
    if (this instanceof BComponent) ((BComponent) this).fireRenamed(p, old, cx);
  }

  public void reorder(Property[] order) { reorder(order, null); }

  public void reorder(Property[] order, Context cx) {
    init();
    List<Slot> frozen = new ArrayList<>();
    for (Slot s : slots) if (s.isFrozen()) frozen.add(s);
    List<Slot> rest = new ArrayList<>();
    for (Property p : order) if (p.isDynamic() && slots.contains(p)) rest.add(p);
    for (Slot s : slots) if (!s.isFrozen() && !rest.contains(s)) rest.add(s);
    slots = frozen;
    slots.addAll(rest);
    if (this instanceof BComponent) ((BComponent) this).fireReordered(cx);
  }

  public Action addAction(String name, Action proto) {
    init();
    Action a = new Action(name, proto.flags, proto.parameterDefault, proto.returnType, proto.facets, false);
    slots.add(a);
    byName.put(name, a);
    return a;
  }

  public void loadSlots() {}

  // ---- tree ----
  public BComplex getParent() { return parent; }
  public Property getPropertyInParent() { return propertyInParent; }
  public String getName() { return propertyInParent == null ? null : propertyInParent.name; }

  public BValue newCopy(boolean exact) {
    init();
    BComplex copy = (BComplex) getType().getInstance();
    copy.init();
    for (Slot s : slots) {
      if (!(s instanceof Property)) continue;
      BValue v = values.get(s);
      BValue cv = v == null ? null : v.newCopy(exact);
      if (s.isFrozen()) {
        if (cv instanceof BComplex) copy.adopt((BComplex) cv, (Property) s);
        copy.values.put(s, cv);
      } else copy.add(s.name, cv, getFlags(s), getSlotFacets(s), null);
      if (flagsOf.containsKey(s) && s.isFrozen()) copy.flagsOf.put(s, flagsOf.get(s));
    }
    if (this instanceof BComponent) ((BComponent) this).copyInto((BComponent) copy, exact);
    return copy;
  }

  public boolean equivalent(Object o) {
    if (!(o instanceof BComplex) || o.getClass() != getClass()) return false;
    BComplex c = (BComplex) o;
    Property[] a = getPropertiesArray(), b = c.getPropertiesArray();
    if (a.length != b.length) return false;
    for (int i = 0; i < a.length; i++) {
      if (!a[i].name.equals(b[i].name)) return false;
      BValue x = get(a[i]), y = c.get(b[i]);
      if (x == null ? y != null : !x.equivalent(y)) return false;
    }
    return true;
  }

  public String toString(Context cx) { return getType().getTypeName(); }
  public String toString() { return toString(null); }
}
