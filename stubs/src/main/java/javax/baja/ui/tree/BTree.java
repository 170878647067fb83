// Stand-in for the framework type javax.baja.ui.tree.BTree: a tree of nodes; the shell lists the open ones,
// numbered, picks them and double-clicks them to open or close them.
package javax.baja.ui.tree;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;

public class BTree extends BWidget {
  public static final Topic selectionModified = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BTree.class);
  public Type getType() { return TYPE; }

  private TreeModel model;
  private TreeSelection selection;
  private TreeController controller;
  private boolean multiple;

  public BTree() { setSelection(new TreeSelection()); setController(new TreeController()); }
  public BTree(TreeModel m) { this(); setModel(m); }

  public TreeModel getModel() { return model; }
  public void setModel(TreeModel m) { model = m; m.tree = this; }
  public TreeSelection getSelection() { return selection; }
  public void setSelection(TreeSelection s) { selection = s; s.tree = this; }
  public TreeController getController() { return controller; }
  public void setController(TreeController c) { controller = c; c.tree = this; }
  public void setMultipleSelection(boolean m) { multiple = m; }
  public boolean isMultipleSelection() { return multiple; }
  /**
   * Here this only expands the nodes above the last one, so the last node becomes one of the
   * shownNodes; nothing is scrolled because this stub draws nothing, unlike the framework tree,
   * which also scrolls the view to the node.
   */
  public void scrollPathToVisible(TreeNode[] path) { for (int i = 0; i < path.length - 1; i++) path[i].setExpanded(true); }
  void selectionChanged() { fire(selectionModified, new BWidgetEvent(BWidgetEvent.SELECTION, this)); }

  /** The nodes that show: the roots and the children of open nodes, depth first. */
  public List<TreeNode> shownNodes() {
    List<TreeNode> r = new ArrayList<>();
    if (model != null) for (int i = 0; i < model.getRootCount(); i++) add(model.getRoot(i), r);
    return r;
  }

  private void add(TreeNode n, List<TreeNode> r) {
    r.add(n);
    if (n.isExpanded()) for (int i = 0; i < n.getChildCount(); i++) add(n.getChild(i), r);
  }

  public String shellText() {
    StringBuilder b = new StringBuilder("tree").append(multiple ? " (multiple)" : "").append(flags(this)).append(':');
    List<TreeNode> nodes = shownNodes();
    for (int i = 0; i < nodes.size(); i++) {
      TreeNode n = nodes.get(i);
      b.append("\n      ");
      for (int d = 0; d < n.getDepth(); d++) b.append("  ");
      b.append(n.hasChildren() ? (n.isExpanded() ? "- " : "+ ") : "  ");
      b.append('[').append(i).append(selection.isSelected(n) ? "*" : "").append("] ").append(n.getText());
    }
    return b.toString();
  }

  public boolean shellAct(String verb, String arg) {
    List<TreeNode> nodes = shownNodes();
    if (verb.equals("pick")) {
      boolean add = false;
      for (String s : arg.split(",")) { controller.nodePressed(nodes.get(Integer.parseInt(s.trim())), add); add = multiple; }
      return true;
    }
    if (verb.equals("dbl")) { controller.nodeDoubleClicked(nodes.get(Integer.parseInt(arg.trim()))); return true; }
    return false;
  }
}
