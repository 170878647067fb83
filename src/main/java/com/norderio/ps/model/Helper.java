/*
 * Static helpers of the module: the maps between the eight plain control point types and their secured types, the
 * test for a secured point, facet merging, the role check before a secured point-manager command, the next free IDs of
 * reason sets and reasons, and exception logging (in both argument orders its callers use).
 */
package com.norderio.ps.model;

import com.norderio.ps.model.parameters.BCallParameter;
import com.norderio.ps.model.parameters.BCallResult;
import com.quarero.model.config.BReasonSet;
import com.quarero.model.config.BReasons;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.naming.BOrd;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

public final class Helper {
  private Helper() {}

  /** Plain control point type to its secured type, and back. */
  public static final Map<Type, Type> MAP_OF_NIAGARAVS_SECURE_POINTS = new HashMap<>(), MAP_OF_SECUREVS_NIAGARA_POINTS = new HashMap<>();

  static {
    Type[][] pairs = {{BBooleanPoint.TYPE, BSecuredBooleanPoint.TYPE}, {BBooleanWritable.TYPE, BSecuredBooleanWritable.TYPE},
      {BNumericPoint.TYPE, BSecuredNumericPoint.TYPE}, {BNumericWritable.TYPE, BSecuredNumericWritable.TYPE},
      {BStringPoint.TYPE, BSecuredStringPoint.TYPE}, {BStringWritable.TYPE, BSecuredStringWritable.TYPE},
      {BEnumPoint.TYPE, BSecuredEnumPoint.TYPE}, {BEnumWritable.TYPE, BSecuredEnumWritable.TYPE}};
    for (Type[] p : pairs) {
      MAP_OF_NIAGARAVS_SECURE_POINTS.put(p[0], p[1]);
      MAP_OF_SECUREVS_NIAGARA_POINTS.put(p[1], p[0]);
    }
  }

  public static boolean isSecuredPoint(BComponent c) { return c != null && MAP_OF_SECUREVS_NIAGARA_POINTS.containsKey(c.getType()); }

  public static BFacets mergeFacets(BFacets facets, String key, BObject value) { return BFacets.make(facets, key, value); }

  /** Named text values (pairs of name and value, empty values left out), as a history record takes them. */
  public static BFacets values(String... namesAndValues) {
    Map<String, BObject> m = new LinkedHashMap<>();
    for (int i = 0; i + 1 < namesAndValues.length; i += 2)
      if (namesAndValues[i + 1] != null && !namesAndValues[i + 1].isEmpty()) m.put(namesAndValues[i], BString.make(namesAndValues[i + 1]));
    return BFacets.make(m);
  }

  /** The component a slot path ("slot:/a/b", "/a/b" or "station:|slot:/a/b") names in base's station, or null. */
  public static BComponent resolvePoint(BComponent base, String path) {
    path = path.trim();
    try {
      BObject o = BOrd.make(path.startsWith("station:") ? path : "station:|" + (path.startsWith("slot:") ? path : "slot:" + path)).get(base);
      return o instanceof BComponent ? (BComponent) o : null;
    } catch (RuntimeException e) { return null; }
  }

  /**
   * Before a signed command on a point with two signature levels: the session user must be allowed the action and have
   * second signers (users holding one of the user's level-2 authenticator roles); otherwise ActionInvokeException.
   */
  public static void checkSecondaryAuthenticatorRole(BBoolean isSecuredSecondary, BComponent point, String actionName) {
    if (isSecuredSecondary == null || !isSecuredSecondary.getBoolean()) return;
    String user = BFormat.format("%user()%", point);
    BCallResult r = BCallParameter.fetchSecondaryUsers(point, user, actionName);
    if (r.getAuthRoles().isEmpty() || r.getAuthRoles().equals(BCallResult.USER_NOT_FOUND) || r.getSecUser().isEmpty())
      throw new ActionInvokeException(Lexicon.make("electronicSignature").getText("error.noSecondSigner", user));
  }

  public static String getNextReasonID(BReasonSet set) { return nextId(set.getChildren(BReasons.class), BReasons.reasonID); }

  public static String getNextReasonSetID(BSecuredDashboardConfiguration configuration) {
    return nextId(configuration.getChildren(BReasonSet.class), BReasonSet.reasonSetID);
  }

  /** One more than the highest numeric ID among the components, "1" when there is none. */
  private static String nextId(BComponent[] components, Property id) {
    int max = 0;
    for (BComponent c : components) {
      try { max = Math.max(max, Integer.parseInt(c.getString(id).trim())); } catch (NumberFormatException e) { /* not a number: ignored */ }
    }
    return String.valueOf(max + 1);
  }

  /** SEVERE with the stack trace when FINE is enabled, else with the message only. */
  public static void logException(Logger log, String message, Throwable e) {
    if (log.isLoggable(Level.FINE)) log.log(Level.SEVERE, message, e);
    else log.log(Level.SEVERE, message + e.getMessage());
  }

  public static void logException(String message, Throwable e, Logger log) { logException(log, message, e); }
}
