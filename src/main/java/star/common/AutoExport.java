package star.common;

import java.io.File;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoFileUtils;
import star.coremodule.beaninfo.ServerFileEditor;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Auto export settings. The export format is a child object, and each selection list is an object
 * vector stored under one of the key constants. The parent must be a SimulationIterator because
 * getSimulation casts it to one.
 */
@StarBean(display="Auto Export", hint="Auto export")
public class AutoExport extends AutoSaveBase implements RepresentationProvider
{
  /** the java key for the solution export format */
  public static final String SOLUTION_EXPORT_FORMAT = "SolutionExportFormat";
  /** the java key for the append to file option */
  public static final String OPTION_APPEND_TO_FILE = "OptionAppendToFile";
  /** the java key for the export data on vertices option */
  public static final String OPTION_DATA_AT_VERTS = "OptionDataAtVerts";
  /** the java key for the export solution data only option */
  public static final String OPTION_SOLUTION_ONLY = "OptionSolutionOnly";
  /** the java key for the triangulate polyhedral option */
  public static final String OPTION_TRIANGULATE_POLY = "OptionTriangulatePoly";
  /** the java key for the merge boundaries option */
  public static final String OPTION_MERGE_BOUNDARIES = "OptionMergeBoundaries";
  /** the java key for the file output format option */
  public static final String OPTION_FILE_FORMAT = "OptionFileFormat";
  /** the java key for the regions to export */
  public static final String REGIONS = "Regions";
  /** the java key for the boundaries to export */
  public static final String BOUNDARIES = "Boundaries";
  /** the java key for the parts to export */
  public static final String PARTS = "Parts";
  /** the java key for the part surfaces to export */
  public static final String PART_SURFACES = "PartSurfaces";
  /** the java key for the part surface input option */

  public static final String PART_SURFACES_INPUT = "PartSurfacesInput";

  // key for the export directory
  private static final String EXPORT_DIR_KEY = "ExportDirectory";

  /**
   * Constructor.
   *
   * @param key The <code>ClientServerObjectKey</code> instance.
   */
  public AutoExport(ClientServerObjectKey key)
  {
    super(key);
  }

  private Simulation getSimulation()
  {
    // The cast throws ClassCastException if this object is placed under any parent that is not a
    // SimulationIterator. Every selector input and getRepresentation depend on it.
    return ((SimulationIterator) (getParent())).getSimulation();
  }

  /**
   *  Get the directory where files will be exported.
   */
  @StarBeanProperty(index=4, display="Export Directory", hint="Directory to export files (empty or . tracks sim file directory)",
    editor=ServerFileEditor.class, booleanValues={
        @StarBeanProperty.BooleanValue( key="files", value=false),
        @StarBeanProperty.BooleanValue( key="directories",value=true),
        @StarBeanProperty.BooleanValue( key="allowNonExistentFiles",value=true),
        @StarBeanProperty.BooleanValue( key="open",value=false)
    } )
  public File getExportDirectory()
  {
    return getFile(EXPORT_DIR_KEY);
  }
  /**
   * Set the directory where files will be exported.
   *
   * @param exportDirectory The export directory.
   */
  public void setExportDirectory(File exportDirectory)
  {
    set(EXPORT_DIR_KEY, exportDirectory);
  }
  /**
   * Set the directory where files will be exported.
   *
   * @param exportDirectory The export directory.
   */
  public void setExportDirectory(String exportDirectory)
  {
    set(EXPORT_DIR_KEY, exportDirectory);
  }
  /**
   * Get the base filename.  This will be followed by an iteration,
   * time, or step number.
   *
   * @return The base filename.
   */
  @StarBeanProperty(index=3, display="Base Name", hint="Base filename (empty tracks sim file name)")
  public String getBaseName()
  {
    return getString("BaseName");
  }

  /**
   * Set the base filename.  This will be followed by an iteration,
   * time, or step number.
   *
   * @param saveName The base filename.
   */
  public void setBaseName(String saveName)
  {
    set("BaseName",saveName);
  }

