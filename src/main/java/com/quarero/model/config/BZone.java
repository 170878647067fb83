/*
 * A zone of the customer: its name, location, generated zone ID and the points it secures. pointList is a comma list
 * of slot paths, each ending in _P (single signature) or _S (dual signature), chosen with the point selector;
 * getDisplayNames gives the points' display names in the same order.
 */
package com.quarero.model.config;

import com.norderio.ps.model.Helper;
import java.util.Arrays;
import java.util.UUID;
import java.util.stream.Collectors;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "zoneName", type = "String", defaultValue = "",
  facets = "fieldEditor=electronicSignature:CustomFieldEditor|objectType=Zone|fieldName=zoneName")
@NiagaraProperty(name = "pointList", type = "String", defaultValue = "",
  facets = "fieldEditor=electronicSignature:CustomPointSelectorFieldEditor|objectType=Zone|fieldName=pointList")
@NiagaraProperty(name = "zoneLocation", type = "String", defaultValue = "",
  facets = "fieldEditor=electronicSignature:CustomFieldEditor|objectType=Zone|fieldName=zoneLocation")
@NiagaraProperty(name = "zoneID", type = "String", defaultValue = "", flags = Flags.READONLY)
public class BZone extends BComponent {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property zoneName = newProperty(0, "", BCustomer.fieldFacets("Zone", "zoneName"));
  public String getZoneName() { return getString(zoneName); }
  public void setZoneName(String v) { setString(zoneName, v, null); }

  public static final Property pointList = newProperty(0, "", BCustomer.fieldFacets("electronicSignature:CustomPointSelectorFieldEditor", "Zone", "pointList"));
  public String getPointList() { return getString(pointList); }
  public void setPointList(String v) { setString(pointList, v, null); }

  public static final Property zoneLocation = newProperty(0, "", BCustomer.fieldFacets("Zone", "zoneLocation"));
  public String getZoneLocation() { return getString(zoneLocation); }
  public void setZoneLocation(String v) { setString(zoneLocation, v, null); }

  public static final Property zoneID = newProperty(Flags.READONLY, "", null);
  public String getZoneID() { return getString(zoneID); }
  public void setZoneID(String v) { setString(zoneID, v, null); }

  public static final Type TYPE = Sys.loadType(BZone.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  /** Gives the zone a new unique ID. */
  public void autogenerateZoneID() { setZoneID(UUID.randomUUID().toString()); }

  /** The display names of the points of pointList, comma separated in the same order (the slot name when unresolved). */
  public String getDisplayNames() {
    if (getPointList().isEmpty()) return "";
    return Arrays.stream(getPointList().split(",")).map(e -> {
      String path = e.trim().replaceAll("_[PS]$", "");
      BComponent p = Helper.resolvePoint(this, path);
      return p != null ? p.getDisplayName(null) : path.substring(path.lastIndexOf('/') + 1);
    }).collect(Collectors.joining(","));
  }
}
