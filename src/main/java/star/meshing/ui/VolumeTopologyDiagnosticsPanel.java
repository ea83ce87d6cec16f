/*
 * Builds a vertically stacked Swing panel for volume topology diagnostics in the surface mesh
 * widget, and forwards each user action to the widget's volume topology controller. A split button
 * runs the diagnostic inside a lock-holding operation. Two combo boxes pass the initialization
 * mode and color mode to the controller as indexes, and three tables list volumes, faces and
 * edges. The controller reports back through the updatePanelFor... methods. The find-selection
 * operation leaves pending face and edge ids in two shared fields, which those callbacks apply
 * once the dependent table has been refreshed.
 */
package star.meshing.ui;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.meshing.SurfaceMeshWidgetBase;

public class VolumeTopologyDiagnosticsPanel extends JPanel
{
  public static enum RunStatus
  {
    OutOfDate, Executing, UpToDate, HasError
  }

  /**
   * Each user-facing label and tooltip is looked up through the Localizer by its key, with the
   * English text given in the StarField annotation.
   */
  @StarField("Initialization")
  static final public String INITIALIZATION_MODE = Localizer.getField("INITIALIZATION_MODE");
  @StarField("Model topology initialization options")
  static final public String INITIALIZATION_MODE_TIP = Localizer.getField("INITIALIZATION_MODE_TIP");
  @StarField("Fine")
  static final public String FINE = Localizer.getField("FINE");
  @StarField("Coarse")
  static final public String COARSE = Localizer.getField("COARSE");
  @StarField("Debug")
  static final public String DEBUG = Localizer.getField("DEBUG");
  @StarField("Identify Volumes")
  static final public String START_DIAG = Localizer.getField("START_DIAG");
  @StarField("Calculate the volume topology for each closed and manifold surface")
  static final public String START_DIAG_TIP = Localizer.getField("START_DIAG_TIP");
  @StarField("Volumes")
  static final public String VOLUMES = Localizer.getField("VOLUMES");
  @StarField("Faces")
  static final public String FACES = Localizer.getField("FACES");
  @StarField("Edges")
  static final public String EDGES = Localizer.getField("EDGES");
  @StarField("Color Mode")
  static final public String DISPLAY_MODE = Localizer.getField("DISPLAY_MODE");
  @StarField("Color the display based on topological volumes or faces")
  static final public String DISPLAY_MODE_TIP = Localizer.getField("DISPLAY_MODE_TIP");
  /**
   * The surrounding spaces belong to the text and widen the button.
   */
  @StarField("  Find Selection  ")
  static final public String FIND_IN_TABLE = Localizer.getField("FIND_IN_TABLE");
  @StarField("Identify the scene face or edge selection in the topology tables")
  static final public String FIND_IN_TABLE_TIP = Localizer.getField("FIND_IN_TABLE_TIP");
  @StarField("Show labels")
  static final public String SHOW_LABELS = Localizer.getField("SHOW_LABELS");
  @StarField("Toggle the display of labels in the scene for model faces, model edges and mesh vertices")
  static final public String SHOW_LABELS_TIP = Localizer.getField("SHOW_LABELS_TIP");
  @StarField("Delete labels")
  static final public String DELETE_LABELS = Localizer.getField("DELETE_LABELS");
  @StarField("Delete all scene model id labels")
  static final public String DELETE_LABELS_TIP = Localizer.getField("DELETE_LABELS_TIP");

  /**
   * Split button that starts the diagnostic run; its icon, hint text and action enablement all
   * come from the controller's run status through updateStatus.
   */
  private class RunDiagnosticsSplitButton extends SurfaceMeshWidgetButton
  {
    public RunDiagnosticsSplitButton(SurfaceMeshWidgetPanel panel)
    {
      super(panel);
      setFocusable(false);
      setMargin(new Insets(2, 2, 2, 2));
      setEnabled(true);
      setSplitSize(24);
      setAction(new RunDiagnosticAction(getPanel()));
      // Called once here so the initial icon and enablement match the controller's current run
      // status, which means the widget and its controller must already exist when this panel is
      // built.
      updateStatus();
    }

