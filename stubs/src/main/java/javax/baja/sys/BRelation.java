// Stand-in for the framework type javax.baja.sys.BRelation: a relation stored on the component it ends at.
package javax.baja.sys;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;

public class BRelation extends BStruct {
  public static final Property sourceOrd = newProperty(0, BOrd.NULL, null);
  public static final Property relationId = newProperty(0, "", null);
  public static final Type TYPE = Sys.loadType(BRelation.class);
  public Type getType() { return TYPE; }

  public BOrd getSourceOrd() { return (BOrd) get(sourceOrd); }
  public void setSourceOrd(BOrd o) { set(sourceOrd, o, null); }
  public String getRelationId() { return getString(relationId); }
  public OrdTarget getEndpointOrd() { return getSourceOrd().resolve(getParent() instanceof BComponent ? (BComponent) getParent() : null); }
  public void activateRelation() {}
}
