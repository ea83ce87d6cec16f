package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * <p>The TransientSurfaceDataMapperInterface provides controls for mapping data from source surfaces
 * onto static imported surfaces.</p>
 *
 * @guppy.doc.exclude
 */
@StarBean(display = "Mapped Source Data", hint = "Map Source data onto static imported surfaces")
public class TransientSurfaceDataMapperInterface extends ClientServerObject {

  /**
   * The tag for retrieving or specifying the source surfaces advanced property.
   */
  private static final String _sourceSurfacesTag = "SourceSurfaces";
  /**
   * The tag for retrieving or specifying the representation property.
   */
  private static final String _representationTag = "Representation";
  /**
   * The tag for retrieving or specifying the interpolationMethod property.
   */
  private static final String _interpolationMethodTag = "InterpolationMethod";

  /**
   * Tag of the field functions whose data is mapped.
   */
  private static final String _functionsTag = "Functions";

  /**
   * Tag of the auto update child, which is exposed as a child and journaled but has no public
   * accessor.
   */
  private static final String _mapperAutoUpdateTag = "MapperAutoUpdate";



  // /////////////////////////////////////////////////////////////////////////////
  // Constructors
  // /////////////////////////////////////////////////////////////////////////////

  /**
   * Standard ClientServerObject constructor.
   *
   * @param Key The ClientServerObject key.
   */
  public TransientSurfaceDataMapperInterface(ClientServerObjectKey Key) {
    super(Key);
  }

  // ///////////////////////////////////////////////////////////////////////////
  // Members
  // ///////////////////////////////////////////////////////////////////////////

  /**
   * Retrieve the simulation manager
   *
   * @return the simulation
   */
  public Simulation getSimulation() {
    return Simulation.getInstance(this);
  }

  /**
   * Get the source parts
   *
   * @return the source parts
   */
  public PartGroup getSourceParts() {
    return (PartGroup) getClientServerObject(_sourceSurfacesTag);
  }

  /**
   * Get the {@link DynamicQuerySelectorInput} for source parts
   *
   * @return the {@link DynamicQuerySelectorInput}
   */
  @StarBeanProperty(
      display = "Source Surfaces",
      hint = "Surfaces to map data from",
      link = _sourceSurfacesTag)
  public DynamicQuerySelectorInput getSourcePartsInput() {
    return new DynamicQuerySelectorInput(getSourceParts());
  }

  /**
   * Sets the source parts
   * 
   * @param v The source surfaces to map data from for transient surface data mapper interface 
   */
  public void setSourcePartsInput(DynamicQuerySelectorInput v) {
    // Applies the selection to the existing source PartGroup instead of replacing that object.
    v.applyTo(getSourceParts());
  }

  /**
   * Returns the representation
   *
   * @return the representation
   */
  @StarBeanProperty(
      display = "Representation",
      hint = "Representation to map data from")
  public Representation getRepresentation() {
    return (Representation) getClientServerObject(_representationTag);
  }

  /**
   * Sets the representation
   *
   * @param rep the {@link Representation} to map from
   */
  public void setRepresentation(Representation rep) {
    set(_representationTag, rep);
  }

  /**
   * Get the field functions to map
   *
   * @return a vector of {@link FieldFunction} objects
   */
  public Vector<FieldFunction> getFunctions() {
    return getObjectVector(_functionsTag);
  }

  /**
   * Set the functions to map
   *
   * @param functions a collection of {@link FieldFunction} objects
   */
  public void setFunctions(Collection<? extends FieldFunction> functions) {
    setObjectVector(_functionsTag, functions);
  }

  /**
   * Returns a {@link ObjectSelectorInput} for the functions to map field variables
   *
   * @return the {@link ObjectSelectorInput}
   */
  @StarBeanProperty(
      display = "Functions",
      hint = "Field functions to map",
      link = _functionsTag)
  public ObjectSelectorInput getFunctionsInput() {
    // Only scalar, vector, position and relative scalar or vector functions can be picked. Derived
    // functions are included, and several may be selected at once.
    FieldFunctionSelectorDescriptor descriptor =
        new FieldFunctionSelectorDescriptor.Builder(getSimulation())
            .selected(getFunctions())
            .types(FieldFunctionTypeOption.Type.SCALAR,
                   FieldFunctionTypeOption.Type.VECTOR,
                   FieldFunctionTypeOption.Type.POSITION,
                   FieldFunctionTypeOption.Type.RELATIVE_SCALAR,
                   FieldFunctionTypeOption.Type.RELATIVE_VECTOR)
            .includeDerived(true)
            .multiSelect(true)
            .build();
    return new ObjectSelectorInput(descriptor);
  }

