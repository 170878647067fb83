package com.norderio.ps.util;

import com.norderio.ps.model.BSecuredDashboardConfiguration;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Test only: a configuration whose station answers as licensed, to run the steps behind the licence check. */
public class LicensedConfiguration extends BSecuredDashboardConfiguration {
  public static final Type TYPE = Sys.loadType(LicensedConfiguration.class);
  public Type getType() { return TYPE; }
  public boolean getIsLicensed() { return true; }
  public int getMaxPointCount() { return 100; }
}
