// Stand-in for the framework type javax.baja.workbench.BWbShell: the Workbench window. The stand-in shell
// (com.tridium.workbench.shell.BNiagaraWbShell) is the one that runs.
package javax.baja.workbench;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.HyperlinkInfo;

public abstract class BWbShell extends BWidget {
  public static final Type TYPE = Sys.loadType(BWbShell.class);
  public Type getType() { return TYPE; }

  private static BWbShell current;

  protected static void setCurrent(BWbShell s) { current = s; }
  public static BWbShell getWbShell(BWidget w) { return current; }

  public abstract void hyperlink(HyperlinkInfo info);
  public void hyperlink(BOrd ord) { hyperlink(new HyperlinkInfo(ord)); }
  public abstract BOrd getActiveOrd();
  public javax.baja.naming.OrdTarget getActiveOrdTarget() { return getActiveOrd().resolve(); }
  public BWbShell getShell() { return this; }
}
