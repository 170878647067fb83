// Stand-in for the framework type javax.baja.sys.Sys: the type registry. Host classes take their module from their
// package; the module's own classes (and the stand-in's agents) from the type lists "<module>.types" on the class path.
package javax.baja.sys;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import javax.baja.license.LicenseManager;
import javax.baja.registry.Registry;

public final class Sys {
  private Sys() {}

  /** Type lists read at start: the stand-in's own, then the module's. */
  static final String[] TYPE_LISTS = {"host", "electronicSignature"};
  /** Host packages by module. */
  static final String[][] PACKAGES = {
    {"control", "javax.baja.control", "javax.baja.control.util", "javax.baja.control.ext", "javax.baja.control.enums"},
    {"bajaui", "javax.baja.ui", "javax.baja.ui.pane", "javax.baja.ui.enums", "javax.baja.ui.list", "javax.baja.ui.table",
      "javax.baja.ui.tree", "javax.baja.ui.text", "javax.baja.ui.options", "javax.baja.ui.event", "javax.baja.ui.util",
      "javax.baja.ui.transfer", "javax.baja.ui.commands", "javax.baja.ui.text.commands", "com.tridium.ui", "com.tridium.ui.theme"},
    {"workbench", "javax.baja.workbench", "javax.baja.workbench.view", "javax.baja.workbench.fieldeditor",
      "javax.baja.workbench.mgr", "javax.baja.workbench.nav.menu", "javax.baja.workbench.ord", "com.tridium.workbench.shell",
      "com.tridium.workbench.fieldeditors", "com.tridium.workbench.fieldeditors.facets", "com.tridium.workbench.nav",
      "com.tridium.workbench.util", "com.tridium.workbench.file", "com.tridium.workbench.commands",
      "com.tridium.workbench.transfer", "javax.baja.workbench.commands"},
    {"alarm", "javax.baja.alarm", "javax.baja.alarm.ext", "com.tridium.alarm", "com.tridium.alarm.ui"},
    {"history", "javax.baja.history", "com.tridium.history", "com.tridium.history.nav", "com.tridium.history.ui"},
    {"fox", "com.tridium.fox.sys", "com.tridium.fox.session", "com.tridium.fox.util", "javax.baja.fox"},
    {"niagaraDriver", "com.tridium.nd", "com.tridium.nd.point", "javax.baja.niagara"},
    {"kitPx", "com.tridium.kitpx", "com.tridium.kitpx.hx"},
    {"bql", "javax.baja.bql", "com.tridium.bql", "com.tridium.bql.util"},
    {"driver", "javax.baja.driver", "javax.baja.driver.point"},
    {"hx", "javax.baja.hx", "javax.baja.hx.px", "javax.baja.hx.px.binding", "com.tridium.hx"},
    {"bajaScript", "com.tridium.bajascript"},
    {"template", "com.tridium.template"},
    {"ldap", "com.tridium.ldap"},
    {"file", "javax.baja.file", "com.tridium.file.types.bog"},
    {"baja", "javax.baja.sys", "javax.baja.util", "javax.baja.naming", "javax.baja.security", "javax.baja.user",
      "javax.baja.space", "javax.baja.status", "javax.baja.job", "javax.baja.collection", "javax.baja.gx", "javax.baja.data",
      "javax.baja.agent", "javax.baja.tag", "com.tridium.sys", "javax.baja.units", "javax.baja.io", "javax.baja.timezone",
      "com.tridium.json", "com.tridium.data", "com.tridium.util", "com.tridium.sys.engine", "com.tridium.sys.schema",
      "javax.baja.registry", "javax.baja.license", "javax.baja.nre.annotations"},
  };

  private static final Map<Class<?>, Type> byClass = new HashMap<>();
  private static final Map<String, Class<?>> bySpec = new LinkedHashMap<>();
  private static final Map<Class<?>, String> listed = new HashMap<>();
  private static final Map<String, BModule> modules = new HashMap<>();
  private static boolean listsRead;

