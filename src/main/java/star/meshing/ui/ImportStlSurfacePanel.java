/*
 * Builds the STL import options form, which adds vertex merging with a tolerance to the shared
 * boundary, region and units controls, and supplies the operation that runs the import. Two
 * listeners tie the controls together. The merge check box enables or disables the tolerance row.
 * The units combo box relabels the tolerance number with the newly selected units. When the import
 * runs, the inner operation reads the merge flag and the tolerance converted to SI through the
 * panel getters.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.Dimensions;
import star.common.ImportManager;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.actions.ImportSurfaceOperation;

public class ImportStlSurfacePanel extends ImportSurfacePanel {
  private static final long serialVersionUID = 1L;

  @StarField("STL Import Options")
  public static final String STL_SURFACE_IMPORT_OPTIONS =
    Localizer.getField("STL_SURFACE_IMPORT_OPTIONS");

  @StarField("solid")
  private static final String SOLID = Localizer.getField("SOLID");

  @StarField("solids")
  private static final String SOLIDS = Localizer.getField("SOLIDS");

  @StarField("Merge Vertices")
  private static final String MERGE_STL_VERTS = Localizer.getField("MERGE_STL_VERTS");

  @StarField("Vertex Merge Tolerance:")
  private static final String VERTEX_MERGE_TOLERANCE =
    Localizer.getField("VERTEX_MERGE_TOLERANCE");

  /**
   * These fields are null until initComponents runs; both listeners and the getters dereference
   * them, so they must be assigned before any event or import.
   */
  private JCheckBox _doMergeVertices = null;
  private DoubleWithUnitsField _vertexMergeTolerance = null;
  private JLabel _vertexMergeToleranceLabel = null;
  private NeoComboBox _unitsComboBox = null;

  public ImportStlSurfacePanel(SimulationProcessObject simDataObj, File[] files) {
    // Both base booleans are always true here, unlike the Patran and ProStar panels, where a
    // constructor flag sets them.
    super(simDataObj, files, true, true);

    List<JLabel> labels = new ArrayList<>();
    List<Component> components = new ArrayList<>();
    initComponents(labels, components);
    JPanel formPanel = NeoGui.createGroupLayoutPanel(labels, components);
    formPanel.setBorder(NeoGui.createTitledBorder(STL_SURFACE_IMPORT_OPTIONS));
    add(formPanel, BorderLayout.CENTER);
  }

  private void initComponents(List<JLabel> labels, List<Component> components) {
    _doMergeVertices = new JCheckBox(MERGE_STL_VERTS);
    // Merging starts on; the tolerance row starts enabled to match, since the listener below only
    // reacts to later toggles.
    _doMergeVertices.setSelected(true);
    labels.add(null);
    components.add(_doMergeVertices);

    _vertexMergeToleranceLabel = new JLabel(VERTEX_MERGE_TOLERANCE);
    // The default of 1e-05 is shown in the simulation's preferred length units, for example 1e-05
    // m when metres are preferred.
    _vertexMergeTolerance =
      new DoubleWithUnitsField(1e-05, getLengthUnits(_simDataObj.getSimulation()));
    labels.add(_vertexMergeToleranceLabel);
    components.add(_vertexMergeTolerance);

    _doMergeVertices.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        // Both the label and the field follow the check box, so the tolerance cannot be edited
        // while merging is off.
        _vertexMergeToleranceLabel.setEnabled(getDoMergeVertices());
        _vertexMergeTolerance.setEnabled(getDoMergeVertices());
      }
    });

    // Label strings come from ImportDbsSurfacePanel constants, not from fields of this class.
    labels.add(new JLabel(ImportDbsSurfacePanel.BOUNDARY_MODE));
    components.add(getBoundaryModeComboBox(SOLID, SOLIDS));

    // Only the region-mode row is added for several files; unlike the Patran and ProStar forms,
    // there is no merge-patches check box.
    if (_files.length > 1) {
      // Show the option to keep the multiple regions that stl read will create,
      // or to merge them all into a single mesh object
      labels.add(new JLabel(ImportDbsSurfacePanel.REGION_MODE));
      components.add(getRegionModeComboBox());
    }

    labels.add(new JLabel(ImportDbsSurfacePanel.UNITS));
    // Kept in a field so that the units listener can read the current selection.
    _unitsComboBox = getUnitsComboBox();
    components.add(_unitsComboBox);

    labels.add(null);
    components.add(getSetPreferredUnitsCheckBox());

    // If the length units are changed, keep the field's raw value and switch it to the
    // newly selected units
    _unitsComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        // Only the unit is swapped; the number is not converted. For example, 1e-05 m becomes
        // 1e-05 mm, so the SI value sent to the import shrinks by a factor of 1000.
        _vertexMergeTolerance.set(_vertexMergeTolerance.getDoubleWithUnits().getRawValue(),
            (Units) _unitsComboBox.getSelectedItem());
      }
    });
  }

  /**
   * Builds a dimension with a length exponent of 1 and asks the units manager for the preferred
   * units of that dimension.
   */
  private Units getLengthUnits(Simulation sim) {
    Dimensions dims = new Dimensions();
    dims.setLength(1);
    return sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
  }

  public boolean getDoMergeVertices() {
    return _doMergeVertices.isSelected();
  }

  public double getVertexMergeTolerance() {
    // The value is converted to SI, so ImportManager gets the same tolerance whatever units are
    // shown; for example, 0.01 mm becomes 1e-05.
    return _vertexMergeTolerance.getSIValue();
  }

  @Override
  public ImportSurfaceOperation getImportOperation() {
    return new ImportStlSurfaceOperation();
  }

  @StarOperation(title = "Importing STL surface data")
  private class ImportStlSurfaceOperation extends ImportSurfaceOperation {
    public ImportStlSurfaceOperation() {
      // Open-scene and diagnostics choices are captured when the operation is built.
      super(_simDataObj, _files, getOpenScene(), getRunDiagnostics());
    }

    @Override
    protected void doImport(String filename) {
      // The merge flag and the tolerance are read when the import runs, so the latest edits to the
      // form are used.
      getSimulation().get(ImportManager.class).importStlSurface(filename, getBoundaryMode(),
          getUnits(), getDoMergeVertices(), getVertexMergeTolerance());
    }

    @Override
    protected void doMultiImport(List<String> filenames) {
      // The multi-file call adds the region mode but, unlike ProStar and Patran, no merge-patches
      // argument.
      getSimulation().get(ImportManager.class).importStlSurfaces(filenames, getBoundaryMode(),
          getRegionMode(), getUnits(), getDoMergeVertices(), getVertexMergeTolerance());
    }
  }
}
