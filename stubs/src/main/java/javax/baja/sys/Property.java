// Stand-in for the framework type javax.baja.sys.Property.
package javax.baja.sys;

public class Property extends Slot {
  final BValue defaultValue;
  /** A dynamic property's value type, set when it is added. */
  Type valueType;

  Property(String name, int flags, BValue def, BFacets facets, boolean frozen) {
    super(name, flags, facets, frozen);
    this.defaultValue = def;
  }

  public BValue getDefaultValue() { return defaultValue; }
  public Type getType() { return defaultValue == null ? valueType : defaultValue.getType(); }
}
