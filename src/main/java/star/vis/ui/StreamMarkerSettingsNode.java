package star.vis.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.StreamMarkerSettings;

/**
 * NetBeans node wrapper for Stream Marker settings.
 *
 */
public class StreamMarkerSettingsNode extends ClientServerObjectNode
{
    private StreamMarkerSettings _markerSettings;
    private MarkerOptionChangeListener _changeListener;

    /**
     * Constructor
     * @param markerSet marker settings to wrap
     * @throws IntrospectionException unexpected error
     */
    public StreamMarkerSettingsNode(StreamMarkerSettings markerSet)
        throws IntrospectionException
    {
        super(markerSet, markerSet);
        _markerSettings = markerSet;

        _changeListener = new MarkerOptionChangeListener();
        // The listener is attached only when both the settings and their intermediate marker
        // option exist, and only for the "Selected" property.
        if (_markerSettings != null && _markerSettings.getStreamIntermediateMarkerOption() != null)
        {
            _markerSettings.getStreamIntermediateMarkerOption().addPropertyChangeListener("Selected",
                _changeListener);
        }
    }

    /**
     * Cleans up any listeners that remain in effect for this node
     */
    @Override
    public void finish()
    {
        // Uses the same null checks as the constructor, so removal is attempted only where the
        // listener could have been added.
        if (_markerSettings != null && _markerSettings.getStreamIntermediateMarkerOption() != null)
        {
            _markerSettings.getStreamIntermediateMarkerOption().removePropertyChangeListener(
                "Selected", _changeListener);
        }

        super.finish();
    }

    /**
     * Returns the same object given to the constructor.
     */
    public StreamMarkerSettings getStreamMarkerSettings()
    {
        return _markerSettings;
    }

    /**
     * Each change to the marker option's "Selected" property rebuilds this node's children.
     */
    private class MarkerOptionChangeListener implements PropertyChangeListener
    {
        /**
         * This method gets called when stream marker option value is change.
         * @param evt marker option change property event.
         */
        public void propertyChange(PropertyChangeEvent evt)
        {
            // To add or remove sub-node based on marker option (single/multiple) value.
            updateChildrenNodes();
        }
    }
}
