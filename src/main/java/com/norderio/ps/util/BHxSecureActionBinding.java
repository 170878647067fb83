/*
 * Serves a secure action binding in the browser. A left click on a bound widget whose target is an
 * action slot sends script that resolves the component and opens the action dialog for that slot.
 * The action is never invoked on the server here, and failures are only logged.
 */
package com.norderio.ps.util;

import com.tridium.kitpx.BActionBinding;
import com.tridium.kitpx.hx.BHxPxActionBinding;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BMouseEvent;

/**
 * Hx agent for the secure action binding: opens the action dialog in the browser.
 */
@NiagaraType(agent = @AgentOn(types = "electronicSignature:SecureActionBinding"))
public class BHxSecureActionBinding extends BHxPxActionBinding
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  //region Object

  //region Singleton
  public static final BHxSecureActionBinding INSTANCE = new BHxSecureActionBinding();
  //endregion Singleton

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxSecureActionBinding.class);
  //endregion Type

  //endregion Object

  public BHxSecureActionBinding()
  {
  }

  /**
   * Casts without checking, so only mouse events are expected. Anything other than a button-1
   * press does nothing.
   */
  public void handle(BInputEvent event, HxOp op)  throws Exception
  {
    BMouseEvent mouseEvent = (BMouseEvent)event;
    if (mouseEvent.isButton1Down())
    {
      BActionBinding actionBinding = (BActionBinding)op.get();
      // Both a non-null ord and a successful bind are needed before the target is read.
      if (!actionBinding.getOrd().isNull() && actionBinding.isBound())
      {
        Slot slot = null;
        OrdTarget target = null;
        BComponent component = null;
        try {
          target = actionBinding.getTarget();
          slot = target.getSlotInComponent();
          component = target.getComponent();
          // Returns without writing script when the target slot is missing, is not an action, or
          // has no component.
          if (slot == null || !slot.isAction() || component == null) {
            return;
          }
          // The ord and slot name are quoted as JavaScript string literals for the dialog script
          // below.
          String ord = "'" + component.getOrdInSession().encodeToString() + "'";
          String action = "'" + slot.getName() + "'";
          // The script loads baja and feDialogs, leases the component by its session ord, and
          // opens its action dialog. The comp && guard skips the dialog when nothing resolves.
          String str = "require(['baja!', 'nmodule/webEditors/rc/fe/feDialogs'], function(baja, feDialogs){" +
              "baja.Ord.make(" + ord + ").get({lease: true}).then(function(comp){" +
              "return comp && feDialogs.action({component: comp, slot: " + action +"});" +
              "});" +
              "});";

          HtmlWriter out = op.getHtmlWriter();
          out.w(str);
        } catch (Exception e) {
          // Errors are logged and swallowed; the full trace is logged only at FINE. The click then
          // writes no script.
          if (log.isLoggable(Level.FINE)) {
            log.log(Level.SEVERE, "Exception in handle: ", e);
          } else {
            log.log(Level.SEVERE, "Exception in handle: " + e.getMessage());
          }
        }
      }
    }
  }

  protected static final Logger log = Logger.getLogger("electronicSignature.HxSecureActionBinding");
}
