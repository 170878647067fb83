/*
 * A Px action binding to an action of a secured point. In the browser its Hx agent,
 * BHxSecureActionBinding, opens the signed action dialog instead of invoking the action.
 */
package com.norderio.ps.util;

import com.tridium.kitpx.BActionBinding;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSecureActionBinding extends BActionBinding {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BSecureActionBinding.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/
}
