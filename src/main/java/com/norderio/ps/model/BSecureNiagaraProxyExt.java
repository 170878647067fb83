/*
 * The proxy extension of a secured point proxied from another station of the Niagara network: the proxy's signed
 * actions are passed on to that station's point, where its configuration checks them. The approval view finds these
 * extensions by pointId under the type spec electronicSignatureRemote:RemoteSecureNiagaraProxyExt, which names this
 * type too.
 */
package com.norderio.ps.model;

import com.tridium.nd.point.BNiagaraProxyExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSecureNiagaraProxyExt extends BNiagaraProxyExt {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BSecureNiagaraProxyExt.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/
}
