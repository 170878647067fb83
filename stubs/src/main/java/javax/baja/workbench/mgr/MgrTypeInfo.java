// Stand-in for the framework type javax.baja.workbench.mgr.MgrTypeInfo: a type a manager can make.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

public class MgrTypeInfo {
  private final Type type;

  private MgrTypeInfo(Type type) { this.type = type; }

  public static MgrTypeInfo make(Type t) { return new MgrTypeInfo(t); }
  public static MgrTypeInfo[] makeArray(Type... types) {
    MgrTypeInfo[] r = new MgrTypeInfo[types.length];
    for (int i = 0; i < r.length; i++) r[i] = new MgrTypeInfo(types[i]);
    return r;
  }

  public Type getType() { return type; }
  public String getDisplayName(javax.baja.sys.Context cx) { return type.getDisplayName(cx); }
  public BComponent newInstance() { return (BComponent) type.getInstance(); }
  public String toString() { return type.toString(); }
}
