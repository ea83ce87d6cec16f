package star.coremodule.ui;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;

import star.base.neo.DoubleVector;
import star.base.neo.DoubleWithUnitsNumberFormatter;
import star.base.neo.NeoApplyResetPanel;
import star.base.neo.NeoGui;
import star.base.neo.NeoObservable;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.CylindricalCoordinateSystem;
import star.common.Dimensions;
import star.common.DoubleVectorWith3Units;
import star.common.RootObject;
import star.common.SphericalCoordinateSystem;
import star.common.Units;
import star.common.UnitsManager;
import star.common.Vector3;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Panel for entering a 3D coordinate and registering as an observer of changes in its value.
 *
 */
public class CoordinateEditorPanel extends NeoApplyResetPanel {

  @StarField(value = "X")
  private final static String X = Localizer.getField("X");

  @StarField(value = "Y")
  private final static String Y = Localizer.getField("Y");

  @StarField(value = "Z")
  private final static String Z = Localizer.getField("Z");

  @StarField(value = "R")
  private final String R = Localizer.getField("R");

  @StarField(value = "\u03b8")
  private final String THETA = Localizer.getField("THETA");

  @StarField(value = "\u03c6")
  private final String PHI = Localizer.getField("PHI");

  @StarField(value = "The value \"%1$s\" is not a valid input")
  protected static final String INVALID_INPUT_FORMAT = Localizer.getField("INVALID_INPUT_FORMAT");

  /**
   * The three DoubleWithUnitsFields used to enter the coordinates.
   */
  protected DoubleWithUnitsField[] _fields;

  /**
   * The three labels for the three DoubleWithUnitsFields.
   */
  protected JLabel[] _labels;

  /**
   * The root object, used only to get the managers.
   */
  protected RootObject _rootObject;

  /**
   * The current coordinate system.
   */
  protected CoordinateSystem _csys;

  /**
   * True if no border is desired, false otherwise.
   */
  protected boolean _noBorder = false;

  /**
   * True if no labels are desired, false otherwise.
   */
  protected boolean _noLabels = false;

  protected NeoObservable editedObservable = new NeoObservable();

  protected KeyEventForwarder keyEventForwarder = new KeyEventForwarder();

  protected String title;

  public CoordinateEditorPanel(String title, Coordinate coordinate, RootObject rootObject) {
    _rootObject = rootObject;
    // _csys must be set before createContent, because resetPanel reads it there. setFromCoordinate
    // then replaces the system, the units, the values and the labels.
    _csys = _rootObject.getCoordinateSystemManager().getLabCoordinateSystem();
    createContent(title, new double[]{0.0, 0.0, 0.0});
    setFromCoordinate(coordinate);
  }

  /**
   * Constructor for the panel.
   *
   * @param title      the label part of a Box.createTitledBorder
   * @param noBorder   true if no border is desired, false otherwise.
   * @param noLabels   true if no labels are desired, false otherwise.
   * @param rootObject the root object to get managers
   */
  public CoordinateEditorPanel(String title, Coordinate coordinate, RootObject rootObject, boolean noBorder,
      boolean noLabels) {
    _rootObject = rootObject;
    _csys = _rootObject.getCoordinateSystemManager().getLabCoordinateSystem();
    _noBorder = noBorder;
    _noLabels = noLabels;
    // The zeros are only placeholders. setFromCoordinate overwrites them.
    createContent(title, new double[]{0.0, 0.0, 0.0});
    setFromCoordinate(coordinate);
  }

  /**
   * Constructor for the panel.
   *
   * @param title         the label part of a Box.createTitledBorder
   * @param initialValues three double values
   * @param rootObject    the root object to get managers
   * @param csys          the coordinate system
   */
  public CoordinateEditorPanel(String title, double[] initialValues, RootObject rootObject, CoordinateSystem csys) {
    // _rootObject and _csys must be assigned before createContent, which reads the units manager
    // and the coordinate system.
    _rootObject = rootObject;
    _csys = csys;
    createContent(title, initialValues);
  }

