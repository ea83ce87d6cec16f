/*
 * Provides the top-level tree node for all ray-trace materials. It offers one creation entry per
 * material kind, and each entry asks the wrapped RayTraceMaterialManager to create a material
 * named with that kind's localized label. It then selects the result in the child sub-manager node
 * that matches the material's runtime class. Pasting a copied material also goes through the
 * manager's createCopy and selects the copy in the matching child. getSubManagerNodeFor is the
 * single place that maps a material class to its sub-manager. The RTM_ label constants are public
 * because the emissive and Fresnel sub-manager nodes reuse them as default names.
 */
package star.vis.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoErrorManager;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.NewObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.ImportRayTraceMaterialAction;
import star.vis.RayTraceEmissiveMaterial;
import star.vis.RayTraceFresnelMaterial;
import star.vis.RayTraceMaterial;
import star.vis.RayTraceMaterialManager;
import star.vis.RayTraceMatteMaterial;
import star.vis.RayTraceMetalMaterial;
import star.vis.RayTraceSimpleMaterial;
import star.vis.RayTraceSimpleMetalMaterial;
import star.vis.RayTraceThinFresnelMaterial;

public class RayTraceMaterialManagerNode extends ClientServerObjectManagerNode {

    /**
     * Holds the same object as getBean(); the creation entries use this field, while paste goes
     * through getManager().
     */
    private RayTraceMaterialManager _rtmManager;

    public RayTraceMaterialManagerNode(RayTraceMaterialManager aRayTraceMaterialManager) throws IntrospectionException {
        super(aRayTraceMaterialManager);
        _rtmManager = aRayTraceMaterialManager;
    }

    @StarAction(display="New Rendering Material")
    public static class NewRayTraceMaterialAction extends NewObjectAction {
    }

    @Override
    protected SystemAction[] createActions() {
        // The null entry splits the menu into a group for new and paste actions and a group for
        // import.
        return new SystemAction[]{
                    SystemAction.get(NewRayTraceMaterialAction.class),
                    SystemAction.get(PasteAction.class),
                    null,
                    SystemAction.get(ImportRayTraceMaterialAction.class)
                };
    }

    /**
     * Pastes a copied material of any supported kind into the whole manager, not into one
     * sub-manager.
     */
    private class RayTraceMaterialPasteType extends PasteType {

        private RayTraceMaterial _copiedRTM;

        /**
         * A new paste type for pasting RayTraceMaterials
         *
         * @param rtm The RayTraceMaterial copied from
         */
        public RayTraceMaterialPasteType(RayTraceMaterial rtm) {
            _copiedRTM = rtm;
        }