  private static synchronized void readLists() {
    if (listsRead) return;
    listsRead = true;
    for (String list : TYPE_LISTS) {
      try (InputStream in = Sys.class.getClassLoader().getResourceAsStream(list + ".types")) {
        if (in == null) continue;
        Properties p = new Properties();
        p.load(in);
        for (String key : p.stringPropertyNames()) {
          String spec = key.contains(":") ? key : list + ":" + key;
          try {
            Class<?> c = Class.forName(p.getProperty(key).trim(), false, Sys.class.getClassLoader());
            bySpec.put(spec, c);
            listed.put(c, spec);
          } catch (ClassNotFoundException e) {
            // a listed class that is not built yet: its type is simply unknown
          }
        }
      } catch (java.io.IOException e) {
        throw new BajaRuntimeException(e.toString());
      }
    }
  }

  public static synchronized BModule getModule(String name) {
    return modules.computeIfAbsent(name, BModule::new);
  }

  public static BModule getModuleForClass(Class<?> cls) { return loadType(cls).getModule(); }

  public static synchronized Type loadType(Class<?> cls) {
    Type t = byClass.get(cls);
    if (t != null) return t;
    readLists();
    String spec = listed.get(cls);
    if (spec == null) {
      String module = moduleOfPackage(cls.getPackage() == null ? "" : cls.getPackage().getName());
      String simple = cls.getSimpleName();
      if (cls.getEnclosingClass() != null) simple = cls.getName().substring(cls.getName().lastIndexOf('.') + 1).replace('$', '_');
      spec = module + ":" + (simple.length() > 1 && simple.charAt(0) == 'B' && Character.isUpperCase(simple.charAt(1)) ? simple.substring(1) : simple);
    }
    int c = spec.indexOf(':');
    t = new Type(cls, getModule(spec.substring(0, c)), spec.substring(c + 1));
    byClass.put(cls, t);
    bySpec.putIfAbsent(spec, cls);
    return t;
  }

  static String moduleOfPackage(String pkg) {
    for (String[] row : PACKAGES)
      for (int i = 1; i < row.length; i++) if (row[i].equals(pkg)) return row[0];
    return pkg.startsWith("com.norderio") || pkg.startsWith("com.quarero") ? "electronicSignature" : "baja";
  }

  public static Type getType(String spec) {
    readLists();
    Class<?> cls;
    synchronized (Sys.class) { cls = bySpec.get(spec); }
    if (cls == null) {
      int c = spec.indexOf(':');
      if (c > 0) {
        String module = spec.substring(0, c), name = spec.substring(c + 1);
        for (String[] row : PACKAGES) {
          if (!row[0].equals(module)) continue;
          for (int i = 1; i < row.length && cls == null; i++) {
            for (String n : new String[] {row[i] + ".B" + name, row[i] + "." + name}) {
              try { cls = Class.forName(n); break; } catch (ClassNotFoundException e) { /* next */ }
            }
          }
        }
      }
      if (cls == null) throw new TypeNotFoundException(spec);
    }
    try { Class.forName(cls.getName(), true, cls.getClassLoader()); } catch (ClassNotFoundException e) { /* loaded */ }
    return loadType(cls);
  }

  /** The classes of every listed type, for the agent registry. */
  public static synchronized Class<?>[] listedClasses() {
    readLists();
    return listed.keySet().toArray(new Class<?>[0]);
  }

  public static Registry getRegistry() { return Registry.INSTANCE; }
  public static LicenseManager getLicenseManager() { return LicenseManager.INSTANCE; }
  /**
   * Always "en" in this stub, whereas the framework's answer follows the host's configured default
   * language.
   */
  public static String getLanguage() { return "en"; }
  public static long ticks() { return System.currentTimeMillis(); }

  /** "fooBar" becomes "Foo Bar", as the framework shows slot names. */
  public static String displayName(String name) {
    if (name == null || name.isEmpty()) return name;
    StringBuilder b = new StringBuilder();
    b.append(Character.toUpperCase(name.charAt(0)));
    for (int i = 1; i < name.length(); i++) {
      char ch = name.charAt(i);
      if (Character.isUpperCase(ch) && !Character.isUpperCase(name.charAt(i - 1))) b.append(' ');
      b.append(ch);
    }
    return javax.baja.naming.SlotPath.unescape(b.toString());
  }
}