  /**
   * Constructor for the panel.
   *
   * @param title         the label part of a Box.createTitledBorder
   * @param initialValues three double values
   * @param rootObject    the root object to get managers
   * @param csys          the coordinate system
   * @param noBorder      true if no border is desired, false otherwise.
   * @param noLabels      true if no labels are desired, false otherwise.
   */
  public CoordinateEditorPanel(String title, double[] initialValues, RootObject rootObject, CoordinateSystem csys,
      boolean noBorder, boolean noLabels) {

    _rootObject = rootObject;
    _csys = csys;
    _noBorder = noBorder;
    _noLabels = noLabels;
    createContent(title, initialValues);
  }

  /**
   * @return the value of the components as entered in the current units.
   */
  public double[] getValue() {
    double[] newComponents = new double[3];
    for (int i = 0; i < 3; i++) {
      newComponents[i] = _fields[i].getDoubleValue();
    }

    return newComponents;
  }

  /**
   * @param units the units in which the current value of the components are desired.
   * @return the value of the components in the specified units.
   */
  public double[] getValue(Units units) {
    double[] convertedValues = new double[3];
    for (int i = 0; i < 3; i++) {
      // If a component's units are incompatible with the requested units, that component is NaN
      // while the others are still converted. For example, asking for a length unit yields NaN for
      // a field that holds an angle.
      if (_fields[i].getUnits().compatible(units)) {
        convertedValues[i] = units.convertOutput(_fields[i].getSIValue());
      } else {
        convertedValues[i] = Double.NaN;
      }
    }
    return convertedValues;
  }

  /**
   * @return the value of the components as entered in the current units.
   */
  public Vector getVector() {
    Vector components = new Vector();
    for (int i = 0; i < 3; i++) {
      components.add(Double.valueOf(_fields[i].getDoubleValue()));
    }

    return components;
  }

  /**
   * Convenience method to see if all entered values are valid.
   *
   * @return true if all the entries in the panel are legal values.
   */
  public boolean vectorIsValid() {
    for (int i = 0; i < 3; i++) {

      // A pending commit error in any single field makes the whole vector invalid.
      if (_fields[i].getCommitError() != null) {
        return false;
      }
    }
    return true;
  }

  /**
   * get the value we entered in SI System
   *
   * @return a Vector3 of SI values
   */
  public Vector3 getSIValue() {

    // These are SI values in the panel's current coordinate system, not lab values.
    return new Vector3(_fields[0].getSIValue(), _fields[1].getSIValue(), _fields[2].getSIValue());

  }

  /**
   * Set the editor fields to the given coordinate
   *
   * @param coordinate the coordinate
   */
  public void setFromCoordinate(Coordinate coordinate) {
    //set the coordinate system
    _csys = coordinate.getCoordinateSystem();

    //set the units
    for (int i = 0; i < 3; i++) {
      // Units are set before the values, so the numbers from setVector are read in the
      // coordinate's own units.
      setUnits(i, coordinate.getUnits(i));
    }

    //set the value
    setVector(coordinate.getValue());

    updateComponentLabels();
  }

  /**
   * Update the fields in the coordinate.
   *
   * @param coordinate the coordinate to update
   */
  public void updateCoordinate(Coordinate coordinate) {
    //set coordinate system
    coordinate.setCoordinateSystem(_csys);

    //set the coordinate
    coordinate.setCoordinate(_fields[0].getUnits(), _fields[1].getUnits(), _fields[2].getUnits(),
        new DoubleVector(getValue()));
  }

  /**
   * Set the entered values from the given vector in SI units
   *
   * @param val a vector3 to enter in SI Value
   */
  public void setSIValue(Vector3 val) {
    // Set value silently so we have a consistent  behavior
    _fields[0].setSIValueSilently(val.x);
    // All three components use the silent setter, matching the other setters of this panel.
    _fields[1].setSIValueSilently(val.y);
    _fields[2].setSIValueSilently(val.z);

  }

