/*
 * Tree node for reference items. Each item holds its own child list and, once attached through
 * addChild, a back link to its parent.
 */
package star.common;

import java.util.ArrayList;
import java.util.List;

/** Class representing a single ClientServerObject and its children objects
 * that are references to other objects.
 */
public class ReferenceItem extends ObjectInfo {

  private ReferenceItem _parent;
  private List<ReferenceItem> _children = new ArrayList<>();

  public ReferenceItem(String data) {
    super(data);
  }

  public ReferenceItem(String data, NameResolver resolver) {
    super(data, resolver);
  }

  public ReferenceItem(String name, String objectKey) {
    super(name, objectKey);
  }

  /**
   * Returns the live list, so a caller that edits it changes the tree.
   */
  public List<ReferenceItem> getChildren() {
    return _children;
  }

  @Override
  public boolean hasChildren() {
    return !_children.isEmpty();
  }

  /**
   * Also records this item as the child's parent. Adding the same child twice appends it twice.
   */
  void addChild(ReferenceItem child) {
    addChildNoParent(child);
    child.setParent(this);
  }

  /**
   * Appends without touching the child's parent, so an item can sit under extra parents while
   * getParent still names only one.
   */
  void addChildNoParent(ReferenceItem child) {
    _children.add(child);
  }

  private void setParent(ReferenceItem parent) {
    _parent = parent;
  }

  public ReferenceItem getParent() {
    return _parent;
  }

}
