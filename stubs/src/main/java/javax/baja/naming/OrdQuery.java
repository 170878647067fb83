// Stand-in for the framework type javax.baja.naming.OrdQuery: one "scheme:body" part of an ord.
package javax.baja.naming;

public class OrdQuery {
  private final String scheme, body;

  public OrdQuery(String scheme, String body) { this.scheme = scheme; this.body = body; }
  public String getScheme() { return scheme; }
  public String getBody() { return body; }
  public String toString() { return scheme + ":" + body; }
}
