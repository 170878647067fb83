// Stand-in for the framework type com.tridium.workbench.transfer.TransferUtil: puts marked components under a parent.
package com.tridium.workbench.transfer;

import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;

public final class TransferUtil {
  private TransferUtil() {}

  /** Adds the mark's components under parent, each under its mark name, made unique there (op and sibling: unused). */
  public static CommandArtifact insert(BWidget owner, int op, Mark mark, BComponent parent, BComponent sibling, Context cx) {
    BComponent[] v = mark.getValues();
    for (BComponent c : v)
      if (!parent.isChildLegal(c) || !c.isParentLegal(parent))
        throw new IllegalArgumentException(c.getType() + " is not allowed under " + parent.getType());
    for (int i = 0; i < v.length; i++) parent.add(unique(parent, mark.getNames()[i]), v[i], 0, null, cx);
    return null;
  }

  /** The name, or when taken the first free one with a number in place of its trailing digits: P1 gives P2. */
  private static String unique(BComponent parent, String name) {
    if (name == null || parent.getSlot(name) == null) return name;
    String base = name.replaceAll("\\d+$", "");
    for (int i = 1; ; i++) if (parent.getSlot(base + i) == null) return base + i;
  }
}
