// Stand-in for the framework type javax.baja.sys.BModule: a module by name.
package javax.baja.sys;

public class BModule extends BObject {
  private final String name;

  BModule(String name) { this.name = name; }

  public String getModuleName() { return name; }
  public String toString() { return name; }
}
