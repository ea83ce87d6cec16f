/*
 * Wraps an EulerianPhaseModel in a model node and keeps its own typed reference, so
 * getEulerianPhaseModel returns the model without a cast.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.EulerianPhaseModel;
import star.common.Model;

public class EulerianPhaseModelNode extends ModelNode
{
  /**
   * Same object given to super in both constructors.
   */
  private EulerianPhaseModel _model;

  public EulerianPhaseModelNode(EulerianPhaseModel model) throws IntrospectionException
  {
    super(model);
    _model = model;
  }

  public EulerianPhaseModelNode(EulerianPhaseModel model, Model manager) throws IntrospectionException
  {
    super(model, manager);
    _model = model;
  }

  public EulerianPhaseModel getEulerianPhaseModel()
  {
    return _model;
  }
}
