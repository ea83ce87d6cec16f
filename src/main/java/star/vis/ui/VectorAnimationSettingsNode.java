/*
 * Tree node wrapping vector animation settings, with all behavior from its base node.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.VectorAnimationSettings;

public class VectorAnimationSettingsNode extends ClientServerObjectNode
{

    public VectorAnimationSettingsNode(final VectorAnimationSettings settings) throws IntrospectionException
    {
        super(settings);
    }
}
