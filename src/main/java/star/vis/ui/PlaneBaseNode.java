package star.vis.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ui.NamedObjectNode;
import star.common.Displayable;
import star.coremodule.actions.RenameObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.PlaneBase;

/**
 * Base class for plane nodes. Allow editing, copying, renaming.
 *
 */
public abstract class PlaneBaseNode extends NamedObjectNode implements Displayable {

    private PlaneBase _plane;

    /**
     * Constructor for the plane base node.
     *
     * @param section the Plane base object.
     * @throws IntrospectionException
     */
    public PlaneBaseNode(PlaneBase section) throws IntrospectionException {
        super(section);
        _plane = section;
    }

    /**
     * Return the objects to be displayed/hidden.
     *
     * @return Collection of displayable objects.
     */
    @Override
    @Internal
    public Collection<ClientServerObject> getObjectsToDisplay() {
        // Only the plane itself is shown or hidden.
        return Collections.singleton((ClientServerObject) _plane);
    }

    /**
     * Method accessor for the plane base.
     *
     * @return the plane base object.
     */
    protected PlaneBase getPlaneBase() {
        return _plane;
    }

    /**
     * Creates the node's context-menu actions.
     *
     * @return List of actions.
     */
    @Override
    protected SystemAction[] createActions() {
        // The null entry puts a separator between the edit actions and copy/paste in the context
        // menu.
        return new SystemAction[]{
            SystemAction.get(RenameObjectAction.class),
            SystemAction.get(EditClipPlaneCurrentSceneAction.class),
            null,
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class),};
    }

    @Override
    public Action getPreferredAction() {
        // The default action is the same clip-plane edit offered in the menu.
        return SystemAction.get(EditClipPlaneCurrentSceneAction.class);
    }

    @StarField("Copy")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

    private class PlaneBasePasteType extends PasteType {

        /**
         * The plane that was copied, whose properties are pasted onto this node's plane.
         */
        private PlaneBase _pasteNode;
        public PlaneBasePasteType(PlaneBase pasteNode) {
            _pasteNode = pasteNode;
        }
        @Override
        public String getName() {
            return COPY_LABEL;
        }

        /**
         * Copies the properties of the pasted plane onto this node's plane.
         *
         * @return only a null transferable is supported.
         * @throws IOException - in case of an I/O error.
         */
        @Override
        public Transferable paste() throws IOException {
            // Pasting changes this plane's properties and creates no new object. Returning null
            // leaves the clipboard unchanged.
            _plane.copyProperties(_pasteNode);
            return null;
        }
    }

    @Override
    protected void createPasteTypes(Transferable transferable, List<PasteType> pasteTypes) {
        try {
            if (transferable.isDataFlavorSupported(PlaneBase.PLANE_FLAVOR)) {
                PlaneBase copied = (PlaneBase) transferable.getTransferData(PlaneBase.PLANE_FLAVOR);
                // The paste option is offered only for a plane from the same simulation. Otherwise
                // it does not appear.
                if (copied.getSimulation() == this.getSimulation()) {
                    pasteTypes.add(new PlaneBasePasteType(copied));
                }
            }
        } catch (Exception e) {
            // Any failure reading the clipboard just leaves out the paste option.
            e.printStackTrace();
        }
    }

    @Override
    public Transferable clipboardCopy() throws IOException {
        // Keeps the default node flavors and adds PLANE_FLAVOR, so other plane nodes can paste
        // this plane's properties.
        Transferable defaultTransferable = super.clipboardCopy();
        ExTransferable exTransferable = ExTransferable.create(defaultTransferable);

        ExTransferable.Single trnsfrbl_obj = new ExTransferable.Single(PlaneBase.PLANE_FLAVOR) {
            @Override
            protected Object getData() {
                // Return the plane object.
                return _plane;
            }
        };

        exTransferable.put(trnsfrbl_obj);

        return exTransferable;

    }
}
