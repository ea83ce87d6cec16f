package star.common;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.NumericNameComparator;
import star.base.neo.SummaryReport;
import star.base.neo.SummaryReporter;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;

/**
 * Folder over the DfbiChild managers found among the simulation's managers. It stores no children
 * of its own.
 */
@StarBean(
          display = "DFBI",
          hint = "DFBI Folder" )
public class DfbiManager extends ClientServerObject implements SimulationChild, SummaryReporter {

    public DfbiManager(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Get the simulation that owns this object.
     *
     * @return the simulation
     */
    public Simulation getSimulation() {
        return (Simulation)ApplicationManager.getSingleton().getRootObject(this);
    }

    public int childOrder() {
        return 25;
    }

    /**
     * True only if at least one DfbiChild manager is in use. It is false when there are none.
     */
    public boolean childVisible() {
        boolean isVisible = false;
        for (ClientServerObject cso : getSimulation().getManagerManager().getObjects()) {
            if (cso instanceof DfbiChild) {
                isVisible = isVisible || cso.inUse();
            }
        }
        return isVisible;
    }

    /**
     * True if any manager implements DfbiChild, whether or not it is in use.
     */
    public boolean hasDfbiChild() {
        boolean found = false;
        for (ClientServerObject cso : getSimulation().getManagerManager().getObjects()) {
            if (cso instanceof DfbiChild) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Get the observer to respond to changes in the object.
     *
     * @return The observer to respond to changes in the object.
     */
    public NeoSubject getChangedObservable() {
        return getSimulation().getManagerManager().getChangedObservable();
    }

    public boolean isEmpty() {
        return getChildren().isEmpty();
    }

    public ClientServerObject getBodyManager() {
        return getChild(DfbiChild.ChildType.BODY_MANAGER);
    }

    public ClientServerObject getCouplingManager() {
        return getChild(DfbiChild.ChildType.COUPLING_MANAGER);
    }

    public ClientServerObject getConstraintManager() {
        return getChild(DfbiChild.ChildType.CONSTRAINT_MANAGER);
    }

    /**
     * Return the DFBI children.
     */
    public Collection<Object> getChildren() {
        // Rebuilt from the manager list on every call, in that list's order. Each caller gets a
        // new collection.
        Vector<Object> objs = new Vector<Object>();
        for (Iterator it = getSimulation().getManagerManager().getObjects().iterator();
             it.hasNext();) {
            Object o = it.next();
            if (o instanceof DfbiChild) {
                objs.add(o);
            }
        }
        return objs;
    }

    /**
     * Get a child of a given type. There is only one child of each type. Thus this method
     * will return a non-null value.
     *
     * @param childType A non-null child type.
     *
     * @return A non-null value that has a matching type.
     */
    public ClientServerObject getChild(DfbiChild.ChildType childType) {
        // Returns the first manager of the matching type. If none matches it throws NeoException
        // rather than returning null.
        for (Iterator<ClientServerObject> it =
             getSimulation().getManagerManager().getObjects().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof DfbiChild && ((DfbiChild)o).getChildType() == childType &&
                o instanceof ClientServerObject) {
                return (ClientServerObject)o;
            }
        }
        throw new NeoException("DfbiManager.getChild(): can't find a child of type " +
                               childType);
    }

    public Comparator<Object> getChildrenComparator() {
        return new NumericNameComparator();
    }

    /**
     * Delegates to each child that is a SummaryReporter. Other children add nothing to the report.
     */
    public void summarize(SummaryReport report) {
        for (Object o : getChildren()) {
            if (o instanceof SummaryReporter) {
                ((SummaryReporter)o).summarize(report);
            }
        }
    }

    /**
     * NeoProperty change notification: notify the observers of the changed observable.
     *
     * @param prop The property whose change is notified.
     */
    public void notifyStatusChanged(NeoProperty prop) {
        // A change to any property notifies the shared manager-manager observable, not one that
        // belongs to this folder.
        getChangedObservable().notifyObservers();
    }


}
