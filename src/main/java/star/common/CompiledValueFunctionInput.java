/*
 * Serves as an editable, detached copy of a compiled value function's definition, units and
 * expression flag. Edits change only this copy until applyTo or applyToSilently writes them back
 * to a function. validate asks the source function to check an expression on the server.
 * Subclasses supply unit conversion and cloning.
 */
package star.common;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoInput;
import star.common.expression.ExpressionEditableType;
import star.common.expression.ExpressionPropertyEditor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(inherit = false,
          display = "Function Physical Quantity",
          hint = "A function physical quantity")
public abstract class CompiledValueFunctionInput extends NeoInput implements ExpressionEditableType {

  @StarField("Warning: Units on expression changed to SI")
  private static final String SWITCHED_UNITS_MESSAGE = Localizer.getField("SWITCHED_UNITS_MESSAGE");

  protected String _definition;
  protected Units _units;
  protected boolean _isExpression;
  private CompiledValueFunction _quantity;
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  public CompiledValueFunctionInput(CompiledValueFunction quantity) {
    _quantity = quantity;
    // Takes a snapshot at construction, so later changes to the function do not show here.
    _definition = new String(quantity.getDefinition());
    _units = quantity.getUnits();
    _isExpression = quantity.getIsExpression();
  }

  public CompiledValueFunctionInput(CompiledValueFunctionInput copy) {
    // The copy shares the source's function and units object but takes its own definition string.
    _quantity = copy.getQuantity();
    _definition = new String(copy._definition);
    _units = copy._units;
    _isExpression = copy._isExpression;
  }

  public CompiledValueFunction getQuantity() {
    return _quantity;
  }

  @Override
  @Internal
  public ClientServerObject getExpressionOwner(String propertyKey) {
    return getQuantity();
  }

  @StarBeanProperty(display = "Definition",
                    hint = "Function Value",
                    readOnly = false,
                    editor = ExpressionPropertyEditor.class)
  public String getDefinition() {
    return _definition;
  }

  public void setDefinition(String v) {
    _definition = v;
    firePropertyChange("Definition");
  }

  public boolean getIsExpression() {
    return _isExpression;
  }

  public void setIsExpression(boolean v) {
    // Only a change from plain value to expression forces SI units. Turning the flag off keeps the
    // current units.
    if (v && !_isExpression) {
      Units siUnits = _units.getSIUnits();
      if (!_units.equals(siUnits)) {
        _units = siUnits;
      }
    }

    _isExpression = v;
  }

  @StarBeanProperty(display = "Units",
                    hint = "Units the quantity is specified in")
  public Units getUnits() {
    return _units;
  }

  protected abstract void convertUnits(Units v);

  @Override
  protected abstract CompiledValueFunctionInput clone();

  public void setUnits(Units v) {
    // Ignored for null units and for expressions. convertUnits runs before _units is replaced, so
    // the subclass still sees the old units in _units while it rescales.
    if ((v != null) && !_isExpression) {
      convertUnits(v);
      _units = v;
    }
  }

  public void setUnitsNoRescale(Units v) {
    // Has the same guards as setUnits, but relabels the value without rescaling it.
    if ((v != null) && !_isExpression) {
      _units = v;
    }
  }

  public void applyTo(CompiledValueFunction quantity) {
    // Writes the definition and units through the function's normal setters, while applyToSilently
    // uses the silent setters.
    quantity.setDefinitionAndUnits(getDefinition(), getUnits());
  }

  public void applyToSilently(CompiledValueFunction quantity) {
    quantity.setDefinitionSilently(getDefinition());
    quantity.setUnitsSilently(getUnits());
  }

  @Override
  public boolean equals(Object other) {
    if (this == other)
      return true;
    if (other == null)
      return false;
    if (!getClass().equals(other.getClass()))
      return false;

    CompiledValueFunctionInput otherv = (CompiledValueFunctionInput) other;

    // Two inputs are equal only if they have the same concrete class, equal definition text, the
    // same units object and the same expression flag.
    return _definition.equals(otherv._definition)
      && _units == otherv._units
      && _isExpression == otherv._isExpression;
  }

  @Override
  public int hashCode() {
    return Objects.hash(_definition, _units, _isExpression);
  }

  @Override
  public String toString() {
    String result = getDefinition();
    String unitsString = getUnits().toString();
    // Units are shown only for plain values whose units text is not empty.
    if (!_isExpression && !unitsString.isEmpty()) {
      result = result + " " + unitsString;
    }
    return result.trim();
  }

  protected void firePropertyChange(String tag) {
    // Passing null as both old and new values makes PropertyChangeSupport fire the event every
    // time, even when nothing changed.
    changeSupport.firePropertyChange(tag, null, null);
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    changeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    changeSupport.removePropertyChangeListener(l);
  }

  public String validate() {
    // A plain value needs no check and gives an empty string. An expression is checked by the
    // source function on the server.
    if (getIsExpression()) {
      return getQuantity().validatePreviewExpression(getDefinition());
    }
    return "";
  }

}
