package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import star.common.BoundaryInterface;
import star.common.InterfaceBoundary;

/**
 * Node representation of an InterfaceBoundary
 */
public class InterfaceBoundaryNode extends BoundaryNode
{
    // The Allow Per Part Values property must listen for changing of PerPartProfiles on Interfaces, so the 
    // node must listen for the change and trigger property changed in the InterfaceBoundary
    private AllowPerPartProfilesListener _allowPBPListener = new AllowPerPartProfilesListener();
    // Kept so that finish removes the listener from the interface it was added to.
    private BoundaryInterface _boundaryInterface;
    
    public InterfaceBoundaryNode(InterfaceBoundary boundary) throws IntrospectionException
    {
        super(boundary);
        // The listener is added to the boundary's interface, not to the boundary itself, and not
        // through a weak wrapper; finish removes it.
        _boundaryInterface = boundary.getBoundaryInterface();
        _boundaryInterface.addPropertyChangeListener(_allowPBPListener);
    }

    @Override
    public void finish()
    {
        _boundaryInterface.removePropertyChangeListener(_allowPBPListener);
        super.finish();
    }
    
    /**
     * Used to get the interface boundary
     * 
     * @return InterfaceBoundary 
     */
    public InterfaceBoundary getInterfaceBoundary()
    {
        return (InterfaceBoundary)getObject();
    }
    
    /**
     * Inner class used to fire property change event for AllowPerPartProfiles
     */
    private class AllowPerPartProfilesListener implements PropertyChangeListener
    {
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            if(evt.getPropertyName().equals(InterfaceBoundary.ALLOW_PER_PART_VALUES))
            {
                // The model value is updated first so that the rebuilt child nodes see the new
                // setting.
                getInterfaceBoundary().updateAllowPerPartValues();
                updateChildrenNodes();
            }
        }
    }
}