  /**
   * Get the Solution Export Format option.
   * @return solution export format option
   */
  public SolutionExportFormat getSolutionExportFormat()
  {
    // The format is a child object, not a plain property. The cast fails if anything other than a
    // SolutionExportFormat is stored under this key.
    return (SolutionExportFormat)getClientServerObject(SOLUTION_EXPORT_FORMAT);
  }
  /**
   * Get the File Format input.
   * @return solution export format option
   */
  @StarBeanProperty(index=2, display="File Format", hint="Export file format")
  public EnumeratedOptionInput getSolutionExportFormatInput()
  {
     // The bean property exposes the child's selected enumerated input, not the child itself, so
     // the editor shows a single choice.
     return getSolutionExportFormat().getSelectedInput();
  }
  /**
   * Set the Solution Export Format option
   * @param newValue the new selected value
   */
  public void setSolutionExportFormatInput(EnumeratedOptionInput newValue)
  {
      // The change is made on the child object.
      getSolutionExportFormat().setSelectedInput( newValue );
      // A property change is fired on this object under SOLUTION_EXPORT_FORMAT so that listeners
      // of the auto export hear about it.
      firePropertyChange(SOLUTION_EXPORT_FORMAT);
  }

  /** convenience method setting the export directory, format and base name from a path */
  public void setPath(String path)
  {
    // Example: for "results/case1.ext", getParentFile gives "results". For a bare "case1.ext" it
    // gives null, and the export directory is left unchanged.
    File f = new File(path);
    if (f.getParentFile() != null)
    {
      setExportDirectory( f.getParentFile() );
    }
    // The format is always reselected from the extension, even when the path has no parent
    // directory.
    SolutionExportFormat.Type extType = SolutionExportFormat.getExtType( NeoFileUtils.getExtension(f) );
    getSolutionExportFormat().setSelected(extType);
    // A null name becomes an empty base name. The Base Name hint describes an empty name as
    // tracking the sim file name.
    String name = NeoFileUtils.getNameMinusExtension(f);
    if(name == null)
    {
      name = "";
    }
    setBaseName(name);
  }
  /**
   * get the append to file option
   * @return append to file
   */
  @StarBeanProperty(index=9, display="Append to File", hint="Append to existing file (CCM, EnSight, Nastran (Load history) and TRN formats only)")
  public boolean getOptionAppendToFile()
  {
    return getBoolean(OPTION_APPEND_TO_FILE);
  }
  /** set the append to file option
   * @param value  option value to set
   */
  public void setOptionAppendToFile(boolean value)
  {
    set(OPTION_APPEND_TO_FILE,value);
  }

  /**
   * Get the export data only option.
   *
   * @return boolean when true, export of the solution data only. when false, export mesh and solution data.
   */
  @StarBeanProperty(index=10, display="Export Solution Data Only", hint="Export only solution data (no mesh)")
  public boolean getOptionSolutionOnly()
  {
    return getBoolean(OPTION_SOLUTION_ONLY);
  }
  /**
   * Set the export data only option.
   *
   * @param value the export data only option.
   */
  public void setOptionSolutionOnly(boolean value)
  {
    set(OPTION_SOLUTION_ONLY,value);
  }
  /**
   *  Get the triangulate polyhedrals option.
   */
  public boolean getOptionTriangulatePoly()
  {
    return getBoolean(OPTION_TRIANGULATE_POLY);
  }
  /**
   *  Set the triangulate polyhedrals option.
   */
  public void setOptionTriangulatePoly(boolean value)
  {
    set(OPTION_TRIANGULATE_POLY, value);
  }
  /**
   *  Get the merge boundaries option.
   */
  public boolean getOptionMergeBoundaries()
  {
    return getBoolean(OPTION_MERGE_BOUNDARIES);
  }
  /**
   *  Set the merge boundaries option.
   */
  public void setOptionMergeBoundaries(boolean value)
  {
    set(OPTION_MERGE_BOUNDARIES, value);
  }
  /**
   * Get the file output format option.
   *
   * @return the file output format option.
   */
  public int getOptionFileFormat()
  {
    return getInt(OPTION_FILE_FORMAT);
  }

  /**
   * Set the file output format option.
   *
   * @param outputFormat the file output format option.
   */
  public void setOptionFileFormat(int outputFormat)
  {
    set(OPTION_FILE_FORMAT,outputFormat);
  }

