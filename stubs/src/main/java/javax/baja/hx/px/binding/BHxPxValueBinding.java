// Stand-in for the framework type javax.baja.hx.px.binding.BHxPxValueBinding: the plain Hx agent of a value binding:
// update shows the target's value text on the widget, a button-1 press follows the hyperlink and a button-2 press
// opens the menu of the target's actions that the user may invoke.
package javax.baja.hx.px.binding;

import com.tridium.web.WebUtil;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.hx.PropertiesCollection;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BValueBinding;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BMouseEvent;

@NiagaraType(agent = @AgentOn(types = "bajaui:ValueBinding"))
public class BHxPxValueBinding extends BHxPxBinding {
  public static final Type TYPE = Sys.loadType(BHxPxValueBinding.class);
  public Type getType() { return TYPE; }

  /** The widget's text: the target's out value (as its facets show it), else the target itself. */
  public void update(int w, int h, boolean first, HxOp op) throws Exception {
    BValueBinding b = (BValueBinding) op.get();
    if (!b.isBound()) return;
    BObject v = b.getTarget().get();
    Property out = v instanceof BComponent ? ((BComponent) v).getProperty("out") : null;
    PropertiesCollection p = new PropertiesCollection.Properties();
    p.addUnsafe("text", out == null ? v.toString(op) : ((BComponent) v).get(out).toString(((BComponent) v).getSlotFacets(out)));
    p.write((HxOp) op.getBase().getBase());
  }

  public void handle(BInputEvent event, HxOp op) throws Exception {
    if (!(event instanceof BMouseEvent) || event.getId() != java.awt.event.MouseEvent.MOUSE_PRESSED) return;
    BMouseEvent e = (BMouseEvent) event;
    BValueBinding b = (BValueBinding) op.get();
    HtmlWriter out = op.getHtmlWriter();
    if (e.isButton1Down() && !b.getHyperlink().isNull())
      out.w("hx.hyperlink('" + HxUtil.escapeJsStringLiteral(WebUtil.toUri(op, op.getRequest(), BOrd.make(op.getOrd(), b.getHyperlink()).normalize())) + "');");
    BComponent c = b.isBound() ? b.getTarget().getComponent() : null;
    if (!e.isButton2Down() || !b.getPopupEnabled() || c == null) return;
    InvokeActionCommand cmd = (InvokeActionCommand) events.get("invokeAction");
    out.w("hx.doShowMenu(\"");
    for (Action a : c.getActionsArray())
      if (!Flags.isHidden(c, a) && mayInvoke(c, a, op)) HxUtil.writeContextMenuListItem(cmd.getInvokeCode(a, op), c.getDisplayName(a, op), BOrd.DEFAULT, op);
    out.w("\");");
  }
}
