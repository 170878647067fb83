// Stand-in for the framework type com.tridium.kitpx.hx.BHxPxActionBinding: the plain Hx agent of an action binding: a
// button-1 press runs the target action as a posted invokeAction would (its dialog first when it takes an argument).
package com.tridium.kitpx.hx;

import com.tridium.kitpx.BActionBinding;
import javax.baja.hx.HxOp;
import javax.baja.hx.px.binding.BHxPxBinding;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BMouseEvent;

@NiagaraType(agent = @AgentOn(types = "kitPx:ActionBinding"))
public class BHxPxActionBinding extends BHxPxBinding {
  public static final Type TYPE = Sys.loadType(BHxPxActionBinding.class);
  public Type getType() { return TYPE; }

  public void handle(BInputEvent event, HxOp op) throws Exception {
    if (!(event instanceof BMouseEvent) || event.getId() != java.awt.event.MouseEvent.MOUSE_PRESSED || !((BMouseEvent) event).isButton1Down()) return;
    OrdTarget t = ((BActionBinding) op.get()).getTarget();
    Slot s = t == null ? null : t.getSlotInComponent();
    if (s == null || !s.isAction()) return;
    ((InvokeActionCommand) events.get("invokeAction")).invoke(t.getComponent(), s.asAction(), op);
  }
}
