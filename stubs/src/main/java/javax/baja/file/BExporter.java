// Stand-in for the framework type javax.baja.file.BExporter: an agent that writes its target to a file.
package javax.baja.file;

import java.io.IOException;
import java.io.OutputStream;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BExporter extends BObject {
  public static final Type TYPE = Sys.loadType(BExporter.class);
  public Type getType() { return TYPE; }

  public abstract String getFileExtension();
  public abstract void export(BComponent target, OutputStream out) throws IOException;
}
