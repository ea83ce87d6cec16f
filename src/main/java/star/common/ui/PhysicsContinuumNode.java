/*
 * Explorer node for a PhysicsContinuum that accepts pastes only while the continuum has no models.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.common.Model;
import star.common.PhysicsContinuum;

/**
 * UI node for star.common.PhysicsContinuum.
 */
public class PhysicsContinuumNode extends ContinuumNode {
  private PhysicsContinuum _physicsContinuum;

  public PhysicsContinuumNode(PhysicsContinuum aPhysicsContinuum)
    throws IntrospectionException
  {
    super(aPhysicsContinuum);

    _physicsContinuum = aPhysicsContinuum;
  }

  /**
   * Ignores the object being pasted, because the answer depends only on whether the model manager
   * is empty, so a continuum holding even one model refuses every paste.
   */
  protected boolean canPaste(ClientServerObject aCso) {
    Collection<Model> modelObjs = _physicsContinuum.getModelManager().getObjects();
    return modelObjs.isEmpty();
  }
}
