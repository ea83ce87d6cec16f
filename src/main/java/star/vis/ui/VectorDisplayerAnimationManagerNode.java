/*
 * Tree node for the vector displayer animation manager, built on the client-server object manager
 * node.
 */
package star.vis.ui;

import java.awt.Image;
import java.beans.IntrospectionException;

import org.openide.util.Utilities;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.vis.VectorDisplayerAnimationManager;

public class VectorDisplayerAnimationManagerNode extends ClientServerObjectManagerNode
{
    public VectorDisplayerAnimationManagerNode(final VectorDisplayerAnimationManager obj)
        throws IntrospectionException
    {
        super(obj);
    }

    /**
     * Uses the animation node icon instead of the super class icon
     */
    protected Image getUndecoratedIcon(final int type)
    {
        // The type argument is ignored, so every icon request loads the same image path.
        return Utilities.loadImage("star/coremodule/icons/AnimationNodeIcon.png");
    }
}
