/*
 * Holds its own three-component value, one Units per component and the coordinate system, all
 * taken from a Coordinate or another input, so they can be edited and then pushed back with
 * applyTo or applyToSilently. Text enters through setDefinition, which either parses a constant
 * vector with units or, on a ParseException, keeps the text as an expression. Changing units on a
 * constant through setUnits rescales the stored component so the physical value stays the same,
 * while the NoRescale setters only replace the units. In expression mode, setUnits and
 * setIsExpression keep units at their SI units.
 */
package star.common;

import java.text.ParseException;

import star.base.neo.DoubleVector;
import star.common.expression.ExpressionPropertyEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Class to manage vector input.
 */
@StarBean(display = "Coordinate Input", hint = "A Coordinate Input")
public class CoordinateInput extends CompiledValueFunctionInput {

  protected DoubleVector _value;
  protected Units[] _units;
  protected CoordinateSystem _csys;

  /**
   * Units are filled without rescaling because _value already holds the coordinate's numbers in
   * those same units.
   */
  public CoordinateInput(Coordinate quantity) {
    super(quantity);
    _value = new DoubleVector(quantity.getValue());
    _units = new Units[Coordinate.SIZE];
    for(int i = 0; i < Coordinate.SIZE; i++)
      setUnitsNoRescale(quantity.getUnits(i), i);
    _csys = quantity.getCoordinateSystem();
  }

  public CoordinateInput(CoordinateInput copy) {
    super(copy);
    _value = new DoubleVector(copy._value);
    _units = new Units[Coordinate.SIZE];
    for(int i = 0; i < Coordinate.SIZE; i++)
      setUnitsNoRescale(copy._units[i], i);
    _csys = copy.getCoordinateSystem();
  }

  @Override
  protected CompiledValueFunctionInput clone() {
    return new CoordinateInput(this);
  }

  public CoordinateSystem getCoordinateSystem() {
    return _csys;
  }

  /**
   * Fires on all three component properties because a units change can alter the numbers shown for
   * each.
   */
  public void unitsChanged() {
    firePropertyChange("Vector0");
    firePropertyChange("Vector1");
    firePropertyChange("Vector2");
  }

  /**
   * Definition in a text format.
   */
  @StarBeanProperty(display = "Definition", hint = "Vector Value", editor = ExpressionPropertyEditor.class, index = 0)
  public String getDefinition() {
    return (super.getDefinition());
  }

  /**
   * Returns the value in user units.
   * @return vector in user units
   */
  public DoubleVector getVector() {
    return _value;
  }

  /**
   * Convenience method for first vector component.
   */
  public double getVector0() {
    return getVector().getComponent(0);
  }

  /**
   * No single units for a vector value.
   * @return null
   */
  public Units getUnits() {
    return null;
  }

  @StarBeanProperty(display = "Units 0", hint = "Units of the first vector quantity", index = 1)
  public Units getUnits0() {
    return _units[0];
  }

  /**
   * Convenience method for second vector component.
   */
  public double getVector1() {
    return getVector().getComponent(1);
  }

  @StarBeanProperty(display = "Units 1", hint = "Units of the second vector quantity", index = 3)
  public Units getUnits1() {
    return _units[1];
  }

  /**
   * Convenience method for third vector component.
   */
  public double getVector2() {
    return getVector().getComponent(2);
  }

  @StarBeanProperty(display = "Units 2", hint = "Units of the third vector quantity", index = 5)
  public Units getUnits2() {
    return _units[2];
  }

  /**
   * If v is a static value, store updated units in the definition.
   * @param v definition string
   */
  public void setDefinition(String v) {
    try {
      // Cleared first so a constant definition leaves the input in constant mode; the catch sets
      // it back to true if parsing fails.
      setIsExpression(false);

      DoubleVectorWith3Units coordinate = new DoubleVectorWith3Units(v, getUnitsArray(), getCoordinateSystem());
      // If the text holds numbers, value and units are both taken from the parse without
      // rescaling; if not, only units were given, so the existing value is rescaled into them.
      if (!coordinate.getRawValues().isEmpty()) {
        // Vector (value)
        setVector(coordinate.getRawValues());
        // Units
        setUnitsNoRescale0(coordinate.getUnits(0));
        setUnitsNoRescale1(coordinate.getUnits(1));
        setUnitsNoRescale2(coordinate.getUnits(2));
      } else {
        setUnits0(coordinate.getUnits(0));
        setUnits1(coordinate.getUnits(1));
        setUnits2(coordinate.getUnits(2));
      }
      // The stored definition is the vector's own text, not the input text, so it carries no
      // units.
      super.setDefinition(getVector().toString());
    } catch (ParseException ex) {
      // Unparseable text is kept as it is, as an expression; because the input was just put in
      // constant mode, setIsExpression(true) then switches the units to SI.
      super.setDefinition(v);
      setIsExpression(true);
    }
  }

  /**
   * Set units to SI if v is true and expression was false.
   * @param v boolean value
   */
  public void setIsExpression(boolean v) {
    // Units are replaced by SI units, with no rescaling of the value, only on a switch from
    // constant to expression, and listeners are then told.
    if (v && !getIsExpression()) {
      setUnitsNoRescale0(getUnits0().getSIUnits());
      setUnitsNoRescale1(getUnits1().getSIUnits());
      setUnitsNoRescale2(getUnits2().getSIUnits());
      firePropertyChange("Units0");
      firePropertyChange("Units1");
      firePropertyChange("Units2");
    }
    _isExpression = v;
  }

  public void setVector(DoubleVector v) {
    _value = new DoubleVector(v);
  }

