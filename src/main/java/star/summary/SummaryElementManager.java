package star.summary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.logging.Logger;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NamedObject;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.common.ManagerWithFilterModel;

public class SummaryElementManager extends ManagerWithFilterModel<SummaryElement> {
    
    /**
     * The first %s is the summary's display name and the second is the exception message.
     */
    private static final String JOURNAL_ERROR_MESSAGE_FORMAT = "Could not journal the ObjectSummary creation for '%s'.  Reason:  %s";
    private static final Logger MESSAGE_LOGGER = Logger.getLogger(SummaryElementManager.class.getName());
    
    public SummaryElementManager(ClientServerObjectKey key) {
        super(key);
    }

    //************************************************************************
    /**
     * Creates an ObjectSummary for the indicated target object.  Only objects
     * that satisfy the criteria <code>SummaryUtilities#isSummaryTargetAllowed()</code>
     * will be accepted for summary creation.
     * 
     * @param target The target object for the summary.
     * @return The ObjectSummary that has been added, or null if the
     *         ObjectSummary could not be created.
     */
    public ObjectSummary createObjectSummary(ClientServerObject target) {
        // The value stays null when the target is rejected. In that case there is no server call
        // and no journal entry.
        ObjectSummary summary = null;
        if (SummaryUtilities.isSummaryTargetAllowed(target)) {
            // Named objects supply their presentation name as the base for the summary's name.
            // Other objects supply their bean display name.
            String baseName = (target instanceof NamedObject) ? 
                    target.getPresentationName() : target.getBeanDisplayName();
            
            NeoProperty args = new NeoProperty();
            args.put("TargetObject", target);   
            args.put("BaseName", baseName);
            args.put("SummaryElementManager", this);
            NeoProperty response = this.execute("SummaryElementManager.createObjectSummary", args);
            // The new summary is created on the server side and resolved from the response through
            // the object registry.
            summary = (ObjectSummary) response.getObject("ObjectSummary", this.getObjectRegistry());

            try {
                // The journal entry is written after creation. If journaling fails, the failure is
                // only logged at info level and the summary remains.
                this.methodToJournal("createObjectSummary", target);  
            }
            catch (NeoException e) {
                String displayName = summary.getPresentationName();
                String errorDscpn = e.getMessage();
                String mesg = String.format(JOURNAL_ERROR_MESSAGE_FORMAT, displayName, errorDscpn);
                MESSAGE_LOGGER.log(NeoErrorManager.INFO, mesg);
            }
        }

        return summary;
    }
    
    //************************************************************************
    /**
     * Creates an ObjectSummary for the indicated target object.  Only objects
     * that satisfy the criteria <code>SummaryUtilities#isSummaryTargetAllowed()</code>
     * will be accepted for summary creation.
     * 
     * @param target The target object for the summary.
     * @return The ObjectSummary that has been added, or null if the
     *         ObjectSummary could not be created.
     */
    @Internal
    public ObjectSummary createObjectSummary(ClientServerObject target, boolean recursive) {
        // Creating recursively mirrors the target's child tree inside the new summary's child
        // manager. A branch stops where a target is rejected, because a null summary ends the
        // recursion, and children that are not ClientServerObjects are skipped.
        ObjectSummary summary = this.createObjectSummary(target);
        
        if (recursive && summary != null) {
            SummaryElementManager childElementsManager = summary.getChildElementsManager();
            Collection<Object> children = target.getChildren();
            
            for (Object obj : children) {
                if (obj instanceof ClientServerObject) {
                    ClientServerObject cso = (ClientServerObject) obj;
                    childElementsManager.createObjectSummary(cso, recursive);
                }
            }
        }
        
        return summary;
    }
    
    //************************************************************************
    /**
     * Creates ObjectSummaries for each eligible object contains within the 
     * indicated collection of targets.  Only objects that satisfy the criteria
     * <code>SummaryUtilities#isSummaryTargetAllowed()</code> will be accepted 
     * for summary creation.
     * 
     * @param targets
     * @return 
     */
    public <T extends ClientServerObject> Collection<ObjectSummary> createObjectSummaries(Collection<T> targets) {
        
        // Only summaries that were created are collected, in iteration order. The result can
        // therefore be shorter than the input.
        List<ObjectSummary> summaries = new ArrayList<>();
        
        for (ClientServerObject target: targets) {
            ObjectSummary summary = this.createObjectSummary(target);
            if (summary != null) {
                summaries.add(summary);
            }
        }
        
        return summaries;
    }
    
    //************************************************************************
    /**
     * Creates ObjectSummaries for each of the specified targets.
     * 
     * @param targets
     * @deprecated  Use createObjectSummaries(...)
     */
    @Deprecated
    public <T extends ClientServerObject> void addObjectSummaries(Collection<T> targets) {
        this.createObjectSummaries(targets);
    }
    
