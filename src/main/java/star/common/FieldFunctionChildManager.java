/*
 * Holds the child field functions that FieldFunction reads through its ChildManager object, and
 * finds the Simulation that owns them.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.coremodule.ApplicationManager;

public class FieldFunctionChildManager extends FieldFunctionManagerBase
{
  public FieldFunctionChildManager(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override  
  public Simulation getSimulation()
  {
    RootObject root = ApplicationManager.getSingleton().getRootObject(this);

    // If the root object is not a Simulation, this returns null rather than throwing.
    if (root instanceof Simulation)
    {
      return (Simulation) root;
    }
    else
    {
      return null;
    }
  }
}
