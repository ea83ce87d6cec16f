/*
 * Holds the mode logic shared by the merge/imprint repair modes. Each subclass chooses the
 * concrete panel through createMergeImprintPanel. getPanes creates that panel once and caches it,
 * and enter, leave and onClose forward to it, so getPanes must be called before any of them.
 */
package star.meshing.ui;

import java.util.Vector;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class provides the Merge/Imprint functionality.
 */
public abstract class MergeModeBase extends SurfaceMeshRepairMode
{
    /** Field for Localized strings */
    @StarField("Merge/Imprint")
    public static final String MERGE_IMPRINT = Localizer.getField("MERGE_IMPRINT");

    /** Merge and Imprint task panels */
    private SurfaceMeshWidgetMergeImprintPanelBase _mergeImprintPane = null;

    /**
     *  Constructor.
     */
    public MergeModeBase(SurfaceMeshRepairPanel panel)
    {
        super(panel);
    }

    @Override
    public String getName()
    {
        return MERGE_IMPRINT;
    }

    /**
     * Subclasses return a new panel bound to the given repair panel. It is called only while the
     * cached pane is still null.
     */
    protected abstract SurfaceMeshWidgetMergeImprintPanelBase createMergeImprintPanel(SurfaceMeshRepairPanel panel);

    @Override
    public Vector<SurfaceMeshWidgetPane> getPanes()
    {
        // instantiate the panels
        if (_mergeImprintPane == null)
        {
            // Caching keeps a single panel per mode for its whole life, and enter, leave and
            // onClose all act on that same instance.
            _mergeImprintPane = createMergeImprintPanel(getPanel());
        }

        Vector<SurfaceMeshWidgetPane> panes = new Vector<SurfaceMeshWidgetPane>();
        return panes;
    }

    @Override
    public void enter()
    {
        _mergeImprintPane.enableRepairMode();
    }

    @Override
    public void leave()
    {
        _mergeImprintPane.disableRepairMode();
    }

    @Override
    public void onClose()
    {
        _mergeImprintPane.onClose();
    }
}
