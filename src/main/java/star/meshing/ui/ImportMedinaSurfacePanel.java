package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.common.Dimensions;
import star.common.ImportManager;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.SimulationProcessObject;
import star.coremodule.services.ImportSettings;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.TessellationParameters;
import star.meshing.actions.ImportSurfaceOperation;
import star.vis.CadExchangeMode;

/**
 * Import Medina surface.
 */
public class ImportMedinaSurfacePanel extends ImportSurfacePanel
{

  /**
   * Returns the lower-cased text after the last dot, and never returns null. It returns "" when
   * there is no dot, when the dot is the first character, or when the dot is the last one. For
   * example, "Car.PLMXML" gives "plmxml", while ".xml" and "car." give "".
   */
  public static String getExtension(String file)
  {
    String extension = null;
    int dotIndex = file.lastIndexOf('.');
    if (dotIndex > 0 && dotIndex < file.length() - 1)
      extension = file.substring(dotIndex + 1).toLowerCase();
    return extension != null ? extension : "";
  }

  // Medina options
  /** The XML Surface Import Options string.*/
  @StarField("XML Surface Import Options")
  public static final String MEDINA_SURFACE_IMPORT_OPTIONS = Localizer.getField("MEDINA_SURFACE_IMPORT_OPTIONS");

  /** The Units string.*/
  @StarField("Units")
  public static final String UNITS = Localizer.getField("UNITS");

  /** The Merge Vertices string.*/
  @StarField("Merge Vertices")
  private static final String MERGE_VERTS = Localizer.getField("MERGE_VERTS");

  /** The Vertex Merge Tolerance string.*/
  @StarField("Vertex Merge Tolerance")
  private static final String VERTEX_MERGE_TOLERANCE = Localizer.getField("VERTEX_MERGE_TOLERANCE");

  /** The Import Data Type string.*/
  @StarField("Import Data Type")
  public static final String IMPORT_DATA_TYPE_OPTIONS = Localizer.getField("IMPORT_DATA_TYPE_OPTIONS");

  /** The Tessellation Only string.*/
  @StarField("Tessellation Only")
  public static final String IMPORT_TESS_ONLY = Localizer.getField("IMPORT_TESS_ONLY");

  /** The B-rep Only string.*/
  @StarField("B-rep Only")
  public static final String IMPORT_BREP_ONLY = Localizer.getField("IMPORT_BREP_ONLY");

  /** The Prefer Tessellation string.*/
  @StarField("Prefer Tessellation")
  public static final String IMPORT_PREFER_TESS = Localizer.getField("IMPORT_PREFER_TESS");

  /** The Prefer B-rep string.*/
  @StarField("Prefer B-rep")
  public static final String IMPORT_PREFER_BREP = Localizer.getField("IMPORT_PREFER_BREP");

  /** The Importer Preference string.*/
  @StarField("Importer Preference")
  private static final String IMPORTER_PREFERENCE = Localizer.getField("IMPORTER_PREFERENCE");

  /** The Import Settings string.*/
  @StarField("Import Settings")
  private static final String IMPORT_SETTINGS = Localizer.getField("IMPORT_SETTINGS");

  /** The HOOPS Exchange string.*/
  @StarField("HOOPS Exchange")
  private static final String HOOPS_EXCHANGE_TRANSLATOR = Localizer.getField("HOOPS_EXCHANGE_TRANSLATOR");

  /** The Siemens Adapter string.*/
  @StarField("Siemens Adapter")
  private static final String SIEMENS_ADAPTER_TRANSLATOR = Localizer.getField("SIEMENS_ADAPTER_TRANSLATOR");

