// Stand-in for the framework type javax.baja.sys.BStation: the root component of a station's space.
package javax.baja.sys;

public class BStation extends BComponent {
  public static final Property stationName = newProperty(0, "station", null);
  public static final Type TYPE = Sys.loadType(BStation.class);
  public Type getType() { return TYPE; }

  public String getStationName() { return getString(stationName); }
  public void setStationName(String n) { setString(stationName, n); }
}
