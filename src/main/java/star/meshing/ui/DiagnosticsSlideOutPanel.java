package star.meshing.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.NeoGui;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.vis.EdtUtils;
import star.vis.ui.SceneLayerBase;
import star.vis.ui.SlideOutContentPanelBase;

/**
 * Used for displaying various diagnostics tables on a side window.
 */
public class DiagnosticsSlideOutPanel extends SlideOutContentPanelBase {

  @StarField("Manage...")
  public static final String MANAGE_THRESHOLDS = Localizer.getField("MANAGE_THRESHOLDS");

  @StarField("Modify, create or delete the threshold diagnostics in the table")
  public static final String MANAGE_THRESHOLD_TIP = Localizer.getField("MANAGE_THRESHOLD_TIP");

  /**
   * The label text is also the radio button's action command, because Swing falls back to the text
   * when none is set. RadioButtonListener dispatches on these strings, so the three localized
   * labels must stay distinct.
   */
  @StarField("Surface     ")
  public static final String SURFACE = Localizer.getField("SURFACE");

  @StarField("Feature     ")
  public static final String FEATURES = Localizer.getField("FEATURES");

  @StarField("Search     ")
  public static final String SEARCH = Localizer.getField("SEARCH");

  @StarField("Show surface diagnostics tool")
  public static final String SURFACE_TIP = Localizer.getField("SURFACE_TIP");

  @StarField("Show feature diagnostics tool")
  public static final String FEATURES_TIP = Localizer.getField("FEATURES_TIP");

  @StarField("Show search and find filter tool")
  public static final String SEARCH_TIP = Localizer.getField("SEARCH_TIP");
  
  //radio mode
  protected enum RadioMode {

    SURFACE_DIAG, FEATURE_DIAG, SEARCH_AND_FIND
  };

  //mesh repair panel
  private SurfaceMeshRepairPanel _repairPanel = null;

  //simulation process object
  private SimulationProcessObject _simDataObj = null;

  //display mode
  private SceneLayerBase.DispMode _dispMode = SceneLayerBase.DispMode.FULL;
  /**
   * Starts as CLOSED so that the first setDisplayMode or getPanelSize call, usually with FULL,
   * differs from it and builds the panel contents.
   */
  private SceneLayerBase.DispMode _oldMode = SceneLayerBase.DispMode.CLOSED;

  //surface diagnostics panel
  private SurfaceDiagnosticsPanel _surfacePanel = null;

  //feature diagnostics panel
  private FeatureDiagnosticsPanel _featurePanel = null;

  //search and find panel
  private SearchAndFindPanel _searchPanel = null;

  //radio buttons
  private RadioButtonsPanel _radioButtons = null;

  //radio mode
  private RadioMode _radioMode = null;

  /**
   * Builds all three diagnostics panels up front. _radioMode becomes SURFACE_DIAG while the radio
   * buttons are made, so it is never null after construction.
   */
  public DiagnosticsSlideOutPanel(SurfaceMeshRepairPanel repairPanel) {

    //set the mesh repair panel
    _repairPanel = repairPanel;
    // repairPanel must be non-null, since it is dereferenced here. _simDataObj is kept for
    // RestoreOperation, whose super constructor needs it.
    _simDataObj = _repairPanel.getSimulationProcessObject();

    //set the layout
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    //create the components
    makeComponents();
  }

  /**
   * Get the mesh repair panel.
   *
   * @return SurfaceMeshRepairPanel
   */
  public SurfaceMeshRepairPanel getRepairPanel() {
    return _repairPanel;
  }

  /**
   * Get the surface diagnostics panel.
   *
   * @return - The surface diagnostics panel.
   */
  public SurfaceDiagnosticsPanel getSurfaceDiagnosticsPanel() {
    return _surfacePanel;
  }

  /**
   * Get the feature diagnostics panel.
   *
   * @return - The feature diagnostics panel.
   */
  public FeatureDiagnosticsPanel getFeatureDiagnosticsPanel() {
    return _featurePanel;
  }

  /**
   * Get the Search and Find panel.
   *
   * @return - The search and find panel.
   */
  public SearchAndFindPanel getSearchAndFindPanel() {
    return _searchPanel;
  }

