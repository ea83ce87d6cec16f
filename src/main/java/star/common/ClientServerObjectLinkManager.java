package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;
import star.base.neo.ServerConnection;
import star.base.neo.ServerObserver;
import star.coremodule.ApplicationManager;
import star.coremodule.RootObjectsChangedNotifier;
import star.vis.CurrentView;
import star.vis.CurrentViewLink;
import star.vis.SceneInterface;

/**
 * Manages {@link ClientServerObjectLinkBase} objects within a {@link RootObject}.
 */
@Deprecated
@Internal
public class ClientServerObjectLinkManager extends ClientServerObjectManager<ClientServerObjectLinkBase>
{
    /**
     * Constructor.
     * 
     * @param key Server connection
     */
    public ClientServerObjectLinkManager(ClientServerObjectKey key) {
        // Field initializers run only after super(key) returns, so dispatcher is already built
        // when it is registered below.
        super(key);

        // Each manager registers its own Dispatcher with its server under the notification tag, so
        // incoming remote-link notifications reach updateSpecific.
        dispatcher.addServerObserver(getServer());

        // Registers a RemoteLinkConsolidator with the application so that links of other root
        // objects drop their remote entries when a root object closes.
        if (remoteLinkConsolidator == null) {
            remoteLinkConsolidator = new RemoteLinkConsolidator();
            ApplicationManager.getSingleton().addRootObjectsChangedObserver(remoteLinkConsolidator);
        }
    }

    /**
     * Get the managed type.
     * 
     * @return the managed type
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends ClientServerObject> getManagedType()
    {
        // Every object held by this manager is a ClientServerObjectLinkBase or a subclass of it.
        return (ClientServerObjectLinkBase.class);
    }
    
    /**
     * The Dispatcher global receiver
     */
    private final Dispatcher dispatcher = new Dispatcher();
    
    /**
     * Server observer to receive notifications from remote sources for RemoteLinks
     */
    private static class Dispatcher extends star.base.neo.ServerObserver
    {
        /**
         * The notification tag is what the server observer listens on; the command tag is what
         * gets executed on each root object in response.
         */
        private final String notificationTag = "ClientServerObjectLinkNotifications.RemoteLink";
        private final String commandTag = "ClientServerObjectLinkCommands.LinkForRemoteSource";

        /**
         * Default constructor
         */
        public Dispatcher()
        {
        }

        /**
         * Add the dispatcher as a global receiver to the {@link ServerConnection}
         */
        public void addServerObserver(ServerConnection server) {
            server.addServerObserver(notificationTag, this);
        }

        /**
         * Observer callback. Forwards the command to all root objects for evaluation.
         */
        @Override
        protected void updateSpecific(NeoProperty serverMessage)
        {
            // The same server message is forwarded unchanged to every root object, not just the
            // one owning this manager. Read-only root objects are skipped, so they never receive
            // the command.
            for (RootObject rootObject : ApplicationManager.getSingleton().getAllRootObjects()) {
                if (!rootObject.isReadOnly()) {
                    rootObject.execute(this.commandTag, serverMessage);
                }
            }
        }
    }
    
    /**
     * Consolidator for remote links of a link manager. Ensures that remote
     * entries are cleared whenever a root object closes.
     */
    private static class RemoteLinkConsolidator extends RootObjectsChangedNotifier.NotifierReceiver
    {

        /**
         * Adds nothing.
         */
        @Override
        protected void rootObjectAdded(RootObject rootObject)
        {
            // nothing
        }

        /**
         * Removes entries from links for all remaining root objects.
         */
        @Override
        protected void rootObjectRemoved(RootObject rootObjectToBeRemoved)
        {
            // The closing root object is skipped, and so is any root object without a link
            // manager; only links of the remaining ones are cleaned.
            for (RootObject rootObject : ApplicationManager.getSingleton().getAllRootObjects()) {
                if (rootObject != rootObjectToBeRemoved) {
                    ClientServerObjectLinkManager linkManager = ClientServerObjectLinkManager.hasLinkManager(rootObject);
                    if (linkManager == null) {
                        continue;
                    }
                    Collection<ClientServerObjectLinkBase> links = linkManager.getObjects();
                    for (ClientServerObjectLinkBase link : links) {
                        // Removes from each surviving link only the entries that refer to the root
                        // object being closed.
                        link.removeRemoteEntriesFor(rootObjectToBeRemoved);
                    }
                }
            }
        }
    }
    
