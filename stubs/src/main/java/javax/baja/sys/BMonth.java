// Stand-in for the framework type javax.baja.sys.BMonth.
package javax.baja.sys;

public final class BMonth extends BFrozenEnum {
  public static final BMonth january = new BMonth(0), february = new BMonth(1), march = new BMonth(2), april = new BMonth(3),
    may = new BMonth(4), june = new BMonth(5), july = new BMonth(6), august = new BMonth(7), september = new BMonth(8),
    october = new BMonth(9), november = new BMonth(10), december = new BMonth(11);
  public static final BMonth DEFAULT = january;
  public static final Type TYPE = Sys.loadType(BMonth.class);

  private BMonth(int o) { super(o); }
  public static BMonth make(int o) { return (BMonth) january.get(o); }
  public Type getType() { return TYPE; }
}
