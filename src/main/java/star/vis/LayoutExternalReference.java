/*
 * Resolves a view object from another open simulation by name instead of holding it. The stored
 * external info gives the root object's presentation name, the view type and the view object's
 * presentation name. getViewObject finds the active root with that name, picks the plot or scene
 * manager for the type, then returns the first managed object whose presentation name matches. Any
 * missing piece, or a NeoException during lookup, yields an empty Optional.
 */
package star.vis;

import java.util.Objects;
import java.util.Optional;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoException;
import star.common.RootObject;
import star.common.Simulation;
import star.common.ViewObject;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;

/**
 * Wrapper for a ViewObject from another simulation
 *
 */
public class LayoutExternalReference extends LayoutViewObjectReference {

    private static final String EXTERNAL_VIEWOBJECT_INFO = "ExternalViewObjectInfo"; //$NON-NLS-1$

    /**
     * {@link LayoutExternalReference}
     */
    public LayoutExternalReference(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * 
     * @return data wrapper that can be used to access the view object using
     *         model identification data that is external to the current model
     *         
     */
    public ExternalViewObjectInfo getExternalViewObjectInfo() {
        return (ExternalViewObjectInfo) getClientServerObject(EXTERNAL_VIEWOBJECT_INFO); // $NON-NLS-1$
    }

    @Override
    public Optional<ViewObject> getViewObject() {
        ExternalViewObjectInfo viewInfo = getExternalViewObjectInfo();

        /** Lookup the required ViewObject */
        if (viewInfo == null) {
            return Optional.empty();
        }

        // A NeoException thrown anywhere in the lookup chain becomes an empty result instead of
        // propagating.
        try {
            return getRootObject(viewInfo.getRootName()).flatMap(root -> getViewObject(root, viewInfo));
        } catch (NeoException e) {
            return Optional.empty();
        }
    }

    private Optional<ViewObject> getViewObject(RootObject root, ExternalViewObjectInfo viewInfo) {

        ExternalViewObjectInfo.ViewObjectType type = viewInfo.getViewType();

        ClientServerObjectManager<? extends ViewObject> manager = getViewObjectManager(type, root);
        if (manager == null)
            return Optional.empty();

        String name = viewInfo.getPresentationName();
        // Matching is by exact presentation name; if two objects share that name, the first in
        // manager order wins.
        return manager.getObjects().stream()
                .filter(vo -> vo.getPresentationName().equals(name))
                .findFirst()
                .map(ViewObject.class::cast);
    }

    /**
     * Searches only the currently active root process objects, so a simulation that has been
     * closed gives an empty result; a null name matches only a root whose presentation name is
     * null.
     */
    private Optional<RootObject> getRootObject(String name) {
        return ApplicationManager.getSingleton()
                .getActiveRootProcessObjects()
                .stream()
                .map(RootProcessObject::getRootObject)
                .filter(root -> Objects.equals(name, root.getPresentationName()))
                .findFirst();
    }

    /**
     * Plots are looked up on any root, but scenes only when the root is a Simulation; every other
     * case returns null, which the caller turns into an empty result.
     */
    private ClientServerObjectManager<? extends ViewObject> getViewObjectManager(ExternalViewObjectInfo.ViewObjectType type, RootObject root) {
        if (type == ExternalViewObjectInfo.ViewObjectType.PLOT) {
            return root.getPlotManager();

        } else if ((type == ExternalViewObjectInfo.ViewObjectType.SCENE) && (root instanceof Simulation)) {
            return ((Simulation) root).getSceneManager();
        }

        return null;
    }

}
