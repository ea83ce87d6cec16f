/*
 * UI node for a manager of matte ray-trace materials. It supplies three matte-specific hooks to
 * the generic sub-manager node: the action class shown as "New Matte Material", a NewType that
 * asks the parent manager to create a matte material named by RTM_MATTE, and a paste type for
 * matte materials.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import org.openide.util.datatransfer.NewType;

import star.coremodule.actions.NewObjectAction;
import star.locale.annotation.StarAction;
import star.vis.RayTraceMaterial;
import star.vis.RayTraceMatteMaterial;
import star.vis.RayTraceMatteMaterialManager;

public class RayTraceMatteMaterialManagerNode extends RayTraceMaterialSubManagerNode<RayTraceMatteMaterialManager> {

    public RayTraceMatteMaterialManagerNode(RayTraceMatteMaterialManager rtm) throws IntrospectionException {
        super(rtm);
    }

    @StarAction(display = "New Matte Material")
    private static class NewRayTraceMaterialAction extends NewObjectAction {}

    @Override
    protected Class<NewRayTraceMaterialAction> getNewMaterialAction() {
        return NewRayTraceMaterialAction.class;
    }

    @Override
    protected NewType getCreateMaterialNewType() {
        return new CreateNewMaterial<>(RayTraceMaterialManagerNode.RTM_MATTE,
            () -> getParentManager().createMatteMaterial(RayTraceMaterialManagerNode.RTM_MATTE));
    }

    @Override
    protected RayTraceMaterialPasteType<RayTraceMatteMaterial> getMaterialPasteType(RayTraceMaterial rtm) {
        // Any other material kind yields null, so only matte materials get a paste type from this
        // node.
        if (rtm instanceof RayTraceMatteMaterial)
            return new RayTraceMaterialPasteType<>((RayTraceMatteMaterial) rtm);
        return null;
    }
}
