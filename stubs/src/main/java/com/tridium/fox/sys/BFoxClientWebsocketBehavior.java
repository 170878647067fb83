// Stand-in for the framework type com.tridium.fox.sys.BFoxClientWebsocketBehavior.
package com.tridium.fox.sys;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFoxClientWebsocketBehavior extends BFrozenEnum {
  public static final BFoxClientWebsocketBehavior useWebsocketIfAvailable = new BFoxClientWebsocketBehavior(0);
  public static final BFoxClientWebsocketBehavior useWebsocketOnly = new BFoxClientWebsocketBehavior(1);
  public static final BFoxClientWebsocketBehavior neverUseWebsocket = new BFoxClientWebsocketBehavior(2);
  public static final Type TYPE = Sys.loadType(BFoxClientWebsocketBehavior.class);

  private BFoxClientWebsocketBehavior(int o) { super(o); }
  public Type getType() { return TYPE; }
}
