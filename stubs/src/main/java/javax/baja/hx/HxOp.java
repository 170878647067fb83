// Stand-in for the framework type javax.baja.hx.HxOp: one browser request on a target of a page: the target, its path
// in the page, the page's ord, the request and response, the posted form values and a writer that collects what is
// written back. Child ops (make) share the request, the form values, the onload code and the writer.
package javax.baja.hx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.user.BUser;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HxOp extends OrdTarget implements Context {
  private final String path;
  private final BOrd ord;
  private final HttpServletRequest req;
  private final HttpServletResponse res;
  private final StringWriter content;
  private final HtmlWriter out;
  private final Map<String, String> form;
  private final List<String> onload;
  private BFacets facets = BFacets.NULL;

  public HxOp(OrdTarget target, String path, BOrd ord, HttpServletRequest req, HttpServletResponse res) {
    super(target, target.get());
    this.path = path;
    this.ord = ord;
    this.req = req;
    this.res = res;
    content = new StringWriter();
    out = new HtmlWriter(content);
    form = new HashMap<>();
    onload = new ArrayList<>();
  }

  private HxOp(HxOp parent, String name, OrdTarget target) {
    super(target, target.get());
    path = parent.path + "/" + name;
    ord = parent.ord;
    req = parent.req;
    res = parent.res;
    content = parent.content;
    out = parent.out;
    form = parent.form;
    onload = parent.onload;
    facets = parent.facets;
  }

  /** The op of a part of this op's target, at path "this path/name"; its base is target. */
  public HxOp make(String name, OrdTarget target) { return new HxOp(this, name, target); }

  public String getPath() { return path; }
  public BOrd getOrd() { return ord; }
  public HttpServletRequest getRequest() { return req; }
  public HttpServletResponse getResponse() { return res; }
  public HtmlWriter getHtmlWriter() { return out; }
  public StringWriter getContent() { return content; }
  public String getFormValue(String name) { return form.get(name); }

  /** Reads the posted form fields ("name=value&...", URL-encoded) from the request body. */
  public void decodeFormValues() throws IOException {
    StringBuilder b = new StringBuilder();
    BufferedReader r = req.getReader();
    for (String l; (l = r.readLine()) != null; ) b.append(l);
    for (String f : b.toString().split("&")) {
      if (f.isEmpty()) continue;
      int eq = f.indexOf('=');
      form.put(URLDecoder.decode(eq < 0 ? f : f.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(f.substring(eq + 1), "UTF-8"));
    }
  }

  public void mergeFacets(BFacets f) { facets = BFacets.make(facets, f); }
  public BFacets getFacets() { return facets; }
  /** The browser's user: the one logged in to the station. */
  public BUser getUser() { return getSpace() == null ? null : getSpace().getSessionUser(); }
  public void addOnload(String code) { onload.add(code); }
  public String[] getOnload() { return onload.toArray(new String[0]); }
}
