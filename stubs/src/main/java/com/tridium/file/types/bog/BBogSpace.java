// Stand-in for the framework type com.tridium.file.types.bog.BBogSpace: the components of a bog file, in memory.
package com.tridium.file.types.bog;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBogSpace extends BComponentSpace {
  public static final Type TYPE = Sys.loadType(BBogSpace.class);
  public Type getType() { return TYPE; }

  private final BBogFile file;

  public BBogSpace(BBogFile file, BComponent root) { super(file.getFileName(), root); this.file = file; }

  public BBogFile getBogFile() { return file; }
  public BOrd getAbsoluteOrd() { return BOrd.make(file + "|bog:"); }
}
