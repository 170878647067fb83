// Stand-in for the framework type com.tridium.ui.theme.Theme: nothing is drawn, so only the fonts asked for.
package com.tridium.ui.theme;

import javax.baja.gx.BFont;

public final class Theme {
  private static final Theme WIDGET = new Theme();
  private Theme() {}
  public static Theme widget() { return WIDGET; }
  public BFont getTextFont() { return BFont.DEFAULT; }
}