  /**
   * Get the SI laboratory coordinate value
   *
   * @return double[] of size 3 containing the SI laboratory coordinate value
   */
  public double[] getSILabValue() {
    // Converts the displayed values, through their units and _csys, into SI lab values.
    DoubleVectorWith3Units dwu = new DoubleVectorWith3Units(new DoubleVector(getValue()), getUnits(), _csys);

    return dwu.getSIValues().toDoubleArray();
  }

  /**
   * Enter the laboratory coordinate value in SI unit
   *
   * @param value a laboratory coordinate value
   */
  public void setSILabValue(Vector3 value) {

    // convert to local coordinate
    Vector3 localVal = _csys.transformLabCoordinate(value);

    // populate the fields
    setInternalValue(localVal.toArray());

  }

  /**
   * Enter the laboratory coordinate value in SI unit
   *
   * @param value a laboratory coordinate value in SI unit
   */
  public void setSILabValue(double[] value) {
    setSILabValue(new Vector3(value));
  }

  /**
   * Get the current coordinate system
   *
   * @return the current coordinate system
   */
  public CoordinateSystem getCoordinateSystem() {
    return _csys;
  }

  /**
   * Set the values to those specified in the array.
   *
   * @param v a double[] of coordinates in current coordinate system (not lab)
   */
  public void setInternalValue(double[] v) {
    //set the values silently
    for (int i = 0; i < 3; i++) {

      // The values in v are SI values. Each one is converted into its field's current units before
      // it is shown.
      _fields[i].setDoubleValueSilently(_fields[i].getUnits().convertOutput(v[i]));
    }

  }

  /**
   * Set the values to those specified in the vector.
   *
   * @param v a double vector of coordinates in current coordinate system (not lab)
   */
  public void setInternalVector(DoubleVector v) {
    //set the values silently
    for (int i = 0; i < 3; i++) {

      // The vector needs at least three entries and holds SI values, as in setInternalValue.
      _fields[i].setDoubleValueSilently(_fields[i].getUnits().convertOutput(v.get(i).doubleValue()));
    }
  }

  /**
   * @return the value of the components in the current coordinate system as entered in the current units.
   */
  public double[] getInternalValue() {

    double[] newComponents = new double[3];
    for (int i = 0; i < 3; i++) {
      // This returns SI values, using the inverse of the convertOutput applied in
      // setInternalValue.
      newComponents[i] = _fields[i].getUnits().convertInput(_fields[i].getDoubleValue());
    }

    return newComponents;
  }

  /**
   * @return the value of the components in the current coordinate system as entered in the current units.
   */
  public Vector getInternalVector() {
    Vector components = new Vector();
    for (int i = 0; i < 3; i++) {
      components.add(Double.valueOf(_fields[i].getUnits().convertInput(_fields[i].getDoubleValue())));
    }

    return components;
  }

  /**
   * Get all units of the editor
   *
   * @return an array of units, one for each dimension
   */
  public Units[] getUnits() {
    Units[] units = new Units[3];
    for (int i = 0; i < 3; i++) {
      units[i] = _fields[i].getUnits();
    }

    return units;
  }

  /**
   * Get all units of the editor in a vector
   *
   * @return a vector of units, one for each dimension
   */
  public Vector getUnitsVector() {
    Vector units = new Vector();
    for (int i = 0; i < 3; i++) {
      units.add(getUnits(i));
    }

    return units;
  }

  /**
   * Set the editor to the input values without updating the coordinate system
   *
   * @param v a double[] of vector values for the editor
   */
  public void setValue(double[] v) {
    for (int i = 0; i < 3; i++) {
      // No unit conversion is done: v must already be in each field's current units.
      _fields[i].setDoubleValueSilently(v[i]);
    }

  }

  /**
   * Set the editor to the input values without updating the coordinate system
   *
   * @param v a double vector for the editor
   */
  public void setVector(DoubleVector v) {
    for (int i = 0; i < 3; i++) {
      _fields[i].setDoubleValueSilently(v.get(i).doubleValue());
    }
  }

  /**
   * @param i the value field number
   * @param u the units desired for that field
   */
  public void setUnits(int i, Units u) {
    _fields[i].setUnits(u);
  }

