// Stand-in for the framework type javax.baja.ui.BTextDropDown: a text field with a list of choices.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;

public class BTextDropDown extends BDropDown {
  public static final Type TYPE = Sys.loadType(BTextDropDown.class);
  public Type getType() { return TYPE; }

  private final BTextField editor;
  private final BList list = new BList();

  public BTextDropDown() { this("", 20, true); }
  public BTextDropDown(String text, int cols, boolean editable) { editor = new BTextField(text, cols); editor.setEditable(editable); }

  public BTextField getEditor() { return editor; }
  public BList getList() { return list; }
  public String getText() { return editor.getText(); }
  public void setText(String t) { editor.setText(t); }

  public String shellText() {
    StringBuilder b = new StringBuilder("combo \"").append(getText()).append('"').append(flags(this)).append(':');
    for (int i = 0; i < list.getItemCount(); i++) b.append(" [").append(i).append("] ").append(list.getModel().getText(i));
    return b.toString();
  }

  public boolean shellAct(String verb, String arg) {
    if (verb.equals("type")) editor.typed(arg);
    else if (verb.equals("pick")) editor.setText(list.getModel().getText(Integer.parseInt(arg.trim())));
    else return false;
    fire(valueModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this));
    fire(actionPerformed, new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this));
    return true;
  }
}