  /**
   * Create the panel components.
   *
   */
  private final void makeComponents() {

    //create the radio buttons
    _radioButtons = new RadioButtonsPanel();

    //create the surface diagnostics panel
    _surfacePanel = new SurfaceDiagnosticsPanel(getRepairPanel());

    //create the feature diagnostics panel
    _featurePanel = new FeatureDiagnosticsPanel(getRepairPanel());

    //create the search and find panel
    _searchPanel = new SearchAndFindPanel(getRepairPanel());
  }

  /**
   * Return if a process is running.
   *
   * @return boolean
   */
  @Override
  public boolean isProcessRunning() {
    return getRepairPanel().getIsProcessRunning();
  }

  /**
   * Records the mode in _dispMode but leaves _oldMode alone. A later setDisplayMode or
   * getPanelSize with a different mode from _oldMode still rebuilds the panel.
   */
  @Override
  public boolean isSummaryModeAccessible(SceneLayerBase.DispMode mode) {

    //set the display mode
    _dispMode = mode;

    //is this summary mode
    if (_dispMode == SceneLayerBase.DispMode.SUMMARY) {

      // Summary mode is always accessible, whatever panel is active. Otherwise the active panel
      // decides.
      return true;

      //surface diagnostics is the current panel
    } else if (_radioMode == RadioMode.SURFACE_DIAG) {

      //the surface panel handles this check
      return !_surfacePanel.areDiagnosticsDisabled();

      //feature diagnostics is the current panel
    } else if (_radioMode == RadioMode.FEATURE_DIAG) {

      return !_featurePanel.areDiagnosticsDisabled();

    } else {

      // Covers SEARCH_AND_FIND, the only mode left once the two checks above fail.
      return !_searchPanel.areFiltersDisabled();
    }
  }

  /**
   * Deal with the Open button press.
   *
   */
  @Override
  public void openButtonPressed() {

    //is this surface diagnostics panel
    if (_radioMode == RadioMode.SURFACE_DIAG) {

      //install the reset view observer
      _surfacePanel.installResetViewObserver();

      //restore the active diagnostics
      _surfacePanel.restoreActiveDiagnostics();

      //is this the feature diagnostics panel
    } else if (_radioMode == RadioMode.FEATURE_DIAG) {

      //install the reset view observer
      _featurePanel.installResetViewObserver();

      //enable the repair mode
      _featurePanel.enableRepairMode();

      //this is the search and find panel
    } else {

      //install the reset view observer
      _searchPanel.installResetViewObserver();

      //restore the active filters
      _searchPanel.restoreActiveFilters();
    }
  }

  /**
   * Deal with the close button press.
   *
   */
  @Override
  public void closeButtonPressed() {

    //create the runnable
    EdtUtils.invokeLater(new Runnable() {
      // The teardown is deferred to the event thread. It reads _radioMode when it runs, not when
      // the button was pressed.
      @Override
      public void run() {

        //is this surface diagnostics panel
        if (_radioMode == RadioMode.SURFACE_DIAG) {

          //disable the active diagnostics
          _surfacePanel.disableActiveDiagnostics();

          //is this the feature diagnostics panel
        } else if (_radioMode == RadioMode.FEATURE_DIAG) {

          //disable the repair mode
          _featurePanel.disableRepairMode();

          //this is the search and find panel
        } else {

          //disable the active filters
          _searchPanel.disableActiveFilters();
        }
      }
    });
  }

  /**
   * Get the radio mode.
   *
   * @return RadioMode
   */
  public RadioMode getRadioMode() {
    // Never null after construction.
    return _radioMode;
  }

  /**
   * Upate the panel for a new display mode or reset.
   *
   */
  public void updatePanel() {

    //remove components
    removeAll();

    //add the radio buttons based on the mode
    if (getDisplayMode() == SceneLayerBase.DispMode.FULL) {
      // The radio buttons appear only in FULL mode. Every other mode shows just the active panel.
      add(_radioButtons);
    }

    //is this surface diagnostics panel
    if (_radioMode == RadioMode.SURFACE_DIAG) {

      //update the panel
      updateSurfacePanel();

      //is this feature diagnostics panel
    } else if (_radioMode == RadioMode.FEATURE_DIAG) {

      //update the panel
      updateFeaturePanel();

      //must be the search and find panel
    } else {

      //update the panel
      updateSearchPanel();
    }

    //update the display
    repaint();

    //update the layout
    revalidate();
  }