        @Override
        public Transferable paste() throws IOException {
            // The bound method reference calls getSubManagerNodeFor right away, before supplyAsync
            // is invoked. An unsupported material type therefore throws IllegalArgumentException
            // out of paste, and createCopy never runs. The child node is picked from the type of
            // the source material.
            EdtUtils.supplyAsync(
                    (() -> getManager().createCopy(_copiedRTM)),
                             getSubManagerNodeFor(_copiedRTM)::selectAndExpandNodeFor);
            // Returns null so that pasting leaves the clipboard contents as they were.
            return null;
        }
    }
    private static final Logger logger = Logger.getLogger(RayTraceMaterialManagerNode.class.getName());

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l) {
        // Paste types from the superclass are kept, and the material paste is added after them.
        super.createPasteTypes(t, l);
        try {
            if (t.isDataFlavorSupported(RayTraceMaterial.RTM_FLAVOR)) {
                // The transfer data is the live material object that
                // RayTraceMaterialNode.clipboardCopy put on the clipboard.
                RayTraceMaterial rtm = (RayTraceMaterial) t.getTransferData(RayTraceMaterial.RTM_FLAVOR);
                l.add(new RayTraceMaterialPasteType(rtm));
            }
        } catch (Exception e) {
            // Any failure, such as an unsupported flavor, an I/O error or a failed cast, is
            // logged. The list is left with only the superclass entries.
            logger.log(NeoErrorManager.SEVERE, "Unable to paste Ray Trace Material", e);
        }
    }

    @StarField("Non-Physical")
    public static final String RTM_SIMPLE = Localizer.getField("RTM_SIMPLE");

    /**
     * Each Create* class below follows one pattern: its name is the label constant, its help
     * context is derived from its own class, and create asks the manager for a material named with
     * that label.
     */
    private class CreateSimpleMaterial extends NewType {

        public String getName() {
            return RTM_SIMPLE;
        }

        @Override
        public HelpCtx getHelpCtx() {
            return new HelpCtx(this.getClass());
        }

        public void create() throws IOException {
            // The callback receives the created material and looks up its child node from its
            // runtime class, so the new material is selected under its own kind's group.
            EdtUtils.supplyAsync((() -> _rtmManager.createSimpleMaterial(RTM_SIMPLE)),
                           mat -> getSubManagerNodeFor(mat).selectNodeFor(mat));
        }
    }

    @StarField("Light-Emitting")
    public static final String RTM_EMISSIVE = Localizer.getField("RTM_EMISSIVE");

    private class CreateEmissiveMaterial extends NewType {

        public String getName() {
            return RTM_EMISSIVE;
        }

        @Override
        public HelpCtx getHelpCtx() {
            return new HelpCtx(this.getClass());
        }

        public void create() throws IOException {
            EdtUtils.supplyAsync((() -> _rtmManager.createEmissiveMaterial(RTM_EMISSIVE)),
                           mat -> getSubManagerNodeFor(mat).selectNodeFor(mat));
        }
    }

    @StarField("Transparent Body")
    public static final String RTM_FRESNEL = Localizer.getField("RTM_FRESNEL");

    private class CreateFresnelMaterial extends NewType {

        public String getName() {
            return RTM_FRESNEL;
        }

        @Override
        public HelpCtx getHelpCtx() {
            return new HelpCtx(this.getClass());
        }

        public void create() throws IOException {
            EdtUtils.supplyAsync((() -> _rtmManager.createFresnelMaterial(RTM_FRESNEL)),
                           mat -> getSubManagerNodeFor(mat).selectNodeFor(mat));
        }
    }

    @StarField("Transparent")
    public static final String RTM_THIN_FRESNEL = Localizer.getField("RTM_THIN_FRESNEL");

    private class CreateThinFresnelMaterial extends NewType {

        public String getName() {
            return RTM_THIN_FRESNEL;
        }

        @Override
        public HelpCtx getHelpCtx() {
            return new HelpCtx(this.getClass());
        }

        public void create() throws IOException {
            EdtUtils.supplyAsync((() -> _rtmManager.createThinFresnelMaterial(RTM_THIN_FRESNEL)),
                                mat -> getSubManagerNodeFor(mat).selectNodeFor(mat));
        }
    }

    @StarField("Metal")
    public static final String RTM_METAL = Localizer.getField("RTM_METAL");

    private class CreateMetalMaterial extends NewType {

        public String getName() {
            return RTM_METAL;
        }

        @Override
        public HelpCtx getHelpCtx() {
            return new HelpCtx(this.getClass());
        }

        public void create() throws IOException {
            EdtUtils.supplyAsync((() -> _rtmManager.createMetalMaterial(RTM_METAL)),
                           mat -> getSubManagerNodeFor(mat).selectNodeFor(mat));
        }
    }

    @StarField("Metallic")
    public static final String RTM_SIMPLE_METAL = Localizer.getField("RTM_SIMPLE_METAL");

    private class CreateSimpleMetalMaterial extends NewType {

        public String getName() {
            return RTM_SIMPLE_METAL;
        }

        @Override
        public HelpCtx getHelpCtx() {
            return new HelpCtx(this.getClass());
        }

        public void create() throws IOException {
            EdtUtils.supplyAsync((() -> _rtmManager.createSimpleMetalMaterial(RTM_SIMPLE_METAL)),
                           mat -> getSubManagerNodeFor(mat).selectNodeFor(mat));
        }
    }

    @StarField("Matte")
    public static final String RTM_MATTE = Localizer.getField("RTM_MATTE");

    private class CreateMatteMaterial extends NewType {

        public String getName() {
            return RTM_MATTE;
        }

        @Override
        public HelpCtx getHelpCtx() {
            return new HelpCtx(this.getClass());
        }

        public void create() throws IOException {
            EdtUtils.supplyAsync((() -> _rtmManager.createMatteMaterial(RTM_MATTE)),
                           mat -> getSubManagerNodeFor(mat).selectNodeFor(mat));
        }
    }

    /**
     * Returns seven entries, one per material kind. Their order sets the order of the creation
     * choices and differs from the order in which the constants are declared.
     */
    public NewType[] getNewTypes() {
        return new NewType[]{
                    new CreateSimpleMaterial(),
                    new CreateFresnelMaterial(),
                    new CreateMetalMaterial(),
                    new CreateSimpleMetalMaterial(),
                    new CreateMatteMaterial(),
                    new CreateEmissiveMaterial(),
                    new CreateThinFresnelMaterial()
                };
    }

    private RayTraceMaterialManager getManager() {
        // Casts the node's bean each time it is called rather than reading _rtmManager; both refer
        // to the object given to the constructor.
        return (RayTraceMaterialManager) this.getBean();
    }

    /**
     * Get the matching subManagerNode for a RayTraceMaterial object
     *
     * @param rtm The ray trace material object
     * @return The matching Manager Node for this material
     * @throws java.lang.IllegalArgumentException if the material type is not supported
     */
    private StarBeanNode getSubManagerNodeFor(RayTraceMaterial rtm) throws IllegalArgumentException {
        // The first matching instanceof wins. If one material class extends another, the more
        // specific check must come before the general one. For example, a Matte material that was
        // also a Simple material would be sent to the simple group.
        if (rtm instanceof RayTraceSimpleMaterial) {
            return this.getChildNodeFor(this.getManager().getSimpleMaterialManager());
        } else if (rtm instanceof RayTraceMatteMaterial) {
            return this.getChildNodeFor(this.getManager().getMatteMaterialManager());
        } else if (rtm instanceof RayTraceMetalMaterial) {
            return this.getChildNodeFor(this.getManager().getMetalMaterialManager());
        } else if (rtm instanceof RayTraceSimpleMetalMaterial) {
            return this.getChildNodeFor(this.getManager().getSimpleMetalMaterialManager());
        } else if (rtm instanceof RayTraceFresnelMaterial) {
            return this.getChildNodeFor(this.getManager().getFresnelMaterialManager());
        } else if (rtm instanceof RayTraceThinFresnelMaterial) {
            return this.getChildNodeFor(this.getManager().getThinFresnelMaterialManager());
        } else if (rtm instanceof RayTraceEmissiveMaterial) {
            return this.getChildNodeFor(this.getManager().getEmissiveMaterialManager());
        } else {
            // Any material class outside these seven branches ends up here, which makes both paste
            // and creation fail for that type.
            throw new IllegalArgumentException("Unsupported material type");
        }
    }
}
