/*
 * What the approval view asks of getRemoteRequests: the time range of the requests, the viewing user, and whether the
 * stations of the Niagara network are searched too.
 */
package com.quarero.model.config;

import com.tridium.bql.util.BDynamicTimeRange;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "searchJaces", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "timeRange", type = "BDynamicTimeRange", defaultValue = "BDynamicTimeRange.TODAY")
@NiagaraProperty(name = "user", type = "String", defaultValue = "")
public class BRemoteRequestParameter extends BStruct {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property searchJaces = newProperty(0, false, null);
  public boolean getSearchJaces() { return getBoolean(searchJaces); }
  public void setSearchJaces(boolean v) { setBoolean(searchJaces, v, null); }

  public static final Property timeRange = newProperty(0, BDynamicTimeRange.TODAY, null);
  public BDynamicTimeRange getTimeRange() { return (BDynamicTimeRange) get(timeRange); }
  public void setTimeRange(BDynamicTimeRange v) { set(timeRange, v, null); }

  public static final Property user = newProperty(0, "", null);
  public String getUser() { return getString(user); }
  public void setUser(String v) { setString(user, v, null); }

  public static final Type TYPE = Sys.loadType(BRemoteRequestParameter.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/
}
