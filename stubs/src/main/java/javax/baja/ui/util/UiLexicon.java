// Stand-in for the framework type javax.baja.ui.util.UiLexicon: the lexicons of the ui modules.
package javax.baja.ui.util;

import javax.baja.util.Lexicon;

public final class UiLexicon {
  private UiLexicon() {}

  public static Lexicon bajaui() { return Lexicon.make("bajaui"); }
}
