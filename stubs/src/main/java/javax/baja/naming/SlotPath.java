// Stand-in for the framework type javax.baja.naming.SlotPath: "slot:/a/b" with names escaped as $xx.
package javax.baja.naming;

public class SlotPath extends OrdQuery {
  private final String body;

  public SlotPath(String body) { super("slot", body); this.body = body; }
  public SlotPath(String scheme, String body) { super(scheme, body); this.body = body; }

  public String getBody() { return body; }
  /**
   * Always answers "slot", and toString always writes "slot:", even when the two-argument
   * constructor was given another scheme; the framework class reports the scheme it was made with.
   */
  public String getScheme() { return "slot"; }
  public String[] getNames() { return body.replaceAll("^/+", "").isEmpty() ? new String[0] : body.replaceAll("^/+", "").split("/"); }
  public String toString() { return "slot:" + body; }
  public SlotPath merge(SlotPath p) {
    if (p.body.startsWith("/")) return p;
    return new SlotPath(body.endsWith("/") || body.isEmpty() ? body + p.body : body + "/" + p.body);
  }
  public String encodeToString() { return toString(); }

  public static String escape(String s) {
    if (s == null) return null;
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      boolean ok = c < 128 && (Character.isLetter(c) || c == '_' || (Character.isDigit(c) && i > 0));
      if (ok) b.append(c);
      else if (c < 256) b.append('$').append(String.format("%02x", (int) c));
      else b.append("$u").append(String.format("%04x", (int) c));
    }
    return b.toString();
  }

  public static String unescape(String s) {
    if (s == null || s.indexOf('$') < 0) return s;
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      try {
        if (c == '$' && i + 5 < s.length() + 0 && s.charAt(i + 1) == 'u') { b.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16)); i += 5; continue; }
        if (c == '$' && i + 2 < s.length()) { b.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; continue; }
      } catch (NumberFormatException e) { /* keep as is */ }
      b.append(c);
    }
    return b.toString();
  }

  /** A slot name: ASCII letters, digits (not first) and '_', other characters written as escape gives them ($xx, $uxxxx). */
  public static boolean isValidName(String s) {
    return s != null && s.matches("([A-Za-z_]|\\$[0-9a-f]{2}|\\$u[0-9a-f]{4})([A-Za-z0-9_]|\\$[0-9a-f]{2}|\\$u[0-9a-f]{4})*");
  }
}
