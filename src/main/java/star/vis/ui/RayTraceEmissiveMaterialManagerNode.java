/*
 * Groups light-emitting ray-trace materials under one node by filling the three hooks of the
 * generic sub-manager node. The New menu entry comes from the private action class. New materials
 * are created by the parent material manager and take the localized RTM_EMISSIVE label as their
 * name. Pasting is accepted only for emissive materials.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import org.openide.util.datatransfer.NewType;

import star.coremodule.actions.NewObjectAction;
import star.locale.annotation.StarAction;
import star.vis.RayTraceEmissiveMaterial;
import star.vis.RayTraceEmissiveMaterialManager;
import star.vis.RayTraceMaterial;

public class RayTraceEmissiveMaterialManagerNode extends RayTraceMaterialSubManagerNode<RayTraceEmissiveMaterialManager> {

    public RayTraceEmissiveMaterialManagerNode(RayTraceEmissiveMaterialManager rtm) throws IntrospectionException {
        super(rtm);
    }

    @StarAction(display="New Light-Emitting Material")
    private static class NewRayTraceMaterialAction extends NewObjectAction {
    }

    @Override
    protected Class<NewRayTraceMaterialAction> getNewMaterialAction() {
        return NewRayTraceMaterialAction.class;
    }

    @Override
    protected NewType getCreateMaterialNewType() {
        // The supplier is not called here; it runs later, when CreateNewMaterial.create hands it
        // to EdtUtils.supplyAsync.
        return new CreateNewMaterial<RayTraceEmissiveMaterial>(
                RayTraceMaterialManagerNode.RTM_EMISSIVE,
                () ->
                getParentManager().createEmissiveMaterial(RayTraceMaterialManagerNode.RTM_EMISSIVE));
    }

    @Override
    protected RayTraceMaterialPasteType<RayTraceEmissiveMaterial> getMaterialPasteType(RayTraceMaterial rtm) {
        // For any other material kind this returns null, and the base createPasteTypes then adds
        // nothing; for example, a Fresnel material copied onto this node offers no paste.
        if (rtm instanceof RayTraceEmissiveMaterial) {
            return new RayTraceMaterialPasteType<>((RayTraceEmissiveMaterial) rtm);
        }
        return null;
    }
}
