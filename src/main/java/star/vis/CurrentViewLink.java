package star.vis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.common.ClientServerObjectLinkBase;
import star.common.RootObject;
import star.coremodule.ApplicationManager;

/**
 * This class maintains associations of CurrentViews. The purpose is to keep views in sync, i.e. make it appear
 * that two or several CurrentViews are the same, even if users are panning or rotating the camera in some of them.
 * <p>
 * The link keeps two collections:
 * <ul>
 * <li>sourceViews: views whose camera changes are observed</li>
 * <li>targetViews: views that receive the camera state of a changed source view</li>
 * </ul>
 * A view may be in both collections.
 */
@Internal
@Deprecated
public class CurrentViewLink extends ClientServerObjectLinkBase {

    // contains the views from which source state needs to be pulled
    private final Set<CurrentView> sourceViews = new HashSet<>();

    // contains the views to which processedState needs to be pushed
    private final Set<CurrentView> targetViews = new HashSet<CurrentView>();

    /**
     * One shared observer serves all source views. It identifies the sending view by comparing
     * observables.
     */
    private final ViewChangeObserver viewChangeObserver = new ViewChangeObserver();

    public CurrentViewLink(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Prints the client-side state of this link.*/
    @Override
    @Internal
    public void debug() {
        super.debug();
        RootObject rootObject = ApplicationManager.getSingleton().getRootObject(this);
        rootObject.println("CurrentViewLink '" + getObjectKeyAsString() + "' (ID " + getObjectId() + ") client-side state:");

        // An empty collection prints "<empty>" instead of a list.
        rootObject.println("\tSource collection" + (sourceViews.isEmpty() ? " <empty>" : ":"));
        for (CurrentView sourceView : sourceViews) {
            String objectKey = sourceView.getObjectKeyAsString();
            boolean connected = sourceView.isConnected();
            // Disconnected views print -1 instead of an object ID.
            long objectId = connected ? sourceView.getObjectId() : -1L;
            String rootObjectUuid = getRootObjectUuid(sourceView);
            rootObject.println("\t\t'" + (rootObjectUuid != null ? rootObjectUuid : "null") + "', '" + objectKey + "' (ID " + objectId + ") " + (connected ? "" : "(disconnected!)"));
        }

        rootObject.println("\tTarget collection" + (targetViews.isEmpty() ? " <empty>" : ":"));
        for (CurrentView targetView : targetViews) {
            String objectKey = targetView.getObjectKeyAsString();
            boolean connected = targetView.isConnected();
            long objectId = connected ? targetView.getObjectId() : -1L;
            String rootObjectUuid = getRootObjectUuid(targetView);
            rootObject.println("\t\t'" + (rootObjectUuid != null ? rootObjectUuid : "null") + "', '" + objectKey + "' (ID " + objectId + ") " + (connected ? "" : "(disconnected!)"));
        }
    }

    /**
     * Returns true if this is the main link.*/
    @Internal
    public boolean isMain() {
        return getBoolean("IsMain");
    }

    /**
     * Adds CurrentView to the source and target collections.*/
    @Internal
    public void add(CurrentView currentView) {
        add(currentView, true, true);
    }

    /**
     * Adds CurrentView to the source and/or target collection, as requested.*/
    @Internal
    public void add(CurrentView currentView, boolean isSource, boolean isTarget) {
        super.add(currentView, isSource, isTarget);

        if (isSource) {
            // The observer is attached only when the view is newly added as a source. Repeated
            // adds do not register it twice.
            if (sourceViews.add(currentView)) {
                NeoObservable viewObservable = hasViewChangeObservable(currentView);
                if (viewObservable != null) {
                    viewObservable.addObserver(viewChangeObserver);
                }
            }
        }
        if (isTarget) {
            targetViews.add(currentView);
        }
    }

    /**
     * Removes CurrentView from the source and target collections.*/
    @Internal
    public void remove(CurrentView currentView) {
        super.remove(currentView);

        // The observer is detached only if the view really was a source. A target-only view never
        // had one.
        if (sourceViews.remove(currentView)) {
            NeoObservable viewObservable = hasViewChangeObservable(currentView);
            if (viewObservable != null) {
                viewObservable.deleteObserver(viewChangeObserver);
            }
        }

        targetViews.remove(currentView);
    }

    /**
     * Get the number of source views.
     *
     * @return number of entries in the source collection*/
    @Internal
    public int getNumSourceViews() {
        // The local collections can lag behind entries changed on the server, so they are
        // refreshed before counting.
        updateLocalEntries();
        return sourceViews.size();
    }

    @Internal
    public int getNumTargetViews() {
        updateLocalEntries();
        return targetViews.size();
    }

    /**
     * Returns true if the CurrentView is either source or target, or both.*/
    @Internal
    public boolean has(CurrentView currentView) {
        SourceTargetInfo info = new SourceTargetInfo();
        return has(currentView, info);
    }

    /**
     * Returns true if both links' source and target collections contain the
     * same views.
     *
     * @param other the other view link to compare with.*/
    @Internal
    public boolean entriesEqual(CurrentViewLink other) {
        // Identical links are equal without refreshing their entries.
        if (this == other) {
            return true;
        }

        // Both links are refreshed from their entries before comparing. Set equality ignores
        // order.
        updateLocalEntries();
        other.updateLocalEntries();

        return sourceViews.equals(other.sourceViews) && targetViews.equals(other.targetViews);
    }

    /**
     * Operates on all given links, adding to each link the views found in any of them, with the same
     * source/target role. The collected views are returned in the three output sets.*/
    @Internal
    public static void synchronize(Vector<RootObject> rootObjects, Vector<CurrentViewLink> currentViewLinks,
                                   Set<CurrentView> allViewsSTOut, Set<CurrentView> allViewsSOut, Set<CurrentView> allViewsTOut) {
        //Clear all vectors at the beginning
        allViewsSTOut.clear();
        // The caller's output sets are emptied first, so they hold only the views found in this
        // call.
        allViewsSOut.clear();
        allViewsTOut.clear();

        //Views that are both source and target go to 'S+T'.
        //Views marked only source or target will be added to 'S' or 'T'.
        for (Iterator<CurrentViewLink> cvlit = currentViewLinks.iterator(); cvlit.hasNext(); ) {
            CurrentViewLink currentViewLink = cvlit.next();
            // Null entries in the link vector are skipped in both passes.
            if (currentViewLink == null) {
                continue;
            }

            // Roles are classified per link. A view that is source-only in one link and
            // target-only in another ends up in both S and T. A view that has both roles in any
            // link also lands in S+T, so the three sets may overlap.
            for (CurrentView j : currentViewLink.sourceViews) {
                // check if exists in target, then add in 'S+T'. If not, add in 'S' only.
                if (currentViewLink.targetViews.contains(j)) {
                    allViewsSTOut.add(j);
                } else {
                    allViewsSOut.add(j);
                }
            }

            // add all target views to 'T' that are not present in 'S'.
            for (CurrentView j : currentViewLink.targetViews) {
                if (!currentViewLink.sourceViews.contains(j)) {
                    allViewsTOut.add(j);
                }
            }
        }

        //Synchronize views with respect to allViewsSTOut, allViewsSOut and allViewsTout.
        for (Iterator<CurrentViewLink> cvlit = currentViewLinks.iterator(); cvlit.hasNext(); ) {
            CurrentViewLink currentViewLink = cvlit.next();
            if (currentViewLink == null) {
                continue;
            }

            // Additions are collected first, so every contains check below sees the link's entries
            // as they were before this pass.
            Collection<CurrentView> viewsToAddST = new ArrayList<>();
            Collection<CurrentView> viewsToAddS = new ArrayList<>();
            Collection<CurrentView> viewsToAddT = new ArrayList<>();

            // add the source and target views in allViewsSTout that have not yet been registered.
            for (CurrentView j : allViewsSTOut) {
                // A view already registered in either role is not given the other role here. Only
                // views absent from both collections are added as source and target.
                if (!currentViewLink.sourceViews.contains(j) && !currentViewLink.targetViews.contains(j)) {
                    viewsToAddST.add(j);
                }
            }
            // add the source-only views in allViewsSOut that have not yet been registered.
            for (CurrentView j : allViewsSOut) {
                if (!currentViewLink.sourceViews.contains(j)) {
                    viewsToAddS.add(j);
                }
            }
            // add the target-only views in allViewsTout that have not yet been registered.
            for (CurrentView j : allViewsTOut) {
                if (!currentViewLink.targetViews.contains(j)) {
                    viewsToAddT.add(j);
                }
            }

            // Views are added in the order S+T, then source-only, then target-only. Each add goes
            // through add(view, isSource, isTarget), which also registers the entry with the base
            // link.
            for (CurrentView j : viewsToAddST) {
                currentViewLink.add(j, true, true);
            }
            for (CurrentView j : viewsToAddS) {
                currentViewLink.add(j, true, false);
            }
            for (CurrentView j : viewsToAddT) {
                currentViewLink.add(j, false, true);
            }
        }
    }

    /**
     * Remove the disconnected elements from sourceViews and targetViews.*/
    @Internal
    @Override
    public void weakReferenceDeleted(NeoProperty unused) {
        // Disconnected views are gathered first and removed afterwards, because removing from a
        // HashSet while iterating it would throw ConcurrentModificationException.
        ArrayList<CurrentView> disconnectedSourceViews = new ArrayList<CurrentView>();
        for (CurrentView sourceView : sourceViews) {
            if (!sourceView.isConnected()) {
                disconnectedSourceViews.add(sourceView);
            }
        }
        sourceViews.removeAll(disconnectedSourceViews);

        ArrayList<CurrentView> disconnectedTargetViews = new ArrayList<CurrentView>();
        for (CurrentView targetView : targetViews) {
            if (!targetView.isConnected()) {
                disconnectedTargetViews.add(targetView);
            }
        }
        targetViews.removeAll(disconnectedTargetViews);
    }

    /**
     * Ensures both sourceViews and targetViews are up-to-date with respect to the entries of the link.*/
    @Override
    @Internal
    protected void updateLocalEntriesImpl() {
        // now update both collections as needed - these may have changed from elsewhere on server
        Set<CurrentView> newSourceViews = new HashSet<CurrentView>();
        Set<CurrentView> newTargetViews = new HashSet<CurrentView>();
        getEntries(newSourceViews, newTargetViews);

        // remove all observers from the old sourceViews first and remove the old sourceViews
        if (!this.sourceViews.equals(newSourceViews)) {
            for (CurrentView sourceView : sourceViews) {
                NeoObservable viewObservable = hasViewChangeObservable(sourceView);
                if (viewObservable != null) {
                    viewObservable.deleteObserver(viewChangeObserver);
                }
            }

            this.sourceViews.clear();
            this.sourceViews.addAll(newSourceViews);

            // add new observers now to the new sourceViews
            for (CurrentView sourceView : sourceViews) {
                NeoObservable viewObservable = hasViewChangeObservable(sourceView);
                if (viewObservable != null) {
                    viewObservable.addObserver(viewChangeObserver);
                }
            }
        }

        // then update targetViews
        if (!this.targetViews.equals(newTargetViews)) {
            this.targetViews.clear();
            this.targetViews.addAll(newTargetViews);
        }
    }

    /**
     * Update sourceViews and targetViews when new CurrentViews were created.
     *
     * @param cso the new object.*/
    @Override
    @Internal
    protected <T extends ClientServerObject> void clientSideObjectCreated(T cso) {
        // Only newly created CurrentViews trigger a refresh; other client-side objects are
        // ignored.
        if (cso instanceof CurrentView) {
            updateLocalEntries();
        }
    }

    /**
     * Returns the observable to watch, or null when the view is null, disconnected, has no scene
     * interface, or belongs to a different root object than this link. Such views are never
     * observed, and calls to add or remove an observer skip them.
     */
    private NeoObservable hasViewChangeObservable(CurrentView view) {
        if (view != null
                && view.isConnected()
                && view.getSceneInterface() != null
                && ApplicationManager.getSingleton().getRootObject(this) == ApplicationManager.getSingleton().getRootObject(view)) {
            return view.getSceneInterface().getViewChangeObservable();
        }

        return null;
    }

    /**
     * Out-parameter holder that lets has() report the source and target roles separately.
     */
    private static class SourceTargetInfo {
        public boolean isSource;
        public boolean isTarget;
    }

    /**
     * Refreshes the collections, then reports both roles through info. The result is true if
     * either role holds.
     */
    private boolean has(CurrentView currentView, SourceTargetInfo info) {
        updateLocalEntries();

        // check if currentView in source and/or target collection of this link
        info.isSource = sourceViews.contains(currentView);
        info.isTarget = targetViews.contains(currentView);
        return info.isSource || info.isTarget;
    }

    private class ViewChangeObserver implements Observer {
        @Override
        public void update(Observable observable, Object arg) {

            // find out which CurrentView this update was directed at - the source view whose camera we should pull
            CurrentView sourceView = null;

            // The loop does not stop at the first match. If several source views share one
            // observable, the last one in HashSet order wins.
            for (CurrentView view : sourceViews) {
                if (hasViewChangeObservable(view) == observable) {
                    sourceView = view;
                }
            }

            if (sourceView == null) {
                // the observable does not belong to any of our source views
                return;
            }

            // Coordinate-system-only changes are not pushed to targets. This check comes after the
            // source lookup, so unknown observables are ignored first.
            if (arg == CurrentView.CHANGE_EVENT_CSCHANGED) {
                // only the coordinate system changed
                return;
            }

            // unregister change observation from all source CVs while the targets are updated
            for (CurrentView view : sourceViews) {
                NeoObservable viewObservable = hasViewChangeObservable(view);
                if (viewObservable != null) {
                    viewObservable.deleteObserver(viewChangeObserver);
                }
            }

            // update linked views
            CameraStateInput sourceCameraStateInput = sourceView.getCamera();

            for (CurrentView targetView : targetViews) {
                // The source view, disconnected targets and targets whose camera already equals
                // the source camera are skipped, so no redundant makeCurrent calls are issued.
                if (targetView != sourceView
                        && targetView.isConnected()
                        && (!targetView.getCamera().isEqual(sourceCameraStateInput))) {
                    targetView.makeCurrent(sourceCameraStateInput, false, false);
                }
            }

            // re-register view change observation
            for (CurrentView view : sourceViews) {
                NeoObservable viewObservable = hasViewChangeObservable(view);
                if (viewObservable != null) {
                    viewObservable.addObserver(viewChangeObserver);
                }
            }
        }
    }
}
