/*
 * Keeps the simulation's collection of SimulationSummary objects: lookup by name, listing,
 * creation, copying and deletion. Creation sends a server command carrying this manager, resolves
 * the returned summary through the object registry, then journals the call. Copying builds on
 * creation: it makes a new empty summary, gives it a display name derived from the source, copies
 * its properties, then copies each ObjectSummary child with its descendants into the new summary's
 * element manager.
 */
package star.summary;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.SimulationChild;
import star.common.SimulationObjectManager;
import star.locale.annotation.StarBean;

/*------------------------------------------------------------------*\
|  SimulationSummaryManager handles the summaries of a simulation.   |
\*------------------------------------------------------------------*/
@StarBean(display = "Summaries", hint = "Collection of summaries for this simulation")
public class SimulationSummaryManager extends SimulationObjectManager<SimulationSummary>
        implements SimulationChild {

    /**
     * These strings are the command name and property keys shared with the server for the create
     * request and its response.
     */
    private static final String SUMMARY_CREATE_COMMAND = "SimulationSummaryManager.CreateSummary";
    private static final String SUMMARY_MANAGER_PROPERTY = "SimulationSummaryManager";
    private static final String SUMMARY_PROPERTY = "SimulationSummary";   

    public SimulationSummaryManager(ClientServerObjectKey key) {
        super(key);
    }
    
    @Override
    public boolean childVisible() {
        return true;
    }

    @Override
    public int childOrder() {
        return 115;
    }
            
    @Override
    public int getChildrenCount() {
        return super.getChildrenCount();
    }
    
    //************************************************************************
    /**
     * Finds the summary that has the indicated name.  If the summary
     * doesn't exist, null is returned.
     * 
     * @param name
     * @return 
     */
    public SimulationSummary getSimulationSummary(String name) {
        return this.getObject(name);
    }
    
    //************************************************************************
    /**
     * Gets all of the summaries for this simulation.
     * 
     * @return 
     */
    public Collection<SimulationSummary> getSimulationSummaries() {
        return this.getObjects();
    }
    
    //************************************************************************
    /**
     * Creates a new, empty summary and adds the summary to this simulation.
     * 
     * @return 
     */
    public SimulationSummary createSimulationSummary() {
        
        NeoProperty args = new NeoProperty();
        args.put(SUMMARY_MANAGER_PROPERTY, this);
        // The server creates the summary and adds it to this manager; the client only receives a
        // reference in the response.
        NeoProperty response = this.execute(SUMMARY_CREATE_COMMAND, args);
        
        // The response holds a reference that must be resolved through this manager's object
        // registry to get the client-side instance.
        SimulationSummary summary = 
             (SimulationSummary) response.getObject(SUMMARY_PROPERTY, this.getObjectRegistry());
        // Journaling comes after creation so the journal entry can record the returned summary.
        this.methodToJournal("createSimulationSummary", summary, SimulationSummary.class);  
        
        return summary;
    }
    
    //************************************************************************
    /**
     * Creates a copy of the indicated summary and adds the copy to this
     * simulation.
     * 
     * @param source    The source for the copy operation
     * @return
     */
    public SimulationSummary copySimulationSummary(SimulationSummary source) {
        
        String displayName = formatDisplayNameForCopy(source);
        
        SimulationSummary summary = this.createSimulationSummary();
        summary.setPresentationName(displayName);
        // Only summary-level properties are copied here; the child elements are copied separately
        // below.
        summary.copyProperties(source);
        
        SummaryElementManager destElementsManager = summary.getChildElementsManager();
        
        Collection<SummaryElement> sourceElements = source.getChildElements();
        // Elements that are not ObjectSummary instances are skipped. Passing true copies each
        // child's descendants as well; the copy is only made when the source shares this manager's
        // root object and is not already a child of the destination manager.
        for (SummaryElement element : sourceElements) {
            if (element instanceof ObjectSummary) {
                destElementsManager.copyObjectSummary((ObjectSummary) element, true);
            }
        }
        
        return summary;
    }
    
    //************************************************************************
    @Override
    public boolean deleteChildren(Collection<? extends SimulationSummary> clctn) {
        // Returns true whatever removeObjects does with the collection.
        this.removeObjects(clctn);
        return true;
    }
    
    //************************************************************************
    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return SimulationSummary.class;
    }   
}
