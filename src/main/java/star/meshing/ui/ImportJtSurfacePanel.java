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

/**
 * Import JT surface.
 */
public class ImportJtSurfacePanel extends ImportSurfacePanel
{
  /** The JT Surface Import Options string.*/
  @StarField("JT Surface Import Options")
  public static final String JT_SURFACE_IMPORT_OPTIONS = Localizer.getField("JT_SURFACE_IMPORT_OPTIONS");

  /** The Merge Vertices string.*/
  @StarField("Merge Vertices")
  private static final String MERGE_JT_VERTS = Localizer.getField("MERGE_JT_VERTS");

  /** The Vertex Merge Tolerance string.*/
  @StarField("Vertex Merge Tolerance:")
  private static final String VERTEX_MERGE_TOLERANCE = Localizer.getField("VERTEX_MERGE_TOLERANCE");

  /** The shape string.*/
  @StarField("shape")
  public static final String SHAPE = Localizer.getField("SHAPE");

  /** The shapes string.*/
  @StarField("shapes")
  public static final String SHAPES = Localizer.getField("SHAPES");

  /**
   * Creates a new ImportJtSurfacePanel.
   * 
   * @param simDataObj the simulation
   * @param files the imported files
   */
  public ImportJtSurfacePanel(SimulationProcessObject simDataObj, File[] files)
  {
    // The two flags are passed through to ImportSurfacePanel unchanged; this panel adds its own
    // rows below in CENTER.
    super(simDataObj, files, true, true);

    List<JLabel> labels = new ArrayList<JLabel>();
    List<Component> components = new ArrayList<Component>();

    initComponents(labels, components);

    JPanel formPanel = NeoGui.createGroupLayoutPanel(labels, components);

    formPanel.setBorder(NeoGui.createTitledBorder(JT_SURFACE_IMPORT_OPTIONS));

    add(formPanel, BorderLayout.CENTER);
  }

  /** The do merge JT vertices checkbox. */
  private JCheckBox _doMergeVertices = null;
  /** The tolerance value for the vertex merge operation. */
  private DoubleWithUnitsField _vertexMergeTolerance = null;
  /** The tolerance label. */
  private JLabel _vertexMergeToleranceLabel = null;

  private void initComponents(List<JLabel> labels, List<Component> components)
  {
    // The region mode row is offered only when more than one file is being imported, because only
    // the multi-file import passes a region mode.
    final boolean setMergePatches = _files.length > 1;

    {
      _doMergeVertices = new JCheckBox(MERGE_JT_VERTS);

      // Merging starts enabled, which matches the tolerance row being created enabled; the
      // listener below is not run for this programmatic selection.
      _doMergeVertices.setSelected(true);

      // A null label leaves the label column empty for this row. The labels and components lists
      // are paired by index, so every row must add exactly one entry to each.
      labels.add(null);
      components.add(_doMergeVertices);
    }

    {
      _vertexMergeToleranceLabel =
          new JLabel(VERTEX_MERGE_TOLERANCE);

      // The default of 1.0e-6 is in the simulation's preferred length unit. For example, with
      // millimetres preferred it is 1.0e-6 mm, while getVertexMergeTolerance reads the SI value.
      _vertexMergeTolerance =
          new DoubleWithUnitsField(1.0e-6,
            getLengthUnits(_simDataObj.getSimulation()));

      labels.add(_vertexMergeToleranceLabel);
      components.add(_vertexMergeTolerance);
    }

    // Add listener
    _doMergeVertices.addActionListener(new ActionListener()
    {
      /** {@inheritDoc} */
      public void actionPerformed(ActionEvent evt)
      {
        // This runs only on user clicks. It is registered after both tolerance widgets exist, so
        // it never sees them as null.
        _vertexMergeToleranceLabel.setEnabled(getDoMergeVertices());
        _vertexMergeTolerance.setEnabled(getDoMergeVertices());
      }
    });
    {
      // SHAPE and SHAPES are handed to the boundary mode combo as its singular and plural wording.
      labels.add(new JLabel(ImportDbsSurfacePanel.BOUNDARY_MODE));
      components.add(getBoundaryModeComboBox(SHAPE, SHAPES));
    }

    if (setMergePatches)
    {
      labels.add(new JLabel(ImportDbsSurfacePanel.REGION_MODE));
      components.add(getRegionModeComboBox());
    }

    {
      labels.add(new JLabel(ImportDbsSurfacePanel.UNITS));
      components.add(getUnitsComboBox());
    }

    {
      labels.add(null);
      components.add(getSetPreferredUnitsCheckBox());
    }
  }

  /**
   * Gets the option for whether to merge JT vertices or not.
   * 
   * @return true if JT vertices are to be merged, false otherwise
   */
  public boolean getDoMergeVertices()
  {
    return _doMergeVertices.isSelected();
  }

  /**
   * Gets the JT vertex merge tolerance.
   * 
   * @return the tolerance
   */
  public double getVertexMergeTolerance()
  {
    return _vertexMergeTolerance.getSIValue();
  }

  /**
   * Return a preferred length units.
   * 
   * @param sim the simulation
   * @return the units to use
   */
  public Units getLengthUnits(Simulation sim)
  {
    // A length exponent of 1 asks the units manager for the preferred unit of length.
    Dimensions dims = new Dimensions();
    dims.setLength(1);

    return sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
  }

  /** {@inheritDoc} */
  public ImportSurfaceOperation getImportOperation()
  {
    // A new operation is built per request. Scene and diagnostics flags are read here, but the
    // merge settings are read only when the import runs.
    return new ImportJtSurfaceOperation();
  }

  @StarOperation(title = "Importing JT surface data")
  private class ImportJtSurfaceOperation extends ImportSurfaceOperation
  {
    public ImportJtSurfaceOperation()
    {
      super(_simDataObj, _files, getOpenScene(), getRunDiagnostics());
    }

    /** {@inheritDoc} */
    protected void doImport(String filename)
    {
      // The single-file import takes no region mode or merge patches setting.
      getSimulation().get(ImportManager.class).importJtSurface
        (filename,
         getBoundaryMode(),
         getUnits(),
         getDoMergeVertices(),
         getVertexMergeTolerance());
    }

    /** {@inheritDoc} */
    protected void doMultiImport(List<String> filenames)
    {
      // The multi-file import also passes region mode and merge patches.
      getSimulation().get(ImportManager.class).importJtSurfaces
        (filenames,
         getBoundaryMode(),
         getRegionMode(),
         getMergePatches(),
         getUnits(),
         getDoMergeVertices(),
         getVertexMergeTolerance());
    }
  }

  private static final long serialVersionUID = 1L;
}
