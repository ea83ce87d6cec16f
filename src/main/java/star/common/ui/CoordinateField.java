/*
 * Edits a three-component coordinate in a given coordinate system as text, with separate units for
 * each component. Typing only marks the parsed input and the numeric vector stale through two
 * flags. Parsing happens lazily in getInput or getDoubleVector, or at once on Enter or on focus
 * loss with changed text, through updateInput. Each value pushed through setValue fires the
 * "value" property listener, which notifies the value observable and, when units differ, the units
 * observable. Switching coordinate systems converts the current vector, then resets units and
 * component labels (R, θ and φ replace X, Y and Z for cylindrical and spherical systems).
 */
package star.common.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultFormatterFactory;

import star.base.neo.DoubleVector;
import star.base.neo.NeoFormattedTextField;
import star.base.neo.NeoGui;
import star.base.neo.NeoObservable;
import star.common.Coordinate;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.common.CylindricalCoordinateSystem;
import star.common.Dimensions;
import star.common.DoubleVectorWith3Units;
import star.common.PhysicalQuantityParser;
import star.common.RootObject;
import star.common.SphericalCoordinateSystem;
import star.common.Units;
import star.common.UnitsManager;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Field containing triples of coordinates
 *
 */
public class CoordinateField extends NeoFormattedTextField<CoordinateInput>
{
  /**
   * Component labels, rebuilt by createLabels and overwritten by resetLabels.
   */
  protected String[] labels = new String[3];
  protected RootObject rootObj;
  protected CoordinateSystem coordSys;
  /**
   * Notified by ValueChangedObserver; returned as is by getEditedObservable.
   */
  protected NeoObservable editedObservable = new NeoObservable();
  protected KeyEventForwarder keyEventForwarder = new KeyEventForwarder();
  
  @StarField("X")
  private static final String X = Localizer.getField("X");

  @StarField("Y")
  private static final String Y = Localizer.getField("Y");

  @StarField("Z")
  private static final String Z = Localizer.getField("Z");

  @StarField("R")
  private final String R = Localizer.getField("R");

  @StarField("\u03b8")
  private final String THETA = Localizer.getField("THETA"); 

  @StarField("\u03c6")
  private final String PHI = Localizer.getField("PHI");

  @StarField("The value \"%1$s\" is not a valid input")
  protected static final String INVALID_INPUT_FORMAT = Localizer.getField("INVALID_INPUT_FORMAT");

  private CoordinateInputFormatter formatter;
  private NeoObservable valueChangedObservable;
  private NeoObservable unitsChangedObservable;
  
  /**
   * The coordinate quantity taken from the initial input; getDoubleVector uses it to preview a
   * vector from _input.
   */
  private final Coordinate _quantity;
  /**
   * Text as of the last commit; focusLost compares against it to skip reparsing when nothing
   * changed.
   */
  protected String _savedText = new String();
  private CoordinateInput _input;
  /**
   * _valueCurrent guards _value, and _inputCurrent guards _input; textChanged clears both.
   */
  private boolean _valueCurrent;
  private boolean _inputCurrent;
  private DoubleVector _value;

