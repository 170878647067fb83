// Stand-in for the framework type javax.baja.util.BTypeSpec: "module:Name" naming a type.
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTypeSpec extends BSimple {
  public static final BTypeSpec NULL = new BTypeSpec("", "");
  public static final BTypeSpec DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BTypeSpec.class);
  private final String module, name;

  private BTypeSpec(String module, String name) { this.module = module; this.name = name; }
  public static BTypeSpec make(String module, String name) { return new BTypeSpec(module, name); }
  public static BTypeSpec make(String spec) {
    int c = spec.indexOf(':');
    return c < 0 ? NULL : new BTypeSpec(spec.substring(0, c), spec.substring(c + 1));
  }
  public static BTypeSpec make(Type t) { return make(t.toString()); }

  public Type getType() { return TYPE; }
  public String getModuleName() { return module; }
  public String getTypeName() { return name; }
  public Type getResolvedType() { return Sys.getType(toString()); }
  public BObject getInstance() { return getResolvedType().getInstance(); }
  public String encodeToString() { return toString(); }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString() { return module.isEmpty() ? "" : module + ":" + name; }
}
