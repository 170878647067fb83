// Stand-in for the framework type com.tridium.web.WebUtil: the URI a browser asks the station for an ord with.
package com.tridium.web;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.servlet.http.HttpServletRequest;

public final class WebUtil {
  private WebUtil() {}

  /** "/ord?" and the ord within its station, escaped for a URI. */
  public static String toUri(OrdTarget base, HttpServletRequest req, BOrd ord) {
    return "/ord?" + ord.relativizeToSession().encodeToString().replace("%", "%25").replace(" ", "%20").replace("|", "%7C");
  }
}
