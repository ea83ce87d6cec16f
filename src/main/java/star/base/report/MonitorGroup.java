package star.base.report;

import java.util.Collection;
import java.util.Comparator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.common.MonitorsSupportEditor;
import star.common.Simulation;
import star.common.SimulationObject;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Supports a collection of monitors. Only monitors found in the collection are removed from it.
 */
@StarBean(display = "Monitors", hint = "Monitor group")
public class MonitorGroup extends ClientServerObjectManager<Monitor> {

    /**
     * The key is passed unchanged to the manager superclass.
     */
    public MonitorGroup(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    @StarBeanProperty(display = "Monitors", hint = "Monitors in this plot", editor = MonitorsSupportEditor.class)
    public Collection<Monitor> getObjects() { return super.getObjects(); }

    /**
     * Gets the simulation of this group's parent.
     *
     * @return the simulation for this group.
     */
    public Simulation getSimulation() { return ((SimulationObject) getParent()).getSimulation(); }

    /**
     * Add a monitor to this group
     * @param src the monitor to be added.
     */
    public void addMonitor(Monitor src) {
        // A monitor already in the group is ignored, so no duplicates are added.
        if (!has(src)) {
            Vector<Monitor> v = new Vector<>();
            v.add(src);
            addObjects(v);
        }
    }

    /**
     * Add a list of monitors to this group.
     * @param srcs the collection of monitors to add.
     */
    public void addMonitors(Collection<Monitor> srcs) {
        // Empty input returns at once. If every monitor is already present, addObjects still
        // receives an empty vector.
        if (srcs.size() == 0) {
            return;
        }
        Vector<Monitor> v = new Vector<>();
        for (Monitor obj : srcs) {
            if (!has(obj)) {
                v.add(obj);
            }
        }
        addObjects(v);
    }

    /**
     * Remove a list of monitors from this group
     * @param srcs the monitors to remove
     */
    public void removeMonitors(Collection<Monitor> srcs) {
        // Only monitors that belong to the group are collected. eraseObjects runs only when at
        // least one was found.
        Vector<Monitor> remove = new Vector<Monitor>();
        for (Monitor obj : srcs) {
            if (has(obj)) {
                remove.add(obj);
            }
        }
        if (!remove.isEmpty()) {
            eraseObjects(remove);
        }
    }

    /**
     * Remove a monitor from this group
     * @param src the monitor to remove
     */
    public void removeMonitor(Monitor src) {
        // Routed through removeMonitors so that a monitor outside the group is ignored.
        Vector<Monitor> v = new Vector<>();
        v.add(src);
        removeMonitors(v);
    }

    /**
     * No comparator is used, so children are not sorted.
     * @return null
     */
    @Override
    public Comparator<Object> getChildrenComparator() {
        // Returning null means children keep their existing order.
        return null;
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() { return Monitor.class; }

}
