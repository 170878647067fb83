// Stand-in for the framework type javax.baja.file.BMemoryFileStore: a file whose bytes are kept in memory.
package javax.baja.file;

import java.nio.charset.StandardCharsets;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMemoryFileStore extends BAbstractFileStore {
  public static final Type TYPE = Sys.loadType(BMemoryFileStore.class);
  public Type getType() { return TYPE; }

  private byte[] bytes = new byte[0];

  public BMemoryFileStore(String path) { super(path); }
  public byte[] read() { return bytes.clone(); }
  public void write(byte[] b) { bytes = b.clone(); }
  public String toString(Context cx) { return getPath() + "\n" + new String(bytes, StandardCharsets.UTF_8); }
}
