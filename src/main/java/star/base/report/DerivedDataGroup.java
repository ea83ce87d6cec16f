/*
 * Manager for a set of DerivedData objects belonging to a DataSetFunction. The add and remove
 * helpers wrap items in a Vector, drop those already present or absent, and then call the bulk
 * addObjects or eraseObjects of the base manager.
 */
package star.base.report;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.common.Simulation;
import star.common.SimulationObject;
import star.locale.annotation.StarBean;

@StarBean(display = "Derived", hint = "Derived Data")
public class DerivedDataGroup extends ClientServerObjectManager<DerivedData> {
    public DerivedDataGroup(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Assumes the parent is a SimulationObject; the cast fails otherwise.
     */
    public Simulation getSimulation() {
        return ((SimulationObject) getParent()).getSimulation();
    }

    public DataSetFunction getDataSetFunction() {
        return (DataSetFunction) getClientServerObject("DataSetFunction");
    }

    public DerivedData getDerivedDatas(String name) {
        return getObject(name);
    }

    public Collection getDerivedDatas() {
        return getObjects();
    }

    public void setDerivedDatas(Collection<DerivedData> derivedDatas) {
        // Replaces the whole contents with a Vector copy of the given collection.
        setObjects(new Vector(derivedDatas));
    }

    /**
     * An object already held is ignored, so no duplicate is added.
     */
    public void addDerivedData(DerivedData derivedData) {
        if (!has(derivedData)) {
            Vector<DerivedData> list = new Vector<DerivedData>();
            list.add(derivedData);
            addObjects(list);
        }
    }

    public void addDerivedDatas(Collection<DerivedData> derivedDatas) {
        // An empty input returns early; otherwise only objects not yet held are passed on, which
        // may be an empty list.
        if (derivedDatas.size() == 0)
            return;
        Vector<DerivedData> list = new Vector<DerivedData>();
        for (DerivedData obj : derivedDatas) {
            if (!has(obj)) {
                list.add(obj);
            }
        }
        addObjects(list);
    }

    public void removeDerivedDatas(Collection<DerivedData> derivedDatas) {
        // Only objects currently held are erased; the others are skipped.
        Vector<DerivedData> remove = new Vector<DerivedData>();
        for (DerivedData obj : derivedDatas) {
            if (has(obj)) {
                remove.add(obj);
            }
        }
        eraseObjects(remove);
    }

    public void removeDerivedData(DerivedData derivedData) {
        Vector<DerivedData> list = new Vector<DerivedData>();
        list.add(derivedData);
        removeDerivedDatas(list);
    }

    @Override
    public boolean deleteChildren(Collection<? extends DerivedData> s) {
        removeObjects(s);
        return true;
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return DerivedData.class;
    }

}