  /**
   * Get data on vertices option.
   *
   * @return boolean when true, data is interpolated to vertices. when false, data is not interpolated to vertices.
   */
  @StarBeanProperty(index=11, display="Export Data on Vertices", hint="Data interpolated to vertices. (Ensight, Nastran(Load history) format only)")
  public boolean getOptionDataAtVerts()
  {
    return getBoolean(OPTION_DATA_AT_VERTS);
  }
  /**
   * Set the data on vertices option.
   *
   * @param value the data on vertices option.
   */
  public void setOptionDataAtVerts(boolean value)
  {
    set(OPTION_DATA_AT_VERTS,value);
  }
  /**
   * The representation is always the simulation's default Fv representation. Nothing on this
   * object selects a different one.
   */
  @Override
  public Representation getRepresentation()
  {
    Simulation sim = getSimulation();
    return sim.getRepresentationManager().getDefaultFvRepresentation();
  }
  /** get the list of field functions selected for export as scalars
   * @return vector of field function selected for export
   */
  public Vector<FieldFunction> getScalars()
  {
    return getObjectVector("Scalars");
  }
  /** set the list of field functions selected for export as scalars
   * @param scalars the vector of field functions to select
   */
  public void setScalars(Vector scalars)
  {
    setObjectVector("Scalars",scalars);
    firePropertyChange("Scalars");
  }
  /** get the list of field functions selected for export as vectors
   * @return vector of field function selected for export
   */
  public Vector<FieldFunction> getVectors()
  {
    return getObjectVector("Vectors");
  }
  /** set the list of field functions selected for export as vectors
   * @param vectors the vector of field functions to select
   */
  public void setVectors(Vector vectors)
  {
    setObjectVector("Vectors",vectors);
  }
  /**
   * get the list of field functions to be exported
   * @return  scalar field function options to display in auto exporter
   */
  @StarBeanProperty(index=12, display="Scalar Functions", hint="Scalar field functions to be saved")
  public ObjectSelectorInput getScalarsInput()
  {
    // A new input is built on every call. It is limited to scalar field functions, preselects the
    // stored scalars and allows multi-select. Edits to it persist only through setScalarsInput.
    FieldFunctionSelectorDescriptor descriptor =
      new FieldFunctionSelectorDescriptor.Builder(getSimulation()).
        types(FieldFunctionTypeOption.Type.SCALAR).
        selected(getScalars()).
        multiSelect(true).
        build();
    ObjectSelectorInput input = new ObjectSelectorInput( descriptor );
    return input;
  }
  /**
   * set the list of field functions to be exported
   * @param input the selector input holding the field functions
   */
  public void setScalarsInput(ObjectSelectorInput input)
  {
    // The selection is copied into a new Vector, so the stored list does not share the input's
    // collection.
    setScalars( new Vector( input.getAllSelectedInstances() ) );
  }
  /**
   * get the list of field functions to be exported
   * @return list of vector field functions
   */
  @StarBeanProperty(index=13, display="Vector Functions", hint="Vector field functions to be saved")
  public ObjectSelectorInput getVectorsInput()
  {
    // This mirrors getScalarsInput but limits the choices to vector field functions and preselects
    // the stored vectors.
    FieldFunctionSelectorDescriptor descriptor =
      new FieldFunctionSelectorDescriptor.Builder(getSimulation()).
        types(FieldFunctionTypeOption.Type.VECTOR).
        selected(getVectors()).
        multiSelect(true).
        build();
    ObjectSelectorInput input = new ObjectSelectorInput( descriptor );
    return input;

  }
  /**
   * set the list of field functions to be exported
   * @param input the selector input holding the field functions
   */
  public void setVectorsInput(ObjectSelectorInput input)
  {
    // The selected instances are copied into a new Vector before they are stored.
    setVectors(new Vector(input.getSelectedInstances()));
  }
  /** get the list of regions for export */
  public Vector<Region> getRegions()
  {
    return getObjectVector(REGIONS);
  }
  /** set the list of regions for export */
  public void setRegions(Vector regions)
  {
    setObjectVector(REGIONS,regions);
    firePropertyChange(REGIONS);
  }
  /**
   * get the list of regions for export
   * @return regions for export
   */
  @StarBeanProperty(index=14, display="Regions", hint="Regions for auto-export (all regions if none specified)")
  public ObjectSelectorInput getRegionsInput()
  {
    // The regions filter model limits the choices to regions. The hint says an empty selection
    // means all regions are exported.
    return new ObjectSelectorInput( new SelectorDescriptor.Builder( getSimulation(), FilterModel.RegionsFilterModel ).
                                            selected(getRegions()).build() );
  }
  /**
   * set the list of regions to export
   * @param input
   */
  public void setRegionsInput(ObjectSelectorInput input)
  {
    setRegions(new Vector(input.getSelectedInstances()));
  }
  /** get the list of boundaries for export */
  public Vector<Boundary> getBoundaries()
  {
    return getObjectVector(BOUNDARIES);
  }
  /** set the list of boundaries for export */
  public void setBoundaries(Vector boundaries)
  {
    setObjectVector(BOUNDARIES, boundaries);
    firePropertyChange(BOUNDARIES);
  }
  /**
   * get the list of boundaries for export
   * @return boundaries to export
   */
  @StarBeanProperty(index=15, display="Boundaries", hint="Boundaries for auto-export")
  public ObjectSelectorInput getBoundariesInput()
  {
    // The boundaries filter model limits the choices to boundaries, and the stored boundaries are
    // preselected.
    return new ObjectSelectorInput( new SelectorDescriptor.Builder( getSimulation(), FilterModel.BoundariesFilterModel ).
                                            selected(getBoundaries()).build() );
  }
  /**
   * set the list of boundaries to export
   * @param input
   */
  public void setBoundariesInput(ObjectSelectorInput input)
  {
    setBoundaries(new Vector(input.getSelectedInstances()));
  }