  /**
   * Update the surface panel.
   *
   */
  public void updateSurfacePanel() {

    //update the panel
    add(_surfacePanel.updatePanel(getDisplayMode()));

    //add glue
    add(Box.createVerticalGlue());
  }

  /**
   * Update the feature panel.
   *
   */
  public void updateFeaturePanel() {

    //update the panel
    add(_featurePanel.updatePanel(getDisplayMode()));

    //add glue
    add(Box.createVerticalGlue());
  }

  /**
   * Update the search panel.
   *
   */
  public void updateSearchPanel() {

    //update the panel
    add(_searchPanel.updatePanel(getDisplayMode()));
  }

  /**
   * Reset the panel.
   *
   */
  @Override
  public void reset() {

    //reset the panels
    _surfacePanel.reset();
    _searchPanel.reset();

    //clear the values
    _oldMode = SceneLayerBase.DispMode.CLOSED;
    // _oldMode is forced to CLOSED first, so this always rebuilds the panel even when the mode is
    // already FULL.
    setDisplayMode(SceneLayerBase.DispMode.FULL);
  }

  /**
   * Deal with the close of the panel.
   *
   */
  @Override
  public void onClose() {

    //close the surface diagnostics panel
    if (_surfacePanel != null) {
      // The null checks let onClose run even if construction stopped before the panels were made.
      _surfacePanel.onClose();
    }

    //close the feature diagnostics panel
    if (_featurePanel != null) {
      _featurePanel.onClose();
    }

    //close the search panel
    if (_searchPanel != null) {
      _searchPanel.onClose();
    }
  }

  /**
   * Set the display mode.
   *
   * @param mode
   */
  @Override
  public void setDisplayMode(SceneLayerBase.DispMode mode) {

    //set the display mode
    _dispMode = mode;

    //have the display mode changed
    if (_dispMode != _oldMode) {

      // Rebuilds only on an actual change, so repeated calls with the same mode skip the removeAll
      // and re-add.
      updatePanel();
    }

    //reset the old mode
    _oldMode = _dispMode;
  }

  /**
   * Return the display mode.
   *
   * @return
   */
  public SceneLayerBase.DispMode getDisplayMode() {
    return _dispMode;
  }

  /**
   * Return the panel size based on the display mode. The panel is updated if
   * the display mode changed, the width is increased when the surface
   * diagnostics panel is in manage mode, and the height is at least 100.
   *
   * @param mode
   * @return
   */
  @Override
  public Dimension getPanelSize(SceneLayerBase.DispMode mode) {

    //set the display mode
    _dispMode = mode;

    //have the display mode changed
    if (_dispMode != _oldMode) {

      // Same change check as setDisplayMode. The size can be asked for a new mode before
      // setDisplayMode sees it, and the preferred size below must reflect the rebuilt contents.
      updatePanel();
    }

    //reset the old mode
    _oldMode = _dispMode;

    //get the default size
    Dimension dim = getPreferredSize();

    //if the surface diagnostics panel is in manage mode, let's make this wider
    if (_dispMode == SceneLayerBase.DispMode.MANAGE && _radioMode == RadioMode.SURFACE_DIAG) {
      // Only surface diagnostics in MANAGE mode gets wider. For example, a preferred width of 300
      // becomes 350.
      dim.width += 50;
    }

    //set the minimum height
    if (dim.height < 100) {
      // Clamped from below only. A preferred height of 60 becomes 100, while 140 stays 140.
      dim.height = 100;
    }

    return dim;
  }

  /**
   * Enable the radio buttons.
   *
   * @param state
   */
  public void enableRadioButtons(boolean state) {

    //enable the buttons
    if (_radioButtons != null) {
      // Guards against calls made before the radio buttons exist.
      _radioButtons.enableRadioButtons(state);
    }
  }