    /**
     * Clicks reach the diagnostic through the action set in the constructor, so this override does
     * no work.
     */
    @Override
    public void execute()
    {
    }

    /**
     * The button always reports enabled, while updateStatus changes only the action's enabled
     * flag.
     */
    @Override
    public boolean isEnabled()
    {
      return true;
    }

    private class RunDiagnosticAction extends BasicAction
    {
      public RunDiagnosticAction(SurfaceMeshWidgetPanel panel)
      {
        super(START_DIAG, panel);
        // Bare backslash, with no modifier keys, triggers this action.
        addKeyBinding(KeyEvent.VK_BACK_SLASH, 0, true);
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e)
      {
        SimulationProcessObject simObj = getPanel().getSimulationProcessObject();
        // The run goes through an operation holding the manual repair lock, and performAction
        // makes the actual controller call inside it.
        new RunDiagnosticsOperation(simObj, getPanel()).execute();
      }

      @StarOperation(title = "Calculate Volume Topology")
      private class RunDiagnosticsOperation extends ManualRepairLockOperation
      {
        public RunDiagnosticsOperation(SimulationProcessObject sim, SurfaceMeshWidgetPanel panel)
        {
          super(sim, panel);
        }

        /**
         * After a failure, the status is read again so the icon and enablement reflect the
         * controller's state rather than staying as they were.
         */
        @Override
        protected void onError(Exception e)
        {
          super.onError(e);

          // Fix up the GUI here.
          _runDiagnostics.updateStatus();
        }

        @Override
        protected void performAction()
        {
          RunDiagnosticAction.this.getWidget().getVolumeTopologyController().runVolumeTopologyDiagnostics();
        }
      }
    }

    /**
     * Maps the controller's integer status to an enum by its ordinal, so the controller's
     * numbering must follow the declaration order of SurfaceMeshWidgetButton.RunStatus, and an
     * ordinal outside that range throws ArrayIndexOutOfBoundsException. The action is disabled
     * while Executing or UpToDate. For example, right after a successful run the status is
     * UpToDate, so the action cannot start a repeat run until the status changes.
     */
    public void updateStatus()
    {
      int statusOrdinal = getWidget().getVolumeTopologyController().getRunStatus();
      SurfaceMeshWidgetButton.RunStatus status = SurfaceMeshWidgetButton.RunStatus.values()[statusOrdinal];

      getAction().setEnabled(status != SurfaceMeshWidgetButton.RunStatus.Executing && status != SurfaceMeshWidgetButton.RunStatus.UpToDate);
      setSplitIcon(getIcon(status));
      setSplitDisabledIcon(getIcon(status));
      ((BasicAction)getAction()).setActionName(START_DIAG + getHint(status));
      revalidate();
      repaint();
    }
  }


  private class DeleteLabelsButton extends JButton
  {
    public DeleteLabelsButton()
    {
      super(DELETE_LABELS);
      setFocusable(false);
      setAction(new DeleteLabelsAction(VolumeTopologyDiagnosticsPanel.this.getPanel()));
      // setAction copies the action's name, which here is the tooltip string, into the button
      // text, so the short label is restored afterwards.
      setText(DELETE_LABELS);
    }

    private class DeleteLabelsAction extends BasicAction
    {
      public DeleteLabelsAction(SurfaceMeshWidgetPanel panel)
      {
        super(DELETE_LABELS_TIP, panel);
        // Ctrl+Shift+Y triggers label deletion.
        addKeyBinding(KeyEvent.VK_Y, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true);
        // Starts disabled; updatePanelForLabelChange enables it when the controller reports that
        // labels exist.
        setEnabled(false);
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e)
      {
        getWidget().getVolumeTopologyController().deleteModelIdLabels();
      }
    }
  }


