package star.assistant;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.jdesktop.beans.AbstractBean;

/**
 * Root-level representation of a {@link SimulationAssistant} library file.
 * Contains the Simulation Assistant and any customized states, conditions,
 * and tasks.
 */
@XmlRootElement
@XmlType(propOrder={"simulationAssistant", "tasks"})
public class SimulationAssistantLibrary extends AbstractBean {
    
    // Used as the XML ID of the library, so it must be unique among IDs in the same document.
    private String id;
    /** name of property associated with ID */
    public static final String PROPERTY_ID = "id";

    /**
     * Property getter - the ID for this library
     * @return id
     */
    @XmlID
    @XmlAttribute
    public String getId() {
        return id;
    }

    /**
     * Property setter - sets the ID for this library
     * @param id the library identifier
     */
    public void setId(String id) {
        String oldValue = getId();
        this.id = id;
        firePropertyChange(PROPERTY_ID, oldValue, getId());
    }

    // Optional. When it is absent, openSimulationAssistantJava returns null for this library.
    private SimulationAssistant simulationAssistant;
    /** name of property associated with SimulationAssistant */
    public static final String PROPERTY_SIMULATION_ASSISTANT = "assistant";
    
    /**
     * Property getter - retrieve the {@link SimulationAssistant} from this library.
     * @return the loaded SimulationAssistant
     */
    @XmlElement(required=false)
    public SimulationAssistant getSimulationAssistant() {
        return simulationAssistant;
    }

    /**
     * Property setter - used to set the {@link SimulationAssistant} for this library.
     * @param assistant the Simulation Assistant
     */
    public void setSimulationAssistant(SimulationAssistant assistant) {
        SimulationAssistant oldValue = getSimulationAssistant();
        this.simulationAssistant = assistant;
        firePropertyChange(PROPERTY_SIMULATION_ASSISTANT, oldValue, getSimulationAssistant());
    }
    
    // Stored as given, without copying. The tasks are written inside a "tasks" wrapper with one
    // "task" element each.
    private Collection<Task> tasks;
    /** name of property associated with Tasks */
    public static final String PROPERTY_TASKS = "tasks";

    /**
     * Property getter - retrieves the tasks that may be part of custom {@link Task}s 
     * in the SimulationAssistant being defined.
     * @return tasks the list of tasks defined in this library.
     */
    @XmlElementWrapper(name="tasks")
    @XmlElement(name="task",required=false)
    public Collection<Task> getTasks() {
        return tasks;
    }

    /**
     * Property setter - register custom {@link Task}s that may be updated
     * across the {@link SimulationAssistant} being defined.
     * @param tasks the list of tasks that represent a single library.
     */
    public void setTasks(Collection<Task> tasks) {
        Collection<Task> oldValue = getTasks();
        this.tasks = tasks;
        firePropertyChange(PROPERTY_TASKS, oldValue, getTasks());
    }
    
}
