/*
 * Simulation object for the vis package that adds nothing beyond its key-taking constructor.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.common.SimulationObject;

public class VisObjectManager extends SimulationObject
{
public VisObjectManager(ClientServerObjectKey clientKey)
  {
		super(clientKey);
  }
}
