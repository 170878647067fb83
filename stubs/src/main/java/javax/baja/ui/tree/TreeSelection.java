// Stand-in for the framework type javax.baja.ui.tree.TreeSelection: the selected nodes of a tree.
package javax.baja.ui.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeSelection {
  private final List<TreeNode> nodes = new ArrayList<>();
  BTree tree;

  public BTree getTree() { return tree; }
  public TreeNode getNode() { return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1); }
  public TreeNode[] getNodes() { return nodes.toArray(new TreeNode[0]); }
  public boolean isSelected(TreeNode n) { return nodes.contains(n); }

  public void select(TreeNode n) {
    if (tree != null && !tree.isMultipleSelection()) nodes.clear();
    if (!nodes.contains(n)) nodes.add(n);
    updateTree();
  }

  public void deselect(TreeNode n) { nodes.remove(n); updateTree(); }
  public void deselectAll() { nodes.clear(); updateTree(); }

  /** Tells the tree that the selection changed. */
  public void updateTree() { if (tree != null) tree.selectionChanged(); }
}
