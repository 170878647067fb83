// Stand-in for the framework type javax.baja.file.BAbstractFileStore: where a file's bytes are kept, named by its path.
package javax.baja.file;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractFileStore extends BObject {
  public static final Type TYPE = Sys.loadType(BAbstractFileStore.class);
  public Type getType() { return TYPE; }

  private final String path;

  protected BAbstractFileStore(String path) { this.path = path; }
  public String getPath() { return path; }
}
