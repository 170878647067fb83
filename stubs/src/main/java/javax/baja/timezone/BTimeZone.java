// Stand-in for the framework type javax.baja.timezone.BTimeZone: a time zone by id.
package javax.baja.timezone;

import java.util.TimeZone;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTimeZone extends BSimple {
  public static final BTimeZone DEFAULT = new BTimeZone(TimeZone.getDefault().getID());
  public static final Type TYPE = Sys.loadType(BTimeZone.class);
  private final String id;

  private BTimeZone(String id) { this.id = id; }
  public static BTimeZone getLocal() { return DEFAULT; }
  public static BTimeZone make(String id) { return new BTimeZone(id); }
  public Type getType() { return TYPE; }
  public TimeZone getJavaTimeZone() { return TimeZone.getTimeZone(id); }
  public String getId() { return id; }
  public String toString() { return id; }
}