    //************************************************************************
    /**
     * Creates ObjectSummaries for each of the specified targets.
     * 
     * @param targets
     * @deprecated  Use createObjectSummaries(...)
     */
    @Deprecated
    public <T extends ClientServerObject> void addObjectSummaries(T[] targets) {
        List<T> lstTargets = new ArrayList<>();
        lstTargets.addAll(Arrays.asList(targets));
        this.createObjectSummaries(lstTargets);
    }
    
    //************************************************************************
    /**
     * Removes the indicated object summary.
     * 
     * @param summary
     * @deprecated  Use deleteObjectSummary(...)
     */
    @Deprecated
    public <T extends ObjectSummary> void removeObjectSummary(T summary) {
        this.deleteObjectSummary(summary);
    }
    
    //************************************************************************
    /**
     * Removes all of the indicated object summaries
     * 
     * @param summaries
     * @deprecated  Use deleteObjectSummary(...)
     */
    @Deprecated
    public void removeObjectSummaries(Collection<? extends ObjectSummary> summaries) {
        for (ObjectSummary summary : summaries) {
            this.deleteObjectSummary(summary);
        }
    }
    
    //************************************************************************
    /**
     * Adds an ObjectSummary for the indicated target, if an eligible object
     * is specified.
     * 
     * @param target    The target object
     * @deprecated Use createObjectSummary(...)
     */
    @Deprecated
    public void addObjectSummary(ClientServerObject target) {
        this.createObjectSummary(target);
    }
    
    //************************************************************************
    ClientServerObjectList listExistingDescendantTargets() {
        
        ClientServerObjectList targets = new ClientServerObjectList();
        
        // A static recursive walk starts at this manager and fills the list in place.
        identifyExistingTargets(this, targets);
        
        return targets;
    }
    
    //************************************************************************
    //  This method is used to fill a list with all of the targets referenced
    //  by any descendant summary element.  As ObjectSummary instances can
    //  have the same target, this method ensures that each target is only
    //  added to the collection once.
    private static void identifyExistingTargets(SummaryElementManager manager, ClientServerObjectList targets) {
        Collection<SummaryElement> children = manager.getObjects();
        for (SummaryElement element : children) {
            if (element instanceof ObjectSummary) {
                ObjectSummary summary = (ObjectSummary) element;
                ClientServerObject cso = summary.getTargetObject();
                // The contains check on a list keeps each target once. Each check is linear, so
                // the cost grows quadratically with the number of targets.
                if (!targets.contains(cso)) {
                    targets.add(cso);
                }
            }
            // Every element is descended into, not only ObjectSummary ones, so targets nested
            // under other element kinds are still found.
            identifyExistingTargets(element.getChildElementsManager(), targets);
        }
    }
    
    //************************************************************************
    /**
     * Retrieves all of the objects that are directly referenced by this
     * summary manager.
     * 
     * @return 
     */
    public ClientServerObjectList getTargetObjects() {
        ClientServerObjectList targets = new ClientServerObjectList();
        
        // Only direct children are read. Unlike listExistingDescendantTargets, duplicate targets
        // are kept.
        for (SummaryElement element : this.getObjects()) {
            if (element instanceof ObjectSummary) {
                ObjectSummary summary = (ObjectSummary) element;
                targets.add(summary.getClientServerObject("TargetObject"));
            }
        }
        
        return targets;
    }
    
    //************************************************************************
    /**
     * Retrieves the root summary for this manager.  The root summary is the
     * ancestor of this manager that does not have a parent that is also a
     * summary element.  If there is no root, the null is returned, else the
     * root summary is returned.
     * 
     * @return 
     */
    public <T extends RootSummary> T getRootSummary() {
        
        T summary = null;
        
        ClientServerObject parent = this.getParent();
        // The result is null when the parent is not a SummaryElement. The cast to T is unchecked,
        // so a T that does not match the actual root type fails at the caller.
        if (parent instanceof SummaryElement) {
            SummaryElement element = (SummaryElement) parent;
            summary = (T) element.getRootSummary();
        }

        return summary;
    }
    
