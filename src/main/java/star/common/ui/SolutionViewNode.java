package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.NamedObjectNode;
import star.common.SolutionView;

public class SolutionViewNode extends NamedObjectNode {

  private SolutionView _solutionView;

    /**
     * Constructs a SolutionViewNode
     * @param sv - The SolutionView for this node.
     * @throws IntrospectionException with introspection of the settings bean
     */

  public SolutionViewNode (SolutionView sv) throws IntrospectionException {
    // The solution view is passed as both constructor arguments of the base node.
    super(sv, sv);
    _solutionView = sv;

  }

    /**
     * Returns SolutionView assigned to this node
     * @return - the bean
     */
    public SolutionView getSolutionView() {
        return _solutionView;
    }

}
