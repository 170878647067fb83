// Stand-in for the framework's BQL query (javax.baja.bql): "select <paths> from <type> [where <cond>]" over the base
// component's subtree, matching subtypes. Conditions: path = 'text', path != 'text', and, or, parentheses. Paths are
// property names joined by dots, or slotPath, toPathString, displayName, handle, typeDisplayName, name; * is the row.
package javax.baja.bql;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.baja.collection.BInMemoryTable;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BqlQuery {
  private static final Pattern QUERY = Pattern.compile("(?is)\\s*select\\s+(.+?)\\s+from\\s+(\\S+)(?:\\s+where\\s+(.+))?\\s*");
  private static final Pattern TOKEN = Pattern.compile("\\s*('(?:[^']|'')*'|!=|=|\\(|\\)|[A-Za-z0-9_$.:*]+)");

  private final String[] paths;
  private final Type from;
  private final List<String> where = new ArrayList<>();
  private int pos;

  private BqlQuery(String text) {
    Matcher m = QUERY.matcher(text);
    if (!m.matches()) throw new SyntaxException("Invalid BQL: " + text);
    paths = m.group(1).trim().split("\\s*,\\s*");
    from = Sys.getType(m.group(2));
    if (m.group(3) != null) {
      Matcher t = TOKEN.matcher(m.group(3));
      int end = 0;
      while (t.find() && t.start() == end) { where.add(t.group(1)); end = t.end(); }
      if (end != m.group(3).length()) throw new SyntaxException("Invalid BQL condition: " + m.group(3));
    }
  }

  /** The "bql:" ord scheme: the table of the matching components under the base. */
  public static BObject resolve(OrdTarget base, String body) {
    BqlQuery q = new BqlQuery(body);
    BObject root = base.get();
    if (!(root instanceof BComponent)) root = base.getSpace() == null ? null : base.getSpace().getRootComponent();
    BInMemoryTable<BComponent> table = new BInMemoryTable<>(q.paths);
    if (root != null) q.scan((BComponent) root, table);
    return table;
  }

  private void scan(BComponent c, BInMemoryTable<BComponent> table) {
    if (c.getType().is(from) && matches(c)) {
      BIObject[] row = new BIObject[paths.length];
      for (int i = 0; i < paths.length; i++) row[i] = paths[i].equals("*") ? c : eval(c, paths[i]);
      table.addRow(c, row);
    }
    for (BComponent k : c.getChildComponents()) scan(k, table);
  }

  private boolean matches(BComponent c) {
    if (where.isEmpty()) return true;
    pos = 0;
    boolean r = or(c);
    if (pos != where.size()) throw new SyntaxException("Invalid BQL condition near " + where.get(pos));
    return r;
  }

  private boolean or(BComponent c) {
    boolean r = and(c);
    while (pos < where.size() && where.get(pos).equalsIgnoreCase("or")) { pos++; r |= and(c); }
    return r;
  }

  private boolean and(BComponent c) {
    boolean r = term(c);
    while (pos < where.size() && where.get(pos).equalsIgnoreCase("and")) { pos++; r &= term(c); }
    return r;
  }

  private boolean term(BComponent c) {
    String t = where.get(pos++);
    if (t.equals("(")) {
      boolean r = or(c);
      if (pos >= where.size() || !where.get(pos++).equals(")")) throw new SyntaxException("Missing ) in BQL");
      return r;
    }
    // A condition here is only a path, then = or !=, then a quoted string, checked against the
    // value's toString text. Full BQL also has ordering comparisons, like, and unquoted number and
    // boolean literals, and this stub answers all of those with a SyntaxException.
    String op = where.get(pos++), lit = where.get(pos++);
    if (!lit.startsWith("'")) throw new SyntaxException("Expected a quoted string in BQL: " + lit);
    String v = lit.substring(1, lit.length() - 1).replace("''", "'");
    BIObject x = eval(c, t);
    boolean eq = x != null && x.toString().equals(v);
    if (op.equals("=")) return eq;
    if (op.equals("!=")) return !eq;
    throw new SyntaxException("Unknown BQL operator " + op);
  }

  static BIObject eval(BComponent c, String path) {
    BObject cur = c;
    for (String n : path.split("\\.")) {
      if (cur == null) return null;
      switch (n) {
        case "slotPath": cur = cur instanceof BComponent ? BString.make(String.valueOf(((BComponent) cur).getSlotPath())) : null; break;
        case "toPathString": cur = cur instanceof BComponent ? BString.make(((BComponent) cur).getSlotPath().getBody()) : null; break;
        case "displayName": cur = cur instanceof BComponent ? BString.make(((BComponent) cur).getDisplayName(null)) : null; break;
        case "handle": cur = cur instanceof BComponent ? BString.make(String.valueOf(((BComponent) cur).getHandle())) : null; break;
        case "name": cur = cur instanceof BComplex ? BString.make(((BComplex) cur).getName()) : null; break;
        case "typeDisplayName": cur = BString.make(cur.getType().getDisplayName(null)); break;
        default:
          Property p = cur instanceof BComplex ? ((BComplex) cur).getProperty(n) : null;
          cur = p == null ? null : ((BComplex) cur).get(p);
      }
    }
    return cur;
  }
}