  /**
   * Creates a new ImportMedinaSurfacePanel.
   * 
   * @param simDataObj the simulation
   * @param files the imported files
   */
  public ImportMedinaSurfacePanel(SimulationProcessObject simDataObj, File[] files)
  {
    super(simDataObj, files, true, false);

    // The PLMXML decision is made from every file until one is PLMXML, since doImport reads the
    // merge rows for each PLMXML file. It must be made before getComponentList runs, since that
    // method decides which rows exist.
    for (int i = 0; i < files.length && _fileExtn == null; i++)
    {
      // support both old (*.xml) and new (*.plmxml) PLMXML file extensions
      File file = files[i];
      String filename = file.getName();
      String ext = getExtension(filename);

      // The plmxml extension is accepted without a content check. Any other extension is treated
      // as PLMXML only if ImportManager validates the file's content.
      if (0 == ext.compareTo("plmxml"))
        _fileExtn = "plmxml";
      else
      {
        boolean validPLMXML = simDataObj.getSimulation().get(ImportManager.class).isValidPLMXMLFile
          (file.getAbsolutePath());
        if (validPLMXML)
          _fileExtn = "plmxml";
      }
    }

    // JT options
    _tessellationDensityPanel = new TessellationDensityPanel(true, 2);

    // The basic tessellation rows are appended to the same grid, so they align with the import
    // option rows.
    List<List<? extends Component>> components = getComponentList();
    for (List<? extends Component> row : _tessellationDensityPanel.getBasicComponentList())
      components.add(row);

    JPanel formPanel = NeoGui.createGroupLayoutPanel(components);

    {
      // Force the size requirement to be at least the minimum width needed
      // by the tessellation panel
      Dimension minSize = formPanel.getPreferredSize();
      // The height comes from the form's preferred size, while the width is raised to the
      // tessellation panel's minimum.
      minSize.width = Math.max(minSize.width, _tessellationDensityPanel.getMinimumSize().width);
      formPanel.setMinimumSize(minSize);
    }

    JPanel containerPanel = new JPanel(new BorderLayout(0, 0));
    containerPanel.setBorder(NeoGui.createTitledBorder(MEDINA_SURFACE_IMPORT_OPTIONS));
    // The form takes only its preferred height at the top, and the tessellation panel fills the
    // remaining space.
    containerPanel.add(formPanel, BorderLayout.NORTH);
    containerPanel.add(_tessellationDensityPanel, BorderLayout.CENTER);

    add(containerPanel, BorderLayout.CENTER);
  }

  // Medina options
  /** The do merge JT vertices checkbox. */
  private JCheckBox _doMergeVertices = null;
  /** The tolerance value for the vertex merge operation. */
  private DoubleWithUnitsField _vertexMergeTolerance = null;
  /** The tolerance label. */
  private JLabel _vertexMergeToleranceLabel = null;

  // plmxml file extension
  private String _fileExtn = null;

  // import options
  private NeoComboBox _importDataTypeOptions = null;
  private TessellationDensityPanel _tessellationDensityPanel = null;
  private NeoComboBox _translatorOptionsCombo = null;

