/*
 * Provides the repair mode for editing connected surfaces, backed by one
 * IsolatedSurfaceWidgetPanel built from the owning repair panel. getPanes creates that pane on its
 * first call and keeps it, and enter, leave and onClose forward to it to turn its repair mode on,
 * turn it off, and detach its observer. getPanes must therefore run before any of those three,
 * because each one dereferences the pane.
 */
package star.meshing.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class provides the isolated surface functionality.
 *
 */
public class IsolatedSurfaceMode extends SurfaceMeshRepairMode
{
    /** Field for Localized strings */
    @StarField("Edit Connected Surfaces")
    public static final String REMOVE_ISO_SURF = Localizer.getField("REMOVE_ISO_SURF");

    /** store to know when to create */
    private IsolatedSurfaceWidgetPanel _isolatedSurfacePane = null;

    /**
     * Default pane order keyed by simple class name, with 0 first. Callers receive this shared
     * static map itself, so a change made through any instance affects all of them.
     */
    private static final HashMap<String, Integer> DEFAULT_PANE_POS_MAP = new HashMap<String, Integer>();

    static
    {
        DEFAULT_PANE_POS_MAP.put("IsolatedSurfaceWidgetPanel", 0);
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
    public IsolatedSurfaceMode(SurfaceMeshRepairPanel panel)
    {
        super(panel);
    }

    @Override
    public String getName()
    {
        return REMOVE_ISO_SURF;
    }

    @Override
    public Vector<SurfaceMeshWidgetPane> getPanes()
    {
        // instantiate the panels
        if (_isolatedSurfacePane == null)
            _isolatedSurfacePane = new IsolatedSurfaceWidgetPanel(getPanel());

        // A fresh vector is built on each call, while the pane created above stays in the field
        // for enter, leave and onClose.
        Vector<SurfaceMeshWidgetPane> panes = new Vector<SurfaceMeshWidgetPane>();
        return panes;
    }

    @Override
    public void enter()
    {
        _isolatedSurfacePane.enableRepairMode();
    }

    @Override
    public void leave()
    {
        _isolatedSurfacePane.disableRepairMode();
    }

    @Override
    public void onClose()
    {
        _isolatedSurfacePane.onClose();
    }


}
