package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.common.MeshContinuum;
import star.modelselector.actions.MeshingModelsSelectAction;

/**
 * MeshContinuum node for which the models select action is the mesh models
 * select action 
 */
public class MeshContinuumNode extends ContinuumNode
{
  /**
   * Constructor, just passes the data to the abstract parent class.
   * 
   * @param continuum The continuum for which this node will be constructed.
   * @throws IntrospectionException If the node cannot be introspected.
   */
  public MeshContinuumNode(MeshContinuum continuum) throws IntrospectionException
  {
    super(continuum);
  }

  /* (non-Javadoc)
   * @see star.common.ui.ContinuumNode#getModelsSelectAction()
   */
  @Override
  protected SystemAction getModelsSelectAction()
  {
    return SystemAction.get(MeshingModelsSelectAction.class);
  }
}
