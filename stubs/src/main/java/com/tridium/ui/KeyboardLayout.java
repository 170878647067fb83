// Stand-in for the framework type com.tridium.ui.KeyboardLayout: an on-screen keyboard (the shell has a real one).
package com.tridium.ui;

import javax.baja.naming.BOrd;

public class KeyboardLayout {
  private KeyboardLayout() {}
  public static KeyboardLayout make() { return new KeyboardLayout(); }
  public static KeyboardLayout make(BOrd ord) { return new KeyboardLayout(); }
}
