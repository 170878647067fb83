// Stand-in for the framework type javax.baja.sys.RelationKnob: no relations other than links are modelled.
package javax.baja.sys;

import javax.baja.naming.BOrd;

public class RelationKnob {
  private final BOrd ord;

  public RelationKnob(BOrd ord) { this.ord = ord; }
  public BOrd getRelationOrd() { return ord; }
}
