package star.meshing.ui;

import java.awt.event.KeyEvent;
import java.util.Vector;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/***
 * The panel for displaying the repair diagnostics
 */

public class RepairDiagnosticsTabPanel extends SurfaceMeshRepairTabPanelBase {
  @StarField(value = " Query ")
  private static final String REPAIR_DIAGNOSTICS_TAB_PANEL = Localizer.getField("REPAIR_DIAGNOSTICS_TAB_PANEL");
  
  @StarField(value = "Repair query tools (Alt-Q)")
  private static final String REPAIR_DIAGNOSTICS_TOOLTIP = Localizer.getField("REPAIR_DIAGNOSTICS_TOOLTIP");

  /** The Diagnostics Pane */
  private SurfaceMeshWidgetQueryPanel _queryDiagnosticsPane = null;
  
  /***
   * Basic constructor
   * 
   * @param panel Master surface mesh repair panel
   */
  public RepairDiagnosticsTabPanel(SurfaceMeshRepairPanel panel) {
    super(panel);
    // The name is the same localized string that getName() returns.
    setName(REPAIR_DIAGNOSTICS_TAB_PANEL);
  }
  
  /*** Build the widgets BEGIN WIDGETS SECTION ** */
  
  /***
   * Override of base class to build the widgets
   */
  public void buildWidgets() {
    // Base widgets are built first. The query pane is then added before the options panel.
    super.buildWidgets();
    _queryDiagnosticsPane = new SurfaceMeshWidgetQueryPanel(getPanel());
    _taskPaneContainer.addTaskPane(_queryDiagnosticsPane);
    _taskPaneContainer.add(_optionsPanel);
  }

  /***
   * @return the diagnostics pane
   */
  public SurfaceMeshWidgetQueryPanel getQueryPane() {
    return _queryDiagnosticsPane;
  }
  
  /***
   * Returns a vector of all widget panes in this panel 
   * @return the vector of panes
   *
   */
  public Vector<SurfaceMeshWidgetPane> getTabPanes() {
    Vector<SurfaceMeshWidgetPane> panes = new Vector<SurfaceMeshWidgetPane>();

    // The pane is built on demand, so the returned vector never holds a null pane. This also runs
    // the base buildWidgets().
    if (_queryDiagnosticsPane == null) {
      buildWidgets();
    }
    
    panes.add(_queryDiagnosticsPane);

    return panes;
  }

  /***
   * @see star.meshing.ui.SurfaceMeshRepairTabPanelBase#enter()
   */
  public void enter() {
    super.enter();
  }

  /***
   * @see star.meshing.ui.SurfaceMeshRepairTabPanelBase#leave()
   */
  public void leave() {
    super.leave();
  }

  /***
   * Closes the query pane as well when the panel is closed.
   */
  public void onClose() {
    super.onClose();
    // This assumes buildWidgets() has already run. Before that, _queryDiagnosticsPane is null.
    _queryDiagnosticsPane.onClose();
  }

  /******************************* get name/tooltip info *********************************/
  
  public String getName() {
    return REPAIR_DIAGNOSTICS_TAB_PANEL;
  }

  public String getToolTipText() {
    return REPAIR_DIAGNOSTICS_TOOLTIP;
  }
  
 /***
  * @see star.base.neo.NeoGuiModule#getMnemonic()
  */
  public int getMnemonic() {
    // Q matches the Alt-Q shown in the tooltip.
    return KeyEvent.VK_Q;
  }
} // class RepairDiagnosticsTabPanel
