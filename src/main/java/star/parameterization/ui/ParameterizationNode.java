/*
 * Base node for parameterizations: it expands automatically and can always be destroyed.
 * Destroying removes the object returned by the subclass's getParameterization from that object's
 * own manager.
 */
package star.parameterization.ui;

import java.beans.IntrospectionException;
import java.io.IOException;

import star.base.neo.ui.NamedObjectNode;
import star.parameterization.Parameterization;

/**
 * Base node for parameterizations.
 *
 */
public abstract class ParameterizationNode extends NamedObjectNode {
  public ParameterizationNode(Parameterization aParam) throws IntrospectionException {
    super(aParam);
  }

  /**
   * The axisymmetric subclass passes the same object for both arguments.
   */
  protected ParameterizationNode(Parameterization aParam, Parameterization manager) throws IntrospectionException {
    super(aParam, manager);
  }

  @Override
  public boolean autoExpand() {
    return true;
  }

  /**
   * Get the underlying Parameterization.
   *
   * @return Underlying Parameterization
   */
  public abstract Parameterization getParameterization();

  @Override
  public boolean canDestroy() {
    return true;
  }

  @Override
  public void destroy() throws IOException {
    // Removal goes through the parameterization's own manager, so getParameterization must not
    // return null here.
    getParameterization().getParameterizationManager().remove(getParameterization());
  }
}