    /**
     * Notifier receiver to clean up storage for remote entries in link managers of other root objects.
     */
    private static RemoteLinkConsolidator remoteLinkConsolidator = null;
    
    //*************************************************************************
    //*************************************************************************
    // Object handling.
    //*************************************************************************
    //*************************************************************************
    
    /**
     * Send notification that a client-side object was created.
     * 
     * @param <T>    Created client-side object type
     * @param cso    Created client-side object
     */
    @Internal
    public <T extends ClientServerObject> void clientSideObjectCreated(T cso) {
        // Every managed link sees every created object; each link decides for itself whether the
        // object matters to it.
        for (ClientServerObjectLinkBase link : getObjects()) {
            link.clientSideObjectCreated(cso);
        }
    }
    
    /**
     * Add or remove a selection of current views to/from the (dedicated and globally unique) main
     * {@link CurrentViewLink}.
     * 
     * @param main True if the main link should be changed
     * @param currentViewLink {@link CurrentViewLink} to be changed in multiple objects (or null)
     * @param entries Vector of {@link CurrentView} views to be added or removed (or null) 
     * @param addRemove True if views should be added, false if they should be removed from all linked links
     * @param isSource Vector of boolean values for determining whether view is source (if null: both)
     * @param isTarget Vector of boolean values for determening whether view is target (if null: both)
     */
    @Internal
    void updateCurrentViewLink(
            boolean main, CurrentViewLink currentViewLink, Vector<CurrentView> entries, boolean addRemove,
            Vector<Boolean> isSource, Vector<Boolean> isTarget) 
    {    
        // A read-only root object gets no command at all, so neither links nor entries are created
        // or changed there.
        final RootObject rootObject = ApplicationManager.getSingleton().getRootObject(this);
        if (rootObject.isReadOnly()) {
            return;
        }
        
        // When using a non-main link as parameter, consider only those which
        // refer to same views as the target link (same object registry)
        NeoProperty props = new NeoProperty();
        props.put("ClientServerObjectLinkManager", this);
        props.put("IsMain", main);
        // A non-main link from another object registry refers to different views. The call then
        // returns before executing, so the properties built above are discarded.
        if (!main && (currentViewLink != null) && 
            (this.getObjectRegistry() != currentViewLink.getObjectRegistry())) {
            return;
        }
        
        // Only non-main calls carry a link; for main calls this entry is always null.
        props.put("CurrentViewLink", (!main) ? currentViewLink : null);
        
        // Prepare data
        if ((entries != null) && !entries.isEmpty()) {
            Vector<String> rootObjectUuids = new Vector<>();
            Vector<Long> objectIds = new Vector<>();
            for (CurrentView entry : entries) {
                String rootObjectUuid = ClientServerObjectLinkBase.getRootObjectUuid(entry);
                // Views without a root object UUID are dropped from both vectors together, so
                // RootObjectUuids and ObjectIds stay index-aligned.
                if (rootObjectUuid != null) {
                    rootObjectUuids.add(rootObjectUuid);
                    objectIds.add(entry.getObjectId());
                }
            }
            props.put("RootObjectUuids", rootObjectUuids);
            props.put("ObjectIds", objectIds);
            props.put("AddRemoveFlag", addRemove);
            
            // The flag vectors are sent only when isSource is non-null and non-empty. isTarget is
            // sent whenever isSource is, without its own check.
            if ((isSource != null) && !isSource.isEmpty()) {
                props.put("IsSourceFlags", isSource);
                props.put("IsTargetFlags", isTarget);
            }
        }
        
        execute("ClientServerObjectLinkCommands.UpdateCurrentViewLink", props);        
    }
    
