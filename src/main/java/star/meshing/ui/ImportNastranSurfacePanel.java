/*
 * Builds the options form for importing Nastran surface files and creates the operation that runs
 * the import with the chosen settings. The constructor passes the boundary-mode flag to the
 * superclass, stores it, and has initComponents fill matching label and component lists, which
 * become one titled group-layout panel placed in the centre. Which rows appear depends on that
 * flag and on how many files were given. The nested operation reads the panel's getters when it
 * imports.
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
 * Import Nastran surface.
 */
public class ImportNastranSurfacePanel extends ImportSurfacePanel
{
  /** The Import Nastran Options string.*/
  @StarField("Nastran Surface Import Options")
  public static final String NASTRAN_SURFACE_IMPORT_OPTIONS = Localizer.getField("NASTRAN_SURFACE_IMPORT_OPTIONS");

  /** The Boundary Mode string.*/
  @StarField("Boundary Mode:")
  public static final String BOUNDARY_MODE = Localizer.getField("BOUNDARY_MODE");

  /**
   * Read by initComponents, so it is assigned before that call in the constructor.
   */
  private boolean _showBoundaryMode;

  /**
   * Creates a new ImportNastranSurfacePanel.
   *
   * @param simDataObj the simulation
   * @param file the imported file
   * @param showBoundaryMode true to show the boundary mode
   */
  public ImportNastranSurfacePanel(SimulationProcessObject simDataObj, File file,
                                   boolean showBoundaryMode)
  {
    // Wraps the file in a one-element array, so this form never gets the region-mode rows, which
    // need more than one file.
    this(simDataObj, new File[] {file }, showBoundaryMode);
  }

  /**
   * Creates a new ImportNastranSurfacePanel.
   * 
   * @param simDataObj the simulation
   * @param files the imported files
   * @param showBoundaryMode true to show the boundary mode
   */
  public ImportNastranSurfacePanel(SimulationProcessObject simDataObj, File[] files,
                                   boolean showBoundaryMode)
  {
    // The same flag is passed for both superclass options, so they are always on or off together.
    super(simDataObj, files, showBoundaryMode, showBoundaryMode);

    _showBoundaryMode = showBoundaryMode;

    List<JLabel> labels = new ArrayList<JLabel>();
    List<Component> components = new ArrayList<Component>();

    // Each step adds one label and one component, so both lists stay the same length; a null label
    // pairs with a row that has no label text.
    initComponents(labels, components);

    JPanel formPanel = NeoGui.createGroupLayoutPanel(labels, components);

    formPanel.setBorder(NeoGui.createTitledBorder(NASTRAN_SURFACE_IMPORT_OPTIONS));

    add(formPanel, BorderLayout.CENTER);
  }

  private void initComponents(List<JLabel> labels, List<Component> components)
  {
    // For example, two files with the boundary mode shown give six rows: boundary mode, region
    // mode, merge patches, merge by name, units and preferred units.
    final boolean showRegionModeOptions = _files.length > 1;

    if (_showBoundaryMode)
    {
      labels.add(new JLabel(ImportPatranSurfacePanel.BOUNDARY_MODE));
      components.add(getBoundaryModeComboBox(ImportPatranSurfacePanel.PROPERTY_ID,
                                             ImportPatranSurfacePanel.PROPERTY_IDS));
    }

    if (showRegionModeOptions)
    {
      labels.add(new JLabel(ImportPatranSurfacePanel.REGION_MODE));
      components.add(getRegionModeComboBox());

      labels.add(null);
      components.add(super.getMergePatchesCheckBox());
    }

    // The match-mode panel takes the place of the boundary-mode row when that row is hidden.
    if (!_showBoundaryMode)
    {
      labels.add(null);
      components.add(_matchModePanel);
    }

    {
      labels.add(null);
      components.add(getMergeBoundariesByNameCheckBox());
    }

    {
      labels.add(new JLabel(ImportPatranSurfacePanel.UNITS));
      components.add(getUnitsComboBox());
    }

    {
      labels.add(null);
      components.add(getSetPreferredUnitsCheckBox());
    }
  }

  /** {@inheritDoc} */
  protected ImportSurfaceOperation getImportOperation()
  {
    return new ImportNastranSurfaceOperation();
  }

  @StarOperation(title = "Importing Nastran surface data")
  private class ImportNastranSurfaceOperation extends ImportSurfaceOperation
  {
    public ImportNastranSurfaceOperation()
    {
      super(_simDataObj, _files, getOpenScene(), getRunDiagnostics());
    }

    /** {@inheritDoc} */
    protected void doImport(String filename)
    {
      // One file is imported with the boundary mode, name merging and units; region mode and patch
      // merging are used only by the multi-file call below.
      getSimulation().get(ImportManager.class).importNastranSurface
        (filename, getBoundaryMode(), getMergeBoundariesByName(), getUnits());
    }

    /** {@inheritDoc} */
    protected void doMultiImport(List<String> filenames)
    {
      getSimulation().get(ImportManager.class).importNastranSurfaces
        (filenames, getBoundaryMode(), getRegionMode(), getMergePatches(),
         getMergeBoundariesByName(), getUnits());
    }
  }

  private static final long serialVersionUID = 1L;
}
