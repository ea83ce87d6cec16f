/*
 * Merge/imprint mode that works on surfaces. It supplies the surface variant of the merge/imprint
 * panel to MergeModeBase and gives its own default pane order.
 */
package star.meshing.ui;

import java.util.HashMap;
import java.util.Map;

public class MergeSurfaceMode extends MergeModeBase
{
    private static final HashMap<String, Integer> DEFAULT_PANE_POS_MAP = new HashMap<String, Integer>();

    static
    {
        // The key matches the simple name of the panel that createMergeImprintPanel returns, which
        // puts that panel first.
        DEFAULT_PANE_POS_MAP.put("SurfaceMeshWidgetMergeImprintPanel", 0);
        DEFAULT_PANE_POS_MAP.put("SurfaceMeshWidgetSelectPanel", 1);
        DEFAULT_PANE_POS_MAP.put("SurfaceMeshWidgetDisplayPanel", 2);
        DEFAULT_PANE_POS_MAP.put("PartSurfaceEditPanel", 3);
        DEFAULT_PANE_POS_MAP.put("SurfaceMeshWidgetSetsPanel", 4);
    }

    @Override
    public Map<String, Integer> getPaneDefaultPositionMap()
    {
        return DEFAULT_PANE_POS_MAP;
    }

    public MergeSurfaceMode(SurfaceMeshRepairPanel panel)
    {
        super(panel);
    }


    @Override
    protected SurfaceMeshWidgetMergeImprintPanelBase createMergeImprintPanel(SurfaceMeshRepairPanel panel)
    {
        // This is called once, from MergeModeBase.getPanes, while no panel has been cached yet.
        return new SurfaceMeshWidgetMergeImprintPanel(panel);
    }
}
