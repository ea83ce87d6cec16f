/*
 * UI node for the non-photorealistic (simple) ray-trace material manager. It gives the generic
 * sub-manager node the action labelled "New Non-Photorealistic Material", a NewType that creates a
 * simple material through the parent manager using the RTM_SIMPLE name, and paste support
 * restricted to simple materials.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import org.openide.util.datatransfer.NewType;

import star.coremodule.actions.NewObjectAction;
import star.locale.annotation.StarAction;
import star.vis.RayTraceMaterial;
import star.vis.RayTraceSimpleMaterial;
import star.vis.RayTraceSimpleMaterialManager;

public class RayTraceSimpleMaterialManagerNode
    extends RayTraceMaterialSubManagerNode<RayTraceSimpleMaterialManager> {

    public RayTraceSimpleMaterialManagerNode(RayTraceSimpleMaterialManager rtm)
        throws IntrospectionException {
        super(rtm);
    }

    @StarAction(display = "New Non-Photorealistic Material")
    private static class NewRayTraceMaterialAction extends NewObjectAction {}

    @Override
    protected Class<NewRayTraceMaterialAction> getNewMaterialAction() {
        return NewRayTraceMaterialAction.class;
    }

    @Override
    protected NewType getCreateMaterialNewType() {
        return new CreateNewMaterial<>(RayTraceMaterialManagerNode.RTM_SIMPLE,
            () -> getParentManager().createSimpleMaterial(RayTraceMaterialManagerNode.RTM_SIMPLE));
    }

    @Override
    protected RayTraceMaterialPasteType<RayTraceSimpleMaterial> getMaterialPasteType(RayTraceMaterial rtm) {
        // Materials that are not simple materials give null, so they get no paste type from this
        // node.
        if (rtm instanceof RayTraceSimpleMaterial)
            return new RayTraceMaterialPasteType<>((RayTraceSimpleMaterial) rtm);
        return null;
    }
}