  private List<List<? extends Component>> getComponentList()
  {
    // Medina options
    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();

    // The merge rows exist only when _fileExtn is "plmxml". Otherwise _doMergeVertices,
    // _vertexMergeTolerance and its label stay null.
    if (_fileExtn != null && 0 == _fileExtn.compareTo("plmxml"))
    {
      _doMergeVertices = new JCheckBox(MERGE_VERTS);

      _doMergeVertices.setSelected(true);

      // The empty label fills the label column so the checkbox lines up with the other fields.
      components.add(Arrays.asList(new JComponent[]{new JLabel(), _doMergeVertices}));
    }

    if (_fileExtn != null && 0 == _fileExtn.compareTo("plmxml"))
    {
      _vertexMergeToleranceLabel =
          new JLabel(VERTEX_MERGE_TOLERANCE);

      _vertexMergeTolerance =
          new DoubleWithUnitsField(1.0e-6,
            getLengthUnits(_simDataObj.getSimulation()));

      components.add(Arrays.asList(new JComponent[]{_vertexMergeToleranceLabel,
        _vertexMergeTolerance}));
    }

    // Add listener
    if (_fileExtn != null && 0 == _fileExtn.compareTo("plmxml"))
    {
      _doMergeVertices.addActionListener(new ActionListener()
      {
        /** {@inheritDoc} */
        public void actionPerformed(ActionEvent evt)
        {
          _vertexMergeToleranceLabel.setEnabled(getDoMergeVertices());
          _vertexMergeTolerance.setEnabled(getDoMergeVertices());
        }
      });
    }

    {
      components.add(Arrays.asList(new JComponent[]{new JLabel(UNITS), getUnitsComboBox()}));
    }

    {
      components.add(Arrays.asList(new JComponent[]{new JLabel(), getSetPreferredUnitsCheckBox()}));
    }

    // “Tessellation Only”, “B-rep Only”, “Prefer Tessellation”, “Prefer B-rep”
    {
      // Item order matters. The listener treats index 0 as Tessellation Only, and
      // getImportDataTypeOption compares the selected item by identity against these same
      // constants.
      _importDataTypeOptions = new NeoComboBox<>();
      _importDataTypeOptions.addItem(IMPORT_TESS_ONLY);
      _importDataTypeOptions.addItem(IMPORT_BREP_ONLY);
      _importDataTypeOptions.addItem(IMPORT_PREFER_TESS);
      _importDataTypeOptions.addItem(IMPORT_PREFER_BREP);

      components.add(Arrays.asList(new JComponent[]{new JLabel(IMPORT_DATA_TYPE_OPTIONS), _importDataTypeOptions}));
    }

    // “Import Settings”, “HOOPS Exchange”, “Siemens Adapter”
    {
      // Index 0 keeps the stored import settings. Indexes 1 and 2 are the two translators that
      // getCadExchangeModes applies to every format.
      _translatorOptionsCombo = new NeoComboBox<>();
      _translatorOptionsCombo.addItem(IMPORT_SETTINGS);
      _translatorOptionsCombo.addItem(HOOPS_EXCHANGE_TRANSLATOR);
      _translatorOptionsCombo.addItem(SIEMENS_ADAPTER_TRANSLATOR);

      components.add(Arrays.asList(new JComponent[]{new JLabel(IMPORTER_PREFERENCE), _translatorOptionsCombo}));
    }

    _importDataTypeOptions.addActionListener(new ActionListener()
    {
      /** {@inheritDoc} */
      public void actionPerformed(ActionEvent evt)
      {
        // With Tessellation Only, the translator choice is reset to index 0 and locked, so the
        // stored exchange modes are used unchanged.
        if (_importDataTypeOptions.getSelectedIndex() == 0)
        {
          _translatorOptionsCombo.setEnabled(false);
          _translatorOptionsCombo.setSelectedIndex(0);
        }
        else
        {
          _translatorOptionsCombo.setEnabled(true);
        }
      }
    });

    // set the default selected values
    _importDataTypeOptions.setSelectedIndex(0);
    // The combo is disabled explicitly so the initial state matches index 0, whether or not the
    // selection call above reached the listener.
    _translatorOptionsCombo.setEnabled(false);
    return components;
  }

