// Stand-in for the framework type javax.servlet.http.HttpServletResponse: the content length and body sent back.
package javax.servlet.http;

import javax.servlet.ServletOutputStream;

public class HttpServletResponse {
  private int contentLength = -1;
  private final ServletOutputStream out = new ServletOutputStream();

  public void setContentLength(int n) { contentLength = n; }
  public int getContentLength() { return contentLength; }
  public ServletOutputStream getOutputStream() { return out; }
}
