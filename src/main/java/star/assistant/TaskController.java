package star.assistant;

import java.util.Collection;
import java.util.Properties;

import org.openide.util.Lookup;
import org.openide.util.lookup.InstanceContent;

import star.common.Simulation;
import star.coremodule.SimulationProcessObject;

/**
 * An interface that defines the per-Simulation TaskController lifecycle 
 * component associated with a given Task.
 * <p>
 * The TaskController is responsible for carrying out the Task-related 
 * functionality. This means that any complex logic directly associated 
 * with the given Task's definition is managed through this component. 
 * For example, basic subclasses of TaskController such as 
 * BasicTaskController provide the functionality for controlling HTML 
 * content that represents the UI for the Task.
 * 
 * @see Task
 * @see SimulationAssistant
 */
public interface TaskController extends TaskContentListener, TaskContentLoader {
    /**
     * Establishes the controller for the given Simulation and Task.
     * 
     * @param spo The SimulationProcessObject.
     * @param sharedContent Shared content.
     * @param task The Task that owns this Controller.
     */
    public void initializeController(final SimulationProcessObject spo, final Lookup sharedContent, final Task task);
    /**
     * Resets controller state and clears temporary data. Does not remove 
     * the root task assistant from the lookup.
     */
    public void resetController();
    
    /**
     * @return The SimulationProcessObject instance backing the controller.
     */
    public SimulationProcessObject getSimulationProcessObject();
    /**
     * Convenience accessor method for internal SimulationProcessObject.getSimulation().
     * 
     * @return The streamlined SimulationProcessObject.getSimulation() call.
     */
    public Simulation getSimulation();
    /**
     * Gets the Task for which this controller manages the associated workflow.
     * 
     * @return The Task for which this controller manages the associated workflow.
     */
    public Task getTask();
    
    /**
     * Gets the internal InstanceContent. InstanceContent provides a 
     * fully-filled InstanceContent that contains all the objects in the 
     * parent Lookup and the objects in the controller's local Lookup.
     * 
     * @return The backing InstanceContent fully-filled with all Lookup
     *         and local objects.
     */
    public InstanceContent getInstanceContent();
    /**
     * Gets the internal Lookup. The Lookup provides a chained structure 
     * to access globally-shared module objects. (For example, a lookup 
     * may return a Simulation instance.) These globally-shared objects are 
     * read-only and should not be modified; if persistence is required, a 
     * subclass of TaskController must specify that. The content of the 
     * Lookup proxies a local instance's Content.
     * 
     * @return A Lookup with access to globally-shared module objects.
     */
    public Lookup getLookup();
    /**
     * Retrieves a single instance of a given class from the controller Lookup.
     * Call this method to obtain objects stored in the controller namespace.
     * 
     * @param <X> The type to return.
     * @param clazz The Class to retrieve.
     * @return An instance of the Lookup content or null.
     */
    public <X> X lookupObject(final Class<X> clazz);
    /**
     * Retrieves all instances of a given class from the controller Lookup. 
     * Call this method to obtain a complete collection of objects stored 
     * in the controller namespace.
     * 
     * @param <X> The type to return.
     * @param clazz The Class to retrieve.
     * @return A Collection of the Lookup content. May be empty, if no 
     *         Objects of the given class exist in the Lookup.
     */
    public <X> Collection<X> lookupObjects(final Class<X> clazz);
    
    /**
     * Adds an object to the local Task Lookup.
     * 
     * @param obj The Object to add to the local Task Lookup.
     */
    public void addToTaskLookup(final Object obj);
    /**
     * Removes an object from the local Task Lookup.
     * 
     * @param obj The Object to remove from the local Task Lookup.
     */
    public void removeFromTaskLookup(final Object obj);
    /** Clears the local Task Lookup of any objects. */
    public void clearTaskLookup();

    /**
     * {@inheritDoc}
     */
    @Override
    public void executeCmd(String cmd, Properties properties) throws Exception;
}