  /**
   * @param i the value field number
   * @return the units desired for that field
   */
  public Units getUnits(int i) {
    return _fields[i].getUnits();
  }

  /**
   * Set enable all DoubleWithUnitsField to the given boolean mode
   *
   * @param enable true to enable, false to disable
   */
  public void enableAll(boolean enable) {

    for (int i = 0; i < 3; i++) {

      _fields[i].setEnabled(enable);

    }
  }

  /**
   * Enable one specify DoubleWithUnitsField
   *
   * @param coord  component to enable, index starts from zero
   * @param enable true to enable, false to disable
   */
  public void enablePoint(int coord, boolean enable) {
    _fields[coord].setEnabled(enable);
  }

  /**
   * Set the fields to read-only
   *
   * @param isEditable true if editable, false if not editable
   */
  public void setEditable(boolean isEditable) {
    NeoGui.setEnabled(this, isEditable);
  }

  /**
   * Reset the preferred units
   */
  protected void changeDimensions() {
    for (int i = 0; i < 3; i++) {
      Dimensions dims = _csys.getComponentDimensions(i);
      // Every field is reset to the preferred units, even where its dimensions already match.
      Units units = _rootObject.getUnitsManager().getPreferredUnits(dims.getDimensions());

      _fields[i].setUnits(units);
    }
  }

  /**
   * Reset the preferred units
   *
   * @param csysTarget a target coordinate system
   */
  private void resetUnits(CoordinateSystem csysTarget) {
    for (int i = 0; i < 3; i++) {

      // Find the current and desired dimensions
      final Dimensions dmsnsCurrent = _fields[i].getUnits().getDimensions();
      final Dimensions dmsnsTarget = csysTarget.getComponentDimensions(i);

      // Units change only when the dimensions differ. A unit the user chose that still fits is
      // kept.
      if (!dmsnsCurrent.equals(dmsnsTarget)) {
        // Find the preferred units
        final Units prefUnitsNew =
            _rootObject.getUnitsManager().getPreferredUnits(dmsnsTarget);
        _fields[i].setUnits(prefUnitsNew);
      }
    }

  }

  /**
   * Set the root object
   *
   * @param ro the root object to set up the manager for
   */
  public void setRootObject(RootObject ro) {
    _rootObject = ro;
    resetPanel();
  }

  /**
   * Set up all the container content again
   */
  public void resetPanel() {
    String xlabel = X;
    String ylabel = Y;
    String zlabel = Z;
    // Any other system type keeps the X, Y, Z labels.
    if (_csys instanceof CylindricalCoordinateSystem) {
      xlabel = R;
      ylabel = THETA;
      zlabel = Z;
    } else if (_csys instanceof SphericalCoordinateSystem) {
      xlabel = R;
      ylabel = THETA;
      zlabel = PHI;
    }
    _labels[0].setText(xlabel);
    _labels[1].setText(ylabel);
    _labels[2].setText(zlabel);

    // reset the preferred units
    resetUnits(_csys);

  }

  /**
   * Set the new coordinate system and keep the current values. This results in the coordinate changing.
   *
   * @param newCsys the new coordinate system
   */
  public void resetCoordinateSystem(CoordinateSystem newCsys) {
    // Check csys for null
    if (newCsys == null || newCsys == _csys) {
      // A null or unchanged system leaves the values, the units and the labels as they are.
      return;
    }

    // Find the current local coordinate
    final Vector3 currSIValue = getSIValue();

    // Find the coordinate in the current cartesian system
    final Vector3 cartesianSIValue = _csys.getLocalCartesianCoordinate(currSIValue);

    // Update coordinate system information
    this._csys = newCsys;

    // Find the coordinate in the new coordinate system
    final Vector3 newSIValue = _csys.getLocalFromCartesian(cartesianSIValue);

    // The new values in SI units
    final double[] values = newSIValue.toArray();

    // Find current preferred units
    final UnitsManager mngrUnits = _rootObject.getUnitsManager();

    // Set the new values
    for (int i = 0; i < 3; i++) {

      // Find desired dimensions and preferred units
      final Dimensions dmsns = _csys.getComponentDimensions(i);
      // The conversion goes through each system's local Cartesian frame rather than the lab frame,
      // so the lab position can change. Every field also switches to preferred units, unlike
      // changeCoordinateSystem.
      Units units = mngrUnits.getPreferredUnits(dmsns.getDimensions());
      _fields[i].set(units.convertOutput(values[i]), units);

    }

    // Update coordinate labels
    updateComponentLabels();
  }

