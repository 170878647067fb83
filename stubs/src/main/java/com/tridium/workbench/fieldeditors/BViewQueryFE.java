// Stand-in for the framework type com.tridium.workbench.fieldeditors.BViewQueryFE: the view part of an ord
// ("view:module:Type?params") as text.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BViewQueryFE extends BTextFE {
  public static final Type TYPE = Sys.loadType(BViewQueryFE.class);
  public Type getType() { return TYPE; }

  /** The parameters of a view query: what follows its "?", or "". */
  public static String getParamString(String viewQuery) {
    int q = viewQuery == null ? -1 : viewQuery.indexOf('?');
    return q < 0 ? "" : viewQuery.substring(q + 1);
  }
}
