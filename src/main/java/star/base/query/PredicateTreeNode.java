/*
 * Holds one predicate as the user object of a Swing tree node and gives every node that allows
 * children, which only compound predicates do, a separate end node shown as its last child. The
 * child count, child lookup, index and enumeration overrides all include that end node, while
 * insert and remove shift or reject indexes so real children stay before it.
 * getChildPredicateNodes and hasChildPredicates see only real children. A node without a predicate
 * is a placeholder and makes isComplete false for it and every ancestor.
 */
package star.base.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import star.annotation.Internal;

/**
 * Tree node class for Predicate objects.  A tree representation of a Predicate is made up of
 * these nodes.
 *
 * @param <T> Tree node Predicate type
 */
@Internal
public class PredicateTreeNode<T extends Predicate> extends DefaultMutableTreeNode {

  /**
   * Replaced on each setAllowsChildren(true); it points to this node as parent but is never in the
   * real children list.
   */
  private PredicateTreeNode<T> endNode;

  /**
   * Never a placeholder although it has no predicate, and insert rejects it.
   */
  private static class CompoundEndNode<T extends Predicate> extends PredicateTreeNode<T> {
    @Override
    protected boolean isEndNode() {
      return true;
    }

    @Override
    public boolean isPlaceholder() {
      return false;
    }

    @Override
    public String toString() {
      // End nodes show no text
      return "";
    }
  }

  public PredicateTreeNode() {
    this(null);
  }

  public PredicateTreeNode(T predicate) {
    super(predicate);
    setAllowsChildren(allowsChildren(predicate));
  }

  // A node is a placeholder if it has no predicate assigned
  public boolean isPlaceholder() {
    return getPredicate() == null;
  }

  @Internal
  protected boolean isEndNode() {
    return false;
  }

  private boolean allowsChildren(T predicate) {
    return predicate != null && predicate.isCompound();
  }

  public T getPredicate() {
    return (T) getUserObject();
  }

  public void setPredicate(T predicate) {
    setUserObject(predicate);
  }

  /**
   * Changing the predicate re-derives allowsChildren; a switch to a non-compound predicate makes
   * the inherited setAllowsChildren(false) drop all children.
   */
  @Override
  public void setUserObject(Object predicate) {
    super.setUserObject(predicate);
    setAllowsChildren(allowsChildren(getPredicate()));
  }

  @Override
  public void setAllowsChildren(boolean allows) {
    // Create an 'end' node which is linked to this node
    if (allows) {
      endNode = new CompoundEndNode<>();
      endNode.setParent(this);
    } else {
      endNode = null;
    }
    super.setAllowsChildren(allows);
  }

  /**
   * A compound with 2 real children reports 3.
   */
  @Override
  public int getChildCount() {
    int count = super.getChildCount();
    if (getAllowsChildren()) {
      count++;
    }
    return count;
  }

  @Override
  public PredicateTreeNode<T> getChildAt(int index) {
    if (getAllowsChildren() && index == super.getChildCount()) {
      return endNode;
    } else {
      return (PredicateTreeNode<T>) super.getChildAt(index);
    }
  }

  @Override
  public Enumeration<TreeNode> children() {
    List<TreeNode> children = new ArrayList<>(getChildPredicateNodes());
    if (getAllowsChildren()) {
      children.add(endNode);
    }
    return Collections.enumeration(children);
  }

  @Override
  public int getIndex(TreeNode child) {
    if (child != null && child == endNode) {
      // The end node is always the last "child"
      return super.getChildCount();
    } else {
      return super.getIndex(child);
    }
  }

  /**
   * With 2 real children getChildCount is 3, so index 3 becomes 2 and appends. Moving child a of
   * [a, b] to that slot drops the index again to 1, since the inherited insert first detaches a,
   * leaving [b], and yields [b, a].
   */
  @Override
  public void insert(MutableTreeNode newChild, int childIndex) {
    if (!(newChild instanceof PredicateTreeNode)) {
      throw new IllegalArgumentException(
          "Only PredicateTreeNode instances are allowed as children");
    }
    if (((PredicateTreeNode<T>) newChild).isEndNode()) {
      throw new IllegalArgumentException("Cannot insert an end node");
    }
    if (childIndex == getChildCount()) {
      // An index after the end node inserts just before it
      childIndex--;
    }
    if (newChild.getParent() == this && childIndex == super.getChildCount()) {
      // The inherited insert detaches an existing child first, leaving one fewer real child
      childIndex--;
    }
    super.insert(newChild, childIndex);
  }

  @Override
  public void remove(int childIndex) {
    // An index equal to the real child count names the end node.
    if (childIndex == super.getChildCount()) {
      throw new IllegalArgumentException("Cannot delete the end node");
    }
    super.remove(childIndex);
  }

  @Override
  public void removeAllChildren() {
    // Walks backwards over the real children only, so indexes stay valid and the end node is never
    // touched.
    for (int i = super.getChildCount() - 1; i >= 0; i--) {
      remove(i);
    }
  }

  @Override
  public String toString() {
    if (isPlaceholder()) {
      return ListCriteriaEditor.SELECTION_PROMPT;
    } else {
      return getPredicate().toString(false);
    }
  }

  @Override
  public PredicateTreeNode<T> getParent() {
    return (PredicateTreeNode<T>) super.getParent();
  }

  public boolean hasChildPredicates() {
    return super.getChildCount() > 0;
  }

  /**
   * Returns a fresh list, so changing it does not change this node.
   */
  public List<PredicateTreeNode<T>> getChildPredicateNodes() {
    if (hasChildPredicates()) {
      return (List<PredicateTreeNode<T>>)(List<?>) children.stream()
          .map(node -> (PredicateTreeNode<T>) node)
          .collect(Collectors.toList());
    }
    return Collections.emptyList();
  }

  public boolean isComplete() {
    if (isPlaceholder()) {
      return false;
    }
    for (PredicateTreeNode<T> child : getChildPredicateNodes()) {
      if (!child.isComplete()) {
        return false;
      }
    }
    return true;
  }
}
