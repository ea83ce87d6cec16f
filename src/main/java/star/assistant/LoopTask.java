package star.assistant;

import javax.xml.bind.annotation.XmlElement;

import star.base.neo.ClientServerObject;

/**
 * Concrete implementation of {@link Task} to represent a task that
 * contains a loop.
 * @param <T> See {@link Task}
 */
public class LoopTask<T extends ClientServerObject> extends Task {
	
	
	/**
	 * Optional. When null it is written without a loopCondition element.
	 */
	private LoopingCondition<T> loopCondition;
	/** name of property associated with loop condition */
	public static final String PROPERTY_LOOPCONDITION = "loopCondition";

	/**
	 * Property getter
	 * @return loopCondition
	 */
	@XmlElement(name=PROPERTY_LOOPCONDITION, required=false)
	public LoopingCondition<T> getLoopCondition() {
		return loopCondition;
	}

	 
	/**
	 * Property setter
	 * @param loopCondition
	 */
	public void setLoopCondition(LoopingCondition<T> loopCondition) {
		LoopingCondition<T> oldValue = getLoopCondition();
		this.loopCondition = loopCondition;
		firePropertyChange(PROPERTY_LOOPCONDITION, oldValue, getLoopCondition());
	}
}
