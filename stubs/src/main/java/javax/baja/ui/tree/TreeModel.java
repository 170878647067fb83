// Stand-in for the framework type javax.baja.ui.tree.TreeModel: the roots of a tree.
package javax.baja.ui.tree;

public abstract class TreeModel {
  BTree tree;

  public abstract int getRootCount();
  public abstract TreeNode getRoot(int index);
  public BTree getTree() { return tree; }
}