  public CoordinateField(RootObject rootObject, CoordinateInput initialValue, CoordinateSystem csys) {
    this.rootObj = rootObject;
    this.coordSys = csys;
    formatter = new CoordinateInputFormatter();
    formatter.setValueClass(CoordinateInput.class);
    setFormatterFactory(new DefaultFormatterFactory(formatter));

    // Assumes the initial input's quantity is a Coordinate; any other type fails the cast here.
    _quantity = (Coordinate) initialValue.getQuantity();

    _input = new CoordinateInput(initialValue);
    try {
      // If the quantity can't supply its internal vector, the cache falls back to the zero vector.
      _value = _quantity.getInternalVector();
    } catch (Throwable e) {
      _value = new DoubleVector(0.0, 0.0, 0.0);
    }
    _valueCurrent = true;
    _inputCurrent = true;
    // Runs before the document and value listeners are added, so setting the initial text neither
    // marks the state stale nor notifies observers.
    this.setValue(_input);
    _savedText = getText();

    // Also runs resetUnits for the given system, which needs rootObj whenever a component's units
    // have the wrong dimensions.
    createLabels();

    addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Enter commits the text with notification.
        updateInput(true);
        _savedText = getText();
      }
    });

    addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent evt) {
        String newText = getText();
        // Leaving the field with the text unchanged since the last commit does not reparse or
        // notify.
        if (newText.equals(_savedText)) {
          return;
        }
        updateInput(true);
        _savedText = newText;
      }
    });

    getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent ev) {
        // Every insert, remove or attribute change marks both input and value stale; nothing is
        // parsed here.
        textChanged();
      }

      public void insertUpdate(DocumentEvent ev) {
        textChanged();
      }

      public void removeUpdate(DocumentEvent ev) {
        textChanged();
      }
    });

    addPropertyChangeListener("value", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        CoordinateInput newValue = (CoordinateInput) evt.getNewValue();
        if (valueChangedObservable != null) {
          valueChangedObservable.notifyObservers();
        }
        if (unitsChangedObservable != null) {
          CoordinateInput oldValue = (CoordinateInput) evt.getOldValue();
          // Units are reported only when both old and new values exist and their units differ.
          if (newValue != null && oldValue != null && !newValue.getUnits().equals(oldValue.getUnits())) {
            unitsChangedObservable.notifyObservers();
          }
        }
      }
    });
  }

  public CoordinateField(RootObject rootObject, Coordinate quantity, CoordinateSystem csys) {
    this(rootObject, new CoordinateInput(quantity), csys);
  }

  public NeoObservable getValueChangedObservable() {
    // Created on first request; until then the value listener skips notifying.
    if (valueChangedObservable == null) {
      valueChangedObservable = new NeoObservable();
    }
    return valueChangedObservable;
  }

  public NeoObservable getUnitsChangedObservable() {
    if (unitsChangedObservable == null) {
      unitsChangedObservable = new NeoObservable();
    }
    return unitsChangedObservable;
  }

  private void textChanged() {
    _inputCurrent = false;
    _valueCurrent = false;
  }

  @Override
  public void setValue(Object value) {
    // Only CoordinateInput is accepted here; the double[] overload of setValue takes a separate
    // path.
    if (!(value instanceof CoordinateInput))
      throw new IllegalArgumentException("Expected a value of type CoordinateInput");
    super.setValue(value);
  }

  /*
   * Returns the current input, re-parsing the text first if the input is
   * out of date.
   */
  private CoordinateInput getInput(boolean notify) {
    if (!_inputCurrent) {
      // Reparses only when stale; the notify argument chooses whether observers hear about it.
      updateInput(notify);
    }
    return _input;
  }

  public CoordinateInput getInput() {
    return getInput(true);
  }

  public CoordinateInput getInputSilently() {
    return getInput(false);
  }

  /*
   * Returns current double precision vector value of the displayed
   * field.
   */

  public DoubleVector getDoubleVector() {
    if (!_valueCurrent) {
      // The flag is set before the reparse, and updateInput(false) does not clear it, so the cache
      // counts as fresh afterwards.
      _valueCurrent = true;
      if (!_inputCurrent) {
        updateInput(false);
        _valueCurrent = true;
        _inputCurrent = true;
      }
      // Recomputes the vector from the current input through the quantity.
      _value = _quantity.previewValue(_input);
    }
    return _value;
  }

  public double[] getInternalValue() {
    // Returns the cached vector without checking the stale flags.
    return _value.toDoubleArray();
  }

  /**
   * This function should set _input and _inputCurrent from the parsed text.
   */
  protected void updateInput(boolean notify) {
    Units[] unitsArray = _input.getUnitsArray();
    // Parses against the current units, so components written without units keep them.
    PhysicalQuantityParser.ParseResult pr = PhysicalQuantityParser.parseCoordinate(getText(), unitsArray);

    if (pr.definition != null) {
      // Definition and expression flag change only when the parser found a definition.
      _input.setDefinition(pr.definition);
      _input.setIsExpression(pr.isExpression);
    }

    if (pr.unitsArray != null) {
      for (int i = 0; i < 3; i++) {
        // A component's units are replaced only when the parsed units are present and compatible
        // with that component's current units; incompatible units are ignored.
        if (pr.unitsArray[i] != null && pr.unitsArray[i].compatible(unitsArray[i])) {
          if (pr.definition != null) {
            // With a new definition, units are swapped without rescaling; with units alone,
            // setUnits is called with true instead.
            _input.setUnitsNoRescale(pr.unitsArray[i], i);
          }
          else {
            _input.setUnits(pr.unitsArray[i], i, true);
          }
        }
      }
    }

    _inputCurrent = true;
    setValue(_input);
    _savedText = getText();

    if (notify) {
      // Notifying also invalidates _value, so the next getDoubleVector recomputes it from the new
      // input.
      _valueCurrent = false;
      getValueChangedObservable().notifyObservers();
    }
  }

  private class CoordinateInputFormatter extends CompiledValueFunctionFormatter<CoordinateInput> {
    @Override
    protected CoordinateInput createFrom(CoordinateInput input) {
      return new CoordinateInput(input);
    }

    @Override
    protected PhysicalQuantityParser.ParseResult getParseResult(String text) {
      // Reads the units from a copy of the field's current value, so parsing here does not change
      // the live input.
      CoordinateInput input = new CoordinateInput(getValue());
      Units[] unitsArray = input.getUnitsArray();
      return PhysicalQuantityParser.parseCoordinate(text, unitsArray);
    }

    @Override
    protected String setUnitsFromParseResult(CoordinateInput input, String text, PhysicalQuantityParser.ParseResult pr) {
      // Units are applied only when all three components parsed units; a partial set is ignored.
      if (pr.unitsArray != null && pr.unitsArray[0] != null && pr.unitsArray[1] != null && pr.unitsArray[2] != null) {
        String parseError = pr.getUnitsParseError(text, input.getUnitsArray());
        if (parseError != null) {
          // A non-null string is a units error message and stops the update; null means success.
          return parseError;
        }

        for (int i = 0; i < 3; i++) {
          input.setUnits(pr.unitsArray[i], i, true);
        }
      }
      return null;
    }
  }

  /*
   * Array of coordinates in SI units.
   */
  public double[] getSILabValue() {
    // Converts the freshly computed vector to SI using the current units and coordinate system.
    DoubleVectorWith3Units dwu = new DoubleVectorWith3Units(new DoubleVector(getDoubleVector()), getUnits(), coordSys);
    return dwu.getSIValues().toDoubleArray();
  }

  /*
   * Array of the internal value in SI units.
   */
  public double[] getSILabInternalValue() {
    // Like getSILabValue, but starts from the cached vector, which may be stale.
    DoubleVectorWith3Units dwu = new DoubleVectorWith3Units(new DoubleVector(getInternalValue()), getUnits(), coordSys);
    return dwu.getSIValues().toDoubleArray();
  }

  public CoordinateSystem getCoordinateSystem() {
    return coordSys;
  }

  public Units[] getUnits() {
    // Returns a new array on each call, so changing it does not touch _input.
    Units[] units = new Units[3];
    for (int i = 0; i < 3; i++) {
      units[i] = _input.getUnits(i);
    }
    return units;
  }

  public Vector getUnitsVector() {
    Vector<Units> units = new Vector<Units>();
    for (int i = 0; i < 3; i++) {
      units.add(getUnits(i));
    }
    return units;
  }

  public void setValue(double[] v) {
    // Changes _input only; neither the text nor the cached _value is updated here.
    _input.setVector(new DoubleVector(v));
  }

  public void setVector(DoubleVector v) {
    _input.setVector(v);
  }

  public void setUnits(int i, Units u) {
    // Unlike updateInput, this passes false as the third argument.
    _input.setUnits(u, i, false);
  }
  
  public Units getUnits(int i) {
    return _input.getUnits(i);
  }

  public void setEditable(boolean isEditable) {
    // Sets both the NeoGui enabled state and the editable flag.
    NeoGui.setEnabled(this, isEditable);
    super.setEditable(isEditable);
  }

  /*
   * Reset units from normal cartesian system to new units specific to given
   * coordinate system.
   */
  private void resetUnits(CoordinateSystem csysTarget) {
    // reset units
    for (int i = 0; i < 3; ++i) {

      Dimensions dmsnsCurrent = _input.getUnits(i).getDimensions();
      Dimensions dmsnsTarget = csysTarget.getComponentDimensions(i);

      // if the current units don't match the dimensions needed, then
      // change them
      if (!dmsnsCurrent.equals(dmsnsTarget)) {
        // For example, if a component's target dimensions are angular but its current units are
        // lengths, the manager's preferred units for the target dimensions replace them.
        Units prefUnitsNew = rootObj.getUnitsManager().getPreferredUnits(dmsnsTarget);

        _input.setUnits(prefUnitsNew, i, false);
      }
    }
  }

  public void setRootObject(RootObject rootObject) {
    rootObj = rootObject;
  }

  public void resetLabels() {
    // Set component labels
    String xlabel = X;
    String ylabel = Y;
    String zlabel = Z;

    // Any system that is neither cylindrical nor spherical keeps X, Y and Z.
    if (coordSys instanceof CylindricalCoordinateSystem) {
      xlabel = R;
      ylabel = THETA;
      zlabel = Z;
    } else if (coordSys instanceof SphericalCoordinateSystem) {
      xlabel = R;
      ylabel = THETA;
      zlabel = PHI; 
    } 

    labels[0] = xlabel;
    labels[1] = ylabel;
    labels[2] = zlabel;

    // Every label reset also adjusts units to the current coordSys.
    resetUnits(coordSys); 
  }

  /*
   * Converts the current value into the new coordinate system, using the
   * preferred units for each component.
   */
  public void resetCoordinateSystem(CoordinateSystem newCsys) {
    //if newCsys is null or the coordinate system hasn't changed then we don't have to do anything
    if (newCsys == null || newCsys == coordSys) {
      // A null system or the same instance leaves value, units and labels as they are.
      return;
    }
    
    // get the current values
    DoubleVector currSIVector = getDoubleVector();
    Vector3 currSIValue = new Vector3(currSIVector.toDoubleArray());
    // The old system converts to local Cartesian, coordSys is then switched, and the new system
    // converts back, so this order of steps matters.
    Vector3 cartesianSIValue = coordSys.getLocalCartesianCoordinate(currSIValue);
    coordSys = newCsys;
    Vector3 newSIValue = coordSys.getLocalFromCartesian(cartesianSIValue);
    double[] values = newSIValue.toArray();

    UnitsManager mngrUnits = rootObj.getUnitsManager();

    for (int i = 0; i < 3; i++) {
      // get the preferred units for this component and change it
      Dimensions dmsns = coordSys.getComponentDimensions(i);
      Units units = mngrUnits.getPreferredUnits(dmsns.getDimensions());
      // The reused vector receives each component in the new system, converted into that
      // component's preferred units.
      currSIVector.set(i, units.convertOutput(values[i]));

      _input.setUnits(units, i, true);
    }

    _input.setVector(currSIVector);
    // Pushes the converted input so the text shows the new values.
    this.setValue(_input);

    // refresh the component labels and units (if needed)
    updateComponentLabels();

  }

  private void updateComponentLabels() {
    // Also resets units through resetLabels.
    createLabels();
  }

  /*
   * Transforms the current value from the old coordinate system through
   * the lab system into the new one, then updates units and labels.
   */
  public void changeCoordinateSystem(CoordinateSystem newCsys) {
    // If newCsys is null or the coord. system hasn't changed then no need
    // to do anything
    if (newCsys == null || newCsys == coordSys) {
      return;
    }
    // Get value and transform to Lab; Then convert lab coord into new
    // coord. System
    DoubleVector vector = getDoubleVector();

    Vector3 vector3 = new Vector3(vector.toDoubleArray());

    // Goes through lab coordinates, whereas resetCoordinateSystem goes through local Cartesian
    // coordinates.
    Vector3 labSIValue = coordSys.transformCoordinate(vector3);
    Vector3 newSIValue = newCsys.transformLabCoordinate(labSIValue);

    // After conversion, must update units
    resetUnits(newCsys);

    DoubleVector newSIVector = new DoubleVector(newSIValue.toArray());
    _input.setVector(newSIVector);
    // coordSys changes only after both transforms, because the first one needs the old system.
    coordSys = newCsys;
    resetLabels();
  }

  private void createLabels() {
    // A fresh array each time, so any earlier reference to labels keeps its old contents.
    labels = new String[3];
    labels[0] = X;
    labels[1] = Y;
    labels[2] = Z;
    resetLabels();
  }

  public String getLabels() {
    // For a spherical system this gives "R, θ, φ".
    return String.format("%s, %s, %s", labels[0], labels[1], labels[2]);
  }

  /**
   * getEditedObservable()
   *
   * This method returns the edited observable.
   *
   * @return NeoObservable: The method returns the edited observable.
   */
  public NeoObservable getEditedObservable() {
    return editedObservable;
  }

  public void changeUnits(int fieldSelected) {
  }

  public void setEnabled(boolean mode) {
    super.setEnabled(mode);
  }

  public void showError(String message) {
    // The tooltip is saved before the superclass call and restored only when the message is null,
    // meaning the error is being cleared.
    String tooltip = getToolTipText();
    super.showError(message);

    if (message == null) {
      setToolTipText(tooltip);
    }
  }

  private class UnitsChangedObserver implements Observer {

    @Override
    public void update(Observable o, Object arg) {
      for (int i = 0; i < 3; i++) {
        // Calls changeUnits once for each component index from 0 to 2.
        changeUnits(i);
      }
    }
  }

  private class ValueChangedObserver implements Observer {
    @Override
    public void update(Observable o, Object arg) {
      // Relays any value change to the edited observable.
      editedObservable.notifyObservers();
    }
  }

  private class KeyEventForwarder implements KeyListener {
    @Override
    public void keyTyped(final KeyEvent e) {
      // Sends the event to every key listener registered on this field at the time of the call.
      Arrays.stream(getKeyListeners()).forEach(listener -> listener.keyTyped(e));
    }

    @Override
    public void keyPressed(final KeyEvent e) {
      Arrays.stream(getKeyListeners()).forEach(listener -> listener.keyPressed(e));
    }

    @Override
    public void keyReleased(final KeyEvent e) {
      Arrays.stream(getKeyListeners()).forEach(listener -> listener.keyReleased(e));
    }
  }
}
