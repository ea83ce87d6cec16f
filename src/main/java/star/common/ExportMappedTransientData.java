/*
 * Holds the settings for mapping transient solution data from source surfaces onto target surfaces
 * and exporting the result, and starts that work on the server. Values are kept in the inherited
 * client-server property store under tag keys, and child objects such as the part groups, export
 * format and constraints are fetched by tag. Scalar and vector field functions are chosen through
 * group inputs whose filters read and write back through this object's getters and setters.
 * mapAndExportData journals the call and then runs the server command with this object as its
 * argument. Any property change is forwarded to this object's change observers through an observer
 * registered in the constructor.
 */
package star.common;

import java.io.File;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NamedObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.SerializableEnum;
import star.coremodule.beaninfo.ServerFileEditor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 *
 * Maps transient solution data onto target surfaces and exports it to files.
 *
 */
@StarBean(display = "Export Mapped Transient Data", hint = "Map transient data onto target surface(s) and then export to files.")
public class ExportMappedTransientData extends ClientServerObject implements RepresentationProvider {

  /**
   * Tags for the source and target part-group children; they are used both to look up the children
   * and as the link of the surface bean properties.
   */
  private static final String SOURCE_SURFACES_TAG = "SourceSurfaces";
  private static final String TARGET_SURFACES_TAG = "TargetSurfaces";
  /**
   * Property-store key under which the export directory is held; both setter overloads and the
   * getter use it.
   */
  private static final String EXPORT_DIR_KEY = "ExportDirectory";

  /**
   * Serves as the tag of the export-format child object as well as a public name.
   */
  public final static String MAPPED_TRANSIENT_SOLUTION_EXPORT_FORMAT = "MappedTransientSolutionExportFormat";
  /**
   * Key of the stored vector field-function list; the scalar list is stored under the literal
   * "Scalars" instead of a constant.
   */
  public final static String VECTORS = "Vectors";

  /**
   * Used parameter {@code InterpolationMethod} of enum type.
   * 
   * @see #getInterpolationMethodAsInt
   * @see #setInterpolationMethodAsInt
   */
  public final static String INTERPOLATION_METHOD_TAG = "InterpolationMethod";


  /** @see #getExportDataLocation() */
  @Deprecated public final static int VERTEX = ExportDataLocation.VERTEX.getValue();
  /** @see #getExportDataLocation() */
  @Deprecated public final static int FACE = ExportDataLocation.FACE.getValue();
  /**
   * Key of the stored export-location enum value, read by getExportDataLocationEnum and written by
   * setExportDataLocation.
   */
  public final static String EXPORT_DATA_LOCATION_TAG = "ExportDataLocation";

  public final static int IDENTITY = 0;
  public final static int SIMPLE = 1;

  /**
   * @see #getInterpolationMethod()
   * @see InterpolationMethod#NEAREST_NEIGHBOR
   */
  @Deprecated public final static int NEAREST = InterpolationMethod.NEAREST_NEIGHBOR.getValue();
  /**
   * @see #getInterpolationMethod()
   * @see InterpolationMethod#LEAST_SQUARES
   */
  @Deprecated public final static int LEASTSQUARES = InterpolationMethod.LEAST_SQUARES.getValue();
  /**
   * @see #getInterpolationMethod()
   * @see InterpolationMethod#EXACT_IMPRINT
   */
  @Deprecated public final static int EXACT = InterpolationMethod.EXACT_IMPRINT.getValue();
  /**
   * @see #getInterpolationMethod()
   * @see InterpolationMethod#APPROX_IMPRINT
   */
  @Deprecated public final static int APPROXIMATE = InterpolationMethod.APPROX_IMPRINT.getValue();

  public final static String TRANSFORM_TYPE_TAG = "TransformType";
  /**
   * Tags of the three constraint children; getChildren exposes either the directional one or the
   * other two, and journalChild matches all three.
   */
  public final static String PROXIMITY_CONSTRAINT_TAG = "ProximityConstraintOnMappingTransientData";
  public final static String NORMAL_DIRECTION_CONSTRAINT_TAG= "NormalDirectionConstraintOnMappingTransientData";
  public final static String DIRECTIONAL_CONSTRAINT_TAG= "DirectionalConstraintOnMappingTransientData";

