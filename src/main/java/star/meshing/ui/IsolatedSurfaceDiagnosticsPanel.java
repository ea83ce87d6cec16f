/*
 * Shows the connected-surface diagnostics controls: a run button, a group of "select highlighted"
 * checkboxes, and a table of isolated surfaces. Clicking the button runs an operation that
 * disables the button and asks the widget's isolated-surface diagnostics controller to run; if the
 * operation fails, the button is enabled again. When results change,
 * updatePanelForIsolatedSurfaceChange refreshes the table, and while results are up to date it
 * enables the checkbox group and disables the button. Rows highlighted in the table can be sent to
 * the controller as a selection, which can also reset the view. Switching the mode active
 * refreshes the marked surfaces, and switching it off gives the controller an empty list of
 * surfaces to color.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.IntVector;
import star.base.neo.NeoGui;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.IsolatedSurfaceDiagnosticsController;
import star.meshing.ManualRepairLockOperation;
import star.meshing.SurfaceMeshWidgetBase;

public class IsolatedSurfaceDiagnosticsPanel extends JPanel
{
  @StarField("Connected Surface Diagnostics")
  public static final String ISO_SURF_DIAGNOSTICS = Localizer.getField("ISO_SURF_DIAGNOSTICS");

  @StarField("Start Diagnostics")
  public static final String START_DIAG = Localizer.getField("START_DIAG");

  @StarField("Run the connected surface diagnostics (Alt-K)")
  public static final String START_DIAG_TIP = Localizer.getField("START_DIAG_TIP");

  @StarField("Reset View")
  public static final String RESET_VIEW = Localizer.getField("RESET_VIEW");

  @StarField("Reset the view for each new selection")
  public static final String RESET_VIEW_TIP = Localizer.getField("RESET_VIEW_TIP");

  @StarField("Reset Displayed")
  public static final String RESET_DISPLAYED = Localizer.getField("RESET_DISPLAYED");

  @StarField("Reset the displayed faces to each new selection")
  public static final String RESET_DISPLAYED_TIP = Localizer.getField("RESET_DISPLAYED_TIP");

  @StarField("Put items highlighted in table in selection set")
  public static final String SELECT_HIGHLIGHTED_TIP = Localizer.getField("SELECT_HIGHLIGHTED_TIP");

  @StarField("Select Highlighted")
  public static final String SELECT_HIGHLIGHTED = Localizer.getField("SELECT_HIGHLIGHTED");

   /**
    * The owning widget panel, which provides the mesh widget, the simulation object and the view
    * reset used here.
    */
   private SurfaceMeshWidgetPanel _panel;

   private boolean _isolatedSurfaceModeActive=false;  //whether this mode is the active layer or not

  // The user interface for the panel

  private JButton _runDiagnostics=null;
  private IsolatedSurfacesTable _isoSurfTable=null;
  private SelectHighlightedPanel _selectHighlightedPanel=null;

  // ----------------------------------------------------------------------

  public IsolatedSurfaceDiagnosticsPanel(SurfaceMeshWidgetPanel panel) 
  {
    _panel=panel;  //So we can access the widget to initiate the diagnostics
    
    setLayout( new BorderLayout(0,0));

    // The table gets this panel so it can call back, for example into
    // selectIsolatedSurfacesFromTableSelection.
    _isoSurfTable = new IsolatedSurfacesTable(this);

    _runDiagnostics = new JButton(START_DIAG);
    _runDiagnostics.setToolTipText(START_DIAG_TIP);
    _runDiagnostics.setMnemonic(KeyEvent.VK_K);   
    _runDiagnostics.setFocusable(false);
    _runDiagnostics.addActionListener(new RunDiagnosticsActionListener());

    JPanel hPanel= NeoGui.createHorizontalBoxPanel();
    hPanel.add(_runDiagnostics);
    _runDiagnostics.setMargin(new Insets(2,2,2,2));

    _selectHighlightedPanel = new SelectHighlightedPanel();

    hPanel.add(NeoGui.unrelatedHorizontalStrut());
    hPanel.add(_selectHighlightedPanel);

    add(hPanel,BorderLayout.NORTH);
    add(_isoSurfTable,BorderLayout.CENTER);
    
    // The table and checkbox group start disabled until updatePanelForIsolatedSurfaceChange
    // reports up-to-date results.
    _isoSurfTable.setEnabled(false);
    _selectHighlightedPanel.setEnabled(false);
  }

  // ----------------------------------------------------------------------

  public SurfaceMeshWidgetPanel getPanel() {
    return _panel;
  }

  // ----------------------------------------------------------------------

  public void setIsolatedSurfaceMode() {
    IsolatedSurfaceDiagnosticsController isoCont=
      getWidget().getIsoSurfDiagnosticsController();
    
    isoCont.isUpToDate(); // Checks that the diagnostics are up to date
    IntVector surfIds = new IntVector();
    // The table fills surfIds with its marked surface ids, and marked info is refreshed only when
    // at least one surface is marked.
    _isoSurfTable.getMarkedSurfaceIds(surfIds);

    if (surfIds.size() > 0)
      _isoSurfTable.updateMarkedInfo();
  }

  // ----------------------------------------------------------------------

  public boolean getIsolatedSurfaceModeActive() {
    return _isolatedSurfaceModeActive;
  }

  // ----------------------------------------------------------------------

  public void setIsolatedSurfaceModeActive(boolean isActive) {
    // Acts only when the state changes, so repeated calls with the same value do nothing.
    if(isActive != _isolatedSurfaceModeActive) {
      _isolatedSurfaceModeActive=isActive;
      if(isActive) {
        setIsolatedSurfaceMode();
      } else {
        IsolatedSurfaceDiagnosticsController isoCont=
          getWidget().getIsoSurfDiagnosticsController();
        IntVector surfIds = new IntVector();

        // Leaving the mode passes an empty id list to the controller's deletion coloring.
        isoCont.colorSurfacesForDeletion(surfIds);
      }
    }
  }

  // ----------------------------------------------------------------------

  public void updateAfterSelectionChange
    (int numSelectedFaces,int numSelectedEdges,int numSelectedVertices) 
  {
    _isoSurfTable.updateAfterSelectionChange(numSelectedFaces,
                                             numSelectedEdges,
                                             numSelectedVertices);
  }

  // ----------------------------------------------------------------------

  public void updatePanelForIsolatedSurfaceChange(boolean upToDate) {
    // The run button and the checkbox group are switched in opposite ways: stale results enable
    // the button and disable the group, and up-to-date results do the reverse.
    _isoSurfTable.updateForIsolatedSurfaceChange(upToDate);
    _isoSurfTable.clearTableSelection();
    _selectHighlightedPanel.setEnabled(upToDate);
    setDiagnosticsButtonEnabled(!upToDate); //disabled if it is up to date
  }

  // ----------------------------------------------------------------------

  public void selectIsolatedSurfacesFromTableSelection(IntVector surfIds,
                                                       boolean append) {
    // The Reset Displayed choice is passed to the controller with the ids, and the append flag is
    // passed through from the caller.
    boolean resetDisp = _selectHighlightedPanel.resetDisplayed();

    getWidget().getIsoSurfDiagnosticsController().
      selectBySurfaceId(surfIds,append,resetDisp);
    // The view is reset to the new selection only when Reset View is checked.
    if(resetView())
      _panel.resetViewToSelected();
  }

  // ----------------------------------------------------------------------

  public void setDiagnosticsButtonEnabled(boolean enable) {
    _runDiagnostics.setEnabled(enable);
  }

  // ----------------------------------------------------------------------

  public SimulationProcessObject getSimulationProcessObject() {
    return _panel.getSimulationProcessObject();
  }

  // ----------------------------------------------------------------------

  public SurfaceMeshWidgetBase getWidget() {
    return _panel.getWidget();
  }

  // ----------------------------------------------------------------------

  public boolean selectHighlighted() {
    return _selectHighlightedPanel.selectHighlighted();
  }

  // ----------------------------------------------------------------------

  public boolean resetView() {
    return _selectHighlightedPanel.resetView();
  }

  // ----------------------------------------------------------------------
  //
  //  Inner Classes
  //
  // ----------------------------------------------------------------------

  private class SelectHighlightedPanel extends JPanel
  {
    JCheckBox _selectHighlighted=null;
    JCheckBox _resetView=null;
    JCheckBox _resetDisplayed=null;

    /**
     * The three checkboxes are stacked vertically and each is left-aligned with the same indent of
     * 12.
     */
    SelectHighlightedPanel() {
      setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

      _selectHighlighted = new JCheckBox(SELECT_HIGHLIGHTED);
      _selectHighlighted.setToolTipText(SELECT_HIGHLIGHTED_TIP);
      _selectHighlighted.setMargin(new Insets(1,1,1,1));

      _resetView = new JCheckBox(RESET_VIEW);
      _resetView.setMargin(new Insets(1,1,1,1));
      _resetView.setToolTipText(RESET_VIEW_TIP);

      _resetDisplayed = new JCheckBox(RESET_DISPLAYED);
      _resetDisplayed.setToolTipText(RESET_DISPLAYED_TIP);
      _resetDisplayed.setMargin(new Insets(1,1,1,1));

      add(NeoGui.alignHorizontalLeft(_selectHighlighted,12));
      add(NeoGui.alignHorizontalLeft(_resetView,12));
      add(NeoGui.alignHorizontalLeft(_resetDisplayed,12));

      _selectHighlighted.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          boolean isSelected = (e.getStateChange()==ItemEvent.SELECTED);
          // Reset View and Reset Displayed can be used only while Select Highlighted is checked.
          _resetView.setEnabled(isSelected);
          _resetDisplayed.setEnabled(isSelected);

          // Put any selected rows into the selection set
          if(isSelected) {
            // Checking the box at once sends any rows already highlighted to the selection,
            // replacing it because append is false.
            IntVector surfIds = _isoSurfTable.getHighlightedSurfaces();
            if(surfIds.size() > 0)
              selectIsolatedSurfacesFromTableSelection(surfIds,false);
          }
        }
      });
    }

    // ----------------------------------------------------------------------

    public void setEnabled(boolean enabled) {
      _selectHighlighted.setEnabled(enabled);
      // The sub-options are enabled only when the group is enabled and Select Highlighted is
      // checked; for example, enabling the group with the main box unchecked leaves only the main
      // box usable.
      _resetView.setEnabled(enabled && _selectHighlighted.isSelected());
      _resetDisplayed.setEnabled(enabled && _selectHighlighted.isSelected());
    }

    // ----------------------------------------------------------------------
    
    public boolean selectHighlighted() {
      return _selectHighlighted.isSelected();
    }

    // ----------------------------------------------------------------------

    public boolean resetView() { return _resetView.isSelected(); }

    // ----------------------------------------------------------------------

    public boolean resetDisplayed() { return _resetDisplayed.isSelected(); }

    // ----------------------------------------------------------------------
  }

  // ----------------------------------------------------------------------
  //
  //  Action Classes for executing commands specified in the sub-facepanels
  //
  // ----------------------------------------------------------------------

  private class RunDiagnosticsActionListener implements ActionListener {
    public RunDiagnosticsActionListener() { }
    public void actionPerformed(ActionEvent e) {

      SimulationProcessObject simObj=_panel.getSimulationProcessObject();
      // A new operation is built for every click, using the panel as its lock target.
      RunDiagnosticsOperation op = new RunDiagnosticsOperation(simObj, getPanel());
      op.execute();
    }
  }

  @StarOperation(title="Find Connected Surfaces")
  private class RunDiagnosticsOperation extends ManualRepairLockOperation
  {
    public RunDiagnosticsOperation(SimulationProcessObject sim,
                                   SurfaceMeshWidgetPanel panel) {
      super(sim, panel);
    }

    // ----------------------------------------------------------------------

    protected void performAction() {
      // The button is disabled before running so the run cannot be started twice; it stays
      // disabled until onError or updatePanelForIsolatedSurfaceChange(false) enables it again.
      _runDiagnostics.setEnabled(false);
      getWidget().getIsoSurfDiagnosticsController().runDiagnostics();
    }

    // ----------------------------------------------------------------------

    @Override
    protected void onError(Exception e) {
      super.onError(e);
      // After the base error handling, the button is enabled again so the diagnostics can be
      // retried.
      _runDiagnostics.setEnabled(true);
    }
    // ----------------------------------------------------------------------
  }
}
