/*
 * Builds the combo-box choices for selecting an update event: a leading null entry for no
 * selection, then each update event from the simulation's update event manager, skipping the event
 * already held by a proxy event node.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.common.ui.ProxyUpdateEventNode;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * Property editor for editing UpdateEvent
 */
public class UpdateEventEditor extends NodeComboPropertyEditor {

    /**
     * Returns the collection of possible options.
     */
    @Override
    public Collection getOptions(Node node) {
        Vector options = new Vector();
        // The null goes in first so an empty choice is always offered, even when the manager holds
        // no events.
        options.add(null);
        Vector<UpdateEvent> updateEvents
                = getSimulation().getUpdateEventManager().getObjectsOf(UpdateEvent.class);
        for (UpdateEvent event : updateEvents) {
            // An event is kept unless the node is a ProxyUpdateEventNode whose held event is this
            // very object, compared by identity.
            if (!(node instanceof ProxyUpdateEventNode)
                    || (node instanceof ProxyUpdateEventNode
                    && (node != null
                    && ((ProxyUpdateEventNode) node).getUpdateEvent() != event))) {
                options.add(event);
            }
        }
        return options;
    }
}