  /** get the list of parts for export */
  public Vector<Part> getParts()
  {
    return getObjectVector(PARTS);
  }
  /** set the list of parts for export */
  public void setParts(Vector parts)
  {
    setObjectVector(PARTS, parts);
    firePropertyChange(PARTS);
  }
  /**
   * get the list of parts for export
   * @return parts to export
   */
  @StarBeanProperty(index=16, display="Derived Parts", hint="Derived parts for auto-export")
  public ObjectSelectorInput getPartsInput()
  {
    // The derived parts filter model limits the choices, and the stored parts are preselected.
    return new ObjectSelectorInput( new SelectorDescriptor.Builder( getSimulation(), FilterModel.DerivedPartsFilterModel ).
                                            selected(getParts()).build() );
  }
  /**
   * set the list of parts to export
   * @param input
   */
  public void setPartsInput(ObjectSelectorInput input)
  {
    setParts(new Vector(input.getSelectedInstances()));
  }

  /** get the list of part surfaces for export */
  public Vector<PartSurface> getPartSurfaces()
  {
    return getObjectVector(PART_SURFACES);
  }
  /** set the list of part surfaces for export */
  public void setPartSurfaces(Vector parts)
  {
    setObjectVector(PART_SURFACES, parts);
    firePropertyChange(PART_SURFACES);
  }
  /**
   * get the list of part surfaces for export
   * @return part surfaces to export
   */
  @StarBeanProperty(index=17, display="Part Surfaces", hint="Part surfaces for (parts based) auto-export")
  public ObjectSelectorInput getPartSurfacesInput()
  {
    // The part surfaces filter model limits the choices, and the stored part surfaces are
    // preselected.
    return new ObjectSelectorInput( new SelectorDescriptor.Builder( getSimulation(), FilterModel.PartSurfacesFilterModel ).
                                            selected(getPartSurfaces()).build() );
  }
  /**
   * set the list of part surfaces to export
   * @param input
   */
  public void setPartSurfacesInput( ObjectSelectorInput input )
  {
    setPartSurfaces( new Vector(input.getSelectedInstances()) );
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Only the export format child is journaled here, as "<symbol>.getSolutionExportFormat()".
    if (child == getSolutionExportFormat())
    {
      j += "getSolutionExportFormat()";
    }
    else
    {
      // The prefix built above is discarded. AutoSaveBase journals the StarUpdate child and any
      // other child.
      j = super.journalChild(child);
    }
    return j;
  }
}