    //************************************************************************
    /**
     * Copies the indicated ObjectSummary and adds the copy to this manager.  If
     * the summary cannot be copied, then null is returned, else the created
     * copy is returned.  Note that if the manager represents the original
     * manager for the ObjectSummary, then no copy operation is performed.
     * 
     * @param source    The source ObjectSummary
     * @return null if the object cannot be copied, else the copy
     */
    public <T extends ObjectSummary> ObjectSummary copyObjectSummary(T source) {
        
        ObjectSummary result = null;
        
        // A copy is made only within the same root object, and never into the manager that already
        // holds the source. Otherwise the result is null.
        if (source.isFromSameRootObject(this) && source.getParent() != this) {
            result = copyObjectSummaryInternal(source, false);
        }
        
        // The call is journaled whether or not a copy was made.
        NeoJournableArgument[] journalArgs = new NeoJournableArgument[] { source };
        this.methodToJournal("copyObjectSummary", journalArgs);        
        
        return result;
    }
    
    //************************************************************************
    /**
     * Copies the indicated ObjectSummary and adds the copy to this manager.  If
     * the summary cannot be copied, then null is returned, else the created
     * copy is returned.  Note that if this manager represents the original
     * manager for the ObjectSummary, then no copy operation is performed.
     * 
     * If a recursive copy is specified, then all of the child summaries are
     * also copied.  The recursive copy operation will only be performed if
     * the copy can be made at this point.
     * 
     * @param source    The source object for the copy operation
     * @param recursive Flag to indicate if a recursive copy is needed
     * @return null if the object cannot be copied, else the copy
     */
    public <T extends ObjectSummary> ObjectSummary copyObjectSummary(T source, boolean recursive) {
        
        ObjectSummary result = null;
        
        if (source.isFromSameRootObject(this) && source.getParent() != this) {
            result = copyObjectSummaryInternal(source, recursive);
        }
        
        // The recursive flag is journaled along with the source, and the entry is written whether
        // or not a copy was made.
        NeoJournableArgument[] journalArgs = new NeoJournableArgument[] { source, new NeoBoolArg(recursive) };
        this.methodToJournal("copyObjectSummary", journalArgs);
        
        return result;
    }
    
    //************************************************************************
    private <T extends ObjectSummary> ObjectSummary copyObjectSummaryInternal(T source, boolean recursive) {
        
        NeoProperty args = new NeoProperty();
        args.put("SummaryElementManager", this);
        args.put("CopySource", source);    
        // The copy is made on the server side. When the response has no CopyResult, the copy
        // failed and the result stays null.
        NeoProperty response = this.execute("SummaryElementManager.copyObjectSummary", args);  

        ObjectSummary result = null;
        
        if (response.containsKey("CopyResult")) {
            result = (ObjectSummary) response.getObject("CopyResult", this.getObjectRegistry());
        }
        
        if (result != null && recursive) {
            Collection<SummaryElement> elements = source.getChildElements();
            for (SummaryElement element : elements) {
                if (element instanceof ObjectSummary) {
                    ObjectSummary sourceChild = (ObjectSummary) element;
                    // Children are copied through the internal method. They are not checked
                    // against the root or parent rule and write no journal entries of their own;
                    // the single top-level entry carries the recursive flag.
                    result.getChildElementsManager().copyObjectSummaryInternal(sourceChild, recursive);
                }
            }
        }
        
        return result;
    }
    
    //************************************************************************
    /**
     * Deletes the indicated ObjectSummary.  Once deleted, any set of properties
     * that had been set are lost for this summary.
     * 
     * @param summary
     * @return 
     */
    public <T extends ObjectSummary> boolean deleteObjectSummary(T summary) {
        NeoJournableArgument[] journalArgs = new NeoJournableArgument[] { summary };
        // The deletion is journaled before the server call.
        this.methodToJournal("deleteObjectSummary", journalArgs);
        
        NeoProperty args = new NeoProperty();
        args.put("SummaryElementManager", this);
        args.put("ObjectSummary", summary);
        this.execute("SummaryElementManager.deleteObjectSummary", args);
        
        // The server response is not checked, so this always returns true.
        return true;
    }
    
    //************************************************************************
    /**
     * Moves the indicated object summary to the target manager.
     * 
     * @param summary
     * @param dest 
     * @return 
     */
    public <T extends ObjectSummary> boolean moveObjectSummary(T summary, SummaryElementManager dest) {
        
        NeoJournableArgument[] journalArgs = new NeoJournableArgument[] { summary, dest };
        // The move is journaled before the server call. The result is always true.
        this.methodToJournal("moveObjectSummary", journalArgs);        
        
        NeoProperty args = new NeoProperty();
        args.put("ObjectSummary", summary);
        args.put("DestinationManager", dest);
        this.execute("SummaryElementManager.moveObjectSummary", args);
        
        return true;
    }
    
