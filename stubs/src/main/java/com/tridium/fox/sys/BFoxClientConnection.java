// Stand-in for the framework type com.tridium.fox.sys.BFoxClientConnection: the session's link, never over websocket.
package com.tridium.fox.sys;

public class BFoxClientConnection {
  public BFoxClientWebsocketBehavior getFoxOverWebsocket() { return BFoxClientWebsocketBehavior.useWebsocketIfAvailable; }
  public boolean getFoxOverWebsocketInUse() { return false; }
}
