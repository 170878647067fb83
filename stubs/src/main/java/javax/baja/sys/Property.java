// Stand-in for the framework type javax.baja.sys.Property.
package javax.baja.sys;

public class Property extends Slot {
  final BValue defaultValue;

  Property(String name, int flags, BValue def, BFacets facets, boolean frozen) {
    super(name, flags, facets, frozen);
    this.defaultValue = def;
  }

  public BValue getDefaultValue() { return defaultValue; }
  public Type getType() { return defaultValue == null ? null : defaultValue.getType(); }
}
