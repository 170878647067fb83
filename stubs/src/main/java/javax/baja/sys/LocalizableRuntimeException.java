// Stand-in for the framework type javax.baja.sys.LocalizableRuntimeException: message from a module's lexicon.
package javax.baja.sys;

import javax.baja.util.Lexicon;

public class LocalizableRuntimeException extends BajaRuntimeException {
  public LocalizableRuntimeException(String module, String key) { super(Lexicon.make(module).getText(key)); }
  public LocalizableRuntimeException(String module, String key, Object[] args) { super(Lexicon.make(module).getText(key, args)); }
}
