package star.vis.ui;

import java.awt.Image;
import java.beans.IntrospectionException;

import org.openide.util.Utilities;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.vis.StreamDisplayerAnimationManager;

/**
 * Node which represent the stream displayer animation manager.
 *
 */
public class StreamDisplayerAnimationManagerNode extends
ClientServerObjectManagerNode
{
    /**
     * Construct a stream displayer animation manager node
     * 
     * @param streamDisplayerAnimationManager The java wrapper of the stream
     * animation manager
     * @exception IntrospectionException if any failure occurs
     */
    public StreamDisplayerAnimationManagerNode(
        StreamDisplayerAnimationManager streamDisplayerAnimationManager)
            throws IntrospectionException
    {
        // Node behaviour is inherited from ClientServerObjectManagerNode; only the icon differs.
        super(streamDisplayerAnimationManager);
    }

    /**
     * retrieves the undecorated (i.e. without subscripts) variant of the UI icon for this node
     * @param nType the icon type.
     * @return the default icon for this node
     */
    @Override
    protected Image getUndecoratedIcon(int nType)
    {
        // The same animation icon is returned for every icon type, so nType is ignored. The path
        // is resolved as a classpath resource.
        return Utilities.loadImage("star/coremodule/icons/AnimationNodeIcon.png");
    }
}
