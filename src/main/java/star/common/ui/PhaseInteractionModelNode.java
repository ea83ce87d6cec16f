/*
 * A model node for a phase interaction model that keeps a typed reference for
 * getPhaseInteractionModel. The second constructor also passes a manager model on to ModelNode.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.Model;
import star.common.PhaseInteractionModel;

public class PhaseInteractionModelNode extends ModelNode
{
  private PhaseInteractionModel _model;


  public PhaseInteractionModelNode(PhaseInteractionModel model) throws IntrospectionException
  {
    super(model);
    _model = model;
  }

  public PhaseInteractionModelNode(PhaseInteractionModel model,Model manager) throws IntrospectionException
  {
    super(model,manager);
    _model = model;
  }

  public PhaseInteractionModel getPhaseInteractionModel()
  {
    return _model;
  }

}
