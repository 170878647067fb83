// Stand-in for the framework type javax.baja.space.Mark: components marked for a later paste or link.
package javax.baja.space;

import javax.baja.sys.BComponent;

public class Mark {
  private final BComponent[] values;
  private final String[] names;

  public Mark(BComponent c, String name) { this(new BComponent[] {c}, new String[] {name}); }
  public Mark(BComponent[] values, String[] names) { this.values = values; this.names = names; }
  public BComponent[] getValues() { return values; }
  public String[] getNames() { return names; }

  /** Puts the marked components under the container by their names: new ones are added, others moved. */
  public void moveTo(BComponent container, javax.baja.sys.Context cx) {
    for (int i = 0; i < values.length; i++) {
      BComponent c = values[i];
      if (c.getParent() != null) ((javax.baja.sys.BComplex) c.getParent()).remove(c.getPropertyInParent(), cx);
      container.add(names[i], c, 0, null, cx);
    }
  }
}
