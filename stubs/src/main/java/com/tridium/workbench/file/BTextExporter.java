// Stand-in for the framework type com.tridium.workbench.file.BTextExporter: an exporter that writes a component's tree
// as text, one line a component or property.
package com.tridium.workbench.file;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import javax.baja.file.BExporter;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = {"baja:Component"}))
public class BTextExporter extends BExporter {
  public static final Type TYPE = Sys.loadType(BTextExporter.class);
  public Type getType() { return TYPE; }

  public String getFileExtension() { return "txt"; }

  public void export(BComponent target, OutputStream out) throws IOException {
    StringBuilder b = new StringBuilder();
    write(target, "", b);
    out.write(b.toString().getBytes(StandardCharsets.UTF_8));
  }

  private static void write(BComponent c, String indent, StringBuilder b) {
    b.append(indent).append(c.getName() == null ? "/" : c.getName()).append("  ").append(c.getType()).append('\n');
    for (Property p : c.getPropertiesArray()) {
      BValue v = c.get(p);
      if (Flags.isHidden(c, p) || v == null) continue;
      if (v instanceof BComponent) write((BComponent) v, indent + "  ", b);
      else b.append(indent).append("  .").append(p.getName()).append(" = ").append(v.toString(c.getSlotFacets(p))).append('\n');
    }
  }
}
