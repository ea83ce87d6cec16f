/*
 * Tree node for a DisplayerAnimationManager: the manager goes to the ClientServerObjectManagerNode
 * superclass and is also kept in a field, and the node supplies its own icon.
 */
package star.vis.ui;

import java.awt.Image;
import java.beans.IntrospectionException;

import org.openide.util.Utilities;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.vis.DisplayerAnimationManager;

/**
 * This class is the ObjectNode corresponding to an DisplayerAnimationManager
 */
public class DisplayerAnimationManagerNode extends
        ClientServerObjectManagerNode {
    /**
     * The animation manager
     */
    private DisplayerAnimationManager _animationManager;

    public DisplayerAnimationManagerNode(
            DisplayerAnimationManager animationManager)
            throws IntrospectionException {
        super(animationManager);
        _animationManager = animationManager;
    }

    protected Image getUndecoratedIcon(int type) {
        // The type argument is ignored, so every icon type asked for gets this same image, loaded
        // by its classpath resource path.
        Image image = Utilities
                .loadImage("star/coremodule/icons/AnimationNodeIcon.png");
        return image;
    }
}
