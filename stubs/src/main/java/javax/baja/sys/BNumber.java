// Stand-in for the framework type javax.baja.sys.BNumber.
package javax.baja.sys;

public abstract class BNumber extends BSimple implements BINumeric {
  public abstract double getDouble();
  public int getInt() { return (int) getDouble(); }
  public long getLong() { return (long) getDouble(); }
  public float getFloat() { return (float) getDouble(); }
  public double getNumeric() { return getDouble(); }
}
