/*
 * Presents a save-file dialog that, besides choosing a file and an export format filter, lets the
 * user pick which simulation objects (regions, boundaries, parts, part surfaces, field functions)
 * and what kind of data to export, then passes all of it to the simulation's export manager. The
 * constructor builds an object selector, adds an accessory panel under the chooser's own content,
 * restores the previous choices from the import manager and only then attaches listeners. A change
 * of file or filter runs FileOrFilterChanged. It re-checks the append and export type options
 * against the chosen format and rebuilds the selector with a matching filter model. export(file)
 * stores the current choices as defaults, collects the selections the chosen format supports,
 * builds an option map and calls the export manager. The static flags are shared by every
 * instance.
 */
package star.common.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.common.Boundary;
import star.common.FieldFunction;
import star.common.FieldFunctionTypeOption;
import star.common.FilterModel;
import star.common.GeometryPart;
import star.common.ImportManager;
import star.common.Part;
import star.common.PartSurface;
import star.common.Region;
import star.common.Simulation;
import star.common.SolutionExportFormat;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.ui.ExportObjectSelectorFieldUI;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SolutionExporterFileChooser extends StarFileSaveChooser 
                                         implements ActionListener, 
                                                    ListSelectionListener, 
                                                    TreeSelectionListener 
{
  /**
   * FileOrFilterChanged instance, kept in a field so the same object can be removed and re-added
   * around the updates it triggers.
   */
  private java.beans.PropertyChangeListener _filterListener;
  /**
   * ExportTypeChanged instance on the export type combo box, kept for the same detach and
   * re-attach pattern.
   */
  private java.beans.PropertyChangeListener _exportTypeListener;
  private Simulation _simulation;
  /**
   * Context map taken from the field function descriptor and passed to every SelectorDescriptor
   * built later, so each rebuilt selector keeps the same context.
   */
  private NeoProperty contextMap;
  private FieldFunctionSelectorDescriptor _fieldFunctionDescriptor;
  /**
   * Rebuilt whenever the format or the export type changes, because the filter model is fixed when
   * the descriptor is built.
   */
  private SelectorDescriptor _descriptor;
  private ObjectSelectorField _objectSelectorField;
  private ExportObjectSelectorFieldUI _objectSelectorFieldUI;
  /**
   * Format type restored from the import manager in loadDefaults and overwritten by
   * FileOrFilterChanged; saveDefaults writes back whatever it holds.
   */
  private SolutionExportFormat.Type _formatType;
  
  @StarField("Append to Existing File")
  private static final String APPEND_TO_FILE = Localizer.getField("APPEND_TO_FILE");
  private JCheckBox _appendToFile = new JCheckBox(APPEND_TO_FILE);
  
  @StarField("Export Data on Vertices")
  private static final String DATA_AT_VERTS = Localizer.getField("DATA_AT_VERTS");
  private JCheckBox _dataAtVerts = new JCheckBox(DATA_AT_VERTS);
  
  @StarField("Export Data:")
  private static final String EXPORT = Localizer.getField("EXPORT");
  
  @StarField("Export Type:")
  private static final String EXPORT_TYPE = Localizer.getField("EXPORT_TYPE");
  
  @StarField("Mesh Only")
  private static final String EXPORT_MESH = Localizer.getField("EXPORT_MESH");
  
  @StarField("Mesh and Solution Data")
  private static final String EXPORT_MESH_AND_SOLUTION = Localizer.getField("EXPORT_MESH_AND_SOLUTION");
  
  @StarField("Solution Data Only")
  private static final String EXPORT_SOLUTION = Localizer.getField("EXPORT_SOLUTION");
  
  /**
   * Initial combo items; updateExportType adds and removes them, and a re-added item goes to the
   * end of the list, so the shown order can change.
   */
  private static final String[] EXPORT_TYPES = 
                                    { EXPORT_MESH, 
                                      EXPORT_MESH_AND_SOLUTION, 
                                      EXPORT_SOLUTION };
  private NeoComboBox<String> _exportType = new NeoComboBox<>(EXPORT_TYPES);
  
  /**
   * Read only in the constructor to choose the extension and description arrays, so
   * activateAbaqusInpExport affects only choosers built after it is called.
   */
  private static boolean _hideAbaqusInpExport = true;
  /**
   * Set by export only for the CGNS family of formats, and always reassigned there before being
   * put in the option map.
   */
  private static int _fileFormat = 0;
  private static boolean _mergeBoundaries = false;
  private static boolean _triangulatePoly = false;

  @StarField("Export File")
  private static final String SAVE_TO_FILE = Localizer.getField("SAVE_TO_FILE");
  
  /**
   * Order matters here. The selector's filter model is computed from the current file filter and
   * combo item before defaults are loaded. loadDefaults runs before addListeners, so restoring the
   * saved state does not run the change handlers.
   */
  public SolutionExporterFileChooser(final SimulationProcessObject simDataObj)
  {
    // Both arrays are chosen by the same static flag, so extensions and descriptions stay paired.
    super(_hideAbaqusInpExport ? SolutionExportFormat.EXTENSION_NAMES_HIDEINP
                                 : SolutionExportFormat.EXTENSION_NAMES,
          _hideAbaqusInpExport ? SolutionExportFormat.DESCRIPTIONS_NAMES_HIDEINP
                                 : SolutionExportFormat.DESCRIPTIONS_NAMES, null, simDataObj.getSimulation());
    _simulation = simDataObj.getSimulation();
    // Includes derived field functions of position, array, vector and scalar types on the default
    // finite volume representation; here it is used only for its context map.
    _fieldFunctionDescriptor = new FieldFunctionSelectorDescriptor.Builder(_simulation)
                                                                  .includeDerived(true)
                                                                  .types(FieldFunctionTypeOption.Position, 
                                                                         FieldFunctionTypeOption.Array, 
                                                                         FieldFunctionTypeOption.Vector, 
                                                                         FieldFunctionTypeOption.Scalar)
                                                                  .representation(_simulation.getRepresentationManager().getDefaultFvRepresentation())
                                                                  .build();

    contextMap = _fieldFunctionDescriptor.getContextMap();
    
    // The filter model reflects the file filter and export type selected at construction time.
    _descriptor = new SelectorDescriptor.Builder(_simulation, getEntitySelectorFilterModel())
                                        .contextMap(contextMap)
                                        .build();
    _objectSelectorField = new ObjectSelectorField(_descriptor);
    _objectSelectorFieldUI = new ExportObjectSelectorFieldUI();
    // The same UI instance is set again by both handlers after each descriptor swap.
    _objectSelectorField.setUI(_objectSelectorFieldUI);
    
    _filterListener = new FileOrFilterChanged(this);
    _exportTypeListener = new ExportTypeChanged(this);
    
    // With the accept-all filter removed, the user cannot pick it, so getFileFilter returns one of
    // the format filters whose descriptions the exportSupports methods resolve to a type.
    setAcceptAllFileFilterUsed(false);

    setDialogTitle(SAVE_TO_FILE);

    // Takes the chooser's existing center component (the cast needs a BorderLayout) and puts it in
    // a new panel with the accessory panel below; adding that panel at CENTER then replaces the
    // original.
    final Component center = ((BorderLayout) this.getLayout()).getLayoutComponent(BorderLayout.CENTER);
    final JPanel centerPanel = new JPanel(new BorderLayout(6, 6));
    centerPanel.add(center, BorderLayout.CENTER);
    centerPanel.add(makeAccessoryPanel(), BorderLayout.SOUTH);

    add(centerPanel, BorderLayout.CENTER);
    
    // Listeners are not attached yet, so the filter and selection set here do not fire the
    // handlers; loadDefaults calls the two update methods itself.
    loadDefaults();
    
    addListeners();
  }
  
  /**
   * Sets both this class's flag and SolutionExportFormat's own flag, so the format lists and this
   * chooser agree for choosers created afterwards.
   */
  public static void activateAbaqusInpExport()
  {
    _hideAbaqusInpExport = false;
    SolutionExportFormat._hideAbaqusInpExport = false;
  }

  public static void activateCGNSDataExport()
  {
  }

  /**
   * Must stay symmetric with removeListeners; this chooser is also the combo's ActionListener,
   * which routes to updateExportType.
   */
  private void addListeners()
  {
    addPropertyChangeListener(_filterListener);
    _exportType.addActionListener(this);
    _exportType.addPropertyChangeListener(_exportTypeListener);
  }
  
  /**
   * Detaches the same three listener registrations that addListeners made.
   */
  private void removeListeners()
  {
    removePropertyChangeListener(_filterListener);
    _exportType.removeActionListener(this);
    _exportType.removePropertyChangeListener(_exportTypeListener);
  }

  /**
   * Keeps the base result, then detaches the listeners, so later property changes while the dialog
   * closes no longer run the handlers.
   */
  @Override
  public boolean fileIsSelected()
  {
    final boolean b = super.fileIsSelected();
    removeListeners();
    return b;
  }
  
  /**
   * Builds three rows with a 6-pixel gap: label plus object selector, label plus export type
   * combo, and a row where glue spaces the append and vertex-data checkboxes evenly.
   */
  private JPanel makeAccessoryPanel()
  {
    final JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));

    final List<List<? extends Component>> components = new ArrayList<>();
    components.add(Arrays.asList(new JComponent[] { new JLabel(EXPORT), _objectSelectorField }));
    components.add(Arrays.asList(new JComponent[] { new JLabel(EXPORT_TYPE), _exportType }));

    final JPanel optionsPanel = NeoGui.createHorizontalPanel();
    optionsPanel.add(Box.createHorizontalGlue());
    optionsPanel.add(NeoGui.createCenteredHorizontalBoxPanel(_appendToFile));
    optionsPanel.add(Box.createHorizontalGlue());
    optionsPanel.add(NeoGui.createCenteredHorizontalBoxPanel(_dataAtVerts));
    optionsPanel.add(Box.createHorizontalGlue());
    components.add(Arrays.asList(new JPanel[] { optionsPanel }));

    NeoGui.applyGroupLayoutTo(panel, components, 6);
    return panel;
  }
  
  /**
   * Returns an empty list when the current format does not support regions; otherwise keeps only
   * the Region instances from the selector's selection. The getters below follow the same pattern.
   */
  private ArrayList<Region> getSelectedRegions() 
  {
    final ArrayList<Region> r = new ArrayList<>();
    if (exportSupportsRegions())
    {
      for (ClientServerObject elem : _objectSelectorField.getAllSelectedInstances())
      {
        if (elem instanceof Region) 
        {
          r.add((Region) elem);
        }
      }
    }
    return r;
  }
  
  private ArrayList<Boundary> getSelectedBoundaries() 
  {
    final ArrayList<Boundary> b = new ArrayList<>();
    if (exportSupportsBoundaries())
    {
      for (ClientServerObject elem : _objectSelectorField.getAllSelectedInstances())
      {
        if (elem instanceof Boundary) 
        {
          b.add((Boundary) elem);
        }
      }
    }
    return b;
  }
  
  private ArrayList<Part> getSelectedParts() 
  {
    final ArrayList<Part> p = new ArrayList<>();
    if (exportSupportsDerivedParts())
    {
      for (ClientServerObject elem : _objectSelectorField.getAllSelectedInstances())
      {
        if (elem instanceof Part) 
        {
          p.add((Part) elem); 
        }
      }
    }
    return p;
  }
  
  /**
   * Gated on part surface support rather than a separate geometry part check.
   */
  private ArrayList<GeometryPart> getSelectedGeometryParts() 
  {
    final ArrayList<GeometryPart> g = new ArrayList<>();
    if (exportSupportsPartSurfaces())
    {
      for (ClientServerObject elem : _objectSelectorField.getAllSelectedInstances())
      {
        if (elem instanceof GeometryPart) 
        {
          g.add((GeometryPart) elem);
        }
      }
    }
    return g;
  }
  
  private ArrayList<PartSurface> getSelectedPartSurfaces() 
  {
    final ArrayList<PartSurface> ps = new ArrayList<>();
    if (exportSupportsPartSurfaces())
    {
      for (ClientServerObject elem : _objectSelectorField.getAllSelectedInstances())
      {
        if (elem instanceof PartSurface) 
        {
          ps.add((PartSurface) elem);
        }
      }
    }
    return ps;
  }
  
  /**
   * Collects nothing unless the format supports mesh and solution data or solution data only;
   * keeps functions whose type has vector storage.
   */
  private ArrayList<FieldFunction> getSelectedVectorData()
  {
    final ArrayList<FieldFunction> ff = new ArrayList<>();
    if (exportSupportsMeshAndSolution() || exportSupportsSolutionOnly())
    {
      for (ClientServerObject elem : _objectSelectorField.getAllSelectedInstances())
      {
        if (elem instanceof FieldFunction)
        {
          final FieldFunction func = (FieldFunction) elem;
          if(func.getTypeOption().getType().hasVectorStorageType())
            ff.add(func);
        }
      }
    }
    return ff;
  }
  
  /**
   * Same gate as the vector getter; keeps only SCALAR and RELATIVE_SCALAR functions.
   */
  private ArrayList<FieldFunction> getSelectedScalarData()
  {
    final ArrayList<FieldFunction> ff = new ArrayList<>();
    if (exportSupportsMeshAndSolution() || exportSupportsSolutionOnly())
    {
      for (ClientServerObject elem : _objectSelectorField.getAllSelectedInstances())
      {
        if (elem instanceof FieldFunction)
        {
          final FieldFunction func = (FieldFunction) elem;
          if(func.getTypeOption().getType().equals(FieldFunctionTypeOption.Type.SCALAR) || 
             func.getTypeOption().getType().equals(FieldFunctionTypeOption.Type.RELATIVE_SCALAR))
            ff.add(func);
        }
      }
    }
    return ff;
  }
  
  /**
   * Scalars come first, then vectors; a selected function whose type is neither scalar nor
   * vector-stored appears in neither list and is left out.
   */
  private ArrayList<FieldFunction> getSelectedFunctions()
  {
    final ArrayList<FieldFunction> v = new ArrayList<>(getSelectedScalarData());
    v.addAll(getSelectedVectorData());
    return v;
  }
  
  public boolean appendToFile() 
  {
    return _appendToFile.isSelected();
  }
  
  public boolean dataAtVerts() 
  {
    return _dataAtVerts.isSelected();
  }
  
  /**
   * Defaults are saved before the export call, so the next chooser restores these choices.
   */
  public void export(final File file) 
  {
    saveDefaults(file);

    ArrayList<Region> regions = new ArrayList<>();
    ArrayList<Boundary> boundaries = new ArrayList<>();
    ArrayList derivedParts = new ArrayList<>();
    ArrayList<PartSurface> partSurfaces = new ArrayList<>();
    if (exportSupportsRegions())
    {
      regions = getSelectedRegions();
    }
    if (exportSupportsBoundaries())
    {
      boundaries = getSelectedBoundaries();
    }
    if (exportSupportsDerivedParts())
    {
      derivedParts = getSelectedParts();
    }
    if (exportSupportsPartSurfaces())
    {
      partSurfaces = getSelectedPartSurfaces();
    }
    ArrayList<FieldFunction> functions;
    // Mesh Only passes an empty function list, even when field functions are still selected.
    if(_exportType.getSelectedItem().equals(EXPORT_MESH))
      functions = new ArrayList<>();
    else
      functions = getSelectedFunctions();
    // A checkbox that is ticked but disabled is still ignored when the format lacks vertex data
    // support.
    boolean passDataAtVerts =  exportSupportsDataAtVerts() && dataAtVerts();
    final NeoProperty options = new NeoProperty();
    
    // CGNS-specific options
    final FileFilter ff = getFileFilter();
    // The type comes from the filter description. Traced: cgns gives mergeBoundaries true,
    // triangulatePoly true, fileFormat 2; CGA gives false, false, 1; CGNS gives false, false, 2.
    final SolutionExportFormat.Type type = SolutionExportFormat.getDescriptionType(ff.getDescription());
    if (type.equals(SolutionExportFormat.Type.CGA) || type.equals(SolutionExportFormat.Type.CGNS)
        || type.equals(SolutionExportFormat.Type.cgns))
    {
      if (type.equals(SolutionExportFormat.Type.cgns))
      {
        _mergeBoundaries = true;
        _triangulatePoly = true;
      }
      else
      {
        _mergeBoundaries = false;
        _triangulatePoly = false;
      }
      if (type.equals(SolutionExportFormat.Type.CGA))
        _fileFormat = 1;
      else
        _fileFormat = 2;
      // These three keys are present only for the CGNS family; other formats get just the four
      // common keys below.
      options.put("fileFormat", _fileFormat);
      options.put("mergeBoundaries", _mergeBoundaries);
      options.put("triangulatePoly", _triangulatePoly);
    }
    
    options.put("appendToFile", _appendToFile.isSelected());
    options.put("dataAtVerts", passDataAtVerts);
    // Only Solution Data Only yields true; Mesh Only and Mesh and Solution Data both give false,
    // and Mesh Only is instead marked by the empty function list.
    options.put("solutionOnly", _exportType.getSelectedItem().equals(EXPORT_SOLUTION));
    options.put("exportFormatType", type);
    
    // The export manager is obtained as an ImportManager and receives the absolute path plus each
    // category list.
    final ImportManager m = _simulation.getExportManager();
    m.export(file.getAbsolutePath(), regions, boundaries, derivedParts, partSurfaces, functions, options);
  }
  
  @Override
  public void valueChanged(TreeSelectionEvent e)
  {  
  }

  @Override
  public void valueChanged(ListSelectionEvent e)
  {
  }

  @Override
  public void actionPerformed(ActionEvent e) 
  {
    // Only the export type combo triggers an update; that is the sole component this listener is
    // registered on.
    if(e.getSource().equals(_exportType))
    {
      updateExportType();
    }
  }
  
  /**
   * Each capability check resolves the type again from the current filter's description, so it
   * always reflects the live filter; a null type yields false.
   */
  private boolean exportSupportsMeshOnly()
  {
    final FileFilter ff = getFileFilter();
    final SolutionExportFormat.Type type = SolutionExportFormat.getDescriptionType(ff.getDescription());
    return type != null && SolutionExportFormat.supportsMeshOnly(type);
  }
  
  private boolean exportSupportsSolutionOnly()
  {
    final FileFilter ff = getFileFilter();
    final SolutionExportFormat.Type type = SolutionExportFormat.getDescriptionType(ff.getDescription());
    return type != null && SolutionExportFormat.supportsSolutionDataOnly(type);
  }

  private boolean exportSupportsMeshAndSolution()
  {
    final FileFilter ff = getFileFilter();
    final SolutionExportFormat.Type type = SolutionExportFormat.getDescriptionType(ff.getDescription());
    return type != null && SolutionExportFormat.supportsMeshAndSolution(type);
  }
  
  private boolean exportSupportsBoundaries()
  {
    final FileFilter ff = getFileFilter();
    final SolutionExportFormat.Type type = SolutionExportFormat.getDescriptionType(ff.getDescription());
    return type != null && SolutionExportFormat.supportsBoundaries(type);
  }
  
  private boolean exportSupportsRegions()
  {
    final FileFilter ff = getFileFilter();
    final SolutionExportFormat.Type type = SolutionExportFormat.getDescriptionType(ff.getDescription());
    return type != null && SolutionExportFormat.supportsRegions(type);
  }
  
  private boolean exportSupportsDerivedParts()
  {
    final FileFilter ff = getFileFilter();
    final SolutionExportFormat.Type type = SolutionExportFormat.getDescriptionType(ff.getDescription());
    return type != null && SolutionExportFormat.supportsDerivedParts(type);
  }
  
  private boolean exportSupportsPartSurfaces()
  {
    final FileFilter ff = getFileFilter();
    final SolutionExportFormat.Type type = SolutionExportFormat.getDescriptionType(ff.getDescription());
    return type != null && SolutionExportFormat.supportsPartSurfaces(type);
  }
  
  private boolean exportSupportsDataAtVerts()
  {
    final FileFilter ff = getFileFilter();
    final SolutionExportFormat.Type type = SolutionExportFormat.getDescriptionType(ff.getDescription());
    return type != null && SolutionExportFormat.supportsDataAtVertices(type);
  }
  
  /**
   * Picks a filter model by format and by whether Mesh Only is selected; the Mesh Only variants
   * leave out field functions. Example: PLT with Mesh Only gives RegionsFilterModel, and with
   * either other item it gives RegionsFieldFunctionFilterModel.
   */
  private FilterModel getEntitySelectorFilterModel()
  {
    final FileFilter ff = getFileFilter();
    final SolutionExportFormat.Type type = SolutionExportFormat.getDescriptionType(ff.getDescription());

    switch(type)
    {
      case INP:
      case CCM:
      case BDF:
      case CGNS:
      case CGA:
      case cgns:
        if(_exportType.getSelectedItem().equals(EXPORT_MESH))
          return FilterModel.AllRegionsBoundariesFilterModel;
        return FilterModel.AllRegionsBoundariesFieldFunctionFilterModel;
      case CASE:
        if(_exportType.getSelectedItem().equals(EXPORT_MESH))
          return FilterModel.DerivedPartRegionBoundaryFilterModel;
        return FilterModel.DerivedPartRegionBoundaryFieldFunctionFilterModel;
      case FVUNS:
      case PLT:
        if(_exportType.getSelectedItem().equals(EXPORT_MESH))
          return FilterModel.RegionsFilterModel;
        return FilterModel.RegionsFieldFunctionFilterModel;
      case CEL:
        if(_exportType.getSelectedItem().equals(EXPORT_MESH))
          return FilterModel.BoundaryAndPartSurfaceFilterModel;
        return FilterModel.BoundaryAndPartSurfaceFieldFunctionFilterModel;
      // For these formats Mesh Only uses BoundariesInRegionFilterModel, and the data case uses
      // BoundariesFieldFunctionFilterModel.
      case SBD:
      case NTL:
        if(_exportType.getSelectedItem().equals(EXPORT_MESH))
          return FilterModel.BoundariesInRegionFilterModel;
        return FilterModel.BoundariesFieldFunctionFilterModel;
      case TRN:
        if(_exportType.getSelectedItem().equals(EXPORT_MESH))
          return FilterModel.DerivedPartBoundaryFilterModel;
        return FilterModel.DerivedPartBoundaryFieldFunctionFilterModel;
      default:
        return FilterModel.AllRegionsBoundariesFieldFunctionFilterModel;
    }
  }
  
  /**
   * Syncs the combo items with the format in three passes (mesh, solution, both); each pass adds a
   * missing supported item, or moves the selection away before removing an unsupported one. Traced
   * for a format with only mesh-and-solution support, starting on Mesh Only: pass one adds
   * Solution Data Only and selects it, pass two moves to Mesh and Solution Data and removes
   * Solution Data Only, and pass three keeps that item.
   */
  private void updateExportType()
  {
    boolean supportsMeshOnly = exportSupportsMeshOnly();
    if(supportsMeshOnly && !_exportType.hasItem(EXPORT_MESH))
      _exportType.addItem(EXPORT_MESH);
    if(!supportsMeshOnly)
    {
      if(!_exportType.hasItem(EXPORT_SOLUTION))
        _exportType.addItem(EXPORT_SOLUTION);
      if(_exportType.getSelectedItem().equals(EXPORT_MESH))
        _exportType.setSelectedItem(EXPORT_SOLUTION);
      _exportType.removeItem(EXPORT_MESH);
    }
    boolean supportsSolutionOnly = exportSupportsSolutionOnly();
    if(supportsSolutionOnly && !_exportType.hasItem(EXPORT_SOLUTION))
      _exportType.addItem(EXPORT_SOLUTION);
    if(!supportsSolutionOnly)
    {
      if(_exportType.getSelectedItem().equals(EXPORT_SOLUTION))
        _exportType.setSelectedItem(EXPORT_MESH_AND_SOLUTION);
      _exportType.removeItem(EXPORT_SOLUTION);
    }
    boolean supportsMeshAndSolution = exportSupportsMeshAndSolution();
    if(supportsMeshAndSolution && !_exportType.hasItem(EXPORT_MESH_AND_SOLUTION))
      _exportType.addItem(EXPORT_MESH_AND_SOLUTION);
    if(!supportsMeshAndSolution)
    {
      if(_exportType.getSelectedItem().equals(EXPORT_MESH_AND_SOLUTION))
        _exportType.setSelectedItem(EXPORT_MESH);
      _exportType.removeItem(EXPORT_MESH_AND_SOLUTION);
    }
    // Refreshes the combo after its items changed.
    _exportType.updateUI();
    // The vertex-data box is disabled for Mesh Only or an unsupported format; its ticked state is
    // left as is.
    boolean meshOnly = _exportType.getSelectedItem().equals(EXPORT_MESH);
    boolean showDataAtVerts = exportSupportsDataAtVerts();
    if(meshOnly)
      showDataAtVerts = false;
    _dataAtVerts.setEnabled(showDataAtVerts);
  }
  
  /**
   * When append is unsupported the box is cleared as well as disabled; when supported it is only
   * enabled and keeps its state.
   */
  private void updateAppendOption()
  {
    final FileFilter ff = getFileFilter();
    final SolutionExportFormat.Type type = SolutionExportFormat.getDescriptionType(ff.getDescription());
    if (type != null && SolutionExportFormat.supportsAppendData(type))
    {
      _appendToFile.setEnabled(true);
    } 
    else 
    {
      _appendToFile.setSelected(false);
      _appendToFile.setEnabled(false);
    }
  }
  
  /**
   * Restores the last export's options from the import manager; all stored object categories go
   * into one list for the selector.
   */
  private void loadDefaults()
  {
    final ImportManager im = _simulation.getImportManager();
    
    _appendToFile.setSelected(im.getExportOptionAppendToFile());
    _dataAtVerts.setSelected(im.getExportOptionDataAtVerts());
    
    final List<ClientServerObject> parts = new ArrayList<>();
    parts.addAll(im.getExportParts());
    parts.addAll(im.getExportPartSurfaces());
    parts.addAll(im.getExportRegions());
    parts.addAll(im.getExportBoundaries());
    parts.addAll(im.getExportScalars());
    parts.addAll(im.getExportVectors());
    _objectSelectorField.setSelected(parts);
    
    // Only Solution Data Only or Mesh and Solution Data is restored; updateExportType at the end
    // may still change the item if the format lacks it.
    if(im.getExportOptionSolutionOnly())
      _exportType.setSelectedItem(EXPORT_SOLUTION);
    else
      _exportType.setSelectedItem(EXPORT_MESH_AND_SOLUTION);
    
    // A stored format type selects the filter with the matching description. Otherwise a non-empty
    // extension selects the first non-accept-all filter that accepts the file.
    File f = im.getExportPath();
    _formatType = im.getFormatType();
    if (f.getName() != null && !(f.getName().trim().equals("")))
    {
      final String ext = NeoFileUtils.getExtension(f);
      final FileFilter[] ff = this.getChoosableFileFilters();
      if (_formatType != null)
      {
        final String desc = SolutionExportFormat.getDescription(_formatType);
        // Set the filter based on formatType
        for (int fi = 0; fi < ff.length; fi++)
        {
          if ((ff[fi]).getDescription().equals(desc))
          {
            this.setFileFilter(ff[fi]);
            break;
          }
        }
      }
      else if (ext != null && ext.length() > 0)
      {
        // Set the filter based on extension
        for (int fi = 0; fi < ff.length; fi++)
        {
          if (ff[fi] != this.getAcceptAllFileFilter() && 
              ff[fi].accept(f))
          {
            this.setFileFilter(ff[fi]);
            break;
          }
        }
      }
      // Without a format type and without an extension, no filter is set.
      String name = NeoFileUtils.getNameMinusExtension(f.getName());
      // The selected file keeps only the stored name, with no directory, as the result of
      // getNameMinusExtension reduced to its last path component.
      f = new File(new File(name).getName());
    }
    else
    {
      // With no stored name, the session path gives the name; new File(n).getName() keeps only its
      // last path component.
      String n = NeoFileUtils.getNameMinusExtension(_simulation.getSessionPath());
      f = new File(new File(n).getName());
    }
    this.setSelectedFile(f);
    
    // Run directly because the listeners are not attached yet and would not react to the filter
    // set above.
    updateAppendOption();
    updateExportType();
  }
  
  /**
   * Each category getter applies the current format's support check, so an unsupported category is
   * stored as an empty list.
   */
  private void saveDefaults(File file)
  {
    final ImportManager im = _simulation.getImportManager();
    
    im.setExportPath(file);
    // Holds the loaded value unless FileOrFilterChanged has updated it since.
    im.setFormatType(_formatType);
    
    im.setExportParts(getSelectedParts());
    im.setExportPartSurfaces(getSelectedPartSurfaces());
    im.setExportBoundaries(getSelectedBoundaries());
    im.setExportRegions(getSelectedRegions());
    im.setExportScalars(getSelectedScalarData());
    im.setExportVectors(getSelectedVectorData());
    
    im.setExportOptionAppendToFile(_appendToFile.isSelected());
    im.setExportOptionDataAtVerts(_dataAtVerts.isSelected());
    im.setExportOptionSolutionOnly(_exportType.getSelectedItem().equals(EXPORT_SOLUTION));
  }
  
  /**
   * Rebuilds the selector descriptor, keeping the current selection, when a combo property
   * changes, because the filter model depends on whether Mesh Only is selected. It reacts to any
   * combo property change, not only a new selection.
   */
  private class ExportTypeChanged implements PropertyChangeListener 
  {
    SolutionExporterFileChooser _fc; 
    ExportTypeChanged(SolutionExporterFileChooser fc)
    {
      super();
      _fc = fc;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      // While detached, chooser property changes caused by the rebuild do not run
      // FileOrFilterChanged.
      _fc.removePropertyChangeListener(_filterListener);

      // Need to create a new descriptor because the old one uses a different filter
      _descriptor = new SelectorDescriptor.Builder(_simulation, getEntitySelectorFilterModel())
                                          .contextMap(contextMap)
                                          .selected(_objectSelectorField.getAllSelectedInstances())
                                          .build();
      
      // The same UI instance is applied again after the descriptor swap.
      _objectSelectorField.setModelDescriptor(_descriptor);
      _objectSelectorField.setUI(_objectSelectorFieldUI);

      _fc.addPropertyChangeListener(_filterListener);
    }
  }
  
  /**
   * Runs on any chooser property change, such as a new file or a new filter, without checking the
   * property name.
   */
  private class FileOrFilterChanged implements PropertyChangeListener 
  {
    SolutionExporterFileChooser _fc; 
    FileOrFilterChanged(SolutionExporterFileChooser fc)
    {
      super();
      _fc = fc;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt)
    {
      // The handler detaches itself first. The updates below can fire chooser property changes,
      // and those would otherwise re-enter this method. The export type listener is detached too,
      // since it would re-attach this listener while the updates run.
      _fc.removePropertyChangeListener(_filterListener);
      _exportType.removePropertyChangeListener(_exportTypeListener);
      // Append first, then export type; the descriptor below reads the combo selection, so
      // updateExportType must run before it is rebuilt.
      updateAppendOption();
      updateExportType();

      // Need to create a new descriptor because the old one uses a different filter
      _descriptor = new SelectorDescriptor.Builder(_simulation, getEntitySelectorFilterModel())
                                          .contextMap(contextMap)
                                          .selected(_objectSelectorField.getAllSelectedInstances())
                                          .build();
      
      // The rebuilt descriptor replaces the old one, and the same UI instance is applied again.
      _objectSelectorField.setModelDescriptor(_descriptor);
      _objectSelectorField.setUI(_objectSelectorFieldUI);

      // Fetch the Type of the selected FileFilter
      _formatType = SolutionExportFormat.getDescriptionType(_fc.getFileFilter().getDescription());
      
      // Listeners are re-attached in reverse order of removal, so each update above ran with both
      // detached.
      _exportType.addPropertyChangeListener(_exportTypeListener);
      _fc.addPropertyChangeListener(_filterListener);
    }
  }
}
