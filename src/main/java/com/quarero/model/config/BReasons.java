/*
 * A reason for a change, in a reason set: its ID, given from Helper.getNextReasonID, its text (reasonForChange) and the
 * name of its set. Secured points list the handles of their reasons in their es_reasons slot.
 */
package com.quarero.model.config;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "reasonID", type = "String", defaultValue = "",
  facets = "fieldEditor=electronicSignature:CustomFieldEditor|objectType=Reasons|fieldName=reasonID")
@NiagaraProperty(name = "reasonForChange", type = "String", defaultValue = "",
  facets = "fieldEditor=electronicSignature:CustomFieldEditor|objectType=Reasons|fieldName=reasonForChange")
@NiagaraProperty(name = "reasonSetName", type = "String", defaultValue = "",
  facets = "fieldEditor=electronicSignature:CustomFieldEditor|objectType=Reasons|fieldName=reasonSetName")
public class BReasons extends BComponent {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property reasonID = newProperty(0, "", BCustomer.fieldFacets("Reasons", "reasonID"));
  public String getReasonID() { return getString(reasonID); }
  public void setReasonID(String v) { setString(reasonID, v, null); }

  public static final Property reasonForChange = newProperty(0, "", BCustomer.fieldFacets("Reasons", "reasonForChange"));
  public String getReasonForChange() { return getString(reasonForChange); }
  public void setReasonForChange(String v) { setString(reasonForChange, v, null); }

  public static final Property reasonSetName = newProperty(0, "", BCustomer.fieldFacets("Reasons", "reasonSetName"));
  public String getReasonSetName() { return getString(reasonSetName); }
  public void setReasonSetName(String v) { setString(reasonSetName, v, null); }

  public static final Type TYPE = Sys.loadType(BReasons.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/
}