  /**
   * Class defines the radio buttons for the panel.
   */
  private class RadioButtonsPanel extends JPanel {

    //objects
    JRadioButton _repairButton = null;
    JRadioButton _featureButton = null;
    JRadioButton _searchButton = null;

    /**
     * Constructor.
     *
     */
    public RadioButtonsPanel() {

      //set the layout
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      //disable focus for this panel
      setFocusable(false);

      //make the panel
      makePanel();
    }

    /**
     * Make the panel.
     *
     */
    public final void makePanel() {

      //create the buttons
      _repairButton = new JRadioButton(SURFACE);
      _featureButton = new JRadioButton(FEATURES);
      _searchButton = new JRadioButton(SEARCH);

      //create the button group
      ButtonGroup group = new ButtonGroup();

      //add the buttons to the group
      group.add(_repairButton);
      // The group keeps exactly one of the three buttons selected.
      group.add(_featureButton);
      group.add(_searchButton);

      //create the listener
      RadioButtonListener radioListener = new RadioButtonListener();

      //add the listener to the button
      _repairButton.addActionListener(radioListener);
      _repairButton.setToolTipText(SURFACE_TIP);
      _repairButton.setFocusable(false);
      _repairButton.setSelected(true);
      // setSelected fires no ActionEvent, so the listener never runs for this initial selection.
      // The outer mode is set directly to match it.
      _radioMode = RadioMode.SURFACE_DIAG;

      //add the listener to the feature button
      _featureButton.addActionListener(radioListener);
      _featureButton.setToolTipText(FEATURES_TIP);
      _featureButton.setFocusable(false);

      //add the listener to the button
      _searchButton.addActionListener(radioListener);
      _searchButton.setToolTipText(SEARCH_TIP);
      _searchButton.setFocusable(false);

      //create the panel
      JPanel verticalPanel = NeoGui.createVerticalBoxPanel();

      //add the buttons to the panel
      verticalPanel.add(_repairButton);
      verticalPanel.add(_featureButton);
      verticalPanel.add(_searchButton);
      // Left alignment keeps the buttons lined up inside the vertical box.
      verticalPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

      //create the horizontal panel
      JPanel horizontalPanel = NeoGui.createHorizontalBoxPanel();

      //add elements to the panel
      horizontalPanel.add(Box.createHorizontalGlue());
      // Glue on both sides centers the button column horizontally.
      horizontalPanel.add(verticalPanel);
      horizontalPanel.add(Box.createHorizontalGlue());

      //add the vertical panel
      add(NeoGui.relatedVerticalStrut());
      add(horizontalPanel);
    }

    /**
     * Set the surface object to be selected.
     *
     */
    public void setSurfaceSelected() {
      // Only changes the button state. No ActionEvent is fired, so _radioMode and the panels are
      // unchanged.
      _repairButton.setSelected(true);
    }

    /**
     * Enable the state of the radio buttons.
     *
     * @param state
     */
    public void enableRadioButtons(boolean state) {

      //enable
      _repairButton.setEnabled(state);
      _featureButton.setEnabled(state);
      _searchButton.setEnabled(state);
    }

    /**
     * Listen for changes to the radio buttons.
     *
     *
     */
    private class RadioButtonListener implements ActionListener {

