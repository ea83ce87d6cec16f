/*
 * UI node for a manager of metal ray-trace materials. It fills in the sub-manager node's hooks
 * with the "New Metal Material" action, a NewType whose supplier has the parent manager create a
 * metal material named by RTM_METAL, and a paste type limited to metal materials.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import org.openide.util.datatransfer.NewType;

import star.coremodule.actions.NewObjectAction;
import star.locale.annotation.StarAction;
import star.vis.RayTraceMaterial;
import star.vis.RayTraceMetalMaterial;
import star.vis.RayTraceMetalMaterialManager;

public class RayTraceMetalMaterialManagerNode extends RayTraceMaterialSubManagerNode<RayTraceMetalMaterialManager> {

    public RayTraceMetalMaterialManagerNode(RayTraceMetalMaterialManager rtm) throws IntrospectionException {
        super(rtm);
    }

    @StarAction(display = "New Metal Material")
    private static class NewRayTraceMaterialAction extends NewObjectAction {}

    @Override
    protected Class<NewRayTraceMaterialAction> getNewMaterialAction() {
        return NewRayTraceMaterialAction.class;
    }

    @Override
    protected NewType getCreateMaterialNewType() {
        return new CreateNewMaterial<>(RayTraceMaterialManagerNode.RTM_METAL,
            () -> getParentManager().createMetalMaterial(RayTraceMaterialManagerNode.RTM_METAL));
    }

    @Override
    protected RayTraceMaterialPasteType<RayTraceMetalMaterial> getMaterialPasteType(RayTraceMaterial rtm) {
        // A material of any other kind returns null, so pasting offers nothing for it here.
        if (rtm instanceof RayTraceMetalMaterial)
            return new RayTraceMaterialPasteType<>((RayTraceMetalMaterial) rtm);
        return null;
    }
}
