// Stand-in for the framework type javax.baja.sys.Action: invoking it runs the owner's do<Name> method.
package javax.baja.sys;

public class Action extends Slot {
  final BValue parameterDefault;
  final Type returnType;

  Action(String name, int flags, BValue parameterDefault, Type returnType, BFacets facets, boolean frozen) {
    super(name, flags, facets, frozen);
    this.parameterDefault = parameterDefault;
    this.returnType = returnType;
  }

  public BValue getParameterDefault() { return parameterDefault; }
  public Type getParameterType() { return parameterDefault == null ? null : parameterDefault.getType(); }
  public Type getReturnType() { return returnType; }
}
