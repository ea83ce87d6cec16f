package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.common.Displayable;
import star.common.NamedPartGroup;
import star.common.ProxyProfile;

/**
 * Represents a 'ProxyProfile' node in the tree.
 */
public class ProxyProfileNode extends ProfileNode implements Displayable {

    private GroupNameChangeListener _groupListener;
    private NamedPartGroup _group;

    public ProxyProfileNode(ProxyProfile profile) throws IntrospectionException {

        super(profile);
        // Names come from the profile's presentation name and are set before the group listener
        // exists.
        resetNames();
        _groupListener = new GroupNameChangeListener(this);
        _group = profile.getGroup();
        // The group keeps this listener until finish removes it.
        _group.addPropertyChangeListener(_groupListener);
    }

    @Override
    public void finish()
    {
        // Removed before super.finish, so a later group rename no longer touches a finished node.
        // _group is null afterwards.
        _group.removePropertyChangeListener(_groupListener);
        _group = null;

        super.finish();
    }

    @Override
    protected boolean canPaste(ClientServerObject other) {
        if (!super.canPaste(other)) {
            return false;
        }
        // On top of the base check, both source profiles must be of the same class.
        return (getProxyProfile().getSourceProfile().getClass().equals(
                ((ProxyProfile) other).getSourceProfile().getClass()));
    }

    public ProxyProfile getProxyProfile() {
        return (ProxyProfile) getObject();
    }

    public Collection<? extends ClientServerObject> getObjectsToDisplay() {
        // Reads the group through the profile rather than _group, so it does not depend on the
        // cached field.
        return getProxyProfile().getGroup().getObjects();
    }

    /**
     * Reset the name and display name of the node.
     */
    private void resetNames() {
        setName(getProfile().getPresentationName());
        setDisplayName(getProfile().getPresentationName());
    }

    /**
     * Listens for change in the name of the group attached this node.  This
     * node name will be changed if the group name has changed.
     */
    private class GroupNameChangeListener implements PropertyChangeListener {

        private ProxyProfileNode _node;

        /**
         * Creates a listener for this node.
         */
        public GroupNameChangeListener(ProxyProfileNode node) {           
            _node = node;
        }

        /**
         * Change the node name on a 'Name' property change.
         * @param evt The event.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            // Only a "Name" change renames the node, which is then expanded again in the
            // simulation view.
            if(evt.getPropertyName().equals("Name")) {
                resetNames();
                getSimulationView().expandNode(_node);
            }
        }
    }
}
