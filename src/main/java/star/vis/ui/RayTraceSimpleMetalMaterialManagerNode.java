/*
 * UI node for the metallic ray-trace material manager. It supplies the "New Metallic Material"
 * action class, a NewType whose supplier calls the parent manager's createSimpleMetalMaterial with
 * the RTM_SIMPLE_METAL name, and a paste type that the sub-manager node gets only for simple-metal
 * materials.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import org.openide.util.datatransfer.NewType;

import star.coremodule.actions.NewObjectAction;
import star.locale.annotation.StarAction;
import star.vis.RayTraceMaterial;
import star.vis.RayTraceSimpleMetalMaterial;
import star.vis.RayTraceSimpleMetalMaterialManager;

public class RayTraceSimpleMetalMaterialManagerNode
    extends RayTraceMaterialSubManagerNode<RayTraceSimpleMetalMaterialManager> {

    public RayTraceSimpleMetalMaterialManagerNode(RayTraceSimpleMetalMaterialManager rtm)
        throws IntrospectionException {
        super(rtm);
    }

    @StarAction(display = "New Metallic Material")
    private static class NewRayTraceMaterialAction extends NewObjectAction {}

    @Override
    protected Class<NewRayTraceMaterialAction> getNewMaterialAction() {
        return NewRayTraceMaterialAction.class;
    }

    @Override
    protected NewType getCreateMaterialNewType() {
        return new CreateNewMaterial<>(RayTraceMaterialManagerNode.RTM_SIMPLE_METAL,
            () -> getParentManager().createSimpleMetalMaterial(RayTraceMaterialManagerNode.RTM_SIMPLE_METAL));
    }

    @Override
    protected RayTraceMaterialPasteType<RayTraceSimpleMetalMaterial> getMaterialPasteType(RayTraceMaterial rtm) {
        // The instanceof test decides the result: simple-metal materials are wrapped, and every
        // other kind returns null.
        if (rtm instanceof RayTraceSimpleMetalMaterial)
            return new RayTraceMaterialPasteType<>((RayTraceSimpleMetalMaterial) rtm);
        return null;
    }
}