    /**
     * @internal
     * Check for presence of a {@link ClientServerObjectLinkManager} in the 
     * corresponding {@link RootObject}.
     * 
     * @param rootObject Root object
     * @return Corresponding linkmanager, if available, <code>null</code> otherwise
     */
    @Internal
    static ClientServerObjectLinkManager hasLinkManager(RootObject rootObject) {
        // A null root object reports no manager instead of failing.
        if (rootObject == null) {
            return null;
        }
        
        ClientServerObjectLinkManager linkManager = null;
        // A NullPointerException from the lookup is swallowed and reported as "no manager", the
        // same as a missing one.
        try {
            linkManager = rootObject.get(ClientServerObjectLinkManager.class);
        } catch (NullPointerException e) { }
        return linkManager;
    }

    /**
     * @internal
     * Create all current-view links in all root objects.
     * 
     * @param main Use main links (or non-main links, of course)
     */
    @Internal
    static void createCurrentViewLinks(boolean main) {
        createCurrentViewLinks(main, ApplicationManager.getSingleton().getAllRootObjects());
    }
    
    /**
     * @internal
     * Create all current-view links in all given root objects.
     * 
     * @param main Use main links (or non-main links, of course)
     * @param rootObjects Corresponding root objects
     */
    @Internal
    static void createCurrentViewLinks(boolean main, Collection<? extends RootObject> rootObjects) {
        for (RootObject rootObject : rootObjects) {
            ClientServerObjectLinkManager linkManager = ClientServerObjectLinkManager.hasLinkManager(rootObject);
            if (linkManager == null) {
                continue;
            }
            // Sends no entries, only the IsMain choice, to each root object that has a link
            // manager. Root objects without one are skipped.
            linkManager.updateCurrentViewLink(main, null, null, true, null, null);
        }
    }
    
    /**
     * @internal
     * Management of main {@link CurrentViewLink} in {@link ClientServerObjectLinkManager}s.
     */
    @Deprecated
    @Internal
    public static class MainCurrentViewLinkManagement {
        /**
         * A view link together with a flag telling whether it was created.
         */
        @Internal
        public static class Info {
            /** Stored object */
            public final CurrentViewLink viewLink;
            /** Was the link created? */
            public final boolean created;
            /** Constructor */
            Info(CurrentViewLink _viewLink, boolean _created) {
                viewLink = _viewLink;
                created  = _created;
            }
        };
                
        /**
         * Info structure about specific main view link within {@link ClientServerObjectLinkManager} 
         * and/or associated {@link RootObject}.
         */
        @Internal
        private static class MainViewLinkInfo {
            /** Root object */
            public RootObject rootObject = null;
            /** Main view link */
            public CurrentViewLink mainViewLink = null;
        };
        
        /**
         * @internal
         * Collect the main view link of every root object that has a link manager.
         * 
         * @return Collection mapping root objects to main {@link CurrentViewLink}s (link is null if none)
         */
        private static Collection<MainViewLinkInfo> hasMainViewLinks() {
            // The result holds one entry per root object that has a link manager; root objects
            // without one are left out. Each entry holds the first main link found, or null if
            // that root object has none.
            Collection<MainViewLinkInfo> mainViewLinks = new ArrayList<>();
            for (RootObject rootObject : ApplicationManager.getSingleton().getAllRootObjects()) {
                ClientServerObjectLinkManager linkManager = ClientServerObjectLinkManager.hasLinkManager(rootObject);
                if (linkManager == null) {
                    continue;
                }
                boolean found = false;
                Vector<CurrentViewLink> viewLinks = linkManager.getObjectsOf(CurrentViewLink.class);
                for (CurrentViewLink viewLink : viewLinks) {
                    if (!viewLink.isMain()) {
                            continue;
                    }
                    MainViewLinkInfo info = new MainViewLinkInfo();
                        info.rootObject  = rootObject;
                    info.mainViewLink = viewLink;
                    mainViewLinks.add(info);
                    found = true;
                    break;
                }
                if (!found) {
                    MainViewLinkInfo info = new MainViewLinkInfo();
                    info.rootObject  = rootObject;
                    info.mainViewLink = null;
                    mainViewLinks.add(info);
                }
            }
            return mainViewLinks;
        }
        
