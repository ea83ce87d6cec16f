package star.common.ui;

import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.actions.SystemAction;

import star.common.BoundaryFor2DMeshingTag;

/**
 * A <tt>BoundaryFor2DMeshingTagNode</tt> is an explorer node that manages a
 * <tt>BoundaryFor2DMeshingTag</tt>.
 */
public class BoundaryFor2DMeshingTagNode extends InternalTagNode {
  /**
   * Creates a new instance of <tt>BoundaryFor2DMeshingTagNode</tt>.
   */
  public BoundaryFor2DMeshingTagNode(BoundaryFor2DMeshingTag aTag) throws
      IntrospectionException {
    super(aTag);
  }


  /**
   * Returns this node's actions, which are none.
   */
  @Override
  protected SystemAction[] createActions() {
    // Empty array, so the node offers no context-menu actions.
    return new SystemAction[0];
  }


  /**
   * Returns <tt>false</tt>.
   */
  @Override
  public boolean canDestroy() {
    return false;
  }


  @Override
  public void destroy() throws IOException {
    // Deliberately a no-op. Together with canDestroy, this means the tag cannot be removed through
    // this node.
    return;
  }

}
