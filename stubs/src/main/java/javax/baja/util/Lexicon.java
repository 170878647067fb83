// Stand-in for the framework type javax.baja.util.Lexicon: a module's texts from lexicon/<module>.properties.
// getText gives the key itself when the key is missing, get gives null; arguments are formatted with MessageFormat.
package javax.baja.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import javax.baja.sys.BModule;
import javax.baja.sys.Sys;

public class Lexicon {
  private static final Map<String, Lexicon> cache = new HashMap<>();
  public final BModule module;
  private final Properties props = new Properties();

  private Lexicon(String module) {
    this.module = Sys.getModule(module);
    try (InputStream in = Lexicon.class.getClassLoader().getResourceAsStream("lexicon/" + module + ".properties")) {
      if (in != null) props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    } catch (java.io.IOException e) {
      throw new javax.baja.sys.BajaRuntimeException(e.toString());
    }
  }

  public static synchronized Lexicon make(String module) { return cache.computeIfAbsent(module, Lexicon::new); }
  public static Lexicon make(Class<?> cls) { return make(Sys.getModuleForClass(cls).getModuleName()); }
  public static Lexicon make(BModule module) { return make(module.getModuleName()); }
  /**
   * The locale argument is ignored in this stub, which always loads the one
   * lexicon/<module>.properties file, unlike the framework's Lexicon, which gives the texts for
   * the locale passed.
   */
  public static Lexicon make(String module, java.util.Locale locale) { return make(module); }

  public String getModuleName() { return module.getModuleName(); }
  public String get(String key) { return props.getProperty(key); }
  public String get(String key, String def) { return props.getProperty(key, def); }
  public String getText(String key) { return props.getProperty(key, key); }
  public String getText(String key, Object... args) {
    String t = props.getProperty(key);
    return t == null ? key : MessageFormat.format(t, args);
  }
  public String[] list() { return props.stringPropertyNames().toArray(new String[0]); }
}
