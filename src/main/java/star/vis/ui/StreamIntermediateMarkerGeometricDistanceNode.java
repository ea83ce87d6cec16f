package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.StreamIntermediateMarkerGeometricDistanceSettings;

/**
 * NetBeans node wrapper for Stream Intermediate Marker with Geometric Distance settings.
 *
 */
public class StreamIntermediateMarkerGeometricDistanceNode extends ClientServerObjectNode
{
    private StreamIntermediateMarkerGeometricDistanceSettings _settings;

    /**
     * Constructor
     * @param set marker geometric distance settings to wrap
     * @throws IntrospectionException unexpected error
     */
    public StreamIntermediateMarkerGeometricDistanceNode(StreamIntermediateMarkerGeometricDistanceSettings set)
        throws IntrospectionException
    {
        // The settings object is passed as both constructor arguments.
        super(set, set);
        _settings = set;
    }

    /**
     * Returns the wrapped settings
     * @return the settings wrapped by this node
     */
    public StreamIntermediateMarkerGeometricDistanceSettings getStreamGeometricDistanceSettings()
    {
        // Returns the same object given to the constructor.
        return _settings;
    }
}
