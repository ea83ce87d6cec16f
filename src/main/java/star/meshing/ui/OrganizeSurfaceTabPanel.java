/*
 * Defines the Organize tab of the surface repair panel, which holds one SurfaceMeshWidgetSetsPanel
 * in the inherited task-pane container. The sets panel is built on demand by getTabPanes through
 * buildWidgets. onClose removes that panel's observers after the base close, so the panel must
 * have been built before the tab closes.
 */
package star.meshing.ui;

import java.awt.event.KeyEvent;
import java.util.Vector;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class OrganizeSurfaceTabPanel extends SurfaceMeshRepairTabPanelBase
{
    @StarField(" Organize ")
    private static final String ORGANIZE_TAB_PANEL = Localizer.getField("ORGANIZE_TAB_PANEL");

    @StarField("Organize surface tools (Alt-O)")
    private static final String ORGANIZE_TOOLTIP = Localizer.getField("ORGANIZE_TOOLTIP");

    private SurfaceMeshWidgetSetsPanel _setsPanel = null;

    public OrganizeSurfaceTabPanel(SurfaceMeshRepairPanel panel)
    {
        super(panel);
        setName(ORGANIZE_TAB_PANEL);
    }

    @Override
    public void buildWidgets()
    {
        // The base build runs first, and then the sets panel is added to the inherited container.
        super.buildWidgets();
        _setsPanel = new SurfaceMeshWidgetSetsPanel(getPanel());
        _taskPaneContainer.addTaskPane(_setsPanel);
    }

    @Override
    public Vector<SurfaceMeshWidgetPane> getTabPanes()
    {
        Vector<SurfaceMeshWidgetPane> panes = new Vector<SurfaceMeshWidgetPane>();

        // This builds the widgets only once: after the first build, _setsPanel is non-null and is
        // reused, so the returned vector always holds that single panel.
        if (_setsPanel == null)
            buildWidgets();

        panes.add(_setsPanel);

        return panes;
    }

    @Override
    public void enter()
    {
        super.enter();
    }

    @Override
    public void leave()
    {
        super.leave();
    }

    @Override
    public void onClose()
    {
        super.onClose();
        // This dereferences _setsPanel, so it needs buildWidgets or getTabPanes to have run
        // earlier.
        _setsPanel.removeObservers();
    }

    @Override
    public String getName()
    {
        return ORGANIZE_TAB_PANEL;
    }

    @Override
    public int getMnemonic()
    {
        // VK_O gives the Alt-O shortcut that the tooltip text names.
        return KeyEvent.VK_O;
    }

    @Override
    public String getToolTipText()
    {
        return ORGANIZE_TOOLTIP;
    }


}
