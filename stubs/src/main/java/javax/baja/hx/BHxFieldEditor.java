// Stand-in for the framework type javax.baja.hx.BHxFieldEditor: edits an op's value in the browser as a form field
// named by the op's path. makeFor takes the value type's Hx field editor agent, else this plain text field.
package javax.baja.hx;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxFieldEditor extends BObject {
  public static final BFacets PREFER_BAJAUX = BFacets.make("preferBajaux", BBoolean.TRUE);
  public static final Type TYPE = Sys.loadType(BHxFieldEditor.class);
  public Type getType() { return TYPE; }

  public static BHxFieldEditor makeFor(BObject value, HxOp op) {
    AgentList a = value.getAgents(op).filter(AgentFilter.is(TYPE));
    return a.size() > 0 ? (BHxFieldEditor) a.get(0).getInstance() : new BHxFieldEditor();
  }

  /** Writes the field, escaped for a script string, and focuses it on load. */
  public void write(HxOp op) throws Exception {
    op.getHtmlWriter().w(HxUtil.escapeJsStringLiteral("<input type=\"text\" name=\"" + HxUtil.escapeHtml(op.getPath())
      + "\" value=\"" + HxUtil.escapeHtml(op.get().toString(op)) + "\"/>"));
    op.addOnload("hx.focus('" + HxUtil.escapeJsStringLiteral(op.getPath()) + "');");
  }

  /** The value posted in the field, or null when none was. */
  public BObject save(HxOp op) throws Exception {
    String text = op.getFormValue(op.getPath());
    if (text == null) return null;
    if (!(op.get() instanceof BSimple)) throw new IllegalArgumentException("cannot edit " + op.get().getType() + " as text");
    return ((BSimple) op.get()).decodeFromString(text);
  }

  /** Answers a request of the editor's own; a plain text field has none. */
  public boolean process(HxOp op) throws Exception { return false; }
}