  /**
   * Sets the functions to map from a {@link ObjectSelectorInput}
   *
   * @param v the {@link ObjectSelectorInput}
   */
  public void setFunctionsInput(ObjectSelectorInput v) {
    // Every selected instance replaces the whole stored function list.
    setFunctions(v.getAllSelectedInstances());
  }

  /**
   * Enumeration of possible interpolation methods.
   * The names are localized.
   */
  public static enum InterpolationMethod implements Localizable, SerializableEnum {
    /**
     * Nearest neighbor.
     */
    @StarField("Nearest Neighbor")
    NEAREST_NEIGHBOR(0),
    /**
     * Exact imprint.
     */
    @StarField("Exact Imprint")
    EXACT_IMPRINT(3);
    /**
     * The interpolation method as an integer value.
     */
    private final int _value;
    /**
     * Cached name of this interpolation method as a String.
     */
    private final String _presentationName;
    /**
     * Creates and initializes an interpolation method indicator.
     *
     * @param value The interpolation method as an integer value
     */
    private InterpolationMethod(int value) {
      _value = value;
      // Localized once, when the enum constant is created, and cached from then on.
      _presentationName = Localizer.getField(name());
    }
    /**
     * Returns this interpolation method as an integer value.
     *
     * @return The interpolation method as an integer value
     */
    public int getValue() {
      return _value;
    }
    /**
     * Returns the (possibly localized) name of this interpolation method.
     *
     * @return The name of the interpolation method
     */
    public String getPresentationName() {
      return _presentationName;
    }
  }

  /**
   * Gets the InterpolationMethod property value.
   *
   * @return the InterpolationMethod property value
   */
  @StarBeanProperty(
      display = "Interpolation Method",
      hint = "Choose a scheme for evaluating interpolation stencil and weights.",
      link = "InterpolationMethod")
  public InterpolationMethod getInterpolationMethodEnum() {
    return getEnum(_interpolationMethodTag, InterpolationMethod.class);
  }

  /**
   * Sets the property value for the InterpolationMethod property.
   *
   * @param v new InterpolationMethod value
   */
  public void setInterpolationMethod(TransientSurfaceDataMapperInterface.InterpolationMethod v) {
    set(_interpolationMethodTag, v);
  }

  @Override
  public boolean isEmpty() {
    // Always reported as non-empty, whatever its children hold.
    return false;
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Children are matched by identity. Any other child falls back to the superclass journal
    // symbol.
    String j = asJournalSymbol() + ".";

    if (child == getSourceParts()) {
      j += "getSourceParts()";
    } else if (child == getRepresentation()) {
      j += "getRepresentation()";
    } else if (child == getMapperAutoUpdat()) {
      j += "getMapperAutoUpdat()";
    } else
      j = super.journalChild(child);

    return j;
  }

  private StarUpdate getMapperAutoUpdat() {
    return (StarUpdate) getClientServerObject(_mapperAutoUpdateTag);
  }

  @Override
  public Collection<Object> getChildren() {
    // Copies the superclass children so that the auto update object can be appended without
    // changing that collection.
    ArrayList<Object> keys = new ArrayList<Object>(super.getChildren());
    keys.add(getMapperAutoUpdat());
    return keys;
  }

  /**
   * Any child change notifies the observers of this object. The arguments are not looked at.
   */
  public void notifyChildChanged(NeoProperty args) {
    getChangedObservable().notifyObservers();
  }

  /**
   * Runs the Map Transient Surface Data Server operation
   */
  public void mapData() {
    // The call is journaled before the server operation runs, so the journal holds it even if the
    // execution throws.
    methodToJournal("mapData");
    NeoProperty args = new NeoProperty();
    // The server operation gets this interface as its only argument.
    args.put("TransientSurfaceDataMapperInterface", this);
    execute("MapTransientSurfaceData", args);
  }
}
