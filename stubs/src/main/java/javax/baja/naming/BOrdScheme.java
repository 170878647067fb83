// Stand-in for the framework type javax.baja.naming.BOrdScheme: an ord scheme by id.
package javax.baja.naming;

public class BOrdScheme {
  private final String id;

  private BOrdScheme(String id) { this.id = id; }

  /** The scheme, or null when no such scheme is known. */
  public static BOrdScheme lookup(String id) {
    return id.matches("ip|fox|foxs|local|station|slot|h|view") || BOrd.hasScheme(id) ? new BOrdScheme(id) : null;
  }

  public String getId() { return id; }
}
