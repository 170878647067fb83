// Stand-in for the framework type javax.baja.ui.tree.TreeController: what clicks on a tree do.
package javax.baja.ui.tree;

public class TreeController {
  BTree tree;
  private TreeNode focus;

  public BTree getTree() { return tree; }
  public TreeNode getFocus() { return focus; }
  public void setFocus(TreeNode node) { focus = node; }

  /** A click: a picked node is added to (several picks) or replaces the selection, and gets the focus. */
  public void nodePressed(TreeNode node, boolean add) {
    if (!add) tree.getSelection().deselectAll();
    if (tree.getSelection().isSelected(node) && add) tree.getSelection().deselect(node);
    else tree.getSelection().select(node);
    setFocus(node);
  }

  /** A double-click: a node with children opens or closes, a leaf runs the select action. */
  public void nodeDoubleClicked(TreeNode node) {
    if (node.hasChildren()) node.setExpanded(!node.isExpanded());
    else doSelectAction(node, 0, 0);
  }

  protected void doSelectAction(TreeNode target, double x, double y) {}
}
