/*
 * Builds the Patran surface import options form and supplies the operation that runs the import.
 * The constructor stores the boundary-mode flag before calling initComponents, because
 * initComponents reads that flag to decide whether to add the boundary row. Labels and components
 * are collected in two parallel lists that NeoGui lays out as a form. When the import runs, the
 * inner operation class reads the current selections through the enclosing panel's getters.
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

public class ImportPatranSurfacePanel extends ImportSurfacePanel {
  private static final long serialVersionUID = 1L;

  @StarField("Patran Surface Import Options")
  public static final String PATRAN_SURFACE_IMPORT_OPTIONS =
    Localizer.getField("PATRAN_SURFACE_IMPORT_OPTIONS");

  @StarField("Boundary Mode:")
  public static final String BOUNDARY_MODE = Localizer.getField("BOUNDARY_MODE");

  @StarField("Property ID")
  public static final String PROPERTY_ID = Localizer.getField("PROPERTY_ID");

  @StarField("Property IDs")
  public static final String PROPERTY_IDS = Localizer.getField("PROPERTY_IDS");

  @StarField("Region Mode:")
  public static final String REGION_MODE = Localizer.getField("REGION_MODE");

  @StarField("Units")
  public static final String UNITS = Localizer.getField("UNITS");

  /**
   * Assigned after super returns and before initComponents runs; if it were set later, the
   * boundary row would never appear.
   */
  private boolean _showBoundaryMode;

  public ImportPatranSurfacePanel(SimulationProcessObject simDataObj, File file,
      boolean showBoundaryMode) {
    // Wraps the single file in a one-element array so that both constructors share one setup path.
    this(simDataObj, new File[] {file}, showBoundaryMode);
  }

  public ImportPatranSurfacePanel(SimulationProcessObject simDataObj, File[] files,
      boolean showBoundaryMode) {
    // The same flag is passed for both boolean parameters of the base panel.
    super(simDataObj, files, showBoundaryMode, showBoundaryMode);
    _showBoundaryMode = showBoundaryMode;

    List<JLabel> labels = new ArrayList<>();
    List<Component> components = new ArrayList<>();
    initComponents(labels, components);
    JPanel formPanel = NeoGui.createGroupLayoutPanel(labels, components);
    formPanel.setBorder(NeoGui.createTitledBorder(PATRAN_SURFACE_IMPORT_OPTIONS));
    add(formPanel, BorderLayout.CENTER);
  }

  private void initComponents(List<JLabel> labels, List<Component> components) {
    if (_showBoundaryMode) {
      labels.add(new JLabel(BOUNDARY_MODE));
      // Passes the singular and plural property ID labels to the base boundary-mode combo box.
      components.add(super.getBoundaryModeComboBox(PROPERTY_ID, PROPERTY_IDS));
    }

    // With one file, only the units rows are added, and the single-file import never reads the
    // region or merge settings.
    if (_files.length > 1) {
      // Show the option to keep the multiple regions that patch data read will create,
      // or to merge them all into a single mesh object
      labels.add(new JLabel(REGION_MODE));
      components.add(super.getRegionModeComboBox());

      // A null label leaves this row without a label; the two lists must stay the same length so
      // that each label lines up with its component.
      labels.add(null);
      components.add(super.getMergePatchesCheckBox());
    }

    labels.add(new JLabel(UNITS));
    components.add(super.getUnitsComboBox());

    labels.add(null);
    components.add(getSetPreferredUnitsCheckBox());
  }

  @Override
  protected ImportSurfaceOperation getImportOperation() {
    return new ImportPatranSurfaceOperation();
  }

  @StarOperation(title = "Importing Patran surface data")
  private class ImportPatranSurfaceOperation extends ImportSurfaceOperation {
    public ImportPatranSurfaceOperation() {
      // Open-scene and diagnostics choices are read once, when the operation is created, not when
      // it runs.
      super(_simDataObj, _files, getOpenScene(), getRunDiagnostics());
    }

    @Override
    protected void doImport(String filename) {
      // Single-file import passes only the boundary mode and the units.
      getSimulation().get(ImportManager.class).importPatranSurface(filename, getBoundaryMode(),
          getUnits());
    }

    @Override
    protected void doMultiImport(List<String> filenames) {
      // The multi-file path adds the region mode and the merge-patches choice, matching the rows
      // shown when more than one file is selected.
      getSimulation().get(ImportManager.class).importPatranSurfaces(filenames, getBoundaryMode(),
          getRegionMode(), getMergePatches(), getUnits());
    }
  }
}
