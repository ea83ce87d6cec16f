package star.summary;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;

public class SummaryElement extends NamedObject {
    
    private static final String CHILD_ELEMENTS_KEY = "ChildElementsManager";    
    
    public SummaryElement(ClientServerObjectKey key) {
        super(key);
    }    

    //************************************************************************
    /**
     * Gets the manager for the children elements of this object.  The
     * returned manager provides access to the child elements of this
     * element, and this element provides access to the parent element.
     * 
     * @return 
     */
    public SummaryElementManager getChildElementsManager() {
        // The value is whatever is stored under the key and can be null. getChildElements handles
        // that case.
        return (SummaryElementManager) this.getClientServerObject(CHILD_ELEMENTS_KEY);
    }
    
    //************************************************************************
    @Override
    public boolean isEmpty() {
        // This counts every kind of child, not only summary elements, so an element with no child
        // elements can still be non-empty.
        return this.getChildren().isEmpty();
    }    
    
    //************************************************************************
    /**
     * This method is called whenever a change occurs to the child collection 
     * of this element.
     * 
     * @param args 
     */
    @Internal
    public void childElementsChanged(NeoProperty args) {
        this.getChangedObservable().notifyObservers();
    }
    
    //************************************************************************
    /**
     * Gets all of the child elements.  Unlike <code>getChildren()</code> 
     * method, the returned collection will only report itself as empty if
     * there are no descendant elements.  This is different from 
     * <code>isEmpty()</code> as that method checks all types of child 
     * objects, not just elements.
     * 
     * @return 
     */
    public Collection<SummaryElement> getChildElements() {
        Collection<SummaryElement> childElements;
        SummaryElementManager childElementsManager = this.getChildElementsManager();
        if (childElementsManager != null) {
            childElements = childElementsManager.getObjects();
        }
        else {
            // The shared empty list is immutable, so callers must not add to the returned
            // collection.
            childElements = Collections.EMPTY_LIST;
        }
        return childElements;
    }
    
    //************************************************************************
    /**
     * Gets the parent element for this element.
     * 
     * @return 
     */
    @Internal
    public SummaryElement getParentElement() {
        // The direct parent of an element is the SummaryElementManager that holds it, and that
        // manager's parent is the owning element, hence two levels up. A top-level summary
        // overrides this to return null.
        return (SummaryElement) this.getParent().getParent();
    }
    
    //************************************************************************
    /**
     * This method is intended to provide the state of the auto-create flag for 
     * this element.  When an ancestor summary report is monitoring a simulation
     * model, it can be useful to automatically display summaries for newly created
     * objects within the simulation model.  The flag associated with this method
     * determines if these additional summaries are automatically created.
     * 
     * @return the state of the auto-create flag
     */
    @Internal
    public boolean isAutoCreateAllowed(ClientServerObject cso) {
        NeoProperty args = new NeoProperty();
        args.put("SummaryElement", this);
        args.put("ChildObject", cso);
        // The decision is made on the server side. The answer is read from the "Allowed" entry of
        // the response.
        NeoProperty response = this.execute("SummaryElement.isAutoCreateAllowed", args);
        return response.getBoolean("Allowed");
    }
    
    //************************************************************************
    /**
     * Updates the indicated child object to ignore the automatic creation of
     * a summary report within this element.  For summary reports that monitor
     * the simulation model, this method can be used to update any automatically
     * generated summaries that have been created within this summary.
     * 
     * @param cso    The child object that needs to be updated
     */
    @Internal
    public void setAutoCreateAllowed(ClientServerObject cso, boolean allowed) {
        NeoProperty args = new NeoProperty();
        args.put("SummaryElement", this);
        args.put("ChildObject", cso);
        args.put("Allowed", allowed);
        // The flag is stored per child object on the server side. The remove method of
        // SummaryElementManager clears it before deleting a summary.
        this.execute("SummaryElement.setAutoCreateAllowed", args);
    }
    
    //************************************************************************
    /**
     * Finds the root summary.  For the root, the root is the parent, for
     * any other descendant of the root, the root is somewhere up the 
     * hierarchy.
     * 
     * @return 
     */
    @Internal
    public RootSummary getRootSummary() {
        RootSummary summary;
        // The search walks up one element at a time and stops at the first RootSummary it meets.
        SummaryElement parent = this.getParentElement();
        if (parent instanceof RootSummary) {
            summary = (RootSummary) parent;
        }
        else {
            summary = parent.getRootSummary();
        }
        
        return summary;
    }
    
    //************************************************************************
    /**
     * Determines if the indicated source object is being tracked by this
     * summary element; that is, there is an object summary that tracks
     * the specified source object.
     * 
     * @param cso
     * @return 
     */
    public boolean containsObjectSummary(ClientServerObject cso) {
        // Only direct child elements are checked, not deeper descendants. Targets are compared
        // with equals.
        return  this.getChildElements().stream()   
                    .filter(p -> p instanceof ObjectSummary)
                    .map(p -> ((ObjectSummary) p).getTargetObject())
                    .anyMatch(p -> p.equals(cso));
    }
    
    //************************************************************************
    /**
     * Adds an ObjectSummary child for this element.
     * 
     * @param target The target object for the summary.
     * @return The ObjectSummary that has been added, or null if the
     *         ObjectSummary could not be created.
     */
    public ObjectSummary createChildObjectSummary(ClientServerObject target) {
        // This returns null when the target is not an allowed summary target.
        return this.getChildElementsManager().createObjectSummary(target);
    }
    
    //************************************************************************
    /**
     * Finds the set of summaries that contain the indicated target object.  
     * Any summary that is a direct or indirect descendant of this element is 
     * searched for target objects that equal the target.  If non are found, 
     * then the size of the list returned is zero.  Note, that as many summaries
     * can contain a reference to a specific object, this list can have more 
     * than one element in it.
     * 
     * @param target    The target object to find
     * @return 
     */
    @Internal
    public List<ObjectSummary> findSummariesForObject(ClientServerObject target) {
        // The search covers every descendant of this element, not only its direct children.
        return this.getChildElementsManager().findSummariesForObject(target);
    }
    
    //************************************************************************
    /**
     * Lists all of the descendant targets for this summary.  If no descendants
     * exist, then a list with no elements is returned, else if there exists
     * one or more descendants, then the list of all targets is returned.
     * 
     * @return All of the descendant targets
     */
    @Internal
    public ClientServerObjectList listExistingDescendantTargets() {
        return this.getChildElementsManager().listExistingDescendantTargets();
    }
}
