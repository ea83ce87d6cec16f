/*
 * Provides the repair mode for offsetting faces and edges, backed by a single
 * SurfaceMeshWidgetOffsetToolPanel. getPanes creates that pane on its first call and keeps it.
 * enter and leave switch the pane's repair mode on and off, and onClose passes the close to it.
 * Because those three dereference the pane, getPanes must run before any of them.
 */
package star.meshing.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class OffsetSurfaceMode extends SurfaceMeshRepairMode
{
    /** Field for Localized strings */
    @StarField("Offset Faces/Edges")
    public static final String OFFSET_TOOL = Localizer.getField("OFFSET_TOOL");

    /** store to know when to create */
    private SurfaceMeshWidgetOffsetToolPanel _offsetPane = null;

    /**
     * Default pane order by simple class name, with the offset tool first. The same static map is
     * returned to every caller.
     */
    private static final HashMap<String, Integer> DEFAULT_PANE_POS_MAP = new HashMap<String, Integer>();

    static
    {
        DEFAULT_PANE_POS_MAP.put("SurfaceMeshWidgetOffsetToolPanel", 0);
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

    /**
     *  Constructor.
     */
    public OffsetSurfaceMode(SurfaceMeshRepairPanel panel)
    {
        super(panel);
    }

    @Override
    public String getName()
    {
        return OFFSET_TOOL;
    }

    @Override
    public Vector<SurfaceMeshWidgetPane> getPanes()
    {
        // instantiate the panels
        if (_offsetPane == null)
            _offsetPane = new SurfaceMeshWidgetOffsetToolPanel(getPanel());

        // A new vector is built on each call, while the pane created above stays in the field.
        Vector<SurfaceMeshWidgetPane> panes = new Vector<SurfaceMeshWidgetPane>();
        return panes;
    }

    @Override
    public void enter()
    {
        // This relies on getPanes having created the pane; called earlier, it throws
        // NullPointerException.
        _offsetPane.enableRepairMode();
    }

    @Override
    public void leave()
    {
        _offsetPane.disableRepairMode();
    }

    @Override
    public void onClose()
    {
        _offsetPane.onClose();
    }
}
