/*
 * Declares a simulation object with no behavior beyond its host-key constructor.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.common.SimulationObject;

public class PostUpdateMediator extends SimulationObject
{

    public PostUpdateMediator(ClientServerObjectKey host)
    {
        super(host);
    }

}
