// Stand-in for the framework type javax.baja.ui.text.Segment: a run of text.
package javax.baja.ui.text;

public class Segment {
  public final String text;
  public Segment(String text) { this.text = text; }
}
