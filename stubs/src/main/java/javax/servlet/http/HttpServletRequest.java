// Stand-in for the framework type javax.servlet.http.HttpServletRequest: a request of the stand-in browser: its
// content type, its headers (names in any case) and its body.
package javax.servlet.http;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Map;
import java.util.TreeMap;

public class HttpServletRequest {
  private final String contentType, body;
  private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

  public HttpServletRequest(String contentType, Map<String, String> headers, String body) {
    this.contentType = contentType;
    this.headers.putAll(headers);
    this.body = body;
  }

  public String getContentType() { return contentType; }
  public String getHeader(String name) { return headers.get(name); }
  public BufferedReader getReader() { return new BufferedReader(new StringReader(body)); }
}
