/*
 * Holds conditions as client-server objects and finds them by class. get and has both require
 * exactly one object of the requested class: get throws a NeoException carrying the class and the
 * manager when there are zero or several matches, while has returns null in the same cases.
 * journalChild records each child as a get(Class.class) lookup, so replaying a journal relies on
 * that one-per-class rule.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(
        display = "Conditions",
        hint = "Condition manager")
public abstract class ConditionManager extends ClientServerObjectManager<ClientServerObject> implements SimulationProvider {

    public ConditionManager(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public Simulation getSimulation() {
        return Simulation.getInstance(this);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return ClientServerObject.class;
    }

    public Collection<ClientServerObject> getConditions() {
        return getObjects();
    }

    /**
     * Delegates to get, including the exception when the match count is not exactly one.
     */
    public <T extends ClientServerObject> T getCondition(Class<T> aClass) {
        return get(aClass);
    }

    public <T extends ClientServerObject> T get(Class<T> aClass) {
        Vector<T> v = getObjectsOf(aClass);
        if (v.size() != 1) {
            NeoProperty props = new NeoProperty();
            props.put("Class", aClass.toString());
            props.put("ConditionManager", this);
            throw new NeoException("Condition not found in ConditionManager", props);
        }
        return v.get(0);
    }

    /**
     * Example: two conditions of the class give v.size() 2, so null is returned, just as when
     * there are none.
     */
    public <T extends ClientServerObject> T has(Class<T> aClass) {
        Vector<T> v = getObjectsOf(aClass);
        if (v.size() != 1) {
            return null;
        }
        return v.get(0);
    }

    @Override
    public String journalChild(ClientServerObject child) {
        return asJournalSymbol() + ".get(" + child.getJournalClassName() + ".class)";
    }
}
