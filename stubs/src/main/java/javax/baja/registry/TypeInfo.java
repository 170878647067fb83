// Stand-in for the framework type javax.baja.registry.TypeInfo.
package javax.baja.registry;

import javax.baja.agent.AgentList;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

public class TypeInfo {
  private final Type type;

  private TypeInfo(Type type) { this.type = type; }
  public static TypeInfo of(Type t) { return new TypeInfo(t); }

  /**
   * Returns the Type itself, where the framework's TypeInfo returns a TypeSpec.
   */
  public Type getTypeSpec() { return type; }
  public Type getType() { return type; }
  public String getTypeName() { return type.getTypeName(); }
  public String getModuleName() { return type.getModule().getModuleName(); }
  public String getDisplayName(Context cx) { return type.getDisplayName(cx); }
  public boolean is(TypeInfo t) { return type.is(t.type); }
  public boolean is(Type t) { return type.is(t); }
  public boolean isAbstract() { return type.isAbstract(); }
  public BObject getInstance() { return type.getInstance(); }
  public AgentList getAgents() { return Registry.INSTANCE.getAgents(type); }
  public boolean equals(Object o) { return o instanceof TypeInfo && ((TypeInfo) o).type == type; }
  public int hashCode() { return type.hashCode(); }
  public String toString() { return type.toString(); }
}
