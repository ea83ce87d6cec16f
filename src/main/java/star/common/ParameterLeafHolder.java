/*
 * Represents one tree node that pairs a group with a value node, both fetched as server-side child
 * objects. It takes its displayed name from the group, always reports itself non-empty and lists
 * only the value node as a child. Journal paths to either child use its own getters.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoClassArgument;
import star.locale.annotation.StarBean;

@StarBean(display = "ParameterLeafHolder", hint = "", visualId = "BoundaryNodeIcon")
public class ParameterLeafHolder extends ClientServerObject {

    public ParameterLeafHolder(ClientServerObjectKey objKey) {
        super(objKey);
    }

    @Override
    public String getPresentationName() {
        return getGroup().getPresentationName();
    }

    public NamedPartGroup getGroup() {
        return (NamedPartGroup)getClientServerObject("Group");
    }

    public ClientServerObject getValueNode() {
        return getClientServerObject("ValueNode");
    }

    @SuppressWarnings("unchecked")
    public <T extends ClientServerObject> T getValueNode(Class<T> type) {
        return (T)getClientServerObject("ValueNode");
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
    
    @Override
    public Collection<Object> getChildren() {
        Vector<Object> objects = new Vector<Object>();
        // The group is left out of the children even though journalChild knows how to reach it.
        objects.add(getValueNode());
        return objects;
    }
    
    @Override
    protected void firePropertyChange(String field) {
        super.firePropertyChange(field);
        // Observers of the changed-observable are notified on every property change, in addition
        // to the usual event.
        super.getChangedObservable().notifyObservers();
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String journal = asJournalSymbol() + ".";
        if(child == this.getGroup()) {
            journal += "getGroup()";
        }
        else if(child == this.getValueNode()) {
            // The value node's journal entry names its class, so a replay calls the typed
            // getValueNode and gets back the right type.
            NeoClassArgument type = new NeoClassArgument(child.getClass());
            journal += "getValueNode(" + type.asJournal(child.getJournal()) + ")";
        }
        else {
            // Any other child falls back to the base journaling, which replaces the prefix built
            // above.
            journal = super.journalChild(child);
        }
        return journal;
    }
}
