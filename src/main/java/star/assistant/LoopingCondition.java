package star.assistant;

import java.util.List;

import star.base.neo.ClientServerObject;

/**
 * Extension of {@link Condition} that specifies a list of objects as the
 * condition satisfying object.
 */
public class LoopingCondition<T extends ClientServerObject> extends Condition<List<T>> {

	/**
	 * Must be set before setSatisfyingObject is called, because that method uses it without a null
	 * check.
	 */
	private LoopIterationTrigger<T> loopTrigger;
	/** name of property associated with loopTrigger */
	public static final String PROPERTY_LOOPTRIGGER = "loopTrigger";

	/**
	 * Get the LoopIterationTrigger that will be triggered by this condition.
	 * @return loop trigger
	 */
	public LoopIterationTrigger<T> getLoopTrigger() {
		return loopTrigger;
	}
	 

	/**
	 * Set the LoopIterationTrigger that will be triggered by this condition.
     * Use caution - setting the loop trigger may overwrite a previous value of loop trigger.
	 * @param loopTrigger the loop trigger
	 */
	public void setLoopTrigger(LoopIterationTrigger<T> loopTrigger) {
	    // The old trigger is detached first, so it stops pointing at this condition before the new
	    // one is attached.
	    LoopIterationTrigger<T> oldValue = getLoopTrigger();
        
		// unassociate the existing trigger
        if (oldValue !=null)
            oldValue.setCondition(null);
        
		this.loopTrigger = loopTrigger;
		
		// associate the trigger
        LoopIterationTrigger<T> newValue = getLoopTrigger();
        if (newValue !=null)
            newValue.setCondition(this);
        
		firePropertyChange(PROPERTY_LOOPTRIGGER, oldValue, newValue);
	}
	
	@Override
	public void setSatisfyingObject(List<T> loopObjects) {
		super.setSatisfyingObject(loopObjects);
		// The trigger is updated only when the contents differ, so an equal list does not reset
		// the trigger and re-run it. Passing null never equals the trigger's list, so it clears
		// the trigger.
		if (!loopTrigger.getLoopObjects().equals(loopObjects))
			loopTrigger.setLoopObjects(loopObjects);
	}
	
	@Override
	public boolean satisfyCondition(List<T> object, boolean replace) throws Exception {
	    boolean result = super.satisfyCondition(object, replace);
	    // Clearing with null goes through setSatisfyingObject, which also empties the trigger's
	    // loop objects.
	    if(!result && replace && getState().equals(Condition.ConditionState.SATISFIED)) {
	        //propagation state changed from satisfied to unsatisfied
	        setSatisfyingObject(null);
	    }
	    return result;
	}

}
