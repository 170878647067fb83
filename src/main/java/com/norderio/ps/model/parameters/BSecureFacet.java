/*
 * A signed change of a point's facets (the argument of changeFacetsWithAuthentication): the facets before the change,
 * the new facets, and whether the facets editor authenticated the signer.
 */
package com.norderio.ps.model.parameters;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "oldFacets", type = "BFacets", defaultValue = "BFacets.NULL")
@NiagaraProperty(name = "newFacets", type = "BFacets", defaultValue = "BFacets.NULL")
@NiagaraProperty(name = "isAuthenticated", type = "boolean", defaultValue = "false")
public class BSecureFacet extends BSecureParameter {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property oldFacets = newProperty(0, BFacets.NULL, null);
  public BFacets getOldFacets() { return (BFacets) get(oldFacets); }
  public void setOldFacets(BFacets v) { set(oldFacets, v, null); }

  public static final Property newFacets = newProperty(0, BFacets.NULL, null);
  public BFacets getNewFacets() { return (BFacets) get(newFacets); }
  public void setNewFacets(BFacets v) { set(newFacets, v, null); }

  public static final Property isAuthenticated = newProperty(0, false, null);
  public boolean getIsAuthenticated() { return getBoolean(isAuthenticated); }
  public void setIsAuthenticated(boolean v) { setBoolean(isAuthenticated, v, null); }

  public static final Type TYPE = Sys.loadType(BSecureFacet.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  public BValue toArgument() { return getNewFacets(); }
}
