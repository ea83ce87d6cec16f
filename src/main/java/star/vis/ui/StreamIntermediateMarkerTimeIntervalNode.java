package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.StreamIntermediateMarkerTimeIntervalSettings;

/**
 * NetBeans node wrapper for Stream Intermediate Marker with Time Interval settings.
 *
 */
public class StreamIntermediateMarkerTimeIntervalNode extends ClientServerObjectNode
{
    private StreamIntermediateMarkerTimeIntervalSettings _settings;

    /**
     * Constructor
     * @param set marker time Interval settings to wrap
     * @throws IntrospectionException unexpected error
     */
    public StreamIntermediateMarkerTimeIntervalNode(StreamIntermediateMarkerTimeIntervalSettings set)
        throws IntrospectionException
    {
        // The settings object is passed as both constructor arguments.
        super(set, set);
        _settings = set;
    }

    /**
     * Returns the same object given to the constructor.
     */
    public StreamIntermediateMarkerTimeIntervalSettings getStreamTimeIntervalSettings()
    {
        return _settings;
    }

}
