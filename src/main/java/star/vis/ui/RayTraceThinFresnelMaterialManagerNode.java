/*
 * UI node for the thin transmissive ray-trace material manager. It plugs into the sub-manager node
 * the "New Thin Transmissive Material" action, a NewType that has the parent manager create a thin
 * Fresnel material named by RTM_THIN_FRESNEL, and a paste type offered only for thin Fresnel
 * materials.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import org.openide.util.datatransfer.NewType;

import star.coremodule.actions.NewObjectAction;
import star.locale.annotation.StarAction;
import star.vis.RayTraceMaterial;
import star.vis.RayTraceThinFresnelMaterial;
import star.vis.RayTraceThinFresnelMaterialManager;

public class RayTraceThinFresnelMaterialManagerNode
    extends RayTraceMaterialSubManagerNode<RayTraceThinFresnelMaterialManager> {

    public RayTraceThinFresnelMaterialManagerNode(RayTraceThinFresnelMaterialManager rtm)
        throws IntrospectionException {
        super(rtm);
    }

    @StarAction(display = "New Thin Transmissive Material")
    private static class NewRayTraceMaterialAction extends NewObjectAction {}

    @Override
    protected Class<NewRayTraceMaterialAction> getNewMaterialAction() {
        return NewRayTraceMaterialAction.class;
    }

    @Override
    protected NewType getCreateMaterialNewType() {
        return new CreateNewMaterial<>(RayTraceMaterialManagerNode.RTM_THIN_FRESNEL,
            () -> getParentManager().createThinFresnelMaterial(RayTraceMaterialManagerNode.RTM_THIN_FRESNEL));
    }

    @Override
    protected RayTraceMaterialPasteType<RayTraceThinFresnelMaterial> getMaterialPasteType(RayTraceMaterial rtm) {
        // Other material kinds produce null, so no paste type is offered for them.
        if (rtm instanceof RayTraceThinFresnelMaterial)
            return new RayTraceMaterialPasteType<>((RayTraceThinFresnelMaterial) rtm);
        return null;
    }
}
