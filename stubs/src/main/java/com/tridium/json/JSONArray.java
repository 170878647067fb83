// Stand-in for the framework type com.tridium.json.JSONArray: a list of JSON values.
package com.tridium.json;

import java.util.ArrayList;
import java.util.List;

public class JSONArray {
  private final List<Object> list = new ArrayList<>();

  public JSONArray() {}
  public JSONArray put(Object value) { list.add(value); return this; }
  public int length() { return list.size(); }
  public Object get(int i) { return list.get(i); }
  public JSONObject getJSONObject(int i) { return (JSONObject) list.get(i); }

  public String toString() {
    StringBuilder b = new StringBuilder("[");
    for (Object v : list) b.append(b.length() > 1 ? "," : "").append(JSONObject.write(v));
    return b.append(']').toString();
  }
}
