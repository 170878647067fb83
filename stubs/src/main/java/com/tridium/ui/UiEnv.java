// Stand-in for the framework type com.tridium.ui.UiEnv: the bridge from widgets to the screen. Here the screen is the
// stand-in Workbench shell, which registers itself as the host: it runs dialogs, prints messages and reads answers.
package com.tridium.ui;

import javax.baja.gx.IRectGeom;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

public class UiEnv {
  /** What the shell does for the widgets. */
  public interface Host {
    /** Shows a dialog; a modal one returns only when it has closed. */
    void show(BDialog dialog, boolean modal);
    void closed(BDialog dialog);
    void message(String kind, String title, String text);
    /** Reads a yes/no (or ok/cancel) answer; returns one of the BDialog result constants. */
    int confirm(String title, String text, int buttons);
    /** Whether the window is open. */
    boolean isOpen(BWidget window);
  }

  private static final UiEnv INSTANCE = new UiEnv();
  private static Host host;

  public static UiEnv get() { return INSTANCE; }
  public static void setHost(Host h) { host = h; }
  public static Host host() {
    if (host == null) throw new IllegalStateException("no Workbench shell is running");
    return host;
  }

  public boolean hasKeyboard() { return true; }
  /** Whether the window is open (shown by the shell). */
  public boolean isOpen(BWidget window) { return host != null && host.isOpen(window); }
  public void input(BWidget w, KeyboardLayout layout) {}

  public IRectGeom getScreenBounds(BWidget w) {
    return new IRectGeom() {
      public double x() { return 0; }
      public double y() { return 0; }
      public double width() { return 1280; }
      public double height() { return 1024; }
    };
  }
}
