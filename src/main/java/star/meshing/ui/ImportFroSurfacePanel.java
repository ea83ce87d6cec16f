/*
 * Builds the options form for importing Fro surface mesh files and passes the chosen settings to
 * the simulation's ImportManager. The constructor stores the boundary-mode flag and fills paired
 * label and control lists. It then lays them out as one titled form in the centre of the panel. A
 * private operation class later reads the panel's current choices and calls either the single-file
 * or the multi-file Fro import.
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
 * User interface for importing Fro surface mesh data.
 *
 */
public class ImportFroSurfacePanel extends ImportSurfacePanel {
  private static final long serialVersionUID = 1L;

  @StarField("Fro Surface Import Options")
  public static final String FRO_SURFACE_IMPORT_OPTIONS = Localizer.getField("FRO_SURFACE_IMPORT_OPTIONS");

  @StarField("Boundary Mode:")
  public static final String BOUNDARY_MODE = Localizer.getField("BOUNDARY_MODE");

  @StarField("Surface")
  public static final String SURFACE = Localizer.getField("SURFACE");

  @StarField("Surfaces")
  public static final String SURFACES = Localizer.getField("SURFACES");

  @StarField("Region Mode:")
  public static final String REGION_MODE = Localizer.getField("REGION_MODE");

  @StarField("Units")
  public static final String UNITS = Localizer.getField("UNITS");

  /**
   * Read by initComponents to decide whether the boundary-mode row is added.
   */
  private boolean _showBoundaryMode;

  /**
   * User interface for fro import
   *
   * @param simDataObj  simulation data object
   * @param file        file
   * @param showBoundaryMode show the boundary mode panel. If false, hide the panel.
   */
  public ImportFroSurfacePanel(SimulationProcessObject simDataObj, File file, boolean showBoundaryMode) {
    // A single file becomes a one-element array, so the region-mode rows are skipped.
    this(simDataObj, new File[] { file }, showBoundaryMode);
  }

  /**
   * User interface for fro import
   *
   * @param simDataObj  simulation data object
   * @param files       files
   * @param showBoundaryMode show the boundary mode panel. If false, hide the panel.
   */
  public ImportFroSurfacePanel(SimulationProcessObject simDataObj, File[] files, boolean showBoundaryMode) {
    super(simDataObj, files, showBoundaryMode, showBoundaryMode);
    // Must be assigned before initComponents runs, because that method reads it. The superclass
    // constructor runs before this line, so it never sees the value.
    this._showBoundaryMode = showBoundaryMode;
    // Labels and components are added in matching pairs; a null label marks a row whose control
    // carries its own text.
    List<JLabel> labels = new ArrayList<JLabel>();
    List<Component> components = new ArrayList<Component>();
    this.initComponents(labels, components);

    JPanel formPanel = NeoGui.createGroupLayoutPanel(labels, components);
    formPanel.setBorder(NeoGui.createTitledBorder(FRO_SURFACE_IMPORT_OPTIONS));
    this.add(formPanel, BorderLayout.CENTER);
  }

  private void initComponents(List<JLabel> labels, List<Component> components) {
    if (_showBoundaryMode) {
      labels.add(new JLabel(BOUNDARY_MODE));
      // Uses the two-label form of the combo box, passing singular and plural surface names with
      // no group option.
      components.add(super.getBoundaryModeComboBox(SURFACE, SURFACES));
    }

    // Region mode and merge-patches controls appear only for more than one file.
    if(_files.length > 1) {
      // Region Mode
      labels.add(new JLabel(REGION_MODE));
      components.add(super.getRegionModeComboBox());
      labels.add(null);
      components.add(super.getMergePatchesCheckBox());
    }

    // Units
    labels.add(new JLabel(UNITS));
    components.add(super.getUnitsComboBox());
    labels.add(null);
    // The units rows are always added, whatever the flag and the file count.
    components.add(this.getSetPreferredUnitsCheckBox());
  }

  @Override
  protected ImportSurfaceOperation getImportOperation() {
    // Each call returns a new operation that captures the files and scene and diagnostics settings
    // at that moment.
    return new ImportFroSurfaceOperation();
  }

  @StarOperation(title = "Importing Fro surface data")
  private class ImportFroSurfaceOperation extends ImportSurfaceOperation {
    public ImportFroSurfaceOperation() {
      super(ImportFroSurfacePanel.this._simDataObj, ImportFroSurfacePanel.this._files,
          ImportFroSurfacePanel.this.getOpenScene(), ImportFroSurfacePanel.this.getRunDiagnostics());
    }

    @Override
    protected void doImport(String filename) {
      // The single-file path sends only boundary mode and units, whether or not the boundary-mode
      // row was shown.
      this.getSimulation().get(ImportManager.class).importFroSurface(filename,
          ImportFroSurfacePanel.this.getBoundaryMode(), ImportFroSurfacePanel.this.getUnits());
    }

    @Override
    protected void doMultiImport(List<String> filenames) {
      // The multi-file path also sends the region mode and merge-patches choices.
      this.getSimulation().get(ImportManager.class).importFroSurfaces(filenames,
          ImportFroSurfacePanel.this.getBoundaryMode(),
          ImportFroSurfacePanel.this.getRegionMode(), ImportFroSurfacePanel.this.getMergePatches(),
          ImportFroSurfacePanel.this.getUnits());
    }
  }
}