  private class FindVolumeIdForFaceSelectionButton extends JButton
  {
    public FindVolumeIdForFaceSelectionButton()
    {
      super(FIND_IN_TABLE);
      setFocusable(false);
      setAction(new FindVolumeIdAction(VolumeTopologyDiagnosticsPanel.this.getPanel()));
      // Restores the short button text after setAction replaced it with the action's name.
      setText(FIND_IN_TABLE);
    }

    private class FindVolumeIdAction extends BasicAction
    {
      public FindVolumeIdAction(SurfaceMeshWidgetPanel panel)
      {
        super(FIND_IN_TABLE_TIP, panel);
        // Shift+backslash triggers the find, which distinguishes it from the bare backslash used
        // by the run action.
        addKeyBinding(KeyEvent.VK_BACK_SLASH, InputEvent.SHIFT_MASK, true);
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e)
      {
        new FindVolumeIdOperation(getPanel().getSimulationProcessObject(), getPanel()).execute();
      }


      @StarOperation(title = "Find Selection Operation")
      private class FindVolumeIdOperation extends ManualRepairLockOperation
      {
        /**
         * Holds the controller's reply from performAction until finish reads it; it stays null if
         * no reply is produced.
         */
        NeoProperty _response = null;

        public FindVolumeIdOperation(SimulationProcessObject sim, SurfaceMeshWidgetPanel panel)
        {
          super(sim, panel);
        }

        @Override
        protected void onError(Exception e)
        {
          super.onError(e);

          // Fix up the GUI here.
          _runDiagnostics.updateStatus();
        }

        @Override
        protected void performAction()
        {
          _response = FindVolumeIdAction.this.getWidget().getVolumeTopologyController().findVolumeIdForFaceSelection();
        }

        /**
         * Turns the reply into table selections. If the reply's volume maps to the already
         * selected volume row, the face row is selected directly, because the face table does not
         * need to load. If the face row is also unchanged, the edge row is set here as well.
         * Otherwise the volume row is selected, and the pending face and edge ids are left for the
         * refresh callbacks. For example, volume id 7 maps to row 2 while row 2 is selected, so
         * the face is selected at once.
         */
        @Override
        protected void finish()
        {
          super.finish();
          // Both pending ids are cleared first, so a reply without a face or edge key cannot
          // revive an id from an earlier find.
          _edgeIdToSelect = -1;
          _faceIdToSelect = -1;

          if (_response == null)
            return;

          if (_response.containsKey("EdgeSelectionEdgeId"))
            _edgeIdToSelect = _response.getInt("EdgeSelectionEdgeId");

          if (_response.containsKey("FaceSelectionFaceId"))
            _faceIdToSelect = _response.getInt("FaceSelectionFaceId");

          // A reply without a volume key, such as one for a single edge selection, sets only the
          // pending ids and selects no row here.
          if (_response.containsKey("FaceSelectionVolumeId"))
          {
            int vid = _response.getInt("FaceSelectionVolumeId");
            int row = _volumeTopologyTable.getTopologyTableData().getRowForId(vid, 0);

            if (row == getVolumeTopologyTableSelectedRow())
            {
              // volume row hasn't changed, so select the face row directly
              int oldFaceRow = getFaceTopologyTableSelectedRow();
              int frow = _faceTopologyTable.getTopologyTableData().getRowForId(_faceIdToSelect, 0);
              setFaceTopologyTableSelectedRow(frow, true, true);

              // The face id has been applied directly, so it is cleared to keep a later face
              // refresh from selecting it again.
              _faceIdToSelect = -1;

              // When the face row did not change, no face change will consume the pending edge, so
              // the edge is handled here. When the face row did change, _edgeIdToSelect stays set
              // for updatePanelForEdgeTopologyChange.
              if (frow == oldFaceRow)
              {
                int oldEdgeRow = getEdgeTopologyTableSelectedRow();

                int erow = _edgeTopologyTable.getTopologyTableData().getRowForId(_edgeIdToSelect, 0);

                // The edge row is set only when it differs, which avoids reselecting the row that
                // is already selected.
                if (erow != oldEdgeRow)
                  setEdgeTopologyTableSelectedRow(erow, true, true);

                _edgeIdToSelect = -1;
              }
              return; // already loaded
            }

            // Selecting a different volume row makes the face and edge ids stay pending until the
            // dependent tables report a change.
            setVolumeTopologyTableSelectedRow(row, true, true);

            // face selection happens in updatePanelForFaceTopologyChange
            // once the table is refreshed.
          }
        }
      }
    }
  }


