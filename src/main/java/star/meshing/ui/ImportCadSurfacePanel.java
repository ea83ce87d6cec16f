package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoDoubleField;
import star.base.neo.NeoGui;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.AbstractImportOperation;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.actions.ImportSurfaceOperation;

/**
 * Base panel for user interface for importing CAD surface data.
 * 
 * @see star.meshing.ui.ImportIgesPanel
 *
 */
public abstract class ImportCadSurfacePanel extends ImportSurfacePanel {
  private static final long serialVersionUID = 1L;

  @StarField("face")
  private static final String FACE = Localizer.getField("FACE");

  @StarField("faces")
  private static final String FACES = Localizer.getField("FACES");

  @StarField("One region per body")
  private static final String PER_BODY = Localizer.getField("PER_BODY");

  @StarField("One region per file")
  private static final String PER_FILE = Localizer.getField("PER_FILE");

  @StarField("One region for all bodies")
  private static final String FOR_ALL_BODIES = Localizer.getField("FOR_ALL_BODIES");

  @StarField("No CAD edges")
  private static final String NO_EDGES = Localizer.getField("NO_EDGES");

  @StarField("Sharp CAD edges")
  private static final String SHARP_EDGES = Localizer.getField("SHARP_EDGES");

  @StarField("All CAD edges")
  private static final String ALL_EDGES = Localizer.getField("ALL_EDGES");

  @StarField("Mark Feature Edges:")
  private static final String MARK_EDGES = Localizer.getField("MARK_EDGES");

  @StarField("Sharp Edge Angle (deg):")
  private static final String SHARP_EDGE_ANGLE = Localizer.getField("SHARP_EDGE_ANGLE");

  @StarField("Tessellation Density:")
  private static final String TESSALLATION_DENSITY = Localizer.getField("TESSALLATION_DENSITY");

  @StarField("Sewing Tolerance")
  private static final String SEWING_TOLERANCE = Localizer.getField("SEWING_TOLERANCE");

  @StarField("Layer")
  private static final String LAYER = Localizer.getField("LAYER");

  @StarField("%1$s Import Options")
  private static final String TYPE_IMPORT_OPTIONS = Localizer.getField("TYPE_IMPORT_OPTIONS");

  private NeoComboBox _regionMode;
  private NeoComboBox _featureCurveMode;
  private JLabel _sharpEdgeLabel;
  private NeoDoubleField _sharpEdgeAngle;
  private NeoComboBox _tessellationDensity;
  private NeoDoubleField _sewingTolerance;

  private String _fileDescription;
  private boolean _hasName;
  private boolean _hasLayer;
  private boolean _showSewingTolerance;

  /**
   * Constructor
   * 
   * @param simDataObj the simulation data object
   * @param files the files
   * @param fileDescription the description of the file type
   * @param showSewingTolerance whether or not to show the sewing tolerance GUI field in the import
   *        options
   * @param hasLayer specifies if the file format contains Layer data
   * @param hasName specifies if the file format contains Name data
   */
  public ImportCadSurfacePanel(SimulationProcessObject simDataObj, File[] files,
      String fileDescription, boolean showSewingTolerance, boolean hasLayer, boolean hasName) {
    super(simDataObj, files, true, false);
    // These flags are set before initComponents because it reads them to decide which rows to
    // build.
    _fileDescription = fileDescription;
    _hasName = hasName;
    _hasLayer = hasLayer;
    _showSewingTolerance = showSewingTolerance;

    // Labels and components are parallel lists; each row pairs the entries at the same index, and
    // a null label is added for a component without its own label so the indices stay aligned.
    List<JLabel> labels = new ArrayList<JLabel>();
    List<Component> components = new ArrayList<Component>();
    this.initComponents(labels, components);
    JPanel formPanel = NeoGui.createGroupLayoutPanel(labels, components);
    // In the default locale, a description of "IGES" gives the title "IGES Import Options".
    formPanel.setBorder(NeoGui.createTitledBorder(String.format(TYPE_IMPORT_OPTIONS, _fileDescription)));
    this.add(formPanel, BorderLayout.CENTER);
  }

