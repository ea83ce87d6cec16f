/*
 * Automation block that solves over one child selection manager, which holds either continua or a
 * single time scale. getContinua, the selector property and both time-scale accessors all use that
 * same manager. Setting a time scale therefore replaces the whole selection with that one object.
 * journalChild records the manager as a getSimulationObjects() call.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Solve Physics",
          hint = "Solves over specified continua or time scale",
          visualId = "RunActionIcon")
public class SolvePhysics extends SolveTimeScale {
    static final String SIMOBJ_TAG = "SimulationObjects";

    public SolvePhysics(ClientServerObjectKey key) {
        super(key);
    }
    
    public SolvePhysicsObjectManager getSimulationObjects() {
        return (SolvePhysicsObjectManager)getClientServerObject(SIMOBJ_TAG);
    }
    
    @StarBeanProperty(
            display    = "Simulation Objects",
            hint       = "a) One or more continua, or b) One time scale")
    public DynamicQuerySelectorInput getSimulationObjectsInput() {
        return new DynamicQuerySelectorInput(getSimulationObjects());
    }
    public void setSimulationObjectsInput(DynamicQuerySelectorInput input) {
        input.applyTo(getSimulationObjects());
    }
    
    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        if (child == getSimulationObjects()) {
            j+="getSimulationObjects()";
            return j;
        } else {
            j = super.journalChild(child);
        }
        return j;
    }
    
    public SolvePhysicsObjectManager getContinua() {
        return getSimulationObjects();
    }
    
    @Override
    public TimeScale getTimeScale() {
        // Takes the first child and casts it to TimeScale. This holds only while the selection
        // starts with a time scale, and an empty selection has no first element to return.
        return (TimeScale)(getSimulationObjects().getChildren().iterator().next());
    }
    
    @Override
    public void setTimeScale(TimeScale timeScale) {
        // Replaces every selected object, including any continua, with the single time scale.
        getSimulationObjects().setObjects(new SimulationObject[] {timeScale});
    }
}