  /**
   * Update the coordinate labels as needed when the coordinate system changes.
   */
  private void updateComponentLabels() {
    // This assumes the system supplies at least one name per label.
    String[] names = _csys.getLocalizedCoordinateNames();
    for (int i = 0; i < _labels.length; i++) {
      _labels[i].setText(names[i]);
    }

  }

  /**
   * Change the coordinate system to a new one. This results in the values changing to keep the
   * coordinate constant.
   *
   * @param newCsys the new coordinate system
   */
  public void changeCoordinateSystem(CoordinateSystem newCsys) {

    // Check csys for null
    if (newCsys == null || newCsys == _csys) {
      // A null or unchanged system returns early. Below, units are switched to the new system's
      // dimensions before the SI values are written, so each component appears in a unit of its
      // new dimension. _csys is replaced only after that.
      return;
    }

    // Find the current local coordinate
    final Vector3 currSIValue = getSIValue();

    // Find the coordinate in the laboratory system
    final Vector3 labSIValue = _csys.transformCoordinate(currSIValue);

    // Find the coordinate in the new coordinate system
    final Vector3 newSIValue = newCsys.transformLabCoordinate(labSIValue);

    //reset the units
    resetUnits(newCsys);

    // Set the new values in SI units
    setSIValue(newSIValue);

    // Update coordinate system information
    this._csys = newCsys;

    // Reset the panel
    resetPanel();

  }

  /**
   * Sets up the fields and labels in the container.
   *
   * @param title         the label part of a Box.createTitledBorder
   * @param initialValues three double values
   */
  private void createContent(String title, double[] initialValues) {
    //create fields
    Dimensions dims = new Dimensions();
    // All three fields start in the preferred length units. The closing resetPanel switches any
    // component whose dimensions differ, such as an angle.
    dims.setLength(1);
    Units units = _rootObject.getUnitsManager().getPreferredUnits(dims.getDimensions());
    ValueChangedObserver valueChangedObserver = new ValueChangedObserver();

    _fields = new DoubleWithUnitsField[3];
    for (int i = 0; i < 3; i++) {

      _fields[i] = new DoubleWithUnitsField(initialValues[i], units);
      // Each field gets its own formatter, so typing a full coordinate into any one field can fill
      // all three.
      _fields[i].setFormatterFactory(new DefaultFormatterFactory(new CoordinateEditorFieldFormatter(i)));
      // An edit in any field is re-announced on the panel's single editedObservable.
      _fields[i].getEditedObservable().addObserver(valueChangedObserver);
      // Key events from the fields are passed on to the panel's own key listeners.
      _fields[i].addKeyListener(keyEventForwarder);
    }

    //create labels
    _labels = new JLabel[3];
    _labels[0] = new JLabel(X);
    _labels[1] = new JLabel(Y);
    _labels[2] = new JLabel(Z);

    //do the layout
    doLayout(title);

    //set up labels again for good measure
    resetPanel();
  }

  protected void doLayout(String title) {
    this.title = title;
    NeoGui.applyGroupLayoutTo(this, getComponentList(), 6, 2);
  }

  public List<List<? extends Component>> getComponentList() {
    List<List<? extends Component>> components = new ArrayList<>();
    // The title becomes a centred row only when there is no border. With labels shown, an empty
    // label fills the label column.
    if (_noBorder) {
      if (_noLabels) {
        components.add(Arrays.asList(new JLabel[]{new JLabel(title, SwingConstants.CENTER)}));
      } else {
        components.add(Arrays.asList(new JLabel[]{new JLabel(), new JLabel(title, SwingConstants.CENTER)}));
      }
    } else {
      // Building the component list also sets the border as a side effect.
      this.setBorder(NeoGui.createTitledBorder(title));
    }

    for (int i = 0; i < 3; i++) {
      if (_noLabels) {
        components.add(Arrays.asList(new DoubleWithUnitsField[]{_fields[i]}));
      } else {
        components.add(Arrays.asList(new JComponent[]{_labels[i], _fields[i]}));
      }
    }
    return components;
  }

