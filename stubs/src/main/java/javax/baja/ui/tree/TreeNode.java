// Stand-in for the framework type javax.baja.ui.tree.TreeNode: a node that loads its children when asked.
package javax.baja.ui.tree;

import java.util.ArrayList;
import java.util.List;
import javax.baja.gx.BImage;

public abstract class TreeNode {
  private final TreeModel model;
  private final TreeNode parent;
  private boolean expanded;

  protected TreeNode(TreeModel model) { this.model = model; this.parent = null; }
  protected TreeNode(TreeNode parent) { this.model = parent.model; this.parent = parent; }

  public TreeModel getModel() { return model; }
  public TreeNode getParent() { return parent; }
  public abstract String getText();
  public BImage getIcon() { return null; }
  public Object getSubject() { return null; }
  public boolean hasChildren() { return getChildCount() > 0; }
  public abstract int getChildCount();
  public abstract TreeNode getChild(int index);
  public boolean isExpanded() { return expanded; }
  public void setExpanded(boolean e) { expanded = e; }
  public int getDepth() { return parent == null ? 0 : parent.getDepth() + 1; }

  public TreeNode[] getPathFromRoot() {
    List<TreeNode> r = new ArrayList<>();
    for (TreeNode n = this; n != null; n = n.parent) r.add(0, n);
    return r.toArray(new TreeNode[0]);
  }

  public String toString() { return getText(); }
}
