// Stand-in for the framework type javax.baja.sys.BEnumRange: ordinals with their tags, encoded "{a=0,b=1}".
package javax.baja.sys;

import java.util.ArrayList;
import java.util.List;

public final class BEnumRange extends BSimple {
  public static final BEnumRange NULL = new BEnumRange(new int[0], new String[0]);
  public static final BEnumRange DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BEnumRange.class);
  private final int[] ordinals;
  private final String[] tags;

  private BEnumRange(int[] ordinals, String[] tags) { this.ordinals = ordinals; this.tags = tags; }
  public static BEnumRange make(int[] ordinals, String[] tags) { return new BEnumRange(ordinals.clone(), tags.clone()); }
  public static BEnumRange make(String[] tags) {
    int[] o = new int[tags.length];
    for (int i = 0; i < o.length; i++) o[i] = i;
    return new BEnumRange(o, tags.clone());
  }
  public static BEnumRange make(BFrozenEnum e) { return e.getRange(); }

  public Type getType() { return TYPE; }
  public boolean isNull() { return ordinals.length == 0; }
  public int[] getOrdinals() { return ordinals.clone(); }
  public boolean isOrdinal(int o) { for (int x : ordinals) if (x == o) return true; return false; }
  public boolean isTag(String t) { for (String x : tags) if (x.equals(t)) return true; return false; }

  public String getTag(int o) {
    for (int i = 0; i < ordinals.length; i++) if (ordinals[i] == o) return tags[i];
    return String.valueOf(o);
  }

  /**
   * The context argument is ignored in this stub, so no locale-specific lexicon text is looked up
   * as the framework does; the tag only passes through Sys.displayName.
   */
  public String getDisplayTag(int o, Context cx) { return Sys.displayName(getTag(o)); }

  public int tagToOrdinal(String t) {
    for (int i = 0; i < tags.length; i++) if (tags[i].equals(t)) return ordinals[i];
    try { return Integer.parseInt(t); } catch (NumberFormatException e) { throw new InvalidEnumException(t); }
  }

  public BEnum get(int o) { return BDynamicEnum.make(o, this); }
  BEnum get(int o, BFrozenEnum proto) {
    for (java.lang.reflect.Field f : proto.getClass().getFields()) {
      try {
        Object v = f.get(null);
        if (v != null && v.getClass() == proto.getClass() && ((BFrozenEnum) v).getOrdinal() == o) return (BEnum) v;
      } catch (Exception e) { /* next */ }
    }
    throw new InvalidEnumException(String.valueOf(o));
  }
  public BEnum get(String tag) { return get(tagToOrdinal(tag)); }

  public String encodeToString() {
    StringBuilder b = new StringBuilder("{");
    for (int i = 0; i < tags.length; i++) b.append(i == 0 ? "" : ",").append(tags[i]).append('=').append(ordinals[i]);
    return b.append('}').toString();
  }

  public BObject decodeFromString(String s) {
    s = s.trim();
    if (s.startsWith("{")) s = s.substring(1, s.length() - 1);
    List<Integer> o = new ArrayList<>();
    List<String> t = new ArrayList<>();
    int next = 0;
    for (String part : s.split(",")) {
      if (part.trim().isEmpty()) continue;
      String[] kv = part.split("=");
      int ord = kv.length > 1 ? Integer.parseInt(kv[1].trim()) : next;
      t.add(kv[0].trim()); o.add(ord); next = ord + 1;
    }
    int[] oa = new int[o.size()];
    for (int i = 0; i < oa.length; i++) oa[i] = o.get(i);
    return make(oa, t.toArray(new String[0]));
  }

  public String toString(Context cx) { return encodeToString(); }
  public String toString() { return encodeToString(); }
}