        /**
         * @internal
         * Check if given root object has main view link.
         * 
         * @param rootObject Root object
         * @return Corresponding main {@link CurrentViewLink} (or null)
         */
        private static CurrentViewLink hasMainViewLink(RootObject rootObject) {
            // Returns the first main link of the root object. The result is null both when there
            // is no manager and when no main link exists.
            ClientServerObjectLinkManager linkManager = ClientServerObjectLinkManager.hasLinkManager(rootObject);
            if (linkManager == null) {
                return null;
            }
            Vector<CurrentViewLink> viewLinks = linkManager.getObjectsOf(CurrentViewLink.class);
            for (CurrentViewLink viewLink : viewLinks) {
                if (viewLink.isMain()) {
                    return viewLink;
                }
            }
            return null;
        }
        
        /**
         * Set {@link CurrentView} to main {@link CurrentViewLink} in all objects.
         * Creates the latter if necessary.
         * 
         * @internal
         * @param view {@link CurrentView} to be set in/removed from main link
         * @param enabled true if link should be added, false if it should be removed
         */
        @Internal
        public static void setMainViewLink(CurrentView view, boolean enabled) {
            // One view, marked as both source and target, so the three vectors stay index-aligned
            // with length 1.
            Vector<CurrentView> entries = new Vector<>();
            entries.add(view);
            Vector<Boolean> isSource = new Vector<>();
            isSource.add(true);
            Vector<Boolean> isTarget = new Vector<>();
            isTarget.add(true);

            // Applies to every root object with a manager, including the one the view belongs to.
            for (RootObject rootObject : ApplicationManager.getSingleton().getAllRootObjects()) {
                ClientServerObjectLinkManager linkManager = ClientServerObjectLinkManager.hasLinkManager(rootObject);
                if (linkManager != null) {
                    linkManager.updateCurrentViewLink(true, null, entries, enabled, isSource, isTarget);
                }
            }
        }
                        
        /**
         * @internal
         * Ensure that all entries of existing main {@link CurrentViewLink}s are synchronized across multiple
         * objects. Make use to create the latter in all objects in the process.
         */
        @Internal
        public static void synchronizeMainViewLinks() {
            // Root objects with a manager but no main link are included with a null link; those
            // are the ones filled in further down.
            Collection<MainViewLinkInfo> existingMainViewLinks = hasMainViewLinks();
                    
            Set<CurrentView>  allViewsST = new HashSet<>();
            Set<CurrentView>  allViewsS  = new HashSet<>();
            Set<CurrentView>  allViewsT  = new HashSet<>();

            Vector<RootObject>      rootObjects        = new Vector<>();
            Vector<CurrentViewLink> mainCurrentViewLinks = new Vector<>();
            for (MainViewLinkInfo info : existingMainViewLinks) {
                rootObjects.add(info.rootObject);
                mainCurrentViewLinks.add(info.mainViewLink);
            }
            // The three sets are filled by synchronize: views that are source and target, source
            // only, and target only.
            CurrentViewLink.synchronize(rootObjects, mainCurrentViewLinks, allViewsST, allViewsS, allViewsT);
    
            // If no main link holds any view, nothing needs creating and no command is sent.
            if (allViewsST.isEmpty() && allViewsS.isEmpty() && allViewsT.isEmpty()) {
                return;
            }

            for (MainViewLinkInfo info : existingMainViewLinks) {
                // Only root objects lacking a main link are updated here. Existing main links are
                // not changed by this loop.
                if (info.mainViewLink == null) {
                    ClientServerObjectLinkManager linkManager = ClientServerObjectLinkManager.hasLinkManager(info.rootObject);
                    if (linkManager == null) {
                        continue;
                    }
                    Vector<CurrentView> entries  = new Vector<>();
                    Vector<Boolean>     isSource = new Vector<>();
                    Vector<Boolean>     isTarget = new Vector<>();
                    // The three vectors are built in step so index i describes one view. For
                    // example, ST={a}, S={b}, T={} gives entries [a,b], isSource [true,true] and
                    // isTarget [true,false].
                    for (CurrentView j : allViewsST) {
                        entries.add(j);
                        isSource.add(true);
                        isTarget.add(true);
                    }
                    for (CurrentView j : allViewsS) {
                        entries.add(j);
                        isSource.add(true);
                        isTarget.add(false);
                    }
                    for (CurrentView j : allViewsT) {
                        entries.add(j);
                        isSource.add(false);
                        isTarget.add(true);
                    }
                    linkManager.updateCurrentViewLink(true, null, entries, true, isSource, isTarget);
                }
            }
        }
        
