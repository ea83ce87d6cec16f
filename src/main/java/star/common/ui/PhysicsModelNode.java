/*
 * Explorer node for a PhysicsModel that keeps the model it was built from, so getPhysicsModel can
 * return it with its concrete type. Both constructors forward to ModelNode and store aModel.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.PhysicsModel;

/**
 * Explorer node for star.common.PhysicsModel.
 */
public class PhysicsModelNode extends ModelNode
{
  PhysicsModel _model;

  public PhysicsModelNode(PhysicsModel aModel)
    throws IntrospectionException
  {
    super(aModel);

    _model = aModel;
  }
  
  public PhysicsModelNode(PhysicsModel aModel, PhysicsModel mgr)
    throws IntrospectionException
  {
    // The second model goes only to the superclass, and getPhysicsModel still returns aModel.
    super(aModel, mgr);

    _model = aModel;
  }

  public PhysicsModel getPhysicsModel() {
    return _model;
  }
}
