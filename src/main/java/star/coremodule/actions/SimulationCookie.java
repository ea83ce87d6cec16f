/*
 * Cookie that holds a SimulationProcessObject and returns it typed, by casting back the root
 * object given at construction.
 */
package star.coremodule.actions;

import star.coremodule.SimulationProcessObject;

public class SimulationCookie extends RootObjectCookie
{
  public SimulationCookie(SimulationProcessObject simDataObj)
  {
    super(simDataObj);
  }

  public SimulationProcessObject getSimulationProcessObject()
  {
    return (SimulationProcessObject) getRootProcessObject();
  }
}