        /**
         * @internal
         * Ensure that all entries of existing (low-level) main {@link CurrentViewLink}s are synchronized across multiple
         * objects. Make use to create the latter in all objects in the process.
         */
        @Internal
        public static void synchronizeMainViewLinksOnStartup() {
            Collection<MainViewLinkInfo> existingMainViewLinks = hasMainViewLinks();
            // No root object has a link manager, so there is nothing to refresh or synchronize.
            if (existingMainViewLinks.isEmpty()) {
                return;
            }
            for (MainViewLinkInfo info : existingMainViewLinks) {
                if (info.mainViewLink != null) {
                    // Local entries of existing main links are refreshed first, so that
                    // synchronize works from their current state.
                    info.mainViewLink.updateLocalEntries();
                }
            }
            synchronizeMainViewLinks();
        }

        /**
         * @internal
         * Check whether given {@link CurrentView} appears in a main {@link CurrentViewLink} in root object
         * that current view belongs to.
         * 
         * @param view A {@link CurrentView}
         * @return true if link is established, false otherwise
         */
        @Internal
        public static boolean getMainViewLink(CurrentView view) {
            // Despite its name, this returns whether the view is in the main link of its own root
            // object. It is false when that root object has no main link.
            RootObject rootObject = ApplicationManager.getSingleton().getRootObject(view);
            CurrentViewLink mainViewLink = hasMainViewLink(rootObject);
            if (mainViewLink != null) {
                return mainViewLink.has(view);
            } else {
                return false;
            }
        }
    } // MainCurrentViewLinkManagement
    
    /**
     * @internal
     * State of a {@link CurrentView} with respect to its linking to {@link CurrentViewLink}s in all 
     * {@link RootObject}s.
     */    
    @Deprecated
    @Internal
    public static class MainCurrentViewLinkStateCheck {
        /** {@link SceneInterface} for which check is performed */
        public final SceneInterface scene;
        /** Current view used by that scene */
        public final CurrentView view;
        /** All relevant main view views links */
        public final Collection<CurrentViewLink> mainViewLinks;
        /** Corresponding local main view link (from same root object) */
        public final CurrentViewLink localMainViewLink;
        /** Is view linked in its own root object? */
        public final boolean linkedLocally;
        /** Is view linked everywhere? */
        public final boolean linkedEverywhere;
        /** Is view linked partially? (linked locally but not everywhere) */
        public final boolean linkedPartially;
        /** Given main viewlinks are consistent with each other */  
        public final boolean linkingConsistent;
    
        /**
        * @internal
        * Fresh check
        */
        @Internal
        public MainCurrentViewLinkStateCheck(SceneInterface _scene) {
            // The root objects are read once, so the everywhere and consistency checks both
            // compare against the same count.
            Collection<RootObject> rootObjects = ApplicationManager.getSingleton().getAllRootObjects();

            scene = _scene;
            // The view is taken from the scene at construction time; later view changes are not
            // reflected in this check.
            view  = scene.getCurrentView();
            
            Collection<MainCurrentViewLinkManagement.MainViewLinkInfo> existingMainViewLinks = 
                    MainCurrentViewLinkManagement.hasMainViewLinks();
            mainViewLinks = new ArrayList<>();
            for (MainCurrentViewLinkManagement.MainViewLinkInfo info : existingMainViewLinks) {
                if (info.mainViewLink != null) {
                    mainViewLinks.add(info.mainViewLink);
                }
            }
            // Must run after view and mainViewLinks are assigned, since the lookup reads both.
            localMainViewLink = hasLocalMainViewLink();
            linkedLocally     = (localMainViewLink == null) ? false : localMainViewLink.has(view);

            linkedEverywhere  = isLinkedEverywhere(rootObjects);
            // Partial means linked in its own root object but missing from at least one main link
            // or root object.
            linkedPartially   = linkedLocally && !linkedEverywhere; 
            
            linkingConsistent = isLinkingConsistent(rootObjects);
        }
    
