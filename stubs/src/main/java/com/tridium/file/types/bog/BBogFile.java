// Stand-in for the framework type com.tridium.file.types.bog.BBogFile: a file of components, opened as a BBogSpace
// by "bog:". It also answers "file:" ords: the built-in tree "!defaults/..." and the files written in memory ("^...").
package com.tridium.file.types.bog;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.file.BAbstractFileStore;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BSeparator;
import javax.baja.util.BFolder;

public class BBogFile extends BObject {
  public static final Type TYPE = Sys.loadType(BBogFile.class);
  public Type getType() { return TYPE; }

  private static final Map<String, BObject> files = new HashMap<>();
  private final BAbstractFileStore store;
  private final Supplier<BComponent> contents;
  private BBogSpace space;

  public BBogFile(BAbstractFileStore store, Supplier<BComponent> contents) { this.store = store; this.contents = contents; }

  public BAbstractFileStore getStore() { return store; }
  public String getFileName() { return store.getPath().substring(store.getPath().lastIndexOf('/') + 1); }
  /**
   * The space is made once from the supplied contents and then reused; the real class decodes its
   * components from the bog file's stored bytes.
   */
  public synchronized BBogSpace getSpace() {
    if (space == null) space = new BBogSpace(this, contents.get());
    return space;
  }
  public String toString() { return "file:" + store.getPath(); }

  /** Adds a file that "file:" + path resolves to. */
  public static synchronized void addFile(String path, BObject file) { files.put(path, file); }

  public static synchronized BObject resolveFile(OrdTarget base, String body) {
    if (files.isEmpty()) addFile(NEW_COMPONENTS, new BBogFile(new BAbstractFileStore(NEW_COMPONENTS) {}, BBogFile::newComponents));
    return files.get(body);
  }

  public static BObject resolveBog(OrdTarget base, String body) {
    return base.get() instanceof BBogFile ? ((BBogFile) base.get()).getSpace() : null;
  }

  static final String NEW_COMPONENTS = "!defaults/workbench/newComponents.bog";

  /** The prototypes of the Workbench's New menu. */
  private static BComponent newComponents() {
    BComponent root = new BComponent(), points = new BFolder();
    root.add("Folder", new BFolder());
    root.add(null, new BSeparator());
    root.add("ControlPoints", points);
    BComponent[] kinds = {new BNumericWritable(), new BBooleanWritable(), new BEnumWritable(), new BStringWritable(),
      new BNumericPoint(), new BBooleanPoint(), new BEnumPoint(), new BStringPoint()};
    for (BComponent k : kinds) points.add(k.getType().getTypeName(), k);
    return root;
  }
}
