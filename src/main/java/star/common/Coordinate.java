package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.UserException;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Class for STAR-CCM+ Coordinates.
 *
 */
@StarBean(display = "Coordinate", hint = "A Coordinate")
public class Coordinate extends CompiledValueFunction {

  public Coordinate(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * {@library {Value}}
   */
  @StarBeanProperty(display = "Value", hint = "Value")
  public DoubleVector getValue() {
    return getDoubleVector(VALUE_TAG);
  }

  /**
   * {@library {Value}}
   * @param v the DoubleVector value to assign
   */
  public void setValue(DoubleVector v) {
    // The value is stored after the definition reset, so whatever the reset writes is replaced by
    // v.
    setDefinition("");

    set(VALUE_TAG, v);
  }

  public String getDefinition() {
    // A constant coordinate reports the text of its stored value as its definition; only an
    // expression returns the stored definition string.
    return getIsExpression() ? super.getDefinition() : getDoubleVector(VALUE_TAG).toString();
  }

  public void setDefinition(String definition) {
    try
    {
      // The text is parsed against the current units and coordinate system. Units are stored
      // before the vector because setVector converts each component through getUnits(i), so it
      // must see the new units.
      DoubleVectorWith3Units vector = new DoubleVectorWith3Units(definition, getUnitsArray(), getCoordinateSystem());
      // Units
      setUnits0(vector.getUnits(0));
      setUnits1(vector.getUnits(1));
      setUnits2(vector.getUnits(2));
      // Vector (value)
      setVector(vector.getRawValues());
    }
    catch (Exception ex)
    {
      // Any exception from parsing or storing falls back to keeping the text as a definition.
      // Units already written before a later failure stay written.
      super.setDefinition(definition);
    }
  }

  /**
   * Evaluate coordinate.
   * <p>
   * This is an <i>internal</i> method, unsupported for general use.
   * @return the DoubleVector value
   */
  @Internal
  public DoubleVector evaluate() {
    // The coordinate is evaluated by the server, and the result comes back under RESULT_TAG.
    NeoProperty args = new NeoProperty();
    args.put(COORDINATE_TAG, this);

    NeoProperty response = execute(EVALUATE_COORDINATE_TAG, args);

    return response.getDoubleVector(RESULT_TAG);
  }

  /**
   * Units of the first component.
   * @return the units0 value
   */
  public Units getUnits0() {
    return (Units) getClientServerObject(UNITS_O_TAG);
  }

  /**
   * Set the units of the first component.
   * @param v the units0 value to assign
   */
  public void setUnits0(Units v) {
    set(UNITS_O_TAG, v);
  }

  /**
   * Units of the second component.
   * @return the units1 value
   */
  public Units getUnits1() {
    return (Units) getClientServerObject(UNITS_1_TAG);
  }

  /**
   * Set the units of the second component.
   * @param v the units1 value to assign
   */
  public void setUnits1(Units v) {
    set(UNITS_1_TAG, v);
  }

  /**
   * Units of the third component.
   * @return the units2 value
   */
  public Units getUnits2() {
    return (Units) getClientServerObject(UNITS_2_TAG);
  }

  /**
   * Set the units of the third component.
   * @param v the units2 value to assign
   */
  public void setUnits2(Units v) {
    set(UNITS_2_TAG, v);
  }

  /**
   * Units of the component at the given index.
   */
  public Units getUnits(int index) {
    // Only 0 and 1 are checked; any other index, such as 5 or -1, gives the third component's
    // units.
    if (index == 0) {
      return getUnits0();
    } else if (index == 1) {
      return getUnits1();
    } else {
      return getUnits2();
    }
  }

  /**
   * Set the units of the component at the given index.
   */
  public void setUnits(int index, Units v) {
    // As in getUnits, any index other than 0 or 1 writes the third component.
    if (index == 0) {
      setUnits0(v);
    } else if (index == 1) {
      setUnits1(v);
    } else {
      setUnits2(v);
    }
  }

  /**
   * Set the units of the component at the given index without notification.
   */
  public void setUnitsSilently(int index, Units v) {
    // The same index rule as setUnits, but the value is written without notifying listeners.
    if (index == 0) {
      setSilently(UNITS_O_TAG, v);
    } else if (index == 1) {
      setSilently(UNITS_1_TAG, v);
    } else {
      setSilently(UNITS_2_TAG, v);
    }
  }

  /**
   * Set units with an array.
   * @param units the units to set
   */
  public void setUnits(final Units[] units) {
    // An array of any length other than SIZE (3) is ignored without error. The current numbers are
    // kept as they are, so they are read in the new units and are not rescaled.
    if (units.length == SIZE) {
      setCoordinate(units[0], units[1], units[2], getValue());
    }
  }

  @Override
  public void setUnits(final Units v) {
    // The same units are used for all three components, so this throws UserException unless all
    // three component dimensions of the coordinate system match them.
    setCoordinate(v, v, v, getValue());
  }

  /**
   * Coordinate system.
   * @return the current coordinate system
   */
  public CoordinateSystem getCoordinateSystem() {
    return (CoordinateSystem) getClientServerObject(COORDINATE_SYSTEM_TAG);
  }

  /**
   * Set the coordinate system.
   * @param csys new coordinate system
   */
  public void setCoordinateSystem(final CoordinateSystem csys) {
    NeoProperty args = new NeoProperty();
    args.put(COORDINATE_TAG, this);
    args.put(COORDINATE_SYSTEM_TAG, csys);

    // The server applies the change first; the call is journaled only after execute returns.
    execute(COORDINATE_SET_COORDINATE_SYSTEM_TAG, args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {csys};
    methodToJournal(SET_COORDINATE_SYSTEM_TAG, argsArray);
  }

  /**
   * SI value.
   * @return value in SI units
   */
  public DoubleVector getSIValue() {
    // This converts from user units to SI component by component, with no coordinate transform,
    // unlike getInternalVector.
    DoubleVector userValues = getValue();
    double[] siValues = new double[SIZE];

    for (int i=0; i<SIZE; i++)
      siValues[i] = getUnits(i).convertInput(userValues.getComponent(i));

    return new DoubleVector(siValues);
  }

  @Override
  protected String getPreviewCommandSuffix() {
    return "Coordinate";
  }

  /**
   * Calculate a preview value for an input.
   * @param input the input to calculate the preview value for
   * @return the preview value
   */
  public DoubleVector previewValue(CoordinateInput input) {
    // An expression is evaluated by the server. A constant is parsed into SIZE components and
    // converted to SI with the input's own units, using delta conversion when this is a delta
    // vector.
    if (input.getIsExpression()) {
      NeoProperty response = evaluatePreviewExpression(input.getDefinition());
      return response.getDoubleVector("value");
    } else {
      DoubleVector v = PhysicalQuantityParser.parseAsConstant(input.getDefinition(), SIZE);
      double[] vector = new double[3];

      for (int i=0; i<SIZE; i++)
          vector[i] = getIsDeltaVector() ? 
            input.getUnits(i).convertDeltaInput(v.get(i).doubleValue()) :
            input.getUnits(i).convertInput(v.get(i).doubleValue());

      return new DoubleVector(vector);
    }
  }

  /**
   * Returns true if this is a delta vector.
   * <p>
   * This is an <i>internal</i> method, unsupported for general use.
   * @return the IsDeltaVector value
   */
  @Internal
  public boolean getIsDeltaVector() {
    // Returns false in this class, so previewValue uses absolute conversion.
    return (false);
  }

  /**
   * Return the (internal) vector.
   */
  public DoubleVector getInternalVector() {
    // Each component is converted to SI, then the coordinate system maps the local position to
    // global Cartesian. For example, [1, 2, 3] in mm becomes [0.001, 0.002, 0.003] before the
    // transform. The vector from getValue is overwritten in place and returned.
    DoubleVector vec = getValue();
    double[] val = new double[SIZE];

    for (int i=0; i<SIZE; i++)
      val[i] = getUnits(i).convertInput(vec.getComponent(i));

    Vector3 result = getCoordinateSystem().transformCoordinate(new Vector3(val));
    val = result.toArray();

    for (int i=0; i<SIZE; i++)
      vec.setComponent(i, val[i]);

    return vec;
  }

  /**
   * Return the vector.
   */
  public DoubleVector getVector() {
    return getInternalVector();
  }

  /**
   * Set the (internal) vector.
   */
  public void setInternalVector(DoubleVector v) {
    // This is the inverse of getInternalVector. It maps global to local, then converts SI to the
    // current units of each component, then stores the result through setValue, which also resets
    // the definition.
    Vector3 vec = new Vector3(v.toDoubleArray());
    double[] local = getCoordinateSystem().transformLabCoordinate(vec).toArray();
    DoubleVector vec_scaled = new DoubleVector(v);

    for (int i=0; i<SIZE; i++) {
      vec_scaled.setComponent(i, getUnits(i).convertOutput(local[i]));
    }

    setValue(vec_scaled);
  }

  /**
   * Set the vector.
   */
  public void setVector(DoubleVector v) {
    setInternalVector(v);
  }

  /**
   * {@library {Value}}
   * @return the quantity input for this physical quantity
   */
  @StarBeanProperty(display = "Value", hint = "Vector value", link = "Coordinate")
  public CoordinateInput getInput() {
    return new CoordinateInput(this);
  }

  /**
   * {@library {Value}}
   * @param v the quantity input value to assign
   */
  public void setInput(final CoordinateInput v) {
    // A constant goes through setCoordinate, so the input's units are checked against the
    // coordinate system's dimensions.
    if (v.getIsExpression()) {
      setDefinition(v.getDefinition());
    } else {
      setCoordinate(
          v.getUnits0(),
          v.getUnits1(),
          v.getUnits2(),
          v.getVector());
    }
  }

  /**
   * {@deprecated Use setVector for components}
   * @param c0 first component
   * @param c1 second component
   * @param c2 third component
   */
  @Deprecated
  public void setComponents(double c0, double c1, double c2) {
     // The components are taken as a global vector in SI, because setVector converts and
     // transforms them.
     setVector(new DoubleVector(new double[] {c0, c1, c2}));
  }

  /**
   * Set the coordinate.
   * <b> Throws an UserException if dimensions do not match the coordinate system. </b>
   * @param u0 first component's units
   * @param u1 second component's units
   * @param u2 third component's units
   * @param v  vector of values
   */
  public void setCoordinate(Units u0, Units u1, Units u2, final DoubleVector v) {
    // All three dimensions are checked before anything is sent. The first mismatch throws, and
    // nothing is then executed or journaled.
    Dimensions [] dims = new Dimensions[] {
        u0.getDimensions(),
        u1.getDimensions(),
        u2.getDimensions()};

    for (int i=0; i<SIZE; i++) {
      if (dims[i].equals(getCoordinateSystem().getComponentDimensions(i))) {
      }
      else {
        String errmsg = "setCoordinate\n";
        errmsg = errmsg + "Wrong argument for dimension " + i + ": ";
        errmsg = errmsg + dims[i] + " does not match " + getCoordinateSystem().getComponentDimensions(i);
        errmsg = errmsg + " (" + getCoordinateSystem() + ")";
        throw new UserException(errmsg);
      }
    }

    final NeoProperty args = new NeoProperty();
    args.put(COORDINATE_TAG, this);
    args.put(UNITS_O_TAG, u0);
    args.put(UNITS_1_TAG, u1);
    args.put(UNITS_2_TAG, u2);
    args.put(VALUE_TAG, v);

    // The flag is true by default, so the server call completes before this method returns. When
    // it is false, the call is only queued on the client executor, while journaling below still
    // runs at once.
    if (legacyBehavior_CoordinateSetAll)
    {
      execute(COORDINATE_SET_ALL_TAG, args);
    }
    else
    {
      invokeOnClientExecutorService(new Runnable() {
        @Override public void run() {
          execute(COORDINATE_SET_ALL_TAG, args);
        }
      });
    }

    // create method for journaling
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {u0, u1, u2, new DoubleVectorArg(v)};
    // v is wrapped in DoubleVectorArg because journal arguments must be NeoJournableArgument.
    methodToJournal(SET_COORDINATE_TAG, argsArray);
  }

  /**
   * String representation.
   * @return string representation of the current value including units
   */
  public String toString() {
    if (getIsExpression()) {
      return getDefinition();
    }

    return getValue() + " " + getUnits0() + ", " + getUnits1() + ", " + getUnits2();
  }

  /**
   * Get the units.
   * @return array of units
   */
  public Units[] getUnitsArray() {
    Units[] units = new Units[SIZE];
    units[0] = getUnits0();
    units[1] = getUnits1();
    units[2] = getUnits2();

    return units;
  }

  /**
   * Whether the quantity is a graphics object.
   * @return true if quantity is graphics object, false otherwise
   */
  public boolean isGraphicsObject() {
    // A parent must exist; the answer comes entirely from it.
    return getParent().isGraphicsObject();
  }

  @Override
  protected Object getQuantityValue()
  {
    // This quantity has no single value object, so any call here throws.
    throw new UnsupportedOperationException();
  }

  /**
   * <i>Internal</i> flag: run CoordinateSetAll directly instead of on the client executor service.
   */
  private boolean legacyBehavior_CoordinateSetAll = true;

  /**
   * <i>Internal</i> method, subject to change.
   */
  @Internal
  public void setLegacyBehaviorEnabled_CoordinateSetAll(boolean enabled)
  {
    legacyBehavior_CoordinateSetAll = enabled;
  }

  //////////////////////// private ////////////////////////
  static final int SIZE = 3;
  private static final String VALUE_TAG = "Value";
  static final String UNITS_O_TAG = "Units0";
  static final String UNITS_1_TAG = "Units1";
  static final String UNITS_2_TAG = "Units2";
  private static final String COORDINATE_TAG = "Coordinate";
  private static final String COORDINATE_SYSTEM_TAG = "CoordinateSystem";
  private static final String COORDINATE_SET_COORDINATE_SYSTEM_TAG = "CoordinateSetCoordinateSystem";
  private static final String COORDINATE_SET_ALL_TAG = "CoordinateSetAll";
  private static final String EVALUATE_COORDINATE_TAG = "EvaluateCoordinate";
  private static final String SET_COORDINATE_TAG = "setCoordinate";
  private static final String SET_COORDINATE_SYSTEM_TAG = "setCoordinateSystem";
  private static final String RESULT_TAG = "Result";
}