  /**
   * Gets the option for whether to merge JT vertices or not.
   * 
   * @return true if JT vertices are to be merged, false otherwise
   */
  public boolean getDoMergeVertices()
  {
    // This requires the PLMXML rows built in getComponentList; _doMergeVertices is null otherwise.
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
   * Gets the import data type option.
   * 
   * @return the import option
   */
  public int getImportDataTypeOption()
  {
    // This maps the selected entry to 1 through 4 in list order; for example, Prefer Tessellation
    // gives 3. A selection matching none of the constants keeps 1.
    int jtImportOption = 1; // default tessellation

    if (_importDataTypeOptions.getSelectedItem() == IMPORT_TESS_ONLY)
      jtImportOption = 1;
    else if (_importDataTypeOptions.getSelectedItem() == IMPORT_BREP_ONLY)
      jtImportOption = 2;
    else if (_importDataTypeOptions.getSelectedItem() == IMPORT_PREFER_TESS)
      jtImportOption = 3;
    else if (_importDataTypeOptions.getSelectedItem() == IMPORT_PREFER_BREP)
      jtImportOption = 4;

    return jtImportOption;
  }

  /**
   * Gets the tessellation density setting.
   * 
   * @return the density setting
   */
  public int getTessellationDensity()
  {
    return _tessellationDensityPanel.getTessellationDensityIndex();
  }

  /**
   * Populate the TessellationParams option.
   * 
   * @param tessParams the TessellationParams option to be filled
   */
  public void getTessellationParams(TessellationParameters tessParams)
  {
    // This fills the caller's object in place rather than returning a new one.
    _tessellationDensityPanel.fillTessellationParameters(tessParams);
  }

  /** {@inheritDoc} */
  protected ImportSurfaceOperation getImportOperation()
  {
    return new ImportMedinaSurfaceOperation();
  }

  /**
   * Return a preferred length units.
   * 
   * @param sim the simulation
   * @return the units to use
   */
  public Units getLengthUnits(Simulation sim)
  {
    Dimensions dims = new Dimensions();
    dims.setLength(1);

    return sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
  }

  /**
   * The same mode is written under every listed format key, replacing any per-format setting in
   * the given property.
   */
  static void setAllCadExchangeModes(NeoProperty cadExchangeModes, CadExchangeMode mode)
  {
    cadExchangeModes.put("CATIAV5", mode);
    cadExchangeModes.put("STEP", mode);
    cadExchangeModes.put("NX", mode);
    cadExchangeModes.put("JT", mode);
    cadExchangeModes.put("SE", mode);
    cadExchangeModes.put("IFC", mode);
    cadExchangeModes.put("CGR", mode);
    cadExchangeModes.put("ACIS", mode);
    cadExchangeModes.put("CATIAV4", mode);
    cadExchangeModes.put("CREO", mode);
    cadExchangeModes.put("INV", mode);
    cadExchangeModes.put("SW", mode);
    cadExchangeModes.put("IGES", mode);
  }

  /** @return the current cadExchangeModes settings
   */
  private NeoProperty getCadExchangeModes()
  {
    // Index 0 returns the stored exchange modes as read. Indexes 1 and 2 overwrite every format
    // with a single mode before returning.
    NeoProperty cadExchangeModes = ImportSettings.getInstance().getExchangeModes();

    if (_translatorOptionsCombo.getSelectedIndex() == 1)
      setAllCadExchangeModes(cadExchangeModes, CadExchangeMode.TECH_SOFT_3D);
    else if (_translatorOptionsCombo.getSelectedIndex() == 2)
      setAllCadExchangeModes(cadExchangeModes, CadExchangeMode.SIEMENS_ADAPTER);

    return cadExchangeModes;
  }

  @StarOperation(title = "Importing BIF surface data")
  private class ImportMedinaSurfaceOperation extends ImportSurfaceOperation
  {
    public ImportMedinaSurfaceOperation()
    {
      // Diagnostics are never requested for this import.
      super(_simDataObj, _files, getOpenScene(), false);
    }

    /** {@inheritDoc} */
    protected void doImport(String filename)
    {
      // ".xml" files are checked by content. Non-PLMXML XML goes to the XML importer, and PLMXML
      // content or a ".plmxml" extension goes to the PLMXML importer. Any other extension imports
      // nothing.
      String ext = getExtension(filename);

      boolean validPLMXML = false;

      if (0 == ext.compareTo("xml"))
      {
        // support both old (*.xml) and new (*.plmxml) PLMXML file extensions
        validPLMXML = getSimulation().get(ImportManager.class).isValidPLMXMLFile(filename);

        if (!validPLMXML)
          getSimulation().get(ImportManager.class).importMedinaXML(filename, getUnits());
      }

      if (validPLMXML || 0 == ext.compareTo("plmxml"))
      {
        TessellationParameters tessellationParams = null;
        int tessellationDensity = getTessellationDensity();

        // Explicit tessellation parameters are built and filled from the panel only for density
        // index 6; every other index passes null.
        if (tessellationDensity == 6)
        {
          tessellationParams = new TessellationParameters(getSimulation());
          getTessellationParams(tessellationParams);
        }

        getSimulation().get(ImportManager.class).importPLMXML
          (filename, getUnits(), getDoMergeVertices(),
           getVertexMergeTolerance(), getImportDataTypeOption(), tessellationDensity, tessellationParams,
           getCadExchangeModes());
      }
    }

    /** {@inheritDoc} */
    protected void doMultiImport(List<String> filenames)
    {
    }
  }

  private static final long serialVersionUID = 1L;
}
