/*
 * Builds the options form for importing DBS surface mesh files and hands the chosen settings to
 * the simulation's ImportManager. The constructor fills two parallel lists of labels and controls,
 * lays them out as one titled form and places it in the centre of the panel. The rows shown depend
 * on the match-by-name flag and on how many files are given. When the import runs, the inner
 * operation reads the panel's current settings. It calls the single-file or the multi-file
 * ImportManager method.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.common.ImportManager;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.actions.ImportSurfaceOperation;

/**
 * User interface for importing Dbs surface mesh data.
 *
 */
public class ImportDbsSurfacePanel extends ImportSurfacePanel {
  private static final long serialVersionUID = 1L;

  @StarField("DBS Import Options")
  public static final String DBS_SURFACE_IMPORT_OPTIONS = Localizer.getField("DBS_SURFACE_IMPORT_OPTIONS");

  @StarField("Boundary Mode:")
  public static final String BOUNDARY_MODE = Localizer.getField("BOUNDARY_MODE");

  @StarField("Region Mode:")
  public static final String REGION_MODE = Localizer.getField("REGION_MODE");

  @StarField("Units:")
  public static final String UNITS = Localizer.getField("UNITS");

  @StarField("cell type")
  public static final String CELL_TYPE = Localizer.getField("CELL_TYPE");

  @StarField("cell types")
  public static final String CELL_TYPES = Localizer.getField("CELL_TYPES");

  @StarField("group")
  public static final String GROUP = Localizer.getField("GROUP");

  /**
   * Created only in initComponents, so getDbsId can be used only after construction has finished.
   */
  private DbsIdComboBox _dbsId = null;

  /**
   * User interface for dbs import
   *
   * @param simDataObj  simulation data object
   * @param file        file
   * @param matchPatchesToBoundariesByName match mesh surfaces to simulation boundaries by name or
   *        by Id
   */
  public ImportDbsSurfacePanel(SimulationProcessObject simDataObj, File file, boolean matchPatchesToBoundariesByName) {
    // Wraps the single file in a one-element array, so _files.length is 1 and the region-mode rows
    // are never added.
    this(simDataObj, new File[] { file }, matchPatchesToBoundariesByName);
  }

  /**
   * User interface for dbs import
   *
   * @param simDataObj  simulation data object
   * @param files       files
   * @param matchPatchesToBoundariesByName match mesh surfaces to simulation boundaries by name or
   *        by Id
   */
  public ImportDbsSurfacePanel(SimulationProcessObject simDataObj, File[] files, boolean matchPatchesToBoundariesByName) {
    // The same flag fills both of the superclass's boolean settings, and initComponents later uses
    // it to choose between the boundary-mode rows and the match-mode panel.
    super(simDataObj, files, matchPatchesToBoundariesByName, matchPatchesToBoundariesByName);

    // Labels and components are added in pairs, so index i of one list matches index i of the
    // other. A null label marks a row whose control carries its own text.
    List<JLabel> labels = new ArrayList<JLabel>();
    List<Component> components = new ArrayList<Component>();
    this.initComponents(labels, components, matchPatchesToBoundariesByName);

    JPanel formPanel = NeoGui.createGroupLayoutPanel(labels, components);
    formPanel.setBorder(NeoGui.createTitledBorder(DBS_SURFACE_IMPORT_OPTIONS));
    this.add(formPanel, BorderLayout.CENTER);
  }

  private void initComponents(List<JLabel> labels, List<Component> components, boolean showMatchPatchesToPartSurfacesByName) {
    // Db Id
    labels.add(new JLabel(ExportDbsSurfaceDialog.DB_ID));
    // Only the first file is given to the Db Id box, so files must hold at least one element; an
    // empty array throws ArrayIndexOutOfBoundsException here.
    _dbsId = new DbsIdComboBox(_simDataObj, _files[0], false);
    components.add(_dbsId);

    if (showMatchPatchesToPartSurfacesByName) {
      //boundary mode option
      labels.add(new JLabel(BOUNDARY_MODE));
      components.add(this.getBoundaryModeComboBox(CELL_TYPE, CELL_TYPES, GROUP));
      labels.add(null);
      components.add(this.getMergeBoundariesByNameCheckBox());
    }

    // Region mode and merge-patches rows appear only when more than one file is being imported.
    if (_files.length > 1) {
      // Region Mode
      labels.add(new JLabel(REGION_MODE));
      components.add(this.getRegionModeComboBox());
      labels.add(null);
      components.add(this.getMergePatchesCheckBox());
    }

    // Units
    labels.add(new JLabel(UNITS));
    components.add(this.getUnitsComboBox());
    labels.add(null);
    components.add(this.getSetPreferredUnitsCheckBox());

    // This tests the same flag as the boundary-mode block with the opposite sense, so the form
    // shows exactly one of the two: the boundary-mode rows or the match-mode panel.
    if (!showMatchPatchesToPartSurfacesByName) {
      //add reimport match mode group
      labels.add(null);
      components.add(this._matchModePanel);
    }
  }

  /**
   * @return db index
   */
  public int getDbsId() {
    // Both import paths call this while the operation runs, so the id sent is whatever is selected
    // at that moment.
    return _dbsId.getSelectedEntry();
  }

  @Override
  public ImportSurfaceOperation getImportOperation() {
    // Each call builds a new operation. Its constructor captures the files and the open-scene and
    // diagnostics settings at that point, while the other options are read later, in doImport or
    // doMultiImport.
    return new ImportDbsSurfaceOperation();
  }

  @StarOperation(title = "Importing DBS surface data")
  private class ImportDbsSurfaceOperation extends ImportSurfaceOperation {
    public ImportDbsSurfaceOperation() {
      super(ImportDbsSurfacePanel.this._simDataObj, ImportDbsSurfacePanel.this._files,
          ImportDbsSurfacePanel.this.getOpenScene(), ImportDbsSurfacePanel.this.getRunDiagnostics());
    }

    @Override
    protected void doImport(String filename) {
      // The single-file path sends boundary mode, the merge-by-name flag, units and db id. It
      // sends no region mode or merge-patches setting.
      this.getSimulation().get(ImportManager.class).importDbsSurface(filename,
          ImportDbsSurfacePanel.this.getBoundaryMode(), ImportDbsSurfacePanel.this.getMergeBoundariesByName(),
          ImportDbsSurfacePanel.this.getUnits(), ImportDbsSurfacePanel.this.getDbsId());
    }

    @Override
    protected void doMultiImport(List<String> filenames) {
      // The multi-file path also sends the region mode and merge-patches choices, which match the
      // rows added only for more than one file.
      this.getSimulation().get(ImportManager.class).importDbsSurfaces(filenames,
          ImportDbsSurfacePanel.this.getBoundaryMode(), ImportDbsSurfacePanel.this.getMergeBoundariesByName(),
          ImportDbsSurfacePanel.this.getRegionMode(), ImportDbsSurfacePanel.this.getMergePatches(),
          ImportDbsSurfacePanel.this.getUnits(), ImportDbsSurfacePanel.this.getDbsId());
    }
  }
}