  /**
   * Construct a new mapped transient data object
   *
   * @param key The object key
   */
  public ExportMappedTransientData(ClientServerObjectKey key) {
    // The observer field is declared further down, but Java runs instance field initializers after
    // super(key) returns and before the rest of this body, so _inputsChangedObserver is already
    // non-null when it is registered.
    super(key);
    getPropertyChangeObservable().addObserver(_inputsChangedObserver);
  }

  /**
   * Returns the same observer instance that the constructor registered; any subject it is added to
   * will also fire this object's change observers.
   */
  public InputsChangedObserver inputsChangedObserver() {
    return _inputsChangedObserver;
  }

  @StarBeanProperty(display = "Export Directory", hint = "Directory to export files (empty or . tracks trn file directory)", 
      editor = ServerFileEditor.class, booleanValues = {
      @StarBeanProperty.BooleanValue(key = "files", value = false),
      @StarBeanProperty.BooleanValue(key = "directories", value = true) 
  })  
  public File getExportDirectory() {
    // Reads the value stored under EXPORT_DIR_KEY as a File.
    return getFile(EXPORT_DIR_KEY);
  }

  public void setExportDirectory(File file) {
    set(EXPORT_DIR_KEY, file);
  }
  
  /**
   * Stores a path string under the same key that the File overload writes, so both overloads
   * replace one value.
   */
  public void setExportDirectory(String path) {
    set(EXPORT_DIR_KEY, path);
  }  

  public MappedTransientSolutionExportFormat getMappedTransientSolutionExportFormat() {
    return (MappedTransientSolutionExportFormat) getClientServerObject(MAPPED_TRANSIENT_SOLUTION_EXPORT_FORMAT);
  }

  /**
   * Enum constants are compared by identity; this is true only when the format child's selected
   * element is the mat type.
   */
  public boolean isMatlabExport() {
    return getMappedTransientSolutionExportFormat().getSelectedElement()==
        MappedTransientSolutionExportFormat.Type.mat;
  }

  @StarBeanProperty(display = "Mapped File Format", hint = "Export file format of mapped data")
  public EnumeratedOptionInput getMappedTransientSolutionExportFormatInput() {
    // The format bean property is delegated entirely to the format child, so its selected input is
    // the stored state.
    return getMappedTransientSolutionExportFormat().getSelectedInput();
  }

  public void setMappedTransientSolutionExportFormatInput(EnumeratedOptionInput newValue) {
    getMappedTransientSolutionExportFormat().setSelectedInput(newValue);
  }

  public PartGroup getSourceParts() {
    return (PartGroup) getClientServerObject(SOURCE_SURFACES_TAG);
  }

  @StarBeanProperty(display = "Source Surfaces", hint="Surfaces to map data from", link = SOURCE_SURFACES_TAG)
  public ObjectSelectorInput getSourcePartsInput() {
    // Wraps the live part group in a new selector input on each call, so the input always shows
    // the group's current members.
    return new ObjectSelectorInput(getSourceParts());
  }

  public void setSourcePartsInput(ObjectSelectorInput v) {
    // Replaces the whole membership of the source group with the selector's chosen instances
    // rather than adding to it.
    getSourceParts().setObjects(v.getSelectedInstances());
  }

  public Collection<NamedObject> getSourceObjects() {
    return getSourceParts().getObjects();
  }

  public PartGroup getTargetParts() {
    return (PartGroup) getClientServerObject(TARGET_SURFACES_TAG);
  }

  @StarBeanProperty(display = "Target Surfaces", hint="Surfaces to map data to", link = TARGET_SURFACES_TAG)
  public ObjectSelectorInput getTargetPartsInput() {
    return new ObjectSelectorInput(getTargetParts());
  }

  public void setTargetPartsInput(ObjectSelectorInput v) {
    // Like the source setter, this overwrites the target group's objects with the selection.
    getTargetParts().setObjects(v.getSelectedInstances());
  }

  public Collection<NamedObject> getTargetObjects() {
    return getTargetParts().getObjects();
  }

  public Vector<FieldFunction> getScalars() {
    return getObjectVector("Scalars");
  }

  public void setScalars(Vector<FieldFunction> value) {
    setObjectVector("Scalars", value);
  }

