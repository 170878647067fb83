// Stand-in for the framework type javax.baja.ui.text.commands.WordWrap: breaks text into lines at word ends.
package javax.baja.ui.text.commands;

public final class WordWrap {
  private WordWrap() {}

  public static String wrap(String text, int width) {
    StringBuilder out = new StringBuilder();
    for (String para : text.split("\n", -1)) {
      int col = 0;
      for (String w : para.split(" ")) {
        if (col > 0 && col + 1 + w.length() > width) { out.append('\n'); col = 0; }
        else if (col > 0) { out.append(' '); col++; }
        out.append(w);
        col += w.length();
      }
      out.append('\n');
    }
    return out.substring(0, out.length() - 1);
  }
}
