/*
 * A set of reasons for changes (its BReasons children) under the dashboard configuration: its ID, given from
 * Helper.getNextReasonSetID, and its name (reasonCollection).
 */
package com.quarero.model.config;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "reasonSetID", type = "String", defaultValue = "",
  facets = "fieldEditor=electronicSignature:CustomFieldEditor|objectType=ReasonSet|fieldName=reasonSetID")
@NiagaraProperty(name = "reasonCollection", type = "String", defaultValue = "",
  facets = "fieldEditor=electronicSignature:CustomFieldEditor|objectType=ReasonSet|fieldName=reasonCollection")
public class BReasonSet extends BComponent {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property reasonSetID = newProperty(0, "", BCustomer.fieldFacets("ReasonSet", "reasonSetID"));
  public String getReasonSetID() { return getString(reasonSetID); }
  public void setReasonSetID(String v) { setString(reasonSetID, v, null); }

  public static final Property reasonCollection = newProperty(0, "", BCustomer.fieldFacets("ReasonSet", "reasonCollection"));
  public String getReasonCollection() { return getString(reasonCollection); }
  public void setReasonCollection(String v) { setString(reasonCollection, v, null); }

  public static final Type TYPE = Sys.loadType(BReasonSet.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/
}