  public Vector<FieldFunction> getVectors() {
    return getObjectVector(VECTORS);
  }

  public void setVectors(Vector<FieldFunction> value) {
    setObjectVector(VECTORS, value);
  }

  @StarBeanProperty(editor = FieldFunctionTreeSelectorSupportEditor.class, display = "Scalar Functions", hint="Scalar field functions to be mapped")
  public FieldFunctionGroupInput getScalarsInput() {
    // The filter gives the editor both the candidate functions and the current selection through
    // getScalars, and routes edits back through setScalarsInput.
    return new FieldFunctionGroupInput(new ScalarMappedTransientDataFieldFunctionFilter());
  }

  public void setScalarsInput(FieldFunctionGroupInput v) {
    // Copies the input's objects into a new Vector, because the stored list has to be a Vector.
    Vector<FieldFunction> o = new Vector<>(v.getObjects());
    setScalars(o);
  }

  @StarBeanProperty(editor = FieldFunctionTreeSelectorSupportEditor.class, display = "Vector Functions", hint="Vector field functions to be mapped")
  public FieldFunctionGroupInput getVectorsInput() {
    return new FieldFunctionGroupInput(new VectorMappedTransientDataFieldFunctionFilter());
  }

  @Override
  public Representation getRepresentation() {
    // Assumes the parent is a TransientImportedModel; any other parent raises ClassCastException
    // here, and the same cast is made by the field-function filters.
    Simulation sim = ((TransientImportedModel)this.getParent()).getSimulation();
    return sim.getRepresentationManager().getDefaultFvRepresentation();
  }

  public void setVectorsInput(FieldFunctionGroupInput v) {
    Vector<FieldFunction> o = new Vector<>(v.getObjects());
    setVectors(o);
  }

  /**
   * Shared base for the two filters: both find the simulation through this object's parent, and
   * only the source provider and the bound list differ.
   */
  private abstract class MappedTransientDataFieldFunctionFilter extends FieldFunctionGroupInput.FieldFunctionFilter {

    @Override
    public Simulation getSimulation() {
      return ((TransientImportedModel) ExportMappedTransientData.this.getParent()).getSimulation();
    }
  }

  private class ScalarMappedTransientDataFieldFunctionFilter extends MappedTransientDataFieldFunctionFilter {

    @Override
    public SourceProvider getSourceProvider() {
      // Candidate scalar functions come from a provider built on this object, and the current
      // selection from getScalars.
      return new ScalarFieldFunctionsProvider(ExportMappedTransientData.this);
    }

    @Override
    public Collection<FieldFunction> getObjects() {
      return ExportMappedTransientData.this.getScalars();
    }

    @Override
    public void updateInput(GroupInput<FieldFunction> v) {
      // The editor's group input is cast back to FieldFunctionGroupInput, which is the type
      // getScalarsInput creates.
      ExportMappedTransientData.this.setScalarsInput((FieldFunctionGroupInput) v);
    }
  }

  private class VectorMappedTransientDataFieldFunctionFilter extends MappedTransientDataFieldFunctionFilter {

    @Override
    public SourceProvider getSourceProvider() {
      // Mirrors the scalar filter, but for vector functions and the Vectors list.
      return new VectorFieldFunctionsProvider(ExportMappedTransientData.this);
    }

    @Override
    public Collection<FieldFunction> getObjects() {
      return ExportMappedTransientData.this.getVectors();
    }

    @Override
    public void updateInput(GroupInput<FieldFunction> v) {
      ExportMappedTransientData.this.setVectorsInput((FieldFunctionGroupInput) v);
    }
  }

  /**
   * Each constant carries the int that the deprecated int accessors use; for example EXACT_IMPRINT
   * maps to 3 and back.
   */
  public enum InterpolationMethod implements Localizable, SerializableEnum
  {
    @StarField("Nearest Neighbor") NEAREST_NEIGHBOR(0),
    @StarField("Least Squares") LEAST_SQUARES(1),
    @Deprecated @StarField("Shape Function") SHAPE_FUNCTION(2),
    @StarField("Exact Imprint") EXACT_IMPRINT(3),
    @StarField("Approximate Imprint") APPROX_IMPRINT(4),
    @Deprecated @StarField("Nearest Neighbor by Projection") NEAREST_NEIGHBOR_BY_PROJECTION(5),
    @Deprecated @StarField("Nearest Neighbor by Normal Projection") NEAREST_NEIGHBOR_BY_NORMAL_PROJECTION(6)
    ;
    private final int value;
    private final String presentationName;
    
