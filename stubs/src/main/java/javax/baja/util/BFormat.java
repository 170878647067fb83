// Stand-in for the framework type javax.baja.util.BFormat: text with %...% scripts: %user()% (the user of the base's
// session), %lexicon(module:key)% and %slotName% of the base component.
package javax.baja.util;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

public final class BFormat extends BSimple {
  public static final BFormat DEFAULT = new BFormat("");
  public static final Type TYPE = Sys.loadType(BFormat.class);
  private final String pattern;

  private BFormat(String pattern) { this.pattern = pattern == null ? "" : pattern; }
  public static BFormat make(String pattern) { return new BFormat(pattern); }
  public static String format(String pattern, Object base) { return make(pattern).format(base, null); }
  public static String format(String pattern, Object base, Context cx) { return make(pattern).format(base, cx); }

  public Type getType() { return TYPE; }
  public String getFormat() { return pattern; }

  public String format(Object base, Context cx) {
    StringBuilder b = new StringBuilder();
    int i = 0;
    while (i < pattern.length()) {
      int s = pattern.indexOf('%', i);
      int e = s < 0 ? -1 : pattern.indexOf('%', s + 1);
      if (s < 0 || e < 0) { b.append(pattern.substring(i)); break; }
      b.append(pattern, i, s);
      String script = pattern.substring(s + 1, e);
      b.append(script.isEmpty() ? "%" : eval(script, base, cx));
      i = e + 1;
    }
    return b.toString();
  }

  private static String eval(String script, Object base, Context cx) {
    if (script.equals("user()") || script.equals("user.username")) {
      BUser u = cx != null ? cx.getUser() : null;
      if (u == null && base instanceof BComponent && ((BComponent) base).getComponentSpace() != null)
        u = ((BComponent) base).getComponentSpace().getSessionUser();
      if (u == null && BComponentSpace.getActive() != null) u = BComponentSpace.getActive().getSessionUser();
      return u == null ? "" : u.getUsername();
    }
    if (script.startsWith("lexicon(") && script.endsWith(")")) {
      String arg = script.substring(8, script.length() - 1);
      int c = arg.indexOf(':');
      return c < 0 ? arg : Lexicon.make(arg.substring(0, c)).getText(arg.substring(c + 1));
    }
    if (base instanceof BComplex) {
      BObject cur = (BObject) base;
      for (String n : script.split("\\.")) {
        if (!(cur instanceof BComplex)) return "%" + script + "%";
        BObject next = n.equals("displayName") && cur instanceof BComponent ? javax.baja.sys.BString.make(((BComponent) cur).getDisplayName(cx))
          : ((BComplex) cur).get(n);
        if (next == null) return "%" + script + "%";
        cur = next;
      }
      return cur.toString(cx);
    }
    return "%" + script + "%";
  }

  public String encodeToString() { return pattern; }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString(Context cx) { return format((Object) null, cx); }
  public String toString() { return pattern; }
}
