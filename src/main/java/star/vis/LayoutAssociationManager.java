package star.vis;

import java.util.Collection;
import java.util.Optional;
import java.util.stream.Collectors;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.StarPlot;
import star.common.ViewObject;
import star.coremodule.ApplicationManager;

/**
 * manage the collection of layout associations
 *
 */
public class LayoutAssociationManager extends ClientServerObjectManager<LayoutAssociation> {

    /**
     * Argument keys read by the Layout commands below. The three command names are sent through
     * execute.
     */
    private static final String LAYOUT_PANE = "LayoutPane";
    private static final String LAYOUT_ASSOCIATION_MGR = "LayoutAssociationManager";
    private static final String LAYOUT_ASSIGN_VIEWOBJECT_COMMAND = "Layout.AssignViewObject";
    private static final String LAYOUT_ASSIGN_EXTERNAL_VIEWOBJECT_COMMAND = "Layout.AssignExternalViewObject";
    private static final String LAYOUT_UNASSIGN_VIEWOBJECT_COMMAND = "Layout.UnassignViewObject";
    private static final String VIEWOBJECT = "ViewObject";
    private static final String ROOT_NAME = "RootName";
    private static final String VIEW_TYPE = "ViewType";
    private static final String PRESENTATION_NAME = "PresentationName";

    /**
     * {@link LayoutAssociationManager}
     */
    public LayoutAssociationManager(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return LayoutAssociation.class;
    }

    /**
     * Get the association for a specific pane
     * @param pane
     */
    public Optional<LayoutAssociation> getAssociationFor(LayoutPane pane) {

        /** Associations should be invalidated if the connection is lost */
        if (pane != null && !pane.isConnected())
            return Optional.empty();

        // A disconnected pane always yields empty. A null pane is not filtered out and matches an
        // association whose pane is null. If several associations share a pane, findAny may return
        // any of them.
        return getObjects().stream().filter(assoc -> assoc.getLayoutPane() == pane).findAny();
    }

    /**
     * @return get a list of all associated scenes
     */
    public Collection<Scene> getAssociatedScenes() {
        return getAssociatedViewObjects(Scene.class);
    }

    /**
     * @return get a list of all associated plots
     */
    public Collection<StarPlot> getAssociatedPlots() {
        return getAssociatedViewObjects(StarPlot.class);
    }

    /**
     * 
     * @param type filter the association to a certain type
     * 
     * @return get a list of all associated view objects
     */
    public <T extends ViewObject> Collection<T> getAssociatedViewObjects(Class<T> type) {

        // Resolves each association through getAssociatedViewObject, so disconnected panes,
        // unresolvable references and objects of other types are all skipped.
        return getObjects().stream()
                // get layout pane
                .map(LayoutAssociation::getLayoutPane)
                // get associated view object
                .map(this::getAssociatedViewObject)
                // the view object may not exist
                .filter(Optional::isPresent).map(Optional::get)
                // if view object is not of the specified type filter it out
                .filter(type::isInstance)
                // cast to the specified type
                .map(type::cast)
                // collect to list
                .collect(Collectors.toList());
    }

    /**
     * Delete the association for a specified layout pane
     * @param pane
     */
    public void deleteAssociationFor(LayoutPane pane) {
        // Public form; always journaled.
        deleteAssociation(pane, true);
    }

    private void deleteAssociation(LayoutPane pane, boolean journal) {
        NeoProperty args = new NeoProperty();
        args.put(LAYOUT_PANE, pane);
        args.put(LAYOUT_ASSOCIATION_MGR, this);

        // createAssociation passes false here so that only its own call is journaled. Replaying
        // that call performs the removal again.
        if (journal)
            methodToJournal("deleteAssociationFor", pane); // $NON-NLS-1$
        execute(LAYOUT_UNASSIGN_VIEWOBJECT_COMMAND, args);
    }

    /**
     * Associates a view object with the specified pane
     * @param pane
     * @param viewObject
     */
    public void createAssociation(LayoutPane pane, ViewObject viewObject) {
        // A view object is kept in at most one pane: its existing association is removed before
        // the new one is made.
        LayoutPane oldPane = getAssociatedPane(viewObject);
        if (oldPane != null) {
            deleteAssociation(oldPane, false);
        }
        // Same registry means the object belongs to this model and can be referenced directly.
        // Otherwise it is identified by root name, view type and presentation name.
        if (viewObject.getObjectRegistry() == this.getObjectRegistry()) {
            NeoProperty args = new NeoProperty();
            args.put(LAYOUT_PANE, pane);
            args.put(VIEWOBJECT, viewObject);
            args.put(LAYOUT_ASSOCIATION_MGR, this);
            execute(LAYOUT_ASSIGN_VIEWOBJECT_COMMAND, args);
            // Journaled after the command. The external branch journals inside
            // createExternalAssociation.
            methodToJournal("createAssociation", pane, viewObject);
        } else {
            /** Save info to recreate an external view object */
            String rootKey = ApplicationManager.getSingleton().getRootObject(viewObject).getPresentationName();
            ExternalViewObjectInfo.ViewObjectType viewType = ExternalViewObjectInfo.ViewObjectType.get(viewObject);
            String presentationName = viewObject.getPresentationName();
            // dispatch to specific method
            createExternalAssociation(pane, rootKey, viewType, presentationName);
        }
    }

    /**
     * Reconstruct an ViewObject association from external simulation
     */
    public void createExternalAssociation(LayoutPane pane, String rootObject, ExternalViewObjectInfo.ViewObjectType type, String viewObjectName) {
        // Only names and the type are stored. LayoutExternalReference.getViewObject resolves them
        // later by matching presentation names.
        NeoProperty args = new NeoProperty();
        args.put(LAYOUT_PANE, pane);
        args.put(ROOT_NAME, rootObject);
        args.put(VIEW_TYPE, type);
        args.put(PRESENTATION_NAME, viewObjectName);
        args.put(LAYOUT_ASSOCIATION_MGR, this);
        // Strings and the enum are wrapped as Neo arguments for the journal.
        execute(LAYOUT_ASSIGN_EXTERNAL_VIEWOBJECT_COMMAND, args);

        // add to journal
        methodToJournal("createExternalAssociation", pane, new NeoStringArg(rootObject), new NeoEnumArg(type), //$NON-NLS-1$
                new NeoStringArg(viewObjectName));
    }

    /**
     * 
     * @param pane the layout pane in question
     *
     * @return the view object associated with the layout pane
     */
    public Optional<ViewObject> getAssociatedViewObject(LayoutPane pane) {
        return getAssociationFor(pane)
                .map(LayoutAssociation::getLayoutViewObjectReference)
                .flatMap(LayoutViewObjectReference::getViewObject);
    }

    /**
     * 
     * @param viewObject the viewObject in question
     * 
     * @return the layout pane associated with the view object
     */
    public LayoutPane getAssociatedPane(ViewObject viewObject) {
        // Linear scan comparing by identity. Returns the first matching association's pane, or
        // null when none matches.
        for (LayoutAssociation association : getObjects()) {
            LayoutViewObjectReference viewRef = association.getLayoutViewObjectReference();
            if (viewRef != null) {
                Optional<ViewObject> viewObj = viewRef.getViewObject();
                if (viewObj.isPresent() && viewObj.get() == viewObject) {
                    return association.getLayoutPane();
                }
            }
        }
        return null;
    }

    @Override
    public boolean isGraphicsObject() {
        // Marks the manager as a graphics object.
        return true;
    }

}
