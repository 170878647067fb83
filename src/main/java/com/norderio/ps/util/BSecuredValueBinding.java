/*
 * A Px value binding to a secured point. In the browser its Hx agent, BHxPxSecureValueBinding,
 * opens the signed action dialog instead of invoking actions on the server.
 */
package com.norderio.ps.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BValueBinding;

@NiagaraType
public class BSecuredValueBinding extends BValueBinding {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BSecuredValueBinding.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/
}