  private void initComponents(List<JLabel> labels, List<Component> components) {
    labels.add(new JLabel(ImportDbsSurfacePanel.BOUNDARY_MODE));
    String layerLabel = _hasLayer ? LAYER : "";
    components.add(this.getBoundaryModeComboBox(FACE, FACES, layerLabel));
    // The last boundary-mode item becomes the default, so the default follows the order in which
    // getBoundaryModeComboBox adds its items.
    this.getBoundaryModeComboBox().setSelectedIndex(this.getBoundaryModeComboBox().getItemCount() - 1);
    // Only formats with name data show the merge-by-name checkbox.
    if (_hasName) {
      labels.add(null);
      components.add(this.getMergeBoundariesByNameCheckBox());
    }

    // Region Mode
    _regionMode = new NeoComboBox();
    _regionMode.addItem(PER_BODY);
    // One region per file is offered only when there is more than one file, so a single file gives
    // a two-entry list.
    if(_files.length > 1) {
      _regionMode.addItem(PER_FILE);
    }
    _regionMode.addItem(FOR_ALL_BODIES);
    labels.add(new JLabel(ImportDbsSurfacePanel.REGION_MODE));
    components.add(_regionMode);

    this._featureCurveMode = new NeoComboBox();
    this._featureCurveMode.addItem(NO_EDGES);
    this._featureCurveMode.addItem(SHARP_EDGES);
    this._featureCurveMode.addItem(ALL_EDGES);
    // Index 1 is SHARP_EDGES, given the add order above. The listener is attached afterwards, so
    // this selection fires no event. The angle field starts enabled, which matches the sharp-edges
    // default.
    this._featureCurveMode.setSelectedIndex(1);
    labels.add(new JLabel(MARK_EDGES));
    components.add(_featureCurveMode);

    this._sharpEdgeAngle = new NeoDoubleField(0.0, 180.0, 3, 30.0);
    this._sharpEdgeLabel = new JLabel(SHARP_EDGE_ANGLE);
    labels.add(_sharpEdgeLabel);
    components.add(_sharpEdgeAngle);

    this._featureCurveMode.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The angle row is greyed out unless sharp edges are chosen, but getSharpEdgeAngle is
        // still read and passed to every import.
        boolean sharpEdgesVisible = false;
        // Identity comparison works only because the combo holds these same String constants;
        // equal but distinct strings would not match.
        if (_featureCurveMode.getSelectedItem() == SHARP_EDGES) {
          sharpEdgesVisible = true;
        }
        _sharpEdgeLabel.setEnabled(sharpEdgesVisible);
        _sharpEdgeAngle.setEnabled(sharpEdgesVisible);
      }
    });

    this._tessellationDensity = new NeoComboBox();
    this._tessellationDensity.addItem(SourceEditorPanel.VERY_COARSE);
    this._tessellationDensity.addItem(SourceEditorPanel.COARSE);
    this._tessellationDensity.addItem(SourceEditorPanel.MEDIUM);
    this._tessellationDensity.addItem(SourceEditorPanel.FINE);
    this._tessellationDensity.addItem(SourceEditorPanel.VERY_FINE);
    // getTessellationDensity returns the selected index, so this add order fixes the passed value:
    // 0 for very coarse through 4 for very fine. Index 2 (medium) is the default.
    this._tessellationDensity.setSelectedIndex(2);
    labels.add(new JLabel(TESSALLATION_DENSITY));
    components.add(_tessellationDensity);

    // Without the sewing tolerance option this field stays null, and getSewingTolerance then
    // returns 0.0.
    if (_showSewingTolerance) {
      _sewingTolerance = new NeoDoubleField(0.0, Double.MAX_VALUE, 5, 0.001);
      labels.add(new JLabel(SEWING_TOLERANCE));
      components.add(_sewingTolerance);
    }
  }

  @Override
  public String getRegionMode() {
    // The returned identifiers are fixed and do not depend on the localized item text. A combo
    // that is not yet built, or any other selection, falls back to one region for all bodies.
    if(_regionMode != null && _regionMode.getSelectedItem() == PER_BODY) {
      return "OneRegionPerBody";
    }
    else if (_regionMode != null && _regionMode.getSelectedItem() == PER_FILE) {
      return "OneRegionPerFile";
    }
    else {
      return "OneRegionForAllBodies";
    }
  }

  /**
   * @return the feature curve mode from one of the following options: NoEdges, AllEdges, or
   *         SharpEdges
   */
  public String getFeatureCurveMode() {
    // There is no null check here, so this must run only after initComponents has built the combo.
    // Any item other than no edges or sharp edges maps to AllEdges.
    if (_featureCurveMode.getSelectedItem() == NO_EDGES) {
      return "NoEdges";
    }
    else if (_featureCurveMode.getSelectedItem() == SHARP_EDGES) {
      return "SharpEdges";
    }
    else {
      return "AllEdges";
    }
  }

  /**
   * @return the sharp edge angle
   */
  public double getSharpEdgeAngle() {
    return _sharpEdgeAngle.getDoubleValue();
  }

  /**
   * @return the tessellation density as an int range from 0 to 4.
   */
  public int getTessellationDensity() {
    // The value depends on the item order set in initComponents.
    return _tessellationDensity.getSelectedIndex();
  }

  /**
   * @return the sewing tolerance
   */
  public double getSewingTolerance() {
    if (_sewingTolerance != null) {
      return _sewingTolerance.getDoubleValue();
    }

    // Formats that hide the sewing tolerance field report 0.0.
    return 0.0;
  }

  /**
   * Performs the import for a single file, this method is overridden in the specific CAD panels
   * to execute the import through the import manager.
   * 
   * @param sim the simulation
   * @param filename the filename of the file to import
   * @param boundaryMode the boundary mode
   * @param mergeBoundariesByName whether to merge boundaries by name or not
   * @param regionMode the region mode
   * @param featureCurveMode the feature curve mode
   * @param sharpEdgeAngle the sharp edge angle
   * @param tessellationDensity the tessellation density
   */
  protected abstract void importFileSpecific(Simulation sim, String filename, String boundaryMode, boolean mergeBoundariesByName,
      String regionMode, String featureCurveMode, double sharpEdgeAngle, int tessellationDensity);

  /**
   * Performs the import for multiple files, this method is overridden in the specific CAD panels
   * to execute the import through the import manager.
   * 
   * @param sim the simulation
   * @param filenames the filenames of the files to import
   * @param boundaryMode the boundary mode
   * @param mergeBoundariesByName whether to merge boundaries by name or not
   * @param regionMode the region mode
   * @param featureCurveMode the feature curve mode
   * @param sharpEdgeAngle the sharp edge angle
   * @param tessellationDensity the tessellation density
   */
  protected abstract void importFilesSpecific(Simulation sim, List<String> filenames, String boundaryMode, boolean mergeBoundariesByName,
      String regionMode, String featureCurveMode, double sharpEdgeAngle, int tessellationDensity);

  @Override
  public AbstractImportOperation getImportOperation() {
    // A new operation is built on each call.
    return new ImportCadSurfaceOperation();
  }

  @StarOperation(title = "Importing CAD data")
  private class ImportCadSurfaceOperation extends ImportSurfaceOperation {
    public ImportCadSurfaceOperation() {
      // Files, open-scene and diagnostics settings are captured when the operation is built. The
      // CAD options are read from the panel only when doImport or doMultiImport runs.
      super(ImportCadSurfacePanel.this._simDataObj, ImportCadSurfacePanel.this._files, ImportCadSurfacePanel.this.getOpenScene(),
          ImportCadSurfacePanel.this.getRunDiagnostics());
    }

    @Override
    protected void doImport(String filename) {
      ImportCadSurfacePanel.this.importFileSpecific(this.getSimulation(), filename, ImportCadSurfacePanel.this.getBoundaryMode(),
          ImportCadSurfacePanel.this.getMergeBoundariesByName(), ImportCadSurfacePanel.this.getRegionMode(),
          ImportCadSurfacePanel.this.getFeatureCurveMode(),
          ImportCadSurfacePanel.this.getSharpEdgeAngle(), ImportCadSurfacePanel.this.getTessellationDensity());
    }

    @Override
    protected void doMultiImport(List<String> filenames) {
      ImportCadSurfacePanel.this.importFilesSpecific(this.getSimulation(), filenames, ImportCadSurfacePanel.this.getBoundaryMode(),
          ImportCadSurfacePanel.this.getMergeBoundariesByName(), ImportCadSurfacePanel.this.getRegionMode(),
          ImportCadSurfacePanel.this.getFeatureCurveMode(), ImportCadSurfacePanel.this.getSharpEdgeAngle(),
          ImportCadSurfacePanel.this.getTessellationDensity());
    }
  }
}