    //************************************************************************
    @Override
    public void remove(SummaryElement element) {
        // Only ObjectSummary elements are removed here. Other element types are left in place.
        if (element instanceof ObjectSummary) {
            ObjectSummary summary = (ObjectSummary) element;
            
            /*  If this object summary is already disconnected, then no
            /   action is needed.
            /----------------------------------------------------------------*/
            if (summary.isConnected()) {                
                /*  If this summary is being removed, then the summary
                /   manager must be notified of the removal, or then the 
                /   auto-add behavior will re-add the summary.
                /------------------------------------------------------------*/ 
                ClientServerObject target = summary.getTargetObject();
                SummaryElement parentElement = (SummaryElement) this.getParent();
                // The auto-create flag is cleared only while the owning element is still
                // connected. The deletion itself happens either way.
                if (parentElement.isConnected()) {
                    parentElement.setAutoCreateAllowed(target, false);
                }
                
                this.deleteObjectSummary(summary);
            }
        }
    }
    
    //************************************************************************
    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return SummaryElement.class;
    }
    
    //************************************************************************
    /**
     * Finds all of the ObjectSummary instances that reference the indicated set
     * of objects.  If there are no ObjectSummary instances that reference the
     * set of objects, then the returned collection will have no elements.
     * 
     * @param provider  The provider the objects to be found
     * @return      Collection of the found ObjectSummary instances
     */
    public List<ObjectSummary> findSummariesForObject(CsoKeyProvider provider) {
        List<ObjectSummary> summaries = new ArrayList<>();
        findSummariesForObject(provider, summaries, true);
        return summaries;
    }
    
    //************************************************************************
    //  This method is used to search through the summary manager collection
    //  to find one or more ObjectSummary instances that have the target
    //  object.  When the recursive flag is set, the child managers of every
    //  element are searched as well.
    private void findSummariesForObject(CsoKeyProvider provider, List<ObjectSummary> summaries, boolean recursive) {
        // Matches are collected depth-first. An element's own match is added before the matches
        // found among its descendants.
        for (SummaryElement element : this.getObjects()) {
            if (element instanceof ObjectSummary) {
                ObjectSummary summary = (ObjectSummary) element;
                if (summary.hasTargetObject(provider)) {
                    summaries.add(summary);
                }
            }
            
            if (recursive) {
                element.getChildElementsManager().findSummariesForObject(provider, summaries, recursive);
            }
        }
    }
    
    //************************************************************************
    private Collection<ObjectSummary> getSummaries() {
        
        Collection<ObjectSummary> summaries = new ArrayList<>();
        
        for (Object obj : getChildren()) {
            if (obj instanceof ObjectSummary) {
                summaries.add((ObjectSummary) obj);
            }
        }
        
        return summaries;
    }
    
    //************************************************************************
    public void setObjectSummaries(List obj) {
        
        // This keeps the summaries in step with the given objects, using only ClientServerObjects
        // from the same root. Example: with summaries for A and B and the list [B, C], A is
        // deleted, C is created and B is kept.
        List<ClientServerObject> sources = this.filterSourceObjects(obj);
        
        List<ClientServerObject> itemsToAdd = new ArrayList<>();
        for (ClientServerObject source: sources) {
            // Existing summaries are matched by identity of the target.
            if (!this.findSummaryForObject(source).isPresent()) {
                itemsToAdd.add(source);
            }
        }
        
        List<ObjectSummary> itemsToRemove = new ArrayList<>();
        for (ObjectSummary summary : this.getSummaries()) {
            ClientServerObject target = summary.getTargetObject();
            // Here the match uses contains, which relies on equals, whereas findSummaryForObject
            // compares by identity.
            if (!sources.contains(target)) {
                itemsToRemove.add(summary);
            }
        }
        
        for (ObjectSummary summary : itemsToRemove) {
            this.deleteObjectSummary(summary);
        }
        
        // New summaries are created only after the stale ones have been deleted.
        this.createObjectSummaries(itemsToAdd);
    }
    
    //************************************************************************
    //  This method is used to search through the ObjectSummary children of
    //  this manager for an ObjectSummary whose target is the indicated
    //  object.
    Optional<ObjectSummary> findSummaryForObject(ClientServerObject source) {
        // The target is compared by identity. If several summaries share a target, any one of them
        // may be returned.
        return this.getSummaries().stream()
                                  .filter(p -> p.getTargetObject() == source)
                                  .findAny();
    }
    
    //************************************************************************
    private List<ClientServerObject> filterSourceObjects(Collection<Object> obj) {
        List<ClientServerObject> sources = new ArrayList<>();
        
        for (Object element : obj) {
            if (element instanceof ClientServerObject) {
                ClientServerObject cso = (ClientServerObject) element;
                // Objects from another root object are dropped without notice.
                if (cso.isFromSameRootObject(this)) {
                    sources.add(cso);
                }
            }
        }
        
        return sources;
    }
}