    InterpolationMethod(int value) {
      this.value = value;
      // The localized display name is looked up once, from the constant name, when the enum is
      // initialized, and is then reused.
      this.presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue() {
      return value;
    }

    @Override
    public String getPresentationName() {
      return presentationName;
    }
  }

  @StarBeanProperty(display = "Interpolation Method", hint="Choose a scheme for evaluating interpolation stencil and weights.", link = INTERPOLATION_METHOD_TAG)
  public InterpolationMethod getInterpolationMethodEnum() {
    // Reads the stored interpolation value as an InterpolationMethod constant; getChildren relies
    // on this to pick which constraints to expose.
    return getEnum(INTERPOLATION_METHOD_TAG, InterpolationMethod.class);
  }

  public void setInterpolationMethod(InterpolationMethod v) {
    set(INTERPOLATION_METHOD_TAG, v);
  }

  /**
   * @see InterpolationMethod
   */
  @Deprecated
  public int getInterpolationMethodAsInt() {
    // The legacy int path runs through getInterpolationMethod to the enum getter, so all forms
    // read one stored value.
    return getInterpolationMethod();
  }

  /**
   * @see InterpolationMethod
   */
  @Deprecated
  public void setInterpolationMethodAsInt(int newValue) {
    setInterpolationMethod(newValue);
  }

  /**
   * @see InterpolationMethod
   */
  @Deprecated
  public int getInterpolationMethod() {
    // Converts the stored enum to its int; LEAST_SQUARES, for example, returns 1.
    return getInterpolationMethodEnum().getValue();
  }

  /**
   * @see InterpolationMethod
   */
  @Deprecated
  public void setInterpolationMethod(int v) {
    // Maps an int back to its constant through the SerializableEnum helper before storing, so 4
    // stores APPROX_IMPRINT.
    setInterpolationMethod(SerializableEnum.Utils.getElement(InterpolationMethod.class, v));
  }

  @StarBeanProperty(display = "Export Data Location", hint="Choose data location for export", link = EXPORT_DATA_LOCATION_TAG)
  public ExportDataLocation getExportDataLocationEnum() {
    return getEnum(EXPORT_DATA_LOCATION_TAG, ExportDataLocation.class);
  }

  public void setExportDataLocation(ExportDataLocation v) {
    set(EXPORT_DATA_LOCATION_TAG, v);
  }

  /**
   * @see ExportDataLocation
   */
  @Deprecated
  public int getExportDataLocationAsInt() {
    // Legacy export-location getters follow the same chain as the interpolation ones, ending at
    // getExportDataLocationEnum.
    return getExportDataLocation();
  }

  /**
   * @see ExportDataLocation
   */
  @Deprecated
  public void setExportDataLocationAsInt(int newValue) {
    setExportDataLocation(newValue);
  }

  /**
   * @see ExportDataLocation
   */
  @Deprecated
  public int getExportDataLocation() {
    return getExportDataLocationEnum().getValue();
  }

  /**
   * @see ExportDataLocation
   */
  @Deprecated
  public void setExportDataLocation(int v) {
    // The int is converted to an ExportDataLocation constant before storing, so only the enum form
    // is ever kept.
    setExportDataLocation(SerializableEnum.Utils.getElement(ExportDataLocation.class, v));
  }

  /**
   * Map and export the data, i.e., the scalar and vector field functions
   */
  public void mapAndExportData() {
    // The call is journaled first; the server command then gets a property bag whose single entry
    // is keyed by the simple class name "ExportMappedTransientData" and holds this object.
    methodToJournal("mapAndExportData");
    NeoProperty args = new NeoProperty();
    args.put(ExportMappedTransientData.class.getSimpleName(), this);
    this.execute("MapAndExportData", args);    
  }

  @StarBeanProperty(display = "Export Frequency", hint = "Number of time steps between exports.")
  public int getExportFrequency() {
    return getInt("ExportFrequency");
  }

