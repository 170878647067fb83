// Stand-in for the framework type javax.baja.sys.BSimple: an immutable value with a text encoding.
package javax.baja.sys;

public abstract class BSimple extends BValue {
  public BValue newCopy(boolean exact) { return this; }

  public String encodeToString() throws java.io.IOException { return toString(); }

  public BObject decodeFromString(String s) throws java.io.IOException {
    throw new java.io.IOException("cannot decode " + getType());
  }

  public boolean equals(Object o) {
    try { return o != null && o.getClass() == getClass() && encodeToString().equals(((BSimple) o).encodeToString()); }
    catch (java.io.IOException e) { return false; }
  }

  public int hashCode() {
    try { return encodeToString().hashCode(); } catch (java.io.IOException e) { return 0; }
  }
}
