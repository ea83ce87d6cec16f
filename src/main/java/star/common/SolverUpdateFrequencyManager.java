/*
 * Manager whose single child is the SolverUpdateFrequency fetched by a fixed key. isEmpty is
 * therefore always false, and getChildren builds a new list from that one object on each call.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.annotation.StarBean;

@StarBean(display  = "Update Frequency",
          hint     = "Update frequency manager")
public class SolverUpdateFrequencyManager extends ClientServerObjectManager<ClientServerObject>
{
    public SolverUpdateFrequencyManager(ClientServerObjectKey key)
    {
        super(key);
    }

    public SolverUpdateFrequency getSolverUpdateFrequency()
    {
        return (SolverUpdateFrequency)getClientServerObject("SolverUpdateFrequency");
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public Collection<Object> getChildren()
    {
        Vector<Object> keys = new Vector<Object>();
        keys.add(getSolverUpdateFrequency());
        return keys;
    }

    @Override
    protected void firePropertyChange(String property)
    {
        super.firePropertyChange(property);
        // Observers of the changed-observable are notified of each property change, in addition to
        // the property listeners.
        getChangedObservable().notifyObservers();
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        if (child == getSolverUpdateFrequency()) {
            j+="getSolverUpdateFrequency()";
            // Wraps the accessor call in the child's type cast, because getSolverUpdateFrequency
            // returns the abstract base type.
            j = child.getTypeCast(j);
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return ClientServerObject.class;
    }
}
