// Stand-in for the framework type javax.baja.io.HtmlWriter: writes markup and script; w writes text and chains.
package javax.baja.io;

import java.io.PrintWriter;
import java.io.Writer;

public class HtmlWriter extends PrintWriter {
  public HtmlWriter(Writer out) { super(out); }
  public HtmlWriter w(String s) { print(s); return this; }
}