        /**
         * @internal
         * Find the main view link belonging to the same root object as the view.
         * 
         * @return the local main view link, or null if there is none
         */
        @Internal
        public CurrentViewLink hasLocalMainViewLink() {
            // Matches the first main link that lives in the same root object as the view.
            for (CurrentViewLink mainViewLink : mainViewLinks) {
                if ((ApplicationManager.getSingleton().getRootObject(view) == 
                     ApplicationManager.getSingleton().getRootObject(mainViewLink))) {
                    return mainViewLink;
                }
            }
            return null;
        }
    
        /**
         * @internal
         * Calculate whether view is linked everywhere (in all root objects).
         * 
         * @param rootObjects Relevant root objects
         * @return true if view is linked everywhere
         */
        @Internal
        public boolean isLinkedEverywhere(Collection<RootObject> rootObjects) {
            // Linked everywhere needs one main link per root object, counting root objects without
            // a manager too. For example, 3 root objects and 2 main links gives false even if both
            // links hold the view. With no root objects and no links the result is true.
            boolean result = (mainViewLinks.size() == rootObjects.size());
            for (CurrentViewLink mainViewLink : mainViewLinks) {
                boolean linked = mainViewLink.has(view);
                result = result && linked;
            }
            return result;
        }

        /**
         * @internal
         * Check whether entries of provided main {@link CurrentViewLink}s are (expected to be) consistent 
         * across multiple objects.
         * 
         * @param rootObjects Relevant root objects
         * @return true if links are consistent, false otherwise
         */
        @Internal
        public boolean isLinkingConsistent(Collection<RootObject> rootObjects) {
            boolean result = true;
            // When every root object has a main link, all pairs must have equal entries,
            // self-comparisons included (n² checks).
            if (mainViewLinks.size() == rootObjects.size()) {
                for (CurrentViewLink i : mainViewLinks) {
                    for (CurrentViewLink j : mainViewLinks) {
                        result = result && i.entriesEqual(j);
                    }
                }
            } else {
                // When some root object lacks a main link, consistency holds only if every
                // existing main link has 0 source and 0 target views.
                boolean allEmpty = true;
                for (CurrentViewLink i : mainViewLinks) {
                    allEmpty = allEmpty && (i.getNumSourceViews() == i.getNumTargetViews()) && (i.getNumSourceViews() == 0);
                }
                result = allEmpty;
         }
            return result;
        }
    } // MainCurrentViewLinkStateCheck

    /**
     * Aggregated state of all checked views across all objects
     */
    @Deprecated
    @Internal
    public static class MainCurrentViewLinkStateCheckReport {
        /**
         * The "all" flags start true and the "any" flags start false. An empty check collection
         * therefore reports allX true and anyX false.
         */
        public boolean allLinkingConsistent = true;
        
        public boolean allLinkedEverywhere = true;
        public boolean anyLinkedEverywhere = false;

        public boolean allLinkedLocally    = true;
        public boolean anyLinkedLocally    = false;

        public boolean anyLinkedPartially = false;
        
        /** Constructor */
        @Internal
        public MainCurrentViewLinkStateCheckReport(Collection<? extends MainCurrentViewLinkStateCheck> checks) {
            for (MainCurrentViewLinkStateCheck check : checks) {
                allLinkingConsistent = allLinkingConsistent && check.linkingConsistent;
                allLinkedEverywhere = allLinkedEverywhere && check.linkedEverywhere;
                anyLinkedEverywhere = anyLinkedEverywhere ||  check.linkedEverywhere;
                allLinkedLocally = allLinkedLocally &&   check.linkedLocally;
                anyLinkedLocally = anyLinkedLocally ||   check.linkedLocally;
                anyLinkedPartially = anyLinkedPartially || check.linkedPartially;
            }
        }
    }
}
