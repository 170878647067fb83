// Stand-in for the framework type javax.baja.sys.Slot: a named property, action or topic of a complex.
package javax.baja.sys;

public abstract class Slot {
  String name;
  int flags;
  BFacets facets;
  Type declaringType;
  final boolean frozen;
  /** The class whose static field holds a frozen slot, to name it from that field on first use. */
  private String declaringClass;

  Slot(String name, int flags, BFacets facets, boolean frozen) {
    this.name = name;
    if (frozen && name == null) {
      for (StackTraceElement e : new Throwable().getStackTrace()) {
        String c = e.getClassName();
        if (!c.startsWith("javax.baja.sys.Slot") && !c.equals("javax.baja.sys.Property") && !c.equals("javax.baja.sys.Action")
          && !c.equals("javax.baja.sys.Topic") && !c.equals("javax.baja.sys.BComplex")) { declaringClass = c; break; }
      }
    }
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
    this.frozen = frozen;
  }

  public String getName() {
    if (name == null && declaringClass != null) {
      try { Sys.loadType(Class.forName(declaringClass)).getFrozenSlots(); } catch (ClassNotFoundException e) { /* stays unnamed */ }
    }
    return name;
  }
  /**
   * The context argument is ignored, and the name field is read directly rather than through
   * getName(), so a frozen slot that has not been named yet is not named here; the framework type
   * uses the context to localize the display name.
   */
  public String getDefaultDisplayName(Context cx) { return Sys.displayName(name); }
  public int getDefaultFlags() { return flags; }
  public BFacets getFacets() { return facets; }
  public Type getDeclaringType() { return declaringType; }
  public boolean isFrozen() { return frozen; }
  public boolean isDynamic() { return !frozen; }
  public boolean isProperty() { return this instanceof Property; }
  public boolean isAction() { return this instanceof Action; }
  public boolean isTopic() { return this instanceof Topic; }
  public Property asProperty() { return (Property) this; }
  public Action asAction() { return (Action) this; }
  public Topic asTopic() { return (Topic) this; }
  public String toString() { return getName(); }
}
