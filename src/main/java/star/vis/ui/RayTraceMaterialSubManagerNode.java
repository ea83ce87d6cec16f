/*
 * Provides the generic base for nodes that group one kind of ray-trace material, with T as the
 * sub-manager type. Subclasses supply three hooks: the New action class, a NewType that creates
 * their kind of material, and a paste type that returns null for kinds they reject. The base class
 * turns these hooks into the menu, the new-type list and paste handling. Both creation and copying
 * go through the parent RayTraceMaterialManager found from the bean's parent. Created and pasted
 * materials are then selected in this same node.
 */
package star.vis.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;
import java.util.function.Supplier;
import java.util.logging.Logger;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoErrorManager;
import star.base.neo.ui.ClientServerObjectNode;
import star.coremodule.actions.NewObjectAction;
import star.vis.EdtUtils;
import star.vis.RayTraceMaterial;
import star.vis.RayTraceMaterialManager;
import star.vis.RayTraceMaterialSubManager;

/**
 * @param <T> The subManager class
 */
public abstract class RayTraceMaterialSubManagerNode<T extends RayTraceMaterialSubManager<?>> extends ClientServerObjectNode {

    public RayTraceMaterialSubManagerNode(T rtm) throws IntrospectionException {
        // The sub-manager is passed as both constructor arguments of the superclass.
        super(rtm, rtm);
    }

    @Override
    public boolean canCopy() {
        // The group node itself cannot be copied; only the individual material nodes put data on
        // the clipboard.
        return false;
    }

    /**
     * Must return null for material kinds this node does not hold, because createPasteTypes adds
     * only non-null results.
     */
    protected abstract RayTraceMaterialPasteType<? extends RayTraceMaterial> getMaterialPasteType(RayTraceMaterial rtm);

    protected class RayTraceMaterialPasteType<M extends RayTraceMaterial> extends PasteType {

        private M copiedRTM;

        /**
         * A new paste type for pasting RayTraceMaterials
         *
         * @param rtm The RayTraceMaterial copied from
         */
        public RayTraceMaterialPasteType(M rtm) {
            copiedRTM = rtm;
        }

        @Override
        public Transferable paste() throws IOException {
            EdtUtils.supplyAsync(
                    (() -> getParentManager().createCopy(copiedRTM)),
                             RayTraceMaterialSubManagerNode.this::selectAndExpandNodeFor);
            // Returns null so that pasting leaves the clipboard contents as they were.
            return null;
        }
    }

    private static final Logger logger = Logger.getLogger(RayTraceMaterialSubManagerNode.class.getName());

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l) {
        super.createPasteTypes(t, l);
        try {
            if (t.isDataFlavorSupported(RayTraceMaterial.RTM_FLAVOR)) {
                RayTraceMaterial rtm = (RayTraceMaterial) t.getTransferData(RayTraceMaterial.RTM_FLAVOR);
                RayTraceMaterialPasteType<?> pasteType = getMaterialPasteType(rtm);
                if (pasteType != null) {
                    // When the subclass rejects the material's kind, the list keeps only the
                    // superclass paste types.
                    l.add(pasteType);
                }
            }
        } catch (Exception e) {
            // Any failure while reading the transfer data is logged, and the material paste type
            // is left out.
            logger.log(NeoErrorManager.SEVERE, "Unable to paste Ray Trace Material", e);
        }
    }

    protected abstract Class<? extends NewObjectAction> getNewMaterialAction();

    protected abstract NewType getCreateMaterialNewType();

    protected class CreateNewMaterial<M extends RayTraceMaterial> extends NewType {

        String name;
        /**
         * Each call to the supplier creates one more material, so the supplier is called once per
         * create.
         */
        Supplier<M> creator;

        CreateNewMaterial(String name, Supplier<M> creator) {
            this.name = name;
            this.creator = creator;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public HelpCtx getHelpCtx() {
            return new HelpCtx(this.getClass());
        }

        @Override
        public void create() throws IOException {
            // The created material is passed to this node's selectNodeFor, so the new entry is
            // selected inside this group.
            EdtUtils.supplyAsync(creator, RayTraceMaterialSubManagerNode.this::selectNodeFor);
        }
    }

    protected SystemAction[] createActions() {
        // getEditAction comes from the inherited node code, and the null entry separates the edit
        // and paste group from the New action.
        return new SystemAction[]{
                    getEditAction(),
                    SystemAction.get(PasteAction.class),
                    null,
                    SystemAction.get(getNewMaterialAction())
                };
    }

    public NewType[] getNewTypes() {
        // Offers exactly one creation choice, the one built by the subclass.
        return new NewType[]{
                    getCreateMaterialNewType()
                };
    }

    protected RayTraceMaterialManager getParentManager() {
        // The bean must be a RayTraceMaterialSubManager whose parent is a RayTraceMaterialManager;
        // otherwise either cast throws ClassCastException.
        RayTraceMaterialSubManager rmng = (RayTraceMaterialSubManager) getBean();
        return (RayTraceMaterialManager) rmng.getParent();
    }
}