  public void setExportFrequency(int n) {
    // Values below 1 are raised to 1, so 0 or -5 store 1; nothing here checks that start is no
    // later than end.
    if (n < 1) n = 1;
    set("ExportFrequency", n);
  }

  @StarBeanProperty(display = "Start Export At Time Step", hint = "Start exporting at this time step.")
  public int getStartExportAtTimeStep() {
    return getInt("StartExportAtTimeStep");
  }

  public void setStartExportAtTimeStep(int n) {
    // Clamped the same way: a start step of 0 is stored as 1.
    if (n < 1) n = 1;
    set("StartExportAtTimeStep", n);
  }

  @StarBeanProperty(display = "End Export At Time Step", hint = "End exporting at this time step.")
  public int getEndExportAtTimeStep() {
    return getInt("EndExportAtTimeStep");
  }

  public void setEndExportAtTimeStep(int n) {
    // The end step is clamped to at least 1 but is not compared with the start step.
    if (n < 1) n = 1;
    set("EndExportAtTimeStep", n);
  }

  @Override
  public boolean isEmpty() {
    // Reports non-empty even when no surfaces or functions are selected.
    return false;
  }

  private class InputsChangedObserver extends NeoObserver {

    /**
     * The source and message are ignored, so every property change produces one notification to
     * the change observers.
     */
    @Override
    public void update(NeoSubject source, Object message) {
      // forward property changes to the change observers
      ExportMappedTransientData.this.getChangedObservable().notifyObservers();
    }
  }

  private InputsChangedObserver _inputsChangedObserver = new InputsChangedObserver();

  public ProximityConstraintOnMappingTransientData getProximityConstraint() {
    return (ProximityConstraintOnMappingTransientData) getClientServerObject(PROXIMITY_CONSTRAINT_TAG);
  }

  public NormalDirectionConstraintOnMappingTransientData getNormalDirectionConstraint() {
    return (NormalDirectionConstraintOnMappingTransientData) getClientServerObject(NORMAL_DIRECTION_CONSTRAINT_TAG);
  }
  
  public DirectionalConstraintOnMappingTransientData getDirectionalConstraint() {
    return (DirectionalConstraintOnMappingTransientData) getClientServerObject(DIRECTIONAL_CONSTRAINT_TAG);    
  }
  
  /**
   * See the documentation for the super class
   *
   * @return A collection of children
   */
  @Override
  public Collection<Object> getChildren() {
    // Copies the inherited children into a new Vector, so the additions below do not alter the
    // collection returned by super.
    Vector<Object> keys = new Vector<>(super.getChildren());
    // The imprint methods get only the directional constraint; every other method, including the
    // deprecated ones, gets the proximity and normal-direction constraints.
    if( (getInterpolationMethodEnum()==InterpolationMethod.EXACT_IMPRINT) 
       || (getInterpolationMethodEnum()==InterpolationMethod.APPROX_IMPRINT) )
      keys.add(getDirectionalConstraint());
    else {
      keys.add(getProximityConstraint());
      keys.add(getNormalDirectionConstraint());
    }
    return keys;
  }

  /**
   * Return a journaling string for a given child
   */
  @Override
  public String journalChild(ClientServerObject child) {
    // Builds an expression of the journal symbol, a dot and the matching getter; children are
    // matched by reference, so only the exact child objects returned by these getters qualify.
    String j = asJournalSymbol() + ".";
    if (child == getSourceParts()) {
      j = j + "getSourceParts()";
    } else if (child == getTargetParts()) {
      j = j + "getTargetParts()";
    } else if (child == getMappedTransientSolutionExportFormat()) {
      j = j + "getMappedTransientSolutionExportFormat()";
    } else if (child == getProximityConstraint()) {
        j = j + "getProximityConstraint()";
    } else if (child == getNormalDirectionConstraint()) {
        j = j + "getNormalDirectionConstraint()";
    } else if (child == getDirectionalConstraint()) {
      j = j + "getDirectionalConstraint()";
    } else {
      // For an unmatched child the prefix is discarded and the parent class's journal string is
      // used in its place.
      j = super.journalChild(child);
    }
    return j;
  }
}
