/*
 * Groups transmissive (Fresnel) ray-trace materials under one node by filling the hooks of the
 * generic sub-manager node. The node supplies its New menu action and a NewType that asks the
 * parent manager for a Fresnel material named with the RTM_FRESNEL label. Its paste type accepts
 * only Fresnel materials.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import org.openide.util.datatransfer.NewType;

import star.coremodule.actions.NewObjectAction;
import star.locale.annotation.StarAction;
import star.vis.RayTraceFresnelMaterial;
import star.vis.RayTraceFresnelMaterialManager;
import star.vis.RayTraceMaterial;

public class RayTraceFresnelMaterialManagerNode extends RayTraceMaterialSubManagerNode<RayTraceFresnelMaterialManager> {

    public RayTraceFresnelMaterialManagerNode(RayTraceFresnelMaterialManager rtm) throws IntrospectionException {
        super(rtm);
    }

    @StarAction(display = "New Transmissive Material")
    private static class NewRayTraceMaterialAction extends NewObjectAction {
    }

    @Override
    protected Class<NewRayTraceMaterialAction> getNewMaterialAction() {
        return NewRayTraceMaterialAction.class;
    }

    @Override
    protected NewType getCreateMaterialNewType() {
        // The lambda is called only when create runs, and each call makes a new material through
        // the parent RayTraceMaterialManager.
        return new CreateNewMaterial<RayTraceFresnelMaterial>(
                RayTraceMaterialManagerNode.RTM_FRESNEL,
                () -> getParentManager().createFresnelMaterial(RayTraceMaterialManagerNode.RTM_FRESNEL));
    }

    @Override
    protected RayTraceMaterialPasteType<RayTraceFresnelMaterial> getMaterialPasteType(RayTraceMaterial rtm) {
        // null means this node offers no paste for the material, so copies of other kinds, such as
        // emissive ones, are ignored here.
        if (rtm instanceof RayTraceFresnelMaterial) {
            return new RayTraceMaterialPasteType<>((RayTraceFresnelMaterial) rtm);
        }
        return null;
    }
}