  public NeoObservable getEditedObservable() {
    return editedObservable;
  }

  public void changeUnits(int fieldSelected) {
    return;
  }

  @Override
  public void setEnabled(boolean mode) {

    // Only the fields and labels are toggled. The panel's own enabled state stays as it is.
    for (int i = 0; i < 3; i++) {

      _fields[i].setEnabled(mode);
      _labels[i].setEnabled(mode);
    }
  }

  @Override
  public void setVisible(boolean mode) {

    for (int i = 0; i < 3; i++) {

      _fields[i].setVisible(mode);
      _labels[i].setVisible(mode);
    }
  }

  private class ValueChangedObserver implements Observer {
    @Override
    public void update(Observable observable, Object obj) {
      editedObservable.notifyObservers();
    }
  }

  private class UnitsChangedObserver implements Observer {
    @Override
    public void update(Observable observable, Object obj) {
      for (int i = 0; i < 3; i++) {
        if (observable.equals(_fields[i].getUnitsChangedObservable())) {
          changeUnits(i);
          break;
        }
      }
    }
  }

  private class KeyEventForwarder implements KeyListener {
    @Override
    public void keyTyped(KeyEvent e) {
      // Listeners registered on the panel receive keys typed into any field.
      Arrays.stream(getKeyListeners()).forEach(l -> l.keyTyped(e));
    }

    @Override
    public void keyPressed(KeyEvent e) {
      Arrays.stream(getKeyListeners()).forEach(l -> l.keyPressed(e));
    }

    @Override
    public void keyReleased(KeyEvent e) {
      Arrays.stream(getKeyListeners()).forEach(l -> l.keyReleased(e));
    }
  }

  private class CoordinateEditorFieldFormatter extends DoubleWithUnitsNumberFormatter {
    private int fieldIndex = 0;

    public CoordinateEditorFieldFormatter(int fieldIndex) {
      this.fieldIndex = fieldIndex;
    }

    //overrides
    @Override
    protected Number stringToNumber(String text) throws ParseException {
      Number n;
      try {
        n = super.stringToNumber(text);
      } catch (ParseException ex) {
        // When the text is not a single number, it is parsed as a whole coordinate that may set
        // several fields.
        n = setCoordinateFields(text);
      }
      return n;
    }

    private Number setCoordinateFields(String text) throws ParseException {
      try {
        //get the existing default units
        Units[] units = {_fields[0].getUnits(), _fields[1].getUnits(), _fields[2].getUnits()};
        DoubleVectorWith3Units coordinate = new DoubleVectorWith3Units(text, units, _csys);

        //if no value exists, then leave existing units, but if the user explicitly entered a
        //value & units then use the given units
        boolean setUnits = coordinate.getRawValues().isEmpty();
        //set the fields
        for (int i = 0; i < 3; i++) {
          //if the field is enabled and editable
          if (_fields[i].isEnabled() && _fields[i].isEditable()) {
            if (setUnits) {
              _fields[i].setUnits(coordinate.getUnits(i));
            } else {
              // Only enabled, editable fields take the parsed value and units. The other fields
              // keep theirs.
              _fields[i].set(coordinate.getRawValues().get(i).doubleValue(), coordinate.getUnits(i));
            }
          }
        }
      } catch (ParseException ex) {
        // Parse errors are passed to reportInvalid together with their offset instead of being
        // rethrown here.
        reportInvalid(ex.getMessage(), ex.getErrorOffset());
      }
      // The result is this field's own value after all fields were updated, so its commit keeps
      // its own component.
      return _fields[fieldIndex].getDoubleWithUnits();
    }
  }
}