      /**
       * Each branch tears down the panel that was active: it uninstalls its reset view observer
       * and disables its diagnostics, repair mode or filters. It then sets the new mode and defers
       * RestoreOperation, which brings up the new panel's display. The mode must be set before the
       * deferred operation runs, because performAction reads it.
       */
      @Override
      public void actionPerformed(ActionEvent e) {

        //get the old mode
        RadioMode oldRadioMode = _radioMode;

        //get the action
        if (e.getActionCommand().equals(SURFACE)) {

          //was feature panel open
          if (oldRadioMode == RadioMode.FEATURE_DIAG) {

            //uninstall the reset view observers
            _featurePanel.uninstallResetViewObserver();

            //disable the repair mode
            _featurePanel.disableRepairMode();

            //must have been search and find
          } else {

            //uninstall the reset view observers
            _searchPanel.uninstallResetViewObserver();

            //disable the active filters
            _searchPanel.disableActiveFilters();
          }

          //update the observer
          _surfacePanel.installResetViewObserver();

          //set the mode
          _radioMode = RadioMode.SURFACE_DIAG;

          //create the runnable
          EdtUtils.invokeLater(new Runnable() {
            // Runs later on the event thread, so _radioMode already holds SURFACE_DIAG when the
            // operation starts.
            @Override
            public void run() {

              //execute it
              new DiagnosticsSlideOutPanel.RestoreOperation(_repairPanel).execute();
            }
          });

          //handle the feature button
        } else if (e.getActionCommand().equals(FEATURES)) {

          //was surface diagnostics open
          if (oldRadioMode == RadioMode.SURFACE_DIAG) {

            //uninstall the reset view observers
            _surfacePanel.uninstallResetViewObserver();

            //disable the surface panel
            _surfacePanel.disableActiveDiagnostics();

            //must have been search and find
          } else {

            //uninstall the reset view observers
            _searchPanel.uninstallResetViewObserver();

            //disable the active filters
            _searchPanel.disableActiveFilters();
          }

          //set the mode
          _radioMode = RadioMode.FEATURE_DIAG;

          //create the runnable
          EdtUtils.invokeLater(new Runnable() {
            // Deferred like the other branches; restores the feature panel after the mode switch.
            @Override
            public void run() {

              //execute it
              new DiagnosticsSlideOutPanel.RestoreOperation(_repairPanel).execute();
            }
          });

          //else this is for the search and find panel
        } else {

          //was surface diagnostics open
          if (oldRadioMode == RadioMode.SURFACE_DIAG) {

            //uninstall the reset view observers
            _surfacePanel.uninstallResetViewObserver();

            //disable the surface panel
            _surfacePanel.disableActiveDiagnostics();

            //must have been feature diagnostics
          } else {

            //uninstall the reset view observers
            _featurePanel.uninstallResetViewObserver();

            //disable the repair mode
            _featurePanel.disableRepairMode();
          }

          //set the mode
          _radioMode = RadioMode.SEARCH_AND_FIND;

          //create the runnable
          EdtUtils.invokeLater(new Runnable() {
            // Deferred like the other branches; restores the search panel's filters after the mode
            // switch.
            @Override
            public void run() {

              //execute it
              new DiagnosticsSlideOutPanel.RestoreOperation(_repairPanel).execute();
            }
          });
        }
      }
    }
  }

  /**
   * Class implements the restore operation.
   *
   *
   */
  @StarOperation(title = "Restoring slide out scene display")
  private class RestoreOperation extends ManualRepairLockOperation {

    /**
     * Constructor.
     *
     * @param repairPanel
     */
    public RestoreOperation(SurfaceMeshWidgetPanel repairPanel) {
      // The simulation object comes from the enclosing panel. Callers here pass _repairPanel.
      super(_simDataObj, repairPanel);
    }

    /**
     * Restores the display state of the current panel.
     *
     */
    @Override
    protected void performAction() {

      //is this the surface panel running
      if (_radioMode == RadioMode.SURFACE_DIAG) {

        //restore the active diagnostics
        _surfacePanel.restoreActiveDiagnostics();

        //is this the feature diagnostics panel
      } else if (_radioMode == RadioMode.FEATURE_DIAG) {

        //install the reset view observer
        _featurePanel.installResetViewObserver();

        //enable the repair mode
        _featurePanel.enableRepairMode();

        //is this Search and Find Panel
      } else if (_radioMode == RadioMode.SEARCH_AND_FIND) {

        //install the reset view observer
        _searchPanel.installResetViewObserver();

        //restore the active filters
        _searchPanel.restoreActiveFilters();
      }
    }

    /**
     * The operation has ended, set the summary readout.
     *
     */
    @Override
    protected void finish() {

      // super.finish runs first, then summary observers are told. The contents are rebuilt
      // unconditionally, because the active radio mode may have changed while the display mode did
      // not.
      super.finish();

      //show summary info
      getSummaryButtonObservable().notifyObservers();

      //update the panel
      updatePanel();
    }
  }
}
