// Stand-in for the framework type com.tridium.workbench.shell.BPasswordField: a text field whose text is a password.
package com.tridium.workbench.shell;

import javax.baja.security.BPassword;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;

public class BPasswordField extends BTextField {
  public static final Type TYPE = Sys.loadType(BPasswordField.class);
  public Type getType() { return TYPE; }

  public BPasswordField() {}
  public BPasswordField(int cols) { super(cols); }

  public BPassword getPassword() { return BPassword.make(getText()); }
  public void setPassword(BPassword p) { setText(p.getValue()); }
  protected String shellKind() { return "password"; }
  public String shellText() { return "password \"" + (getText().isEmpty() ? "" : "****") + "\"" + (isEditable() ? "" : " (read-only)") + flags(this); }
}
