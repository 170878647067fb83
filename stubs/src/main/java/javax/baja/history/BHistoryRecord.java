// Stand-in for the framework type javax.baja.history.BHistoryRecord: one record of a history, its time stamp and its
// named values.
package javax.baja.history;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Keeps a time stamp and any named values in one facets property in a concrete class, while the
 * framework's BHistoryRecord is abstract and its subclasses define their own fields.
 */
public class BHistoryRecord extends BStruct {
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);
  public static final Property values = newProperty(0, BFacets.NULL, null);
  public static final Type TYPE = Sys.loadType(BHistoryRecord.class);
  public Type getType() { return TYPE; }

  public BHistoryRecord() {}
  public BHistoryRecord(BAbsTime time, BFacets v) { set(timestamp, time); set(values, v); }

  public BAbsTime getTimestamp() { return (BAbsTime) get(timestamp); }
  public BFacets getValues() { return (BFacets) get(values); }
  public String toString(Context cx) { return getTimestamp().toString(cx) + "  " + getValues().toString(cx); }
}
