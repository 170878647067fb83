// Stand-in for the framework type javax.baja.sys.Type: "<module>:<Name>", its class and its frozen slots.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

public class Type {
  final Class<?> cls;
  final BModule module;
  final String name;
  private List<Slot> frozen;

  Type(Class<?> cls, BModule module, String name) { this.cls = cls; this.module = module; this.name = name; }

  public String getTypeName() { return name; }
  public BModule getModule() { return module; }
  public BTypeSpec getTypeSpec() { return BTypeSpec.make(module.getModuleName(), name); }
  public Class<?> getTypeClass() { return cls; }
  public String toString() { return module.getModuleName() + ":" + name; }

  /**
   * The context argument is ignored, so the text always comes from the module's default lexicon;
   * the framework type uses the context to choose the lexicon's language.
   */
  public String getDisplayName(Context cx) {
    String t = Lexicon.make(module.getModuleName()).get(name + ".displayName");
    return t != null ? t : Sys.displayName(name);
  }

  public javax.baja.registry.TypeInfo getTypeInfo() { return javax.baja.registry.TypeInfo.of(this); }
  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }
  public boolean isAbstract() { return Modifier.isAbstract(cls.getModifiers()); }
  public boolean isInterface() { return cls.isInterface(); }
  public boolean isComponent() { return BComponent.class.isAssignableFrom(cls); }
  public boolean isSimple() { return BSimple.class.isAssignableFrom(cls); }
  public boolean isComplex() { return BComplex.class.isAssignableFrom(cls); }
  public boolean isValue() { return BValue.class.isAssignableFrom(cls); }

  public Type getSuperType() {
    Class<?> s = cls.getSuperclass();
    return s == null || !BObject.class.isAssignableFrom(s) ? null : Sys.loadType(s);
  }

  public Type[] getInterfaces() {
    List<Type> r = new ArrayList<>();
    for (Class<?> i : cls.getInterfaces()) if (BIObject.class.isAssignableFrom(i)) r.add(Sys.loadType(i));
    return r.toArray(new Type[0]);
  }

  /** The instance: the singleton INSTANCE or DEFAULT field when there is one, else a new one. */
  public BObject getInstance() {
    try {
      if (BSimple.class.isAssignableFrom(cls) || cls.isAnnotationPresent(javax.baja.nre.annotations.NiagaraSingleton.class)) {
        for (String f : new String[] {"INSTANCE", "DEFAULT"}) {
          try {
            Field fd = cls.getField(f);
            if (Modifier.isStatic(fd.getModifiers())) return (BObject) fd.get(null);
          } catch (NoSuchFieldException e) { /* next */ }
        }
      }
      java.lang.reflect.Constructor<?> c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject) c.newInstance();
    } catch (Exception e) {
      throw new BajaRuntimeException("cannot make " + this + ": " + e, e);
    }
  }

  /** Frozen slots: the static slot fields of the class and its superclasses, in declaration order. */
  synchronized List<Slot> getFrozenSlots() {
    if (frozen != null) return frozen;
    List<Slot> r = new ArrayList<>();
    List<Class<?>> chain = new ArrayList<>();
    for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) chain.add(0, c);
    IdentityHashMap<Slot, Boolean> seen = new IdentityHashMap<>();
    for (Class<?> c : chain) {
      for (Field f : c.getDeclaredFields()) {
        if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
        try {
          f.setAccessible(true);
          Slot s = (Slot) f.get(null);
          if (s == null || !s.frozen || seen.containsKey(s)) continue;
          seen.put(s, true);
          if (s.name == null) { s.name = f.getName(); s.declaringType = Sys.loadType(c); }
          for (int i = 0; i < r.size(); i++) if (r.get(i).name.equals(s.name)) { r.remove(i); break; }
          r.add(s);
        } catch (IllegalAccessException e) { throw new BajaRuntimeException(e.toString()); }
      }
    }
    return frozen = r;
  }

  public Slot[] getSlots() { return getFrozenSlots().toArray(new Slot[0]); }
}
