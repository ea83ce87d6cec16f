package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.FvBoundary;

/**
 * The visualization interface node for "FvBoundary" objects in a
 * simulation tree.
 *
 */
public class FvBoundaryNode extends ClientServerObjectNode
{
    private FvBoundary _boundaryMesh;
    /**
     * This instance is kept in a field so that finish() removes the same listener the constructor
     * added.
     */
    private PropertyChangeListener _propertyChangeListener = new PropChangeListener();

    /**
     * Create a new FvBoundaryNode instance.
     *
     * @param aFvBoundary The FvBoundary to visualize.
     */
    public FvBoundaryNode(FvBoundary aFvBoundary) throws IntrospectionException
    {
        super(aFvBoundary);

        // Change the presentation name to match
        _boundaryMesh = aFvBoundary;
        // The listener stays registered until finish(). Until then the boundary holds a reference
        // to this node through it.
        _boundaryMesh.addPropertyChangeListener(_propertyChangeListener);

        setBoundary();

        // The name is set once here. Later renames arrive as "PresentationName" events.
        superSetName();
    }

    /**
     * Only the icon is refreshed here. Name updates are handled in superSetName().
     */
    private void setBoundary()
    {
        // Update the icon
        fireIconChange();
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
        _boundaryMesh.removePropertyChangeListener(_propertyChangeListener);

        super.finish();
    }

    private void superSetName()
    {
        // The node name and the display name are both taken from the boundary's presentation name.
        super.setName(_boundaryMesh.getPresentationName());
        setDisplayName(_boundaryMesh.getPresentationName());
    }

    private class PropChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            // "Boundary", "FaceCount" and "VisualId" only trigger an icon refresh. Any other
            // property name is ignored.
            if (evt.getPropertyName().equals("Boundary"))
            {
                setBoundary();
            }
            else if (evt.getPropertyName().equals("FaceCount"))
            {
                fireIconChange();
            }
            else if (evt.getPropertyName().equals("VisualId"))
            {
                fireIconChange();
            }
            else if(evt.getPropertyName().equals("PresentationName"))
            {
                superSetName();
            }
        }
    }
}
