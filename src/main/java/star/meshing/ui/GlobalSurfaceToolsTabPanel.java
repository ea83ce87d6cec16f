package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.Vector;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The UI management panel for the UI Tab associated with global repair controls
 */
public class GlobalSurfaceToolsTabPanel extends SurfaceMeshRepairTabPanelBase {
    @StarField("  Global  ")
    private final static String GLOBAL_REPAIR_TAB_PANEL = Localizer.getField("GLOBAL_REPAIR_TAB_PANEL");

    @StarField("Global surface repair tools (Alt-G)")
    private final static String GLOBAL_REPAIR_TOOLTIP = Localizer.getField("GLOBAL_REPAIR_TOOLTIP");

    private SurfaceMeshWidgetGlobalPanel _globalPane = null;

    public GlobalSurfaceToolsTabPanel(SurfaceMeshRepairPanel panel) {
        super(panel);
        setName(GLOBAL_REPAIR_TAB_PANEL);
    }

    /**
     * Build the widgets in the panel.
     */
    public void buildWidgets() {
        super.buildWidgets();

        // Create the panes
        _globalPane = new SurfaceMeshWidgetGlobalPanel(getPanel());

        // Add the panes to the task pane container.
        _taskPaneContainer.addTaskPane(_globalPane);

        // Set up the options panel as a necessary container.
        _optionsPanel.setLayout(new BorderLayout());
        // The options panel is added after the global pane in the container.
        _taskPaneContainer.add(_optionsPanel);
    }

    /**
     * Get the list of task panes in the order of appearance.
     */
    public Vector<SurfaceMeshWidgetPane> getTabPanes() {
        Vector<SurfaceMeshWidgetPane> panes = new Vector<SurfaceMeshWidgetPane>();
        // Widgets are built on first use, so this may be called before buildWidgets. After that,
        // _globalPane is non-null and nothing is rebuilt.
        if (_globalPane == null) {
            buildWidgets();
        }
        panes.add(_globalPane);
        return panes;
    }

    /**
     * Initialize the panel.
     */
    public void enter() {
        // Override to call all the panes.
        super.enter();
        // enter, leave and onClose need buildWidgets or getTabPanes to have run first, or
        // _globalPane is null.
        _globalPane.enter();
    }

    /**
     * Clean everything up upon leaving the panel.
     */
    public void leave() {
        // Override to call all the panes.
        super.leave();
        _globalPane.leave();
    }

    /**
     * Clean everything up upon closing the panel.
     */
    public void onClose() {
        // Override to call all the panes.
        super.onClose();
        _globalPane.onClose();
    }

    public String getName() {
        // This always returns the localized tab label, whatever setName was given.
        return GLOBAL_REPAIR_TAB_PANEL;
    }

    public int getMnemonic() {
        // This matches the Alt-G named in the tooltip.
        return KeyEvent.VK_G; // ALT[G]lobal tab.
    }

    public String getToolTipText() {
        return GLOBAL_REPAIR_TOOLTIP;
    }
}
