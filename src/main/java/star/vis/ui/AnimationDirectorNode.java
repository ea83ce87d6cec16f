/*
 * Wraps an AnimationDirector as a client-server object node and adds nothing beyond what
 * ClientServerObjectNode supplies.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.AnimationDirector;

//------------------------------------------------------------------------------
public class AnimationDirectorNode extends ClientServerObjectNode
{
    //--------------------------------------------------------------------------
    /**
     * Constructs a new AnimationDirectorNode.
     */
    public AnimationDirectorNode(AnimationDirector clock)
    throws IntrospectionException
    {
        // The director is handed to the superclass as the node's object.
        super(clock);
    }
}
