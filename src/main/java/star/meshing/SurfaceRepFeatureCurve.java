/*
 * Represents one feature curve of a surface mesh on the client, delegating its presentation name
 * to a linked FeatureCurve and reading its edge count from the "EdgeCount" property. The first
 * getFeatureCurve call caches the curve and attaches a listener that re-fires its PresentationName
 * changes on this object; disconnect detaches that listener and clears both fields.
 */
package star.meshing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.FeatureCurve;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="SurfaceRepFeatureCurve", hint="A surface feature curve")
public class SurfaceRepFeatureCurve extends ClientServerObject
{
    private NameChangeListener _nameChangeListener = null;
    /**
     * Null until the first getFeatureCurve call and again after disconnect; whether it is null
     * decides if a listener still needs registering.
     */
    private FeatureCurve _featureCurve = null;

    public SurfaceRepFeatureCurve(ClientServerObjectKey key)
    {
        super(key);
    }

    public void disconnect()
    {
        super.disconnect();
        if (_featureCurve != null) {
            _featureCurve.removePropertyChangeListener(_nameChangeListener);
            _featureCurve = null;
        }
        _nameChangeListener = null;
    }

    public String getPresentationName()
    {
        return getFeatureCurve().getPresentationName();
    }

    /**
     * Gets the FeatureCurve associated with this surface mesh feature curve
     * @return the FeatureCurve
     */
    public FeatureCurve getFeatureCurve()
    {
        FeatureCurve fc = (FeatureCurve)getClientServerObject("FeatureCurve");
        // Registers at most once per connection; later calls return a freshly fetched curve but
        // leave the listener on the cached one.
        if (_featureCurve == null) {
            _nameChangeListener = new NameChangeListener();
            _featureCurve = fc;
            _featureCurve.addPropertyChangeListener(_nameChangeListener);
        }
        return fc;
    }

    /**
     * Gets the number of edges in the surface mesh feature curve
     * @return EdgeCount
     */
    @StarBeanProperty(readOnly=true, display="Edges", hint="The number of edges on this feature curve")
    public int getEdgeCount()
    {
        return getInt("EdgeCount");
    }

    private class NameChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            if (evt.getPropertyName().equals("PresentationName"))
                firePropertyChange("PresentationName");
        }
    }
}
