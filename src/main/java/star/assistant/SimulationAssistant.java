package star.assistant;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.jdesktop.beans.AbstractBean;

import star.assistant.annotation.StarAssistantAnnotationProcessor;

/**
 * The Simulation Assistant is an outline of the simulation setup process. It
 * provides a detailed, step-by-step checklist as to what needs to be performed
 * in order to create a meaningful solution to the engineering problem at hand.
 *
 */
@XmlType
public class SimulationAssistant extends AbstractBean {
	  
	/**
	 * Construct a SimulationAssistant.
	 */
	public SimulationAssistant() {
	    // Runs in every construction, including the no-arg construction JAXB uses when reading.
	    // Any failure becomes an IllegalArgumentException, so no instance escapes with its
	    // annotations unprocessed.
	    try {
	        StarAssistantAnnotationProcessor.processAssistantAnnotations(this);
	    }
	    catch(Exception e) {
	        throw new IllegalArgumentException("Unable to process Simulation Assistant annotations.", e);
	    }
	}

	private String displayName;
	/** name of property associated with displayName */
	public static final String PROPERTY_DISPLAYNAME = "displayName";
	
	/**
	 * Property getter
	 * @return displayName
	 */
	@XmlAttribute
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Property setter
     * @param displayName
	 */
	public void setDisplayName(String displayName) {
	    String oldValue = getDisplayName();
		this.displayName = displayName;
		firePropertyChange(PROPERTY_DISPLAYNAME, oldValue, getDisplayName());
	}
	
	private String desc;
	/** name of property associated with description */
	public static final String PROPERTY_DESC = "desc";

	/**
	 * Property getter
	 * @return desc
	 */
	@XmlAttribute
	public String getDesc() {
		return desc;
	}

	/**
	 * Property setter
	 * @param desc
	 */
	public void setDesc(String desc) {
	    String oldValue = getDesc();
		this.desc = desc;
		firePropertyChange(PROPERTY_DESC, oldValue, getDesc());
	}
	
	/**
	 * Written as taskRef ID references, not inline. Each task must therefore be serialized
	 * elsewhere in the same document with an XML ID.
	 */
	private Iterable<? extends Task> outline;
	/** name of property associated with outline */
	public static final String PROPERTY_OUTLINE = "outline";

	/**
	 * Property getter
	 * @return outline
	 */
	@XmlElementWrapper(name="outline")
	@XmlIDREF
	@XmlElement(name="taskRef")
	public Iterable<? extends Task> getOutline() {
		return outline;
	}

	/**
	 * Property setter
	 * @param outline
	 */
	public void setOutline(Iterable<? extends Task> outline) {
	    Iterable<? extends Task> oldValue = getOutline();
		this.outline = outline;
		firePropertyChange(PROPERTY_OUTLINE, oldValue, getOutline());
	}
	
	/**
	 * Runtime-only. It is excluded from both Java and XML serialization, and setting it fires no
	 * property change.
	 */
	private transient SimulationAssistantController controller;
	
	/**
	 * Property getter
     * @return controller the {@link SimulationAssistantController} representing this SimulationAssistant.
     */
	@XmlTransient
    public SimulationAssistantController getController() {
        return this.controller;
    }

    /**
     * Property setter.
     * @param controller the {@link SimulationAssistantController} representing this SimulationAssistant.
     */
    public void setController(SimulationAssistantController controller) {
        this.controller = controller;
    }

    /**
	 * Returns display name if one exists. Otherwise, uses the default implementation.
	 */
	@Override
	public String toString() {
		String name = getDisplayName();

		// Only null falls back to the default text; an empty display name is returned as is.
		if (name != null) {
			return name;
		} else {
			return super.toString();
		}
	}
}
