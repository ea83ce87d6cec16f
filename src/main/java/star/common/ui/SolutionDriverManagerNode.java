/*
 * Tree node for a solution driver manager; its name and display name are both set to the manager's
 * presentation name at construction, and it asks to be expanded automatically.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.SolutionDriverManager;

public class SolutionDriverManagerNode extends ClientServerObjectNode {

  /**
   * {@link SolutionDriverManagerNode} constructor.
   *
   * @param edManager A {@link SolutionDriverManager} instance.
   * @throws IntrospectionException
   */
  public SolutionDriverManagerNode(SolutionDriverManager edManager) throws IntrospectionException {
    super(edManager, edManager);
    this.setName(edManager.getPresentationName());
    this.setDisplayName(edManager.getPresentationName());
  }

  @Override
  public boolean autoExpand() {
    return true;
  }
}
