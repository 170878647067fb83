// Stand-in for the framework type javax.baja.naming.BOrd: the ord forms the module builds, resolved in the
// in-memory stations: ip:<host>|foxs:|station:|slot:/a/b, station:|h:<handle>, slot:, h:, local:| and the schemes
// that other parts of the stand-in register (history:, file:, bql:, ...).
package javax.baja.naming;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrd extends BSimple {
  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BOrd.class);

  /** Resolves one ord segment: the target so far, and the segment's body. */
  public interface Scheme { BObject resolve(OrdTarget base, String body); }

  /**
   * This stub finds schemes in a static map filled by registerScheme, unlike Niagara, which finds
   * ord schemes as types in its registry.
   */
  private static final Map<String, Scheme> schemes = new LinkedHashMap<>();
  public static void registerScheme(String id, Scheme s) { schemes.put(id, s); }
  static boolean hasScheme(String id) { return schemes.containsKey(id); }
  static { registerScheme("bql", javax.baja.bql.BqlQuery::resolve); }
  static {
    registerScheme("file", com.tridium.file.types.bog.BBogFile::resolveFile);
    registerScheme("bog", com.tridium.file.types.bog.BBogFile::resolveBog);
  }
  static { registerScheme("history", javax.baja.history.BHistorySpace::resolve); registerScheme("template", com.tridium.template.BTemplateConfig::create); }

  private final String ord;

  private BOrd(String ord) { this.ord = ord; }

  public static BOrd make(String s) {
    if (s == null || s.trim().isEmpty() || s.trim().equals("null")) return NULL;
    return new BOrd(s.trim());
  }
  public static BOrd make(OrdQuery q) { return make(q.toString()); }
  public boolean hasVariables() { return ord.contains("$("); }
  public static BOrd make(BOrd base, String child) { return make(base, make(child)); }
  public static BOrd make(BOrd base, BOrd child) {
    if (base == null || base.isNull()) return child;
    if (child == null || child.isNull()) return base;
    return new BOrd(base.ord + "|" + child.ord);
  }

  public Type getType() { return TYPE; }
  public boolean isNull() { return this == NULL || ord.equals("null"); }
  public String encodeToString() { return ord; }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString(Context cx) { return ord; }
  public String toString() { return ord; }

  public OrdQuery[] parse() {
    List<OrdQuery> r = new ArrayList<>();
    String[] parts = ord.split("\\|");
    for (int i = 0; i < parts.length; i++) {
      String p = parts[i].trim();
      int c = p.indexOf(':');
      String scheme = c < 0 ? p : p.substring(0, c), body = c < 0 ? "" : p.substring(c + 1);
      if (scheme.equals("bql")) {
        StringBuilder b = new StringBuilder(body);
        for (int j = i + 1; j < parts.length; j++) b.append('|').append(parts[j]);
        r.add(new OrdQuery(scheme, b.toString()));
        break;
      }
      r.add(new OrdQuery(scheme, body));
    }
    return r.toArray(new OrdQuery[0]);
  }

  /** Everything before the station's own part: "ip:host|foxs:" of "ip:host|foxs:|station:|slot:/a". */
  public BOrd relativizeToSession() {
    StringBuilder b = new StringBuilder();
    for (OrdQuery q : parse()) {
      if (q.getScheme().equals("ip") || q.getScheme().equals("fox") || q.getScheme().equals("foxs") || q.getScheme().equals("local")) continue;
      b.append(b.length() == 0 ? "" : "|").append(q);
    }
    return make(b.toString());
  }

  /** Drops the parts that a later absolute part replaces and joins relative slot paths: "station:|slot:/A|station:|slot:/B"
   * is "station:|slot:/B", "station:|slot:/A|slot:b" is "station:|slot:/A/b". */
  public BOrd normalize() {
    List<OrdQuery> r = new ArrayList<>();
    for (OrdQuery q : parse()) {
      String s = q.getScheme();
      OrdQuery last = r.isEmpty() ? null : r.get(r.size() - 1);
      if (s.equals("ip") || s.equals("local")) r.clear();
      else if (s.equals("station")) r.removeIf(x -> !x.getScheme().matches("ip|foxs?"));
      else if (s.equals("h") || s.equals("slot") && q.getBody().startsWith("/")) r.removeIf(x -> x.getScheme().matches("slot|h"));
      else if (s.equals("slot") && last != null && last.getScheme().equals("slot")) {
        r.set(r.size() - 1, new OrdQuery("slot", last.getBody().replaceAll("/$", "") + "/" + q.getBody()));
        continue;
      }
      r.add(q);
    }
    StringBuilder b = new StringBuilder();
    for (OrdQuery q : r) b.append(b.length() == 0 ? "" : "|").append(q);
    return make(b.toString());
  }

  public static BISession toSession(BObject obj) {
    return obj instanceof BComponent ? ((BComponent) obj).getSession() : null;
  }

  public BObject get() { return resolve().get(); }
  public BObject get(BObject base) { return resolve(base).get(); }
  public BObject get(BObject base, Context cx) { return resolve(base, cx).get(); }
  public OrdTarget resolve() { return resolve(null, null); }
  public OrdTarget resolve(BObject base) { return resolve(base, null); }

  public OrdTarget resolve(BObject base, Context cx) {
    if (isNull()) throw new UnresolvedException(ord);
    OrdTarget t = new OrdTarget(base, spaceOf(base), cx);
    for (OrdQuery q : parse()) {
      String body = q.getBody();
      BComponentSpace sp = t.space != null ? t.space : BComponentSpace.getActive();
      switch (q.getScheme()) {
        case "ip":
          // In this stub an ip host names one of the in-memory station spaces, unlike Niagara,
          // where ip: resolves to a host reached over the network.
          BComponentSpace named = BComponentSpace.forHost(body);
          if (named == null) throw new UnresolvedException(ord);
          t = new OrdTarget(named, named, cx);
          break;
        case "fox":
        case "foxs":
          if (sp == null) throw new UnresolvedException(ord);
          // In this stub fox and foxs give the space's session, or the space itself when it has
          // none, and open no connection, unlike Niagara, where these schemes resolve to a fox
          // session with the host.
          t = new OrdTarget(sp.getSession() != null ? (BObject) sp.getSession() : sp, sp, cx);
          break;
        case "local":
          t = new OrdTarget(BLocalHost.INSTANCE, t.space, cx);
          break;
        case "station":
          if (sp == null) throw new UnresolvedException(ord);
          t = new OrdTarget(sp.getRootComponent(), sp, cx);
          break;
        case "slot":
          t = resolveSlot(t, sp, body, cx);
          break;
        case "h":
          if (sp == null || sp.findByHandle(body) == null) throw new UnresolvedException(ord);
          t = new OrdTarget(sp.findByHandle(body), sp, cx);
          break;
        default:
          Scheme s = schemes.get(q.getScheme());
          if (s == null) throw new UnresolvedException(ord);
          BObject r = s.resolve(t, body);
          if (r == null) throw new UnresolvedException(ord);
          t = new OrdTarget(r, spaceOf(r) != null ? spaceOf(r) : sp, cx);
      }
    }
    t.ord = this;
    return t;
  }

  /** Walks the names; past the last component, the properties walked (or the action or topic named last) are its slot
   * and property path. */
  private OrdTarget resolveSlot(OrdTarget t, BComponentSpace sp, String body, Context cx) {
    BObject cur = t.get();
    if (body.startsWith("/")) {
      if (sp == null) throw new UnresolvedException(ord);
      cur = sp.getRootComponent();
    } else if (!(cur instanceof javax.baja.sys.BComplex)) {
      if (sp == null) throw new UnresolvedException(ord);
      cur = sp.getRootComponent();
    }
    BComponent comp = cur instanceof BComponent ? (BComponent) cur : null;
    java.util.List<javax.baja.sys.Property> path = new ArrayList<>();
    javax.baja.sys.Slot slot = null;
    for (String name : body.split("/")) {
      if (name.isEmpty() || name.equals(".")) continue;
      if (!(cur instanceof javax.baja.sys.BComplex)) throw new UnresolvedException(ord);
      javax.baja.sys.BComplex c = (javax.baja.sys.BComplex) cur;
      javax.baja.sys.Slot s = name.equals("..") ? null : c.getSlot(name) != null ? c.getSlot(name) : c.getSlot(SlotPath.unescape(name));
      if (name.equals("..")) cur = c.getParent();
      else if (s instanceof javax.baja.sys.Property) cur = c.get((javax.baja.sys.Property) s);
      else if (s != null && c instanceof BComponent) { slot = s; continue; }
      else cur = null;
      if (cur == null) throw new UnresolvedException(ord);
      if (cur instanceof BComponent) { comp = (BComponent) cur; path.clear(); slot = null; }
      else if (s instanceof javax.baja.sys.Property) { path.add((javax.baja.sys.Property) s); if (slot == null) slot = s; }
    }
    OrdTarget r = new OrdTarget(cur, sp, cx);
    r.component = comp;
    r.slotInComponent = slot;
    r.propertyPath = path.toArray(new javax.baja.sys.Property[0]);
    return r;
  }

  static BComponentSpace spaceOf(BObject o) {
    if (o instanceof BComponentSpace) return (BComponentSpace) o;
    if (o instanceof BComponent) return ((BComponent) o).getComponentSpace();
    return null;
  }
}
