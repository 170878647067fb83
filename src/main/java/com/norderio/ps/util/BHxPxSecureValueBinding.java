/*
 * Serves secured value bindings on Px widgets in the browser. Each update sets the widget's
 * visibility, enabled state, tooltip and hyperlink cursor. Mouse presses either follow the
 * hyperlink or open a context menu listing the target component's actions that the user may
 * invoke. Posted requests go first to processAction, which opens a field editor for an action's
 * parameter default. Any other request falls to processEvent, which runs the shared
 * InvokeActionCommand; that command writes browser script that opens the action dialog. The
 * constructor creates that one command instance, and the menu, processAction and processEvent all
 * use it.
 */
package com.norderio.ps.util;

import com.tridium.web.WebUtil;

import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.Event;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.hx.PropertiesCollection;
import javax.baja.hx.px.MouseEventCommand;
import javax.baja.hx.px.binding.BHxPxValueBinding;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BValueBinding;
import javax.baja.ui.enums.BDegradeBehavior;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BMouseEvent;

/**
 * Registers this class as the Hx agent for the electronicSignature:SecuredValueBinding type, so it
 * renders and handles that binding in the browser.
 */
@NiagaraType(agent = @AgentOn(types = "electronicSignature:SecuredValueBinding"))
public class BHxPxSecureValueBinding extends BHxPxValueBinding  {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
/*@ $com.norderio.ps.util.BHxPxSecureValueBinding(352485014)1.0$ @*/

  //region Singleton

  public static final BHxPxSecureValueBinding INSTANCE = new BHxPxSecureValueBinding();

  //endregion Singleton

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPxSecureValueBinding.class);

  //endregion Type

