/*
 * Builds the shared Swing options for importing surface geometry files: combo boxes for boundary
 * mode, region mode and length units, plus checkboxes for merging and for after-import actions.
 * Subclasses get each widget through a protected getter, and most getters create the widget on
 * first call. The public getters turn the current selections into mode keys such as
 * "OneRegionPerFile", or into booleans, and give "undefined" or false for widgets that were never
 * built. Action listeners link the widgets: the region mode enables patch merging and updates the
 * description, and the boundary mode enables merging by name. Reading the scene and diagnostics
 * choices also saves them back into StarSettings.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.Dimensions;
import star.common.StarSettings;
import star.common.Units;
import star.common.UnitsManager;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public abstract class ImportSurfacePanel extends ImportGeometryFilePanel
{
  private static final long serialVersionUID = 0x1L;

  /**
   * getDescription returns this singular label unless the import will create one region per file
   * from several files.
   */
  @StarField("Create New Region")
  public static final String IMPORT_AS_SURFACE = Localizer.getField("IMPORT_AS_SURFACE");
  @StarField("Create New Regions")
  public static final String IMPORT_AS_SURFACES = Localizer.getField("IMPORT_AS_SURFACES");

  //----------------------------------------------------------------------------------
  //
  // Miscellaneous settings

  @StarField("Import Options")
  public static final String IMPORT_OPTIONS = Localizer.getField("IMPORT_OPTIONS");

  @StarField("Open Geometry Scene After Import")
  public static final String SCENE_IMPORT_Q = Localizer.getField("SCENE_IMPORT_Q");

  @StarField("Run Diagnostics After Import")
  public static final String AFTER_IMPORT_Q = Localizer.getField("AFTER_IMPORT_Q");

  //----------------------------------------------------------------------------------
  //
  // Boundary settings

  @StarField("Boundaries")
  private static final String BOUNDARIES = Localizer.getField("BOUNDARIES");

  /**
   * Combobox for one boundary per patch, group or allPatches
   */
  private NeoComboBox _boundaryMode;

  /**
   * Combobox for one region per file or allFiles
   */
  private NeoComboBox _regionMode;

  /**
   * Combobox for the units.
   */
  private NeoComboBox _units;

  /**
   * Checkbox for whether to use the selected units as preferred or not.
   */
  private JCheckBox _setPreferredUnits;

  /**
   * Checkbox for whether to merge patches or not.
   */
  private JCheckBox _mergePatches;

  /**
   * Checkbox for whether to merge Boundaries by name or not.
   */
  private JCheckBox _mergeBoundariesByName;

  /**
   * Checkbox for whether to open the scene after import.
   */
  private JCheckBox _openScene;

  /**
   * Checkbox for whether to run diagnostics after import.
   */
  private JCheckBox _runDiagnostics;

  /**
   * These keep the exact String objects added to the boundary combo, so getBoundaryMode can match
   * the selected item by reference; the per-group label stays null when no group label was
   * supplied.
   */
  private String _oneBoundaryPerPatchLabel;
  private String _oneBoundaryPerGroupLabel;
  private String _oneBoundaryForAllPatchesLabel;

  // ----------------------------------------------------------------------

  public ImportSurfacePanel(
    SimulationProcessObject simDataObj,
    File[] files,
    boolean showOpenScene,
    boolean showRunDiagnostics)
  {
    super(simDataObj, files);
    // BorderLayout lets addImportOptions place its titled options panel at the SOUTH edge.
    setLayout(new BorderLayout());

    _matchModePanel = new MatchModePanel(BOUNDARIES);
    // The after-import options are added only after the layout is set, because they are placed by
    // BorderLayout position.
    addImportOptions(showOpenScene, showRunDiagnostics);
  }

  // ----------------------------------------------------------------------

  public String getDescription() {
    // Plural only when each file gets its own region and there is more than one file: three files
    // with index 0 selected gives IMPORT_AS_SURFACES, one file gives the singular, and an unbuilt
    // region combo ("undefined") also gives the singular.
    if (getRegionMode().equals("OneRegionPerFile") && _files.length > 1)
      return IMPORT_AS_SURFACES;

    return IMPORT_AS_SURFACE;
  }

  // ----------------------------------------------------------------------

  private void addImportOptions(
    boolean showOpenScene, 
    boolean showRunDiagnostics)
  {
    // With both flags false no panel is added, so _openScene and _runDiagnostics stay null and
    // their getters return false.
    if (!showOpenScene && !showRunDiagnostics)
      return;

    JPanel panel = new JPanel();
    panel.setBorder(NeoGui.createTitledBorder(IMPORT_OPTIONS));
    GroupLayout panelLayout = new GroupLayout(panel);
    panel.setLayout(panelLayout);
    add(panel, BorderLayout.SOUTH);

    // Add components in two sets so that they are evenly aligned under
    // horizontal layout but also aligned with the longest element at a top level
    GroupLayout.ParallelGroup  horzGroup = panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
    // The vertical group is sequential so the checkboxes stack, while the horizontal parallel
    // group left-aligns them in one column.
    GroupLayout.SequentialGroup vertGroup = panelLayout.createSequentialGroup();

    if (showOpenScene) {
      // The constructor's default of true is replaced at once by the value last saved in
      // StarSettings, which getOpenScene writes back.
      _openScene = new JCheckBox(SCENE_IMPORT_Q, true);
      _openScene.setSelected(StarSettings.getSingleton().getImportOpenScene());
      horzGroup.addComponent(_openScene);
      vertGroup.addComponent(_openScene);
    }

    // The unrelated-component gap goes in only when both checkboxes are present, so a lone
    // checkbox has no extra space.
    if (showOpenScene && showRunDiagnostics)
      vertGroup.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED);

    if (showRunDiagnostics) {
      _runDiagnostics = new JCheckBox(AFTER_IMPORT_Q, true);
      _runDiagnostics.setSelected(StarSettings.getSingleton().getImportMeshDiagnostics());
      horzGroup.addComponent(_runDiagnostics);
      vertGroup.addComponent(_runDiagnostics);
    }

    // The parallel column is wrapped in a sequential group, so container gaps apply to the column
    // as a whole.
    panelLayout.setHorizontalGroup(
      panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(panelLayout.createSequentialGroup()
          .addGroup(horzGroup)));

    panelLayout.setVerticalGroup(
      panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(vertGroup));
  }

  // ----------------------------------------------------------------------

  @StarField("patch")
  private static final String PATCH = Localizer.getField("PATCH");
  @StarField("patches")
  private static final String PATCHES = Localizer.getField("PATCHES");
  protected NeoComboBox getBoundaryModeComboBox() {
    // The default labels and, through the two-label overload, an empty group label give a combo
    // with only the per-patch and all-patches items.
    return getBoundaryModeComboBox(PATCH, PATCHES);
  }

  protected NeoComboBox getBoundaryModeComboBox(String patchLabel,
                                                String patchesLabel)
  {
    // An empty group label leaves out the per-group choice, so the combo has two items instead of
    // three.
    return getBoundaryModeComboBox(patchLabel, patchesLabel, "");
  }

  @StarField("One boundary per %1$s")
  private static final String ONE_BOUNDARY_PER = Localizer.getField("ONE_BOUNDARY_PER");
  @StarField("One boundary for all %1$s")
  private static final String ONE_BOUNDARY_FOR_ALL = Localizer.getField("ONE_BOUNDARY_FOR_ALL");
  /**
   *
   * @param patchLabel - e.g. Entity or Cell Zone
   */
  protected NeoComboBox getBoundaryModeComboBox(String patchLabel,
                                                String patchesLabel,
                                                String groupLabel)
  {
    // The combo is built only on the first call; later calls ignore their label arguments and
    // return the same combo with the first labels.
    if (_boundaryMode == null) {
      _boundaryMode = new NeoComboBox();
      _oneBoundaryPerPatchLabel = String.format(ONE_BOUNDARY_PER, patchLabel);
      _boundaryMode.addItem(_oneBoundaryPerPatchLabel);
      // With a group label the items are, in order, per patch, per group and all patches; for
      // example groupLabel "Cell Zone" adds a per-group entry formatted from it.
      if (groupLabel.length() > 0) {
        _oneBoundaryPerGroupLabel = String.format(ONE_BOUNDARY_PER, groupLabel);
        _boundaryMode.addItem(_oneBoundaryPerGroupLabel);
      }
      _oneBoundaryForAllPatchesLabel = String.format(ONE_BOUNDARY_FOR_ALL, patchesLabel);
      _boundaryMode.addItem(_oneBoundaryForAllPatchesLabel);
      _boundaryMode.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The merge-by-name checkbox may not exist yet, so the check guards it; once it exists,
          // it is enabled only while the per-patch mode is selected.
          if (_mergeBoundariesByName != null)
            _mergeBoundariesByName.setEnabled(getBoundaryMode().equals("OneBoundaryPerPatch"));
        }
      });
    }

    return _boundaryMode;
  }

  // ----------------------------------------------------------------------

  @StarField("One region per file")
  private static final String ONE_REGION_PER_FILE = Localizer.getField("ONE_REGION_PER_FILE");
  @StarField("One region for all files")
  private static final String ONE_REGION = Localizer.getField("ONE_REGION");
  protected NeoComboBox getRegionModeComboBox() {
    // The region combo is created once and reused; its two items map to index 0 and index 1 in
    // getRegionMode.
    if (_regionMode == null) {
      _regionMode = new NeoComboBox();
      _regionMode.addItem(ONE_REGION_PER_FILE);
      _regionMode.addItem(ONE_REGION);
      _regionMode.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Both the description-change notice and the enabling of patch merging happen only after
          // the merge-patches checkbox has been created.
          if (_mergePatches != null) {
            getDescriptionChangeObservable().notifyObservers(ImportSurfacePanel.this);
            _mergePatches.setEnabled(getRegionMode().equals("OneRegionForAllFiles"));
          }
        }
      });
      //Default to ONE_REGION
      _regionMode.setSelectedIndex(1);
    }
    return _regionMode;
  }

  @StarField("Combine Patches Across Files")
  private static final String COMBINE_PATCHES_Q = Localizer.getField("COMBINE_PATCHES_Q");
  protected JCheckBox getMergePatchesCheckBox() {
    if (_mergePatches == null) {
      _mergePatches = new JCheckBox(COMBINE_PATCHES_Q);
      // The initial enabled state follows the current region mode; if the region combo has not
      // been built, the mode is "undefined" and the checkbox starts disabled.
      _mergePatches.setEnabled(getRegionMode().equals("OneRegionForAllFiles"));
    }
    return _mergePatches;
  }

  @StarField("Merge Cell Types by Name")
  private static final String COMBINE_BOUNDARIES_Q = Localizer.getField("COMBINE_BOUNDARIES_Q");
  protected JCheckBox getMergeBoundariesByNameCheckBox() {
    if (_mergeBoundariesByName == null) {
      // Starts checked, and is enabled only if the boundary combo exists with the per-patch item
      // selected; otherwise the mode reads "undefined" or another mode and it starts disabled.
      _mergeBoundariesByName = new JCheckBox(COMBINE_BOUNDARIES_Q, true);
      _mergeBoundariesByName.setEnabled(getBoundaryMode().equals("OneBoundaryPerPatch"));
    }
    return _mergeBoundariesByName;
  }

  // ----------------------------------------------------------------------

  protected NeoComboBox getUnitsComboBox() {
    // Unlike the other getters, this builds a new combo and replaces _units on every call, so it
    // must be called before getSetPreferredUnitsCheckBox for that checkbox's listener to attach to
    // the combo in use.
    _units = new NeoComboBox();

    UnitsManager um = _simDataObj.getSimulation().getUnitsManager();
    Dimensions dims = new Dimensions();
    // A Dimensions with a length exponent of 1 stands for plain length, so the simulation's
    // preferred length units are found.
    dims.setLength(1);
    Units units = um.getPreferredUnits(dims.getDimensions());
    // The choices are the units compatible with the preferred length units, and the preferred unit
    // starts out selected.
    _units.setItems(um.getCompatibleUnits(units));
    _units.setSelectedItem(units);
    return _units;
  }

  // ----------------------------------------------------------------------

  @StarField("Set Preferred Units for Length")
  private static final String SET_PREFERRED_UNITS_Q = Localizer.getField("SET_PREFERRED_UNITS_Q");
  protected JCheckBox getSetPreferredUnitsCheckBox() {
    if (_setPreferredUnits == null) {
      _setPreferredUnits = new JCheckBox(SET_PREFERRED_UNITS_Q);
      // Starts disabled because the units combo starts on the preferred unit; it becomes enabled
      // only after a different unit is picked.
      _setPreferredUnits.setEnabled(false);

      // The listener is attached only if the units combo already exists at this point.
      if (_units != null) {
        _units.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            UnitsManager um = _simDataObj.getSimulation().getUnitsManager();
            Dimensions dims = new Dimensions();
            dims.setLength(1);
            Units preferredUnits = um.getPreferredUnits(dims.getDimensions());
            // The preferred unit is looked up again on each change, and the objects are compared
            // by reference: picking the preferred unit again disables the checkbox.
            _setPreferredUnits.setEnabled(getUnits()!=preferredUnits);
          }
        });
      }
    }
    return _setPreferredUnits;
  }

  // ----------------------------------------------------------------------

  public String getBoundaryMode() {
    // "undefined" tells callers that no boundary combo was ever built.
    if (_boundaryMode == null)
      return "undefined";

    // Reference comparison works because the combo's items are the same String objects stored in
    // the label fields.
    if (_boundaryMode.getSelectedItem() == _oneBoundaryPerPatchLabel)
      return "OneBoundaryPerPatch";

    if (_boundaryMode.getSelectedItem() == _oneBoundaryPerGroupLabel)
      return "OneBoundaryPerGroup";

    // Any other selection, which with the items added here is the all-patches entry, maps to this
    // key.
    return "OneBoundaryForAllPatches";
  }

  // ----------------------------------------------------------------------

  public String getRegionMode() {
    // Index 0 is one region per file, and any other index, here only 1, means one region for all
    // files.
    if (_regionMode == null)
      return "undefined";
    else if (_regionMode.getSelectedIndex() == 0)
      return "OneRegionPerFile";
    else
      return "OneRegionForAllFiles";
  }

  // ----------------------------------------------------------------------

  public Units getUnits() {
    // Needs getUnitsComboBox to have been called first, because _units is null until then.
    return (star.common.Units) _units.getSelectedItem();
  }

  // ----------------------------------------------------------------------

  public boolean getSetPreferredUnits() {
    // A checkbox that was never created counts as unchecked.
    if (_setPreferredUnits == null)
      return false;
    else
      return _setPreferredUnits.isSelected();
  }

  // ----------------------------------------------------------------------

  public boolean getMergePatches() {
    if (_mergePatches == null)
      return false;
    else
      return _mergePatches.isSelected();
  }

  // ----------------------------------------------------------------------

  public boolean getMergeBoundariesByName() {
    if (_mergeBoundariesByName == null)
      return false;
    else
      return _mergeBoundariesByName.isSelected();
  }

  // ----------------------------------------------------------------------

  public boolean getOpenScene() {
    if (_openScene == null)
      return false;
    else {
      // The current choice is saved to StarSettings as it is read, so the next panel starts its
      // checkbox from this value.
      StarSettings.getSingleton().setImportOpenScene(_openScene.isSelected());
      return _openScene.isSelected();
    }
  }

  // ----------------------------------------------------------------------

  public boolean getRunDiagnostics() {
    if (_runDiagnostics == null)
      return false;
    else {
      // Saves the choice the same way, which addImportOptions reads back through
      // getImportMeshDiagnostics.
      StarSettings.getSingleton().setImportMeshDiagnostics(_runDiagnostics.isSelected());
      return _runDiagnostics.isSelected();
    }
  }

  // ----------------------------------------------------------------------
}
