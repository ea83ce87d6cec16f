package star.common.objectview.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.NamedObjectNode;
import star.common.objectview.ObjectTreeView;

/** 
 * A {@link ObjectViewNode} is a {@link NamedObjectNode} that represents an {@link ObjectTreeView} instance.
 */
public class ObjectViewNode extends NamedObjectNode {

  /**
   * Creates a {@link ObjectViewNode} for the provided {@link ObjectTreeView}.
   *   
   * @param objectView the object view for which to create the ObjectViewNode
   * @throws IntrospectionException
   */
  public ObjectViewNode(ObjectTreeView objectView) throws IntrospectionException {
    // Builds the node from the view alone.
    super(objectView);
  }

  /**
   * Creates a {@link ObjectViewNode} for the provided {@link ObjectTreeView} 
   * with {@link ObjectTreeView} as the parent.
   *
   * @param objectView the object view for which to create the ObjectViewNode
   * @throws IntrospectionException
   */
  public ObjectViewNode(ObjectTreeView objectView, ObjectTreeView parent) throws IntrospectionException {
    // The parent is passed through to NamedObjectNode along with the view.
    super(objectView, parent);
  }
}
