package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.vis.ui.VortexCoreCreatePanel;

/**
 * Feature line part that follows the vortex cores of a vector field; the field function, quality,
 * strength and minimum length come from FeatureLinePart.
 */
@StarBean(display = "Vortex Core", hint = "Vortex Core Part", visualId = "PartVortexCoreNodeIcon")
public class VortexCorePart extends FeatureLinePart {

    public VortexCorePart(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public SourceEditorPanel createEditor() {
        return new VortexCoreCreatePanel(getSimulation());
    }
}