  /**
   * Owning widget panel; every controller and simulation lookup in this class goes through it.
   */
  private SurfaceMeshWidgetPanel _panel = null;
  private NeoComboBox _initializationCombo = null;
  private RunDiagnosticsSplitButton _runDiagnostics = null;
  private NeoComboBox _displayModeCombo = null;
  private VolumeTopologyTable _volumeTopologyTable = null;
  private FaceTopologyTable _faceTopologyTable = null;
  private EdgeTopologyTable _edgeTopologyTable = null;
  private SurfaceMeshWidgetVolumeTopologyBrowsePanel _browseVolumeTopologyPanel = null;
  private FindVolumeIdForFaceSelectionButton _findVolumeIdForSelection = null;
  // set from the find selection response
  private int _faceIdToSelect = -1;
  /**
   * Pending edge id, using the same -1 convention and the same greater-than-zero test as the face
   * id.
   */
  private int _edgeIdToSelect = -1;
  private JCheckBox _showLabels = null;
  private DeleteLabelsButton _deleteLabels = null;

  /**
   * Lays out rows from top to bottom: the run button with the initialization mode, the find button
   * with the color mode, the browse panel with the label controls, and then the volume, face and
   * edge tables, each under its own caption.
   */
  public VolumeTopologyDiagnosticsPanel(SurfaceMeshWidgetPanel panel)
  {
    _panel = panel;

    setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

    _volumeTopologyTable = new VolumeTopologyTable(this);

    _runDiagnostics = new RunDiagnosticsSplitButton(_panel);

    _initializationCombo = new NeoComboBox();
    _initializationCombo.setToolTipText(INITIALIZATION_MODE_TIP);
    _initializationCombo.addItem(COARSE);
    _initializationCombo.addItem(FINE);

    // The Debug entry is added only when the part widget offers the debug model, so the combo has
    // two or three entries. Their indexes (0 Coarse, 1 Fine, 2 Debug) are what
    // changedInitializationMode sends to the controller.
    if (isSurfaceTopologyDebugModelAvailable())
    {
      _initializationCombo.addItem(DEBUG);
    }

    // Fixes the width at 100 while keeping the combo's natural height.
    _initializationCombo.setPreferredSize(new Dimension(100, _initializationCombo.getPreferredSize().height));

    _initializationCombo.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Each selection in the combo sends its new index to the controller.
        changedInitializationMode();
      }
    });

    JPanel hPanel0 = NeoGui.createHorizontalBoxPanel();
    hPanel0.add(NeoGui.relatedHorizontalStrut());
    hPanel0.add(_runDiagnostics);
    hPanel0.add(Box.createHorizontalGlue());
    hPanel0.add(NeoGui.createGroupLayoutPanel(new JLabel(INITIALIZATION_MODE), _initializationCombo));
    hPanel0.add(NeoGui.relatedHorizontalStrut());

    add(NeoGui.relatedVerticalStrut());
    add(hPanel0);

    _displayModeCombo = new NeoComboBox();
    _displayModeCombo.setToolTipText(DISPLAY_MODE_TIP);
    // The order matters: showVolumeColor and showFaceColor test index 0 and index 1.
    _displayModeCombo.addItem(VOLUMES);
    _displayModeCombo.addItem(FACES);

    _displayModeCombo.setPreferredSize(new Dimension(100, _displayModeCombo.getPreferredSize().height));

    _displayModeCombo.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        changedDisplayMode();
      }
    });

    _findVolumeIdForSelection = new FindVolumeIdForFaceSelectionButton();
    // Right alignment applies to the button's placement inside the box layout.
    _findVolumeIdForSelection.setAlignmentX((float)1.0);

    JPanel hPanel1 = NeoGui.createHorizontalBoxPanel();
    hPanel1.add(NeoGui.relatedHorizontalStrut());
    hPanel1.add(_findVolumeIdForSelection);
    hPanel1.add(Box.createHorizontalGlue());
    hPanel1.add(NeoGui.createGroupLayoutPanel(new JLabel(DISPLAY_MODE), _displayModeCombo));
    hPanel1.add(NeoGui.relatedHorizontalStrut());

    add(NeoGui.relatedVerticalStrut());

    add(hPanel1);
    add(NeoGui.relatedVerticalStrut());

    _browseVolumeTopologyPanel = new SurfaceMeshWidgetVolumeTopologyBrowsePanel(getPanel(), this);
    // Registers the browse panel's keyboard shortcuts when the panel is built.
    _browseVolumeTopologyPanel.addBrowseButtonKeyBindings();
    _browseVolumeTopologyPanel.setAlignmentX((float)0.0);

    JPanel hPanel2 = NeoGui.createHorizontalBoxPanel();
    hPanel2.add(NeoGui.relatedHorizontalStrut());
    hPanel2.add(_browseVolumeTopologyPanel);
    hPanel2.add(Box.createHorizontalGlue());

    _showLabels = new JCheckBox(SHOW_LABELS);
    _showLabels.setToolTipText(SHOW_LABELS_TIP);

    _showLabels.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent evt)
      {
        // The checkbox state is passed straight to the controller, which shows or hides the scene
        // labels.
        getWidget().getVolumeTopologyController().setTopologyLabelsActive(_showLabels.isSelected());
      }
    });

    _deleteLabels = new DeleteLabelsButton();

    JPanel vpanel = NeoGui.createVerticalBoxPanel();
    vpanel.add(_showLabels);
    vpanel.add(NeoGui.relatedVerticalStrut());
    vpanel.add(_deleteLabels);
    hPanel2.add(vpanel);
    hPanel2.add(NeoGui.relatedHorizontalStrut());

    add(hPanel2);

    JPanel labelPanel1 = NeoGui.createHorizontalBoxPanel();
    labelPanel1.add(NeoGui.relatedHorizontalStrut());
    labelPanel1.add(new JLabel(VOLUMES + ":"));
    labelPanel1.add(Box.createHorizontalGlue());
    add(labelPanel1);

    add(_volumeTopologyTable);


    _faceTopologyTable = new FaceTopologyTable(this);

    JPanel labelPanel2 = NeoGui.createHorizontalBoxPanel();
    labelPanel2.add(NeoGui.relatedHorizontalStrut());
    labelPanel2.add(new JLabel(FACES + ":"));
    labelPanel2.add(Box.createHorizontalGlue());
    add(NeoGui.relatedVerticalStrut());
    add(labelPanel2);

    add(_faceTopologyTable);

    _edgeTopologyTable = new EdgeTopologyTable(this);

    JPanel labelPanel3 = NeoGui.createHorizontalBoxPanel();
    labelPanel3.add(NeoGui.relatedHorizontalStrut());
    labelPanel3.add(new JLabel(EDGES + ":"));
    labelPanel3.add(Box.createHorizontalGlue());
    add(NeoGui.relatedVerticalStrut());
    add(labelPanel3);

    add(_edgeTopologyTable);

  }

  public SurfaceMeshWidgetPanel getPanel()
  {
    return _panel;
  }


  public SimulationProcessObject getSimulationProcessObject()
  {
    return _panel.getSimulationProcessObject();
  }


  public SurfaceMeshWidgetBase getWidget()
  {
    return _panel.getWidget();
  }


  /**
   * Returns true only when the first entry, Volumes, is selected; with no selection (index -1),
   * both this method and showFaceColor return false.
   */
  public boolean showVolumeColor()
  {
    int mode = _displayModeCombo.getSelectedIndex();
    return (mode == 0);
  }


  public boolean showFaceColor()
  {
    int mode = _displayModeCombo.getSelectedIndex();
    return (mode == 1);
  }


  private boolean isSurfaceTopologyDebugModelAvailable()
  {
    return _panel.getPartWidget().isSurfaceTopologyDebugModelAvailable();
  }


  /**
   * Enables the find action in two cases: faces are selected, no edges are selected, and either
   * the volume table or the face table has rows; or exactly one edge is selected with no faces.
   * For example, 3 faces and 0 edges with both tables empty leaves it disabled, while 0 faces and
   * 1 edge enables it whatever the tables hold.
   */
  public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
  {
    _findVolumeIdForSelection.getAction().setEnabled(
      (numSelectedFaces > 0 && numSelectedEdges == 0 && (_volumeTopologyTable.getRowCount() > 0 || _faceTopologyTable.getRowCount() > 0)) || (numSelectedEdges == 1
        && numSelectedFaces == 0));
  }

  public int getVolumeTopologyTableSelectedRow()
  {
    return _volumeTopologyTable.getVolumeTopologyTableSelectedRow();
  }


  public void setVolumeTopologyTableSelectedRow(int row, boolean scrollToSelection, boolean adjust)
  {
    _volumeTopologyTable.setTopologyTableSelectedRow(row, scrollToSelection, adjust);
  }


  /**
   * The combo index itself serves as the mode value, so the entry order defines the mode numbers.
   */
  protected void changedInitializationMode()
  {
    int mode = _initializationCombo.getSelectedIndex();
    getWidget().getVolumeTopologyController().setVolumeTopologyInitializationMode(mode);
  }


  protected void changedDisplayMode()
  {
    int mode = _displayModeCombo.getSelectedIndex();
    getWidget().getVolumeTopologyController().setVolumeTopologyDisplayMode(mode);

    // The volume and face tables are repainted so their display picks up the new color mode.
    _volumeTopologyTable.repaintTable();
    _faceTopologyTable.repaintTable();
  }

  /**
   * Resets the run status, all three tables and the browse buttons together, so nothing keeps data
   * from before the reset.
   */
  public void updatePanelForReset()
  {
    _runDiagnostics.updateStatus();
    _volumeTopologyTable.updateTableForReset();
    _faceTopologyTable.updateTableForReset();
    _edgeTopologyTable.updateTableForReset();
    updateBrowseButtonStates();
  }


  /**
   * Called with whether labels exist; this flag alone decides whether Delete labels is available.
   */
  public void updatePanelForLabelChange(boolean exist)
  {
    _deleteLabels.getAction().setEnabled(exist);
  }


  public void updatePanelForMeshChange()
  {
    _runDiagnostics.updateStatus();
  }


  /**
   * After new topology, the status and the volume table are refreshed. The find action's
   * enablement is then recomputed from the selected face count and the volume rows only, a
   * narrower rule than updateAfterSelectionChange that ignores selected edges.
   */
  public void updatePanelForVolumeTopologyChange()
  {
    _runDiagnostics.updateStatus();

    _volumeTopologyTable.updatePanelForVolumeTopologyChange();
    updateBrowseButtonStates();
    int sel = getWidget().getSelectController().getNumSelectedFaces();
    _findVolumeIdForSelection.getAction().setEnabled(sel > 0 && _volumeTopologyTable.getRowCount() > 0);
  }


  /**
   * Reads the browse panel's reset flag and clears it, so only the first selection after the flag
   * was set passes the reset to the controller.
   */
  public void selectVolumeTopologyFacesBasedOnVolumeIndex(int index, boolean append)
  {
    boolean resetDisplayed = _browseVolumeTopologyPanel.getResetDisplayed();
    _browseVolumeTopologyPanel.setResetDisplayed(false);
    getWidget().getVolumeTopologyController().selectVolumeTopologyFacesBasedOnVolumeIndex(index, resetDisplayed, append);
  }


  public void unselectVolumeTopologyFacesBasedOnVolumeIndex(int index)
  {
    getWidget().getVolumeTopologyController().unselectVolumeTopologyFacesBasedOnVolumeIndex(index);
  }


  public void updateBrowseButtonStates()
  {
    _browseVolumeTopologyPanel.updateBrowseButtonStates();
  }


  public void installResetViewObserver()
  {
    _browseVolumeTopologyPanel.installResetViewObserver();
  }


  public void uninstallResetViewObserver()
  {
    _browseVolumeTopologyPanel.uninstallResetViewObserver();
  }

  public int getFaceTopologyTableSelectedRow()
  {
    return _faceTopologyTable.getTopologyTableSelectedRow();
  }


  public void setFaceTopologyTableSelectedRow(int row, boolean scrollToSelection, boolean adjust)
  {
    _faceTopologyTable.setTopologyTableSelectedRow(row, scrollToSelection, adjust);
  }


  /**
   * Asks the controller for the face table data of one volume index; this panel reads no result
   * from the call.
   */
  public void updateFaceTopologyTable(int volumeIndex)
  {
    getWidget().getVolumeTopologyController().getFaceTopologyTableDataForVolumeIndex(volumeIndex);
  }


  /**
   * After the face table refreshes, a pending face id is mapped to its row and selected. The id is
   * then cleared whether or not it was used, so a later refresh cannot reselect it.
   */
  public void updatePanelForFaceTopologyChange()
  {
    _faceTopologyTable.updatePanelForFaceTopologyChange();

    if (_faceIdToSelect > 0)
    {
      int row = _faceTopologyTable.getTopologyTableData().getRowForId(_faceIdToSelect, 0);
      setFaceTopologyTableSelectedRow(row, true, true);
    }

    _faceIdToSelect = -1;
  }


  public void selectFaceTopologyFacesBasedOnFaceIndex(int index, boolean append)
  {
    getWidget().getVolumeTopologyController().selectFaceTopologyFacesBasedOnFaceIndex(index, append);
  }


  public void unselectFaceTopologyFacesBasedOnFaceIndex(int index)
  {
    getWidget().getVolumeTopologyController().unselectFaceTopologyFacesBasedOnFaceIndex(index);
  }


  public int getEdgeTopologyTableSelectedRow()
  {
    return _edgeTopologyTable.getTopologyTableSelectedRow();
  }


  public void setEdgeTopologyTableSelectedRow(int row, boolean scrollToSelection, boolean adjust)
  {
    _edgeTopologyTable.setTopologyTableSelectedRow(row, scrollToSelection, adjust);
  }


  /**
   * Asks the controller for the edge table data of one face index; this panel reads no result from
   * the call.
   */
  public void updateEdgeTopologyTable(int faceIndex)
  {
    getWidget().getVolumeTopologyController().getEdgeTopologyTableDataForFaceIndex(faceIndex);
  }


  /**
   * A pending edge id is applied only when the refreshed edge table has entries; an empty refresh
   * leaves the id pending for the next edge change. For example, id 12 with 0 entries stays set,
   * and with 5 entries it is selected and cleared.
   */
  public void updatePanelForEdgeTopologyChange()
  {
    _edgeTopologyTable.updatePanelForEdgeTopologyChange();

    if (_edgeIdToSelect > 0 && _edgeTopologyTable.getTopologyTableData().getTableEntriesSize() > 0)
    {
      int row = _edgeTopologyTable.getTopologyTableData().getRowForId(_edgeIdToSelect, 0);
      setEdgeTopologyTableSelectedRow(row, true, true);
      _edgeIdToSelect = -1;
    }
  }


  /**
   * Selection requests go to the controller by row index, and the append flag decides whether to
   * add to the current selection.
   */
  public void selectEdgeTopologyEdgesBasedOnEdgeIndex(int index, boolean append)
  {
    getWidget().getVolumeTopologyController().selectEdgeTopologyEdgesBasedOnEdgeIndex(index, append);
  }


  public void unselectEdgeTopologyEdgesBasedOnEdgeIndex(int index)
  {
    getWidget().getVolumeTopologyController().unselectEdgeTopologyEdgesBasedOnEdgeIndex(index);
  }

}
