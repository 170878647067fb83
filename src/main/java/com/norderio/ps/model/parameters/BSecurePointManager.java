/*
 * A signed point-manager operation: actionName "delete", "rename" or "setDisplayName" of the point named by
 * componentHandle, newValue being the new name. The command copies it from the point's call default, and the command
 * and the approval view hand it to the dashboard configuration, whose performOperation checks the signatures on the
 * station and carries it out.
 */
package com.norderio.ps.model.parameters;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSecurePointManager extends BSecureCall {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BSecurePointManager.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/
}
