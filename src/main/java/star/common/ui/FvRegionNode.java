package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.FvRegion;

/**
 * The visualization interface node for "FvRegion" objects in a
 * simulation tree.
 *
 */
public class FvRegionNode extends ClientServerObjectNode
{
    private FvRegion _fvRegion;
    /**
     * This instance is kept in a field so that finish() removes the same listener the constructor
     * added.
     */
    private PropertyChangeListener _propertyChangeListener = new PropChangeListener();

    /**
     * Create a new FvRegionNode instance.
     *
     * @param aFvRegion The FvRegion to visualize.
     */
    public FvRegionNode(FvRegion aFvRegion) throws IntrospectionException
    {
        super(aFvRegion, aFvRegion);
        _fvRegion = aFvRegion;

        // Change the presentation name to match
        _fvRegion.addPropertyChangeListener(_propertyChangeListener);

        // The name is set once here. Later renames arrive as "PresentationName" events.
        superSetName();
    }

    /**
     * Each node can have a list of actions available. Most
     * nodes do not need to override this method from the Node class.
     *
     * @return the Array of actions for this node.
     */
    protected SystemAction[] createActions()
    {
        return new SystemAction[]
        {getEditAction() };
    }

    public void finish()
    {
        // This must be the same instance passed to addPropertyChangeListener in the constructor.
        _fvRegion.removePropertyChangeListener(_propertyChangeListener);

        super.finish();
    }

    private void superSetName()
    {
        // The node name and the display name are both taken from the region's presentation name.
        super.setName(_fvRegion.getPresentationName());
        setDisplayName(_fvRegion.getPresentationName());
    }

    private class PropChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            // The two checks are independent, but a single event matches at most one because the
            // names differ. Other property names are ignored.
            if (evt.getPropertyName().equals("Region"))
            {
                fireIconChange();
            } // if region

            if(evt.getPropertyName().equals("PresentationName"))
            {
                superSetName();
            }
        }
    }
}