  /**
   * Convenience method for first component.
   */
  public void setVector0(double v) {
    // Changes the component in place; the definition text is left as it was.
    getVector().setComponent(0, v);
  }

  /**
   * Convenience method for second component.
   */
  public void setVector1(double v) {
    getVector().setComponent(1, v);
  }

  /**
   * Convenience method for third component.
   */
  public void setVector2(double v) {
    getVector().setComponent(2, v);
  }

  public Units getUnits(int index) {
    // Any index other than 0 or 1 gives the third component's units.
    if (index == 0) {
      return getUnits0();
    } else if (index == 1) {
      return getUnits1();
    } else {
      return getUnits2();
    }
  }

  public void setUnits0(Units v) {
    setUnits(v, 0, true);
  }

  public void setUnits1(Units v) {
    setUnits(v, 1, true);
  }

  public void setUnits2(Units v) {
    setUnits(v, 2, true);
  }

  /**
   * For a constant, the component goes to SI through the old units and back out through v, e.g.
   * 1000 in millimetres gives 1.0 SI, then 1.0 in metres.
   */
  public void setUnits(Units v, int i, boolean fireUnitsChanged) {
    if (!getIsExpression()) {
      getVector().setComponent(
        i, v.convertOutput(_units[i].convertInput(getVector().getComponent(i)))
      );
      // The nested setDefinition parses with the old units still in _units, so the assignment
      // after it is what leaves v for component i.
      setDefinition(getVector().toString());
      _units[i] = v;
    } else {
      // An expression keeps only the SI units of v, and its value is not touched.
      _units[i] = v.getSIUnits();
    }
    // convertUnits passes false so that one notification follows all three components.
    if (fireUnitsChanged) {
      unitsChanged();
    }
  }

  /**
   * Convert all units to v.
   * @param v new units
   */
  public void convertUnits(Units v) {
    for (int i = 0; i < Coordinate.SIZE; i++) {
      setUnits(v, i, false);
    }

    unitsChanged();
  }

  /**
   * Set units to v.
   * @param v  new units
   */
  public void setUnitsNoRescale(Units v) {
    // A null argument is ignored, and all units stay as they were.
    if (v != null) {
      setUnitsNoRescale0(v);
      setUnitsNoRescale1(v);
      setUnitsNoRescale2(v);
    }
  }

  public void setUnitsNoRescale0(Units v) {
    setUnitsNoRescale(v, 0);
  }

  public void setUnitsNoRescale1(Units v) {
    setUnitsNoRescale(v, 1);
  }

  public void setUnitsNoRescale2(Units v) {
    setUnitsNoRescale(v, 2);
  }

  /**
   * Replaces the units only; the number stored for component i is kept, so its physical meaning
   * changes.
   */
  public void setUnitsNoRescale(Units v, int i) {
    _units[i] = v;
  }

  /**
   * Update quantity.
   * @param quantity the coordinate to update
   */
  public void applyTo(CompiledValueFunction quantity) {
    // Quantities other than Coordinate are ignored.
    if (quantity instanceof Coordinate) {
      Coordinate coordinate = (Coordinate) quantity;
      for (int i = 0; i < Coordinate.SIZE; i++) {
        // Units are pushed before the definition because Coordinate.setDefinition parses with the
        // coordinate's own units array; each setter runs only when the values differ.
        if (!coordinate.getUnits(i).equals(getUnits(i))) {
          coordinate.setUnits(i, getUnits(i));
        }
      }
      if (!coordinate.getDefinition().equals(getDefinition())) {
        coordinate.setDefinition(getDefinition());
      }
    }
  }

  /**
   * Same steps as applyTo, but through setUnitsSilently and setDefinitionSilently.
   */
  public void applyToSilently(CompiledValueFunction quantity) {
    if (quantity instanceof Coordinate) {
      Coordinate coordinate = (Coordinate) quantity;
      for (int i = 0; i < Coordinate.SIZE; i++) {
        if (!coordinate.getUnits(i).equals(getUnits(i))) {
          coordinate.setUnitsSilently(i, getUnits(i));
        }
      }
      if (!coordinate.getDefinition().equals(getDefinition())) {
        coordinate.setDefinitionSilently(getDefinition());
      }
    }
  }

  /**
   * Checks equality.
   * @param other to be checked
   * @return true if equal, false otherwise.
   */
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    } else {
      CoordinateInput otherv = (CoordinateInput) other;
      // Two expressions are equal only when their definition texts match, and an expression never
      // equals a constant.
      if (getIsExpression()) {
        if (otherv.getIsExpression() && getDefinition().equals(otherv.getDefinition())) {
          return true;
        } else {
          return false;
        }
      }

      if (otherv.getIsExpression()) {
        return false;
      }

      // Constants compare each component value and its units; the coordinate system is not
      // compared.
      for (int i = 0; i < Coordinate.SIZE; i++) {
        if (!getVector().get(i).equals(otherv.getVector().get(i)) ||
             !getUnits(i).equals(otherv.getUnits(i))) {
          return false;
        }
      }
      return true;
    }
  }

  public String toString() {
    if (getIsExpression()) {
      return getDefinition();
    }
    DoubleVector v = getVector();
    // Units are joined by commas without spaces.
    return v + " " + getUnits0() + "," + getUnits1() + "," + getUnits2();
  }

  public FieldFunctionTypeOption.Type getExpressionType() {
    return FieldFunctionTypeOption.Type.VECTOR;
  }

  /**
   * Get the units.
   * @return array of units
   */
  public Units[] getUnitsArray() {
    Units[] units = new Units[Coordinate.SIZE];
    units[0] = getUnits0();
    units[1] = getUnits1();
    units[2] = getUnits2();

    return units;
  }
}
