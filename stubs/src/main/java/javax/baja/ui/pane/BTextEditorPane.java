// Stand-in for the framework type javax.baja.ui.pane.BTextEditorPane: a multi-line text editor with scroll bars.
package javax.baja.ui.pane;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.text.BTextEditor;

public class BTextEditorPane extends BPane {
  public static final Property editor = newProperty(0, new BTextEditor(), null);
  public static final Type TYPE = Sys.loadType(BTextEditorPane.class);
  public Type getType() { return TYPE; }

  public BTextEditorPane() {}
  public BTextEditorPane(String text) { setText(text); }
  /**
   * Rows and columns are ignored in this stub; the editor starts empty.
   */
  public BTextEditorPane(int rows, int cols) {}

  public BTextEditor getEditor() { return (BTextEditor) get(editor); }
  public String getText() { return getEditor().getText(); }
  public void setText(String t) { getEditor().setText(t); }
  public void setVisibleColumns(int c) {}
  public void setVisibleRows(int r) {}
  public void setHpolicy(BScrollBarPolicy p) {}
  public void setVpolicy(BScrollBarPolicy p) {}
  public void setBorderPolicy(BScrollBarPolicy p) {}
  public void setEnabled(boolean e) { super.setEnabled(e); getEditor().setEnabled(e); }
}
