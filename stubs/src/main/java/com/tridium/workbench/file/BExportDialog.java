// Stand-in for the framework type com.tridium.workbench.file.BExportDialog: picks an exporter of the target and a file
// name, then writes the export to that file in memory (file:^<name>).
package com.tridium.workbench.file;

import com.tridium.file.types.bog.BBogFile;
import com.tridium.ui.BOptionDialog;
import com.tridium.util.PxUtil;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.file.BExporter;
import javax.baja.file.BMemoryFileStore;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

public class BExportDialog extends BOptionDialog {
  public static final Type TYPE = Sys.loadType(BExportDialog.class);
  public Type getType() { return TYPE; }

  private static final Lexicon LEX = Lexicon.make("workbench");

  private BExportDialog(BWidget owner, BGridPane pane) { super(owner, LEX.getText("export.title"), pane, OK_CANCEL, null, null); }

  /** The exporters of the target, Px agents left out. */
  public static List<AgentInfo> exporters(BObject target) {
    AgentList all = target.getAgents(null).filter(AgentFilter.is(BExporter.TYPE));
    List<AgentInfo> r = new ArrayList<>();
    for (int i = 0; i < all.size(); i++) if (!(all.get(i) instanceof PxUtil.PxAgent)) r.add(all.get(i));
    return r;
  }

  /** Exports the ord's target (the third argument is unused here). */
  public static void invoke(BWidget owner, BOrd ord, boolean unused) throws Exception {
    BComponent target = (BComponent) ord.get();
    List<AgentInfo> agents = exporters(target);
    if (agents.isEmpty()) throw new IllegalStateException(LEX.getText("export.none"));
    BList list = new BList();
    for (AgentInfo a : agents) list.addItem(a.getDisplayName(null));
    list.setSelectedIndex(0);
    BTextField file = new BTextField(target.getName() == null ? "station" : target.getName());
    BGridPane pane = new BGridPane(2);
    pane.add("exporterLabel", new BLabel(LEX.getText("export.exporter")));
    pane.add("exporter", list);
    pane.add("fileLabel", new BLabel(LEX.getText("export.file")));
    pane.add("file", file);
    BExportDialog d = new BExportDialog(owner, pane);
    d.open();
    if (d.getResult() != OK || list.getSelectedIndex() < 0) return;
    BExporter exporter = (BExporter) agents.get(list.getSelectedIndex()).getInstance();
    String path = "^" + file.getText().trim() + "." + exporter.getFileExtension();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    exporter.export(target, out);
    BMemoryFileStore store = new BMemoryFileStore(path);
    store.write(out.toByteArray());
    BBogFile.addFile(path, store);
    BDialog.info(owner, LEX.getText("export.title"), LEX.getText("export.done", "file:" + path));
  }
}
