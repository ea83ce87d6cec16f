package star.common;

import star.base.neo.ClientServerObjectKey;

/**
   CompositePartManager objects
   manage parts in CompositePart objects.
*/

public class CompositePartManager
  extends GeometryPartManager
{
  // Methods

  /**
     Constructs a new <code>CompositePartManager</code> object, based on the
     specified key value, which is typically provided by the framework.

     @param key key required for association with the client server framework
  */

  public CompositePartManager
    (ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Return false since a CompositePartManager is owned by
   * a CompositePart already.
   */
  @Override
  public boolean isRoot() {
    return false;
  }

  /**
   * Returns the parent GeometryPart of this CompositePartManager.
   *
   * @return GeometryPart – The parent GeometryPart.
   */
  @Override
  public GeometryPart getParentPart() {
    // Assumes the parent is a GeometryPart; any other parent throws ClassCastException.
    return (GeometryPart)getParent();
  }

  /**
   * Returns the Simulation object associated with this
   * CompositePartManager.
   *
   * @return Simulation – the Simulation instance.
   */
  @Override
  public Simulation getSimulation() {
    // The simulation is found through the owning part, so this fails if the manager has no parent
    // part.
    return getParentPart().getSimulation();
  }

}
