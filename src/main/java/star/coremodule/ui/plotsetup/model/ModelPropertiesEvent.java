package star.coremodule.ui.plotsetup.model;

import java.util.EventObject;
import java.util.Objects;

/**
 * This event is fired when one or more of the properties in a
 * <code>TabModelProperties</code> object change. The event contains a reference
 * to the TabModelProperties object that fired the event, the
 * <code>PlotElementType</code> that changed, and a copy of the
 * TabModelProperties before the change occurred.
 * 
 * @see star.coremodule.ui.plotsetup.model.TabModelProperties
 * 
 */
public class ModelPropertiesEvent extends EventObject {
	/**
	 * Both fields are set once in the constructor and have no setters.
	 */
	private PlotElementType elementType;
	private TabModelProperties previousSelection;

	/**
	 * Constructor for ModelPropertiesEvent
	 * 
	 * @param source            The TabModelProperties that fired the event.
	 * @param elementType       The PlotElementType that changed.
	 * @param previousSelection The tab properties before the changed occurred.
	 */
	public ModelPropertiesEvent(Object source, PlotElementType elementType, TabModelProperties previousSelection) {
		super(source);
		// Both arguments are required. A null element type or snapshot throws NullPointerException
		// before the event exists.
		this.elementType = Objects.requireNonNull(elementType, "elementType must not be null");
		this.previousSelection = Objects.requireNonNull(previousSelection, "previousSelection must not be null");
	}

	/**
	 * Gets the PlotElementType that changed in the firing TabModelProperties.
	 * 
	 * @return a PlotElementType.
	 */
	public PlotElementType getElementType() {
		return this.elementType;
	}

	/**
	 * Gets a copy of the TabModelProperties before the change occurred.
	 * 
	 * @return a TabModelProperties
	 */
	public TabModelProperties getPreviousTabModelProperties() {
		// This returns the stored snapshot itself, so a listener that changes it alters what later
		// listeners see.
		return previousSelection;
	}
}
