package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.StreamAnimationSettings;

/**
 * NetBeans node wrapper for Stream-specific non-default Animation settings
 */
public class StreamAnimationSettingsNode extends ClientServerObjectNode
{
    /**
     * Constructor
     * @param settings displayer animation settings to wrap
     * @throws IntrospectionException unexpected error
     */
    public StreamAnimationSettingsNode(StreamAnimationSettings settings)
        throws IntrospectionException
    {
        // All behaviour comes from ClientServerObjectNode. The settings are passed through
        // unchanged.
        super(settings);
    }
}
