// Stand-in for the framework type javax.baja.workbench.mgr.BAbstractManager: a view with a table of the loaded
// component's children and the controller's commands as buttons. init (model, controller, widgets) runs before the
// first load.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.Command;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.workbench.view.BWbView;

public abstract class BAbstractManager extends BWbView {
  public static final Type TYPE = Sys.loadType(BAbstractManager.class);
  public Type getType() { return TYPE; }

  private MgrModel model;
  private MgrController controller;
  private BMgrTable table;
  private final BLabel title = new BLabel();
  private final BTransferWidget transfer = new BTransferWidget();
  private boolean initialized;

  protected abstract MgrModel makeModel();
  protected abstract MgrController makeController();

  public MgrModel getModel() { return model; }
  public MgrController getController() { return controller; }
  public BTransferWidget getTransferWidget() { return transfer; }
  public BMgrTable getTable() { return table; }

  protected void init() {
    model = makeModel();
    controller = makeController();
    table = new BMgrTable(this);
    BFlowPane buttons = new BFlowPane();
    for (MgrController.IMgrCommand c : controller.getCommands()) if (c instanceof Command) buttons.add(null, new BButton((Command) c));
    BEdgePane pane = new BEdgePane();
    pane.setTop(title);
    pane.setCenter(table);
    pane.setBottom(buttons);
    setContent(pane);
  }

  public void loadValue(BObject value, Context cx) {
    if (!initialized) { initialized = true; init(); }
    super.loadValue(value, cx);
  }

  public void doLoadValue(BObject value, Context cx) {
    model.load((BComponent) value);
    title.setText(model.getTableTitle());
    controller.load((BComponent) value);
  }

  /** Reloads the rows after a change. */
  public void refresh() { if (model != null) model.refresh(); }
}
