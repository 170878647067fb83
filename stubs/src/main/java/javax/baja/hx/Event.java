// Stand-in for the framework type javax.baja.hx.Event: what the browser posts to an op's path, named by its id;
// handle answers it by writing script to the op.
package javax.baja.hx;

public class Event {
  private final String id;

  public Event(String id) { this.id = id; }
  public String getId() { return id; }

  /** Script that posts this event for the op's path, with the given form values (a script object, or null). */
  public String getInvokeCode(HxOp op, String values) {
    return "hx.fireEvent('" + HxUtil.escapeJsStringLiteral(op.getPath()) + "', '" + id + "'" + (values == null ? "" : ", " + values) + ");";
  }

  public String getInvokeCode(HxOp op) { return getInvokeCode(op, null); }
  public void handle(HxOp op) throws Exception {}
}
