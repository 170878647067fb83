// Stand-in for the framework type com.tridium.workbench.util.BComponentFinder: a dialog that lists the components under
// a base whose name holds the typed text (ignoring case); OK opens the picked one.
package com.tridium.workbench.util;

import com.tridium.ui.BOptionDialog;
import java.util.ArrayList;
import java.util.List;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbShell;

public class BComponentFinder extends BOptionDialog {
  public static final Type TYPE = Sys.loadType(BComponentFinder.class);
  public Type getType() { return TYPE; }

  private final BComponent base;
  private final BList found = new BList();
  private final List<BComponent> matches = new ArrayList<>();

  private BComponentFinder(BWidget owner, String title, BComponent base, BGridPane pane) {
    super(owner, title, pane, OK_CANCEL, null, null);
    this.base = base;
    pane.add("name", new BTextField() {
      public void typed(String t) { super.typed(t); find(t.trim().toLowerCase()); }
    });
    pane.add("found", found);
  }

  public static void open(BWbShell shell, String title, BComponent base) {
    BComponentFinder d = new BComponentFinder(shell, title, base, new BGridPane(1));
    d.open();
    if (d.getResult() == OK && d.found.getSelectedIndex() >= 0) shell.hyperlink(d.matches.get(d.found.getSelectedIndex()).getNavOrd());
  }

  private void find(String text) {
    found.removeAllItems();
    matches.clear();
    collect(base, text);
  }

  private void collect(BComponent c, String text) {
    for (BComponent k : c.getChildComponents()) {
      if (SlotPath.unescape(k.getName()).toLowerCase().contains(text)) {
        matches.add(k);
        found.addItem(k.getSlotPath() == null ? k.getName() : k.getSlotPath().getBody());
      }
      collect(k, text);
    }
  }
}
