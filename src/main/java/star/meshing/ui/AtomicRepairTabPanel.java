package star.meshing.ui;

import java.awt.event.KeyEvent;
import java.util.Vector;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This is the task panel for surface mesh operations that act on the entire
 * collection of parts for a parts type surface representation.
 *
 */
public class AtomicRepairTabPanel extends SurfaceMeshRepairTabPanelBase {

  @StarField("  Repair  ")
  private static final String ATOMIC_REPAIR_TAB_PANEL =
    Localizer.getField("ATOMIC_REPAIR_TAB_PANEL");
  @StarField("Surface and feature repair tools (Alt-R)")
  private static final String ATOMIC_REPAIR_TOOLTIP =
    Localizer.getField("ATOMIC_REPAIR_TOOLTIP");

  private SurfaceMeshWidgetRepairPanel _repairPane = null;
  private SurfaceMeshWidgetFeatureRepairPanel _featureRepairPane = null;
  private SurfaceMeshWidgetQuadRepairPanel _quadRepairPane = null;

  /**
   * Constructor.
   *
   * @param panel The panel that holds this task panel.
   */
  public AtomicRepairTabPanel(SurfaceMeshRepairPanel panel) {
    super(panel);

    setName(ATOMIC_REPAIR_TAB_PANEL);

  }

  /**
   * Builds the GUI widgets
   *
   */
  @Override
  public void buildWidgets() {
    super.buildWidgets();

    // create each panel
    _repairPane = new SurfaceMeshWidgetRepairPanel(getPanel());
    _featureRepairPane = new SurfaceMeshWidgetFeatureRepairPanel(getPanel());

    // add pane to the container
    _taskPaneContainer.addTaskPane(_repairPane);
    _taskPaneContainer.addTaskPane(_featureRepairPane);
    // The quad pane is created only when quad tools are shown. Otherwise it stays null, which
    // onClose checks for.
    if (getPanel().showQuadTools()) {
      _quadRepairPane = new SurfaceMeshWidgetQuadRepairPanel(getPanel());
      _taskPaneContainer.addTaskPane(_quadRepairPane);
    }
    // The options panel is added after all the task panes.
    _taskPaneContainer.add(_optionsPanel);

  }

  /**
   * @return The panes shown in this tab, building the widgets if needed
   */
  @Override
  public Vector<SurfaceMeshWidgetPane> getTabPanes() {

    Vector<SurfaceMeshWidgetPane> panes = new Vector<SurfaceMeshWidgetPane>();

    // Widgets are built lazily the first time panes are requested.
    if (_repairPane == null || _featureRepairPane == null) {
      buildWidgets();
    }
    panes.add(_repairPane);
    panes.add(_featureRepairPane);
    // This uses the same condition as buildWidgets for including the quad pane.
    if (getPanel().showQuadTools()) {
      panes.add(_quadRepairPane);
    }
    return panes;
  }

  /**
   * Called when this tab is entered.
   */
  @Override
  public void enter() {
    super.enter();
  }

  /**
   * Called when this tab is left.
   */
  @Override
  public void leave() {
    super.leave();
  }

  /**
   * Handles the the closing of this panel.
   *
   * @see TabPanel#onClose()
   */
  @Override
  public void onClose() {
    super.onClose();
    // The repair and feature repair panes must already have been built by buildWidgets or
    // getTabPanes.
    _repairPane.onClose();
    _featureRepairPane.onClose();
    if (_quadRepairPane != null) {
      _quadRepairPane.onClose();
    }
  }

  /**
   * This tab panel name
   *
   * @return String The name
   */
  @Override
  public String getName() {
    return ATOMIC_REPAIR_TAB_PANEL;
  }

  /**
   * This tab panel mnemonic, used with alt accelerator
   *
   * @return int The mnemonic
   */
  @Override
  public int getMnemonic() {
    // The Alt-R mnemonic matches the shortcut shown in the tooltip.
    return (KeyEvent.VK_R);
  }

  /**
   * This tab panel tooltip
   *
   * @return String The tooltip
   */
  @Override
  public String getToolTipText() {
    return ATOMIC_REPAIR_TOOLTIP;
  }

}