//@formatter:on
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BHxPxSecureValueBinding() {
    // Assigns the field and registers the event in one step, so the events map and
    // invokeActionCommand hold the same instance. Both the identity check in processEvent and the
    // menu's item code depend on that.
    registerEvent(invokeActionCommand = new InvokeActionCommand());
  }

  /**
   * Overrides the inherited command so that no action runs on the server. Instead it sends script
   * that lets the browser's action dialog gather input and invoke the action.
   */
  protected class InvokeActionCommand extends BHxPxValueBinding.InvokeActionCommand {
    @Override
    public void handle(HxOp op) throws Exception {
      BValueBinding valueBinding = (BValueBinding)op.get();
      BComponent component = valueBinding.getTarget().getComponent();
      // The action name comes from the posted "action" form value, so processEvent must call
      // decodeFormValues before this handler runs. A null component yields a null action.
      Slot action = component != null ? component.getAction(op.getFormValue("action")) : null;
      try {
        // Returning here writes nothing, so processEvent still sends an empty body with a zero
        // content length.
        if (action == null || !action.isAction() || component == null) {
          return;
        }
          // Both the ord and the slot name are wrapped in single quotes so they appear as
          // JavaScript string literals in the generated script.
          String ord = "'" + component.getOrdInSession().encodeToString() + "'";
          String slotAction = "'" + action.getName() + "'";
          // The script loads baja and feDialogs, resolves the component with a lease, then opens
          // the action dialog for the slot. The comp && guard skips the dialog when the ord
          // resolves to nothing.
          String str = "require(['baja!', 'nmodule/webEditors/rc/fe/feDialogs'], function(baja, feDialogs){" +
              "baja.Ord.make(" + ord + ").get({lease: true}).then(function(comp){" +
              "return comp && feDialogs.action({component: comp, slot: " + slotAction +"});" +
              "});" +
              "});";

          HtmlWriter out = op.getHtmlWriter();
          out.w(str);
        } catch (Exception e) {
          // Exceptions are logged, not rethrown, so the request still completes. The full stack
          // trace is logged only when FINE is enabled; otherwise only the message is.
          if (log.isLoggable(Level.FINE)) {
            log.log(Level.SEVERE, "Exception in handle: ", e);
          } else {
            log.log(Level.SEVERE, "Exception in handle: " + e.getMessage());
          }
        }

    }
  }

  /**
   * Parameter editing takes precedence. Only when processAction returns false does the generic
   * event path in processEvent run.
   */
  public boolean process(HxOp op) throws Exception {
    return processAction(invokeActionCommand, op) || processEvent(op);
  }

  /**
   * Handles only Hx event posts whose path header equals this op's path. The response body is
   * whatever the handler wrote into the op content.
   */
  public boolean processEvent(HxOp op) throws Exception
  {
    String contentType = op.getRequest().getContentType();
    if (contentType.startsWith("application/x-niagara-hx-event"))
    {
      String path = op.getRequest().getHeader("x-niagara-hx-path");
      if (path.equals(op.getPath()))
      {
        Event event = null;

        // event id
        String eventId = op.getRequest().getHeader("x-niagara-hx-eventId");
        // event is always null at this point, so the lookup by event id always runs.
        if (event == null)
          event = (Event)events.get(eventId);

        // Whatever event the id named, dispatch goes to invokeActionCommand. The null check below
        // therefore passes once the constructor has run.
        if (event != invokeActionCommand)
          event = invokeActionCommand;

        if (event != null)
        {
          // Form values must be decoded before handle so that getFormValue("action") can see the
          // posted fields.
          op.decodeFormValues();
          event.handle(op);
          // The content length is the UTF-8 byte count, not the character count. For example, a
          // body "é" is 1 char but 2 bytes, so length 2 is sent.
          byte[] array = op.getContent().toString().getBytes(UTF_8);
          op.getResponse().setContentLength(array.length);
          op.getResponse().getOutputStream().write(array, 0, array.length);
          return true;
        }
      }
    }
    // Returning false leaves the request to other handling.
    return false;
  }

  // Invoke an action, or popup its Field Editor
  public static boolean processAction(InvokeActionCommand invokeActionCommand, HxOp op)
  {
    // Returns true only when a field editor for the action's parameter default processed the
    // request. Unbound bindings, unknown names, non-actions, actions with no parameter and editor
    // failures all return false.
    BBinding valueBinding = (BBinding)op.get();
    if (valueBinding.isBound())
    {
      OrdTarget target = valueBinding.getTarget();
      BComponent component = target.getComponent();
      String actionName = invokeActionCommand.getActionName(op);
      if (actionName != null)
      {
        Slot slot = component.getSlot(actionName);
        if (slot == null || !slot.isAction())
          return false;

        Action action = slot.asAction();
        // An action with no parameter default returns false, so process falls through to
        // processEvent and the dialog script.
        BValue def = component.getActionParameterDefault(action);
        if (def != null)
        {
          // Edit as a single value
          HxOp childOp = op.make("param", new OrdTarget(op, def));
          // A parameter default that is a component with a secureSlotFacets slot supplies those
          // facets instead of the action's own slot facets.
          if (def instanceof BComponent && ((BComponent)def).getSlot("secureSlotFacets") != null) {
            childOp.mergeFacets((BFacets) ((BComponent) def).get("secureSlotFacets"));
          } else {
            childOp.mergeFacets(component.getSlotFacets(action));
          }
          // Prefer a bajaux field editor
          try {
            // PREFER_BAJAUX is merged after the other facets so makeFor picks a bajaux editor when
            // one exists.
            childOp.mergeFacets(BHxFieldEditor.PREFER_BAJAUX);
            BHxFieldEditor editor = BHxFieldEditor.makeFor(def, childOp);
            if (!editor.process(childOp))
              return false;
            return true;
          } catch (Exception e) {
            if (log.isLoggable(Level.FINE)) {
              log.log(Level.SEVERE, "Exception in processAction: ", e);
            } else {
              log.log(Level.SEVERE, "Exception in processAction: " + e.getMessage());
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Reacts only to mouse press and release. Button 1 follows a non-null hyperlink, and button 2
   * opens the action menu when hasContextMenu allows it.
   */
  public void handle(BInputEvent event, HxOp op)  throws Exception
  {
    if (event instanceof BMouseEvent && (event.getId() == java.awt.event.MouseEvent.MOUSE_PRESSED ||
                                         event.getId() == java.awt.event.MouseEvent.MOUSE_RELEASED))
    {
      BValueBinding valueBinding = (BValueBinding)op.get();

      HtmlWriter out = op.getHtmlWriter();
      // hyperlink
      BMouseEvent mouseEvent = (BMouseEvent)event;
      if (mouseEvent.isButton1Down() && !valueBinding.getHyperlink().isNull())
      {
        // The hyperlink ord is resolved against the op's ord, normalized, turned into a URI and
        // escaped before being embedded in the script.
        out.w("hx.dynamic=false;");
        out.w("hx.hyperlink('").w(HxUtil.escapeJsStringLiteral(WebUtil.toUri(op, op.getRequest(),
            BOrd.make(op.getOrd(), valueBinding.getHyperlink()).normalize()))).w("');");
      }

      if (mouseEvent.isButton2Down())
      {
        // popup context menu
        if (hasContextMenu(valueBinding, op))
        {
          new ActionMenu(valueBinding).open(op);
        }
      }
    }
  }

  /**
   * ActionMenu is a context menu created when a user right clicks the bound widget.
   *
   * content is dynamically populated by the write function based on the actions
   */
  class ActionMenu extends Dialog
  {
    /**
     * The target component is captured once here, and every method of the menu uses it.
     */
    ActionMenu(BValueBinding binding)
    {
      // No title string is given, since getTitle supplies the component's display name per op.
      super((String) null, null);
      this.binding = binding;
      component = binding.getTarget().getComponent();
    }

    /**
     * An empty command array gives the dialog no buttons; the list items alone act as the menu.
     */
    public Command[] getCommands() { return new Command[0]; }

    protected String getTitle(HxOp op)
    {
      return component.getDisplayName(op);
    }

    /**
     * Emits var body = "...", with the menu markup from write placed between the quotes. It then
     * calls hx.doShowMenu and appends the dialog's onload code followed by the op's onload code.
     */
    public void open(HxOp op) throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();
      out.w("var body = \"");
      write(op);
      out.w("\";");
      out.w("hx.doShowMenu(body);");
      if (onload.length() > 0)
        out.w(onload.toString());

      String[] code = op.getOnload();
      for (int i = 0; i < code.length; i++)
        out.w(code[i]);
    }

    // write popup content for each action slot
    public void write(HxOp op) throws Exception
    {
      writeContent(op);
    }

    protected void writeContent(HxOp op) throws Exception
    {
      // Permissions are read once for the current user, then each action is filtered by its own
      // flags.
      BPermissions permissions = component.getPermissions(op);
      SlotCursor<Action> cur = component.getActions();
      while (cur.next())
      {
        Action action = cur.action();
        int flags = component.getFlags(action);
        boolean hidden = (flags & Flags.HIDDEN) != 0;
        boolean oper = (flags & Flags.OPERATOR) != 0;
        // the Call action is left out of the menu
        boolean isCall = action.getName().toLowerCase().contentEquals("call");
        if (hidden || isCall ||!(oper ? permissions.has(BPermissions.OPERATOR_INVOKE) : permissions.has(BPermissions.ADMIN_INVOKE)))
          continue;
        String displayName = component.getDisplayName(action, op);
        // Each item's click code comes from the shared invokeActionCommand. BOrd.DEFAULT is passed
        // where an item ord would go.
        HxUtil.writeContextMenuListItem(invokeActionCommand.getInvokeCode(action, op), displayName, BOrd.DEFAULT, op);
      }
    }

    BComponent component;
    BValueBinding binding;
  }

  // check whether any binding actions are available for current user
  protected boolean hasContextMenu(BValueBinding binding, HxOp op)
  {
    // Returns true at the first action that is not hidden, not call and that the user may invoke,
    // using the same permission bits as writeContent. It returns false when there are none, when
    // the popup is disabled or when nothing is bound.
    if (!binding.isBound() || !binding.getPopupEnabled())
      return false;

    BComponent component = binding.getTarget().getComponent();
    if (component == null)
      return false;

    BPermissions permissions = component.getPermissions(op);
    SlotCursor<Action> cur = component.getActions();
    while (cur.next())
    {
      Action action = cur.action();
      int flags = component.getFlags(action);
      boolean hidden = (flags & Flags.HIDDEN) != 0;
      boolean oper = (flags & Flags.OPERATOR) != 0;
      if (hidden || action.getName().toLowerCase().contentEquals("call"))
        continue;
      if (oper ? permissions.has(BPermissions.OPERATOR_INVOKE) : permissions.has(BPermissions.ADMIN_INVOKE))
        return true;
    }
    return false;
  }

  /**
   * Writes styles, properties and events for the widget on each refresh, and sets the widget's
   * enabled flag.
   */
  public void update(int w, int h, boolean first, HxOp op) throws  Exception
  {
    BBinding binding = (BBinding)op.get();
    // The styles go to the op two levels up the base chain, not to this binding's own op.
    HxOp baseOp = (HxOp)op.getBase().getBase();

    // The widget stays visible unless it is hidden, or unless hide degrade applies to a non-null
    // ord that failed to bind. For example, behavior hide with an ord set but unbound gives
    // hidden.
    if (binding.getWidget().getVisible() && (binding.getDegradeBehavior() != BDegradeBehavior.hide || binding.getOrd().isNull() || binding.isBound()))
    {
      PropertiesCollection.Styles style = new PropertiesCollection.Styles();
      style.add("visibility", "inherit");
      style.write(baseOp);
    }
    else
    {
      PropertiesCollection.Styles style = new PropertiesCollection.Styles();
      style.add("visibility", "hidden");
      style.write(baseOp);
    }

    // Same rule as visibility, with disable degrade: an unbound non-null ord under disable turns
    // the widget off.
    if (binding.getWidget().getEnabled() && (binding.getDegradeBehavior() != BDegradeBehavior.disable || binding.getOrd().isNull() || binding.isBound()))
    {
      binding.getWidget().setEnabled(true);
    }
    else
    {
      binding.getWidget().setEnabled(false);
    }

    BValueBinding valueBinding = (BValueBinding)op.get();
    if (valueBinding.isBound())
    {
      PropertiesCollection properties = new PropertiesCollection.Properties();
      // The tooltip is the binding's summary formatted from the target's current value. It is
      // added with addUnsafe.
      properties.addUnsafe("title", valueBinding.getSummary().format(valueBinding.getTarget().get(), op));
      properties.write(baseOp);
    }

    // The pointer cursor and status-bar text are added only when there is a hyperlink and the
    // widget accepts mouse events.
    if (!valueBinding.getHyperlink().isNull() && MouseEventCommand.isMouseEnabled(valueBinding.getWidget()))
    {
      PropertiesCollection style = new PropertiesCollection.Styles();
      style.add("cursor", "pointer");
      style.write(baseOp);

      PropertiesCollection events = new PropertiesCollection.Events();
      events.add("onmouseover", "window.status=\"" + HxUtil.escapeJsStringLiteral(valueBinding.getHyperlink().toString())+"\"; return true;");
      events.add("onmouseout", "window.status=\"\"; return true;");
      events.write(baseOp);
    }
  }

  /**
   * Holds the charset name because getBytes(String) takes a name, not a Charset.
   */
  private static final String UTF_8 = StandardCharsets.UTF_8.name();

  // registered as an event in the constructor
  private InvokeActionCommand invokeActionCommand;
  protected static final Logger log = Logger.getLogger("electronicSignature.HxPxSecureValueBinding");

}
