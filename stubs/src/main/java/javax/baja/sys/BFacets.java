// Stand-in for the framework type javax.baja.sys.BFacets: an immutable map of named values, encoded "k=s:v|k2=i:2".
// It is a Context, whose facets are itself.
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.baja.data.BIDataValue;

public final class BFacets extends BSimple implements Context {
  public static final BFacets NULL = new BFacets(new LinkedHashMap<>());
  public static final BFacets DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BFacets.class);
  public static final String TRUE_TEXT = "trueText", FALSE_TEXT = "falseText", MIN = "min", MAX = "max",
    PRECISION = "precision", RANGE = "range", UNITS = "units", FIELD_EDITOR = "fieldEditor", MULTI_LINE = "multiLine",
    RADIX = "radix", SHOW_MILLISECONDS = "showMilliseconds", FIELD_WIDTH = "fieldWidth";

  private final LinkedHashMap<String, BObject> map;

  private BFacets(LinkedHashMap<String, BObject> map) { this.map = map; }

  public static BFacets make(String[] keys, BObject[] values) {
    LinkedHashMap<String, BObject> m = new LinkedHashMap<>();
    for (int i = 0; i < keys.length; i++) if (values[i] != null) m.put(keys[i], values[i]);
    return new BFacets(m);
  }
  public static BFacets make(String k, BObject v) { return make(new String[] {k}, new BObject[] {v}); }
  public static BFacets make(String k1, BObject v1, String k2, BObject v2) { return make(new String[] {k1, k2}, new BObject[] {v1, v2}); }
  public static BFacets make(String k1, BObject v1, String k2, BObject v2, String k3, BObject v3) {
    return make(new String[] {k1, k2, k3}, new BObject[] {v1, v2, v3});
  }
  /** Values are BObjects (or BIDataValues, which are). */
  public static BFacets make(Map<String, ?> values) {
    LinkedHashMap<String, BObject> m = new LinkedHashMap<>();
    for (Map.Entry<String, ?> e : values.entrySet()) if (e.getValue() != null) m.put(e.getKey(), (BObject) e.getValue());
    return new BFacets(m);
  }
  public static BFacets make(BFacets a, BFacets b) {
    LinkedHashMap<String, BObject> m = new LinkedHashMap<>(a == null ? NULL.map : a.map);
    if (b != null) m.putAll(b.map);
    return new BFacets(m);
  }
  public static BFacets make(BFacets a, String k, BObject v) { return make(a, make(k, v)); }
  public static BFacets make(String encoded) { return NULL.decode(encoded); }
  public static BFacets makeRemove(BFacets a, String key) {
    LinkedHashMap<String, BObject> m = new LinkedHashMap<>(a.map);
    m.remove(key);
    return new BFacets(m);
  }
  public static BFacets makeBoolean(String trueText, String falseText) {
    return make(TRUE_TEXT, BString.make(trueText), FALSE_TEXT, BString.make(falseText));
  }
  public static BFacets makeNumeric(int precision) { return make(PRECISION, BInteger.make(precision)); }
  public static BFacets makeEnum(BEnumRange range) { return make(RANGE, range); }

  public Type getType() { return TYPE; }
  public BFacets getFacets() { return this; }
  public boolean isNull() { return map.isEmpty(); }
  public String[] list() { return map.keySet().toArray(new String[0]); }
  public BObject get(String key) { return map.get(key); }
  public BObject getFacet(String key) { return map.get(key); }
  public String gets(String key, String def) { BObject v = map.get(key); return v == null ? def : v.toString(); }
  public boolean getb(String key, boolean def) { BObject v = map.get(key); return v instanceof BBoolean ? ((BBoolean) v).getBoolean() : def; }
  public int geti(String key, int def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber) v).getInt() : def; }
  public double getd(String key, double def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber) v).getDouble() : def; }
  public int size() { return map.size(); }

  public String encodeToString() {
    StringBuilder b = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet()) {
      if (b.length() > 0) b.append('|');
      BObject v = e.getValue();
      String code = v instanceof BBoolean ? "b" : v instanceof BInteger ? "i" : v instanceof BLong ? "l" : v instanceof BDouble ? "d"
        : v instanceof BFloat ? "f" : v instanceof BRelTime ? "r" : v instanceof BEnumRange ? "E" : v instanceof BMarker ? "m" : "s";
      String text;
      try { text = v instanceof BSimple ? ((BSimple) v).encodeToString() : v.toString(); }
      catch (java.io.IOException ex) { text = v.toString(); }
      b.append(e.getKey()).append('=').append(code).append(':').append(text.replace("|", "$7c"));
    }
    return b.toString();
  }

  public BObject decodeFromString(String s) { return decode(s); }

  private BFacets decode(String s) {
    LinkedHashMap<String, BObject> m = new LinkedHashMap<>();
    if (s != null && !s.trim().isEmpty()) {
      for (String part : s.split("\\|")) {
        int eq = part.indexOf('=');
        if (eq < 0) throw new IllegalArgumentException("Invalid facets: " + s);
        String key = part.substring(0, eq).trim(), val = part.substring(eq + 1);
        String code = val.length() > 1 && val.charAt(1) == ':' ? val.substring(0, 1) : "s";
        if (val.length() > 1 && val.charAt(1) == ':') val = val.substring(2);
        val = val.replace("$7c", "|");
        BObject v;
        switch (code) {
          case "b": v = BBoolean.make(val); break;
          case "i": v = BInteger.make(Integer.parseInt(val.trim())); break;
          case "l": v = BLong.make(Long.parseLong(val.trim())); break;
          case "d": v = BDouble.make(BDouble.parse(val)); break;
          case "f": v = BFloat.make(Float.parseFloat(val.trim())); break;
          case "r": v = BRelTime.DEFAULT.decodeFromString(val); break;
          case "E": v = BEnumRange.DEFAULT.decodeFromString(val); break;
          case "m": v = BMarker.MARKER; break;
          default: v = BString.make(val);
        }
        m.put(key, v);
      }
    }
    return new BFacets(m);
  }

  public String toString(Context cx) {
    StringBuilder b = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet()) {
      if (b.length() > 0) b.append(", ");
      b.append(e.getKey()).append('=').append(e.getValue().toString(cx));
    }
    return b.toString();
  }
  public String toString() { return toString(null); }
}
