package star.summary;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectGroup;
import star.base.neo.NeoErrorManager;
import star.common.RootObject;

/**
 * This class provides general utilty methods that are used by the Summary code.
 * 
 */
@Internal
public final class SummaryUtilities {
    
    //  Error message block data
    private static final String INVALID_PARENT_MESSAGE_FORMAT = "Invalid parent/child relationship for '%s' [%s]";
    private static final Logger MESSAGE_LOGGER = Logger.getLogger(SummaryUtilities.class.getName());
    
    //  Keeps track of object types already reported with an invalid parent/child relationship
    private static final HashSet<Class<? extends ClientServerObject>> _setInvalidObjects = new HashSet<>(); 
    
    private SummaryUtilities() {
    }
    
    //************************************************************************
    private static void insertDescendants(ClientServerObject cso, ClientServerObjectList descendants, Predicate<ClientServerObject> predicate) {  
        
        Collection<Object> children = cso.getChildren();
        for (Object obj: children) {
            if (obj instanceof ClientServerObject) {
                ClientServerObject child = (ClientServerObject) obj;
                // An object that fails the predicate is not added and its whole subtree is
                // skipped. An object that passes is always descended into, even when it is not
                // added itself.
                if (predicate.test(child)) {   
                    
                    // Group objects are walked but never listed. Objects that are their own parent
                    // are left out as well.
                    if (!(child instanceof ClientServerObjectGroup) && verifyParentChildRelationship(child)) {
                        descendants.add(child);
                    } 
                    
                    insertDescendants(child, descendants, predicate);
                }
            }
        }
    }
    
    //************************************************************************
    /**
     * Collects all of the objects that are recognized as children.  ALl of the 
     * objects that are children groups are traversed whereas objects that 
     * should not be considered children are omitted.  If there exists an 
     * inconsistency between the parent and child, then the child is also 
     * omitted from the returned list.
     * 
     * @param parent The parent for the returned list
     * @return  All of the objects that need to be a part of the selectable
     *          collection
     */
    public static ClientServerObjectList listSelectableChildren(ClientServerObject parent) {
        ClientServerObjectList selectable = new ClientServerObjectList();
        
        listSelectableChildren(parent, selectable);
        
        return selectable;
    }
    
    //************************************************************************
    private static void listSelectableChildren(ClientServerObject parent, ClientServerObjectList selectable) {
        
        Collection<Object> childObjects = parent.getChildren();
        for (Object childObject : childObjects) {
            // Groups are flattened at any nesting depth, so their members appear in place of the
            // group. Other children are not descended into.
            if (childObject instanceof ClientServerObjectGroup) {
                ClientServerObjectGroup childGroup = (ClientServerObjectGroup) childObject;
                listSelectableChildren(childGroup, selectable);
            }
            else if (childObject instanceof ClientServerObject) {
                ClientServerObject cso = (ClientServerObject) childObject;
                // Objects that are their own parent are left out.
                if (verifyParentChildRelationship(cso)) {
                    selectable.add(cso);
                }
            }
        }
    }
    
    //************************************************************************
    /**
     * Collects all of the objects that are directly or indirectly the children
     * of the indicated parent object.  The child objects that result from this
     * operation are considered to be the 'selectable' objects.  These are the
     * objects that make sense to add to a collection.
     * 
     * The list returned from the method is relatively straight foward.  All of
     * the child objects are added to the list.  Objects that the system defines
     * as <code>RootObject</code>, are explicitly excluded.  In addition, any
     * object that implements <code>ClientServerObjectGroup</code> is also
     * explicitly excluded.  All of the children of such an object are added,
     * but the group object itself is not included.
     * 
     * @param target The parent object for this operation
     * @return  The descendant objects that meet the criteris above.
     */
    public static ClientServerObjectList listSelectableDescendants(ClientServerObject target) {
        
        // Unlike listSelectableChildren, this filters with the predicate and descends through
        // every level of the tree.
        Predicate<ClientServerObject> predicate = DefaultTargetsPredicate.getInstance();
        
        ClientServerObjectList descendants = new ClientServerObjectList();
        
        insertDescendants(target, descendants, predicate);
        
        return descendants;
    }
    
    //************************************************************************
    /**
     * Collects all of the objects that are directly or indirectly the children
     * of the indicated parent object.  The child objects that result from this
     * operation are considered to be the 'selectable' objects.  These are the
     * objects that make sense to add to a collection.  The keys returned are
     * the keys that correspond to the objects, not necessarily the keys that
     * would correspond to a copy made from the object
     * 
     * @param target The parent object for this operation
     * @return The descendant object keys that meet the criteris above.
     */
    @Internal
    public static List<String> listSelectableDescendantKeys(ClientServerObject target) {
        // The keys come back in the same order as the descendants.
        return getObjectKeys(listSelectableDescendants(target));
        
    }
    
    //************************************************************************
    //  Maps each object in the list to its object key string.
    public static List<String> getObjectKeys(List<ClientServerObject> objects) {
        return objects.stream()
                      .map(p -> p.getObjectKeyAsString())
                      .collect(Collectors.toList());
    }
    
    //************************************************************************
    private static class DefaultTargetsPredicate implements Predicate<ClientServerObject> {
        
        private static DefaultTargetsPredicate _instance = null;
        
        /**
         * The single instance is created lazily on first use and then shared.
         */
        private static DefaultTargetsPredicate getInstance() {
            if (_instance == null) {
                _instance = new DefaultTargetsPredicate();
            }
            return _instance;
        }
        
        @Override
        public boolean test(ClientServerObject cso) {
            // Null is rejected. Root objects and the summary system's own managers and elements
            // are excluded, so a summary can never target summary objects.
            return cso != null && 
                   !(cso instanceof RootObject) && 
                   !(cso instanceof SimulationSummaryManager) &&
                   !(cso instanceof SummaryElementManager) && 
                   !(cso instanceof SummaryElement);
        }
    }
    
    //************************************************************************
    /**
     * Determines if the indicated object can be used as the target of a summary.
     * 
     * @param cso
     * @return  Returns true if the indicated object can be referenced by a summary
     */
    @Internal
    public static boolean isSummaryTargetAllowed(ClientServerObject cso) {
        return DefaultTargetsPredicate.getInstance().test(cso);
    }
    
    //************************************************************************
    /**
     * Indicates that the indicated object has a valid parent.  If the object
     * has a valid parent, this method simply returns true.  Else, if the
     * object does not have a valid parent, the method identifies the potential
     * problem by sending a message to the logging system.  The message
     * that is created is not repeated for objects of the same type.  
     *  
     * @param cso The object to be tested for valid parent/child relationship
     * @return  Flag indicating if defined parent/child relationship is valid
     */
    @Internal
    public static boolean verifyParentChildRelationship(ClientServerObject cso) {
        
        // Only an object that is its own parent is treated as invalid. Any other parent, including
        // null, counts as valid.
        boolean valid = cso.getParent() != cso;
        if (!valid) {
            //  Generate a message one time for any object of the indicated type
            Class<? extends ClientServerObject> cls = cso.getClass();
            // The message is logged once per concrete class, not once per object.
            if (!_setInvalidObjects.contains(cls)) {
                String displayName  = cso.getPresentationName();
                String className    = cso.getClass().getName();
                String mesg = String.format(INVALID_PARENT_MESSAGE_FORMAT, displayName, className);
                MESSAGE_LOGGER.log(NeoErrorManager.INFO, mesg);
                _setInvalidObjects.add(cls);
            }
        }
        
        return valid;
    }
}
