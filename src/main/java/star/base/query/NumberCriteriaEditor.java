/*
 * Wraps a number input field as a criteria editor whose value is the field's number only while its
 * text parses. The constructors store the field, load the descriptor's default value into it, and
 * then register one shared listener for both value and edit-validity changes. That listener
 * reports a change only when a valid number is present. Typing invalid text therefore produces no
 * event, and getValue and hasValue report no value.
 */
package star.base.query;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.Objects;

import star.base.neo.NeoNumberField;

abstract class NumberCriteriaEditor<T extends Number, F extends NeoNumberField<T>> extends AbstractCriteriaEditor<T, CriteriaDescriptor<T>> {
  static final String VALUE_PROPERTY_KEY = "value";

  /**
   * Property the field fires when its text switches between parsable and not parsable.
   */
  private static final String EDIT_VALID_KEY = "editValid";
  private F field;
  private PropertyChangeListener propertyChangeListener;

  protected NumberCriteriaEditor(F field, CriteriaDescriptor<T> descriptor) {
    super(descriptor);
    setComponent(field, descriptor);
  }

  protected NumberCriteriaEditor(F field, CriteriaDescriptor<T> descriptor, Class<? extends CriteriaDescriptor<T>> descriptorType) {
    super(descriptor, descriptorType);
    setComponent(field, descriptor);
  }

  private void setComponent(F field, CriteriaDescriptor<T> descriptor) {
    this.field = Objects.requireNonNull(field, "field may not be null");
    // The default is set before the listeners are added, so loading it fires no value change.
    setValue(descriptor.getDefaultValue());
    field.addPropertyChangeListener(VALUE_PROPERTY_KEY, getPropertyChangeListener());
    // Both properties share one listener instance, created on first use by
    // getPropertyChangeListener.
    field.addPropertyChangeListener(EDIT_VALID_KEY, getPropertyChangeListener());
  }

  private PropertyChangeListener getPropertyChangeListener() {
    if (propertyChangeListener == null) {
      propertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent e) {
          // Null here means the text does not parse, in which case nothing is fired.
          final T val = getValue();
          if (val != null) {
            fireValueChanged(val);
          }
        }
      };
    }
    return propertyChangeListener;
  }

  @Override
  public F getComponent() {
    return field;
  }

  @Override
  public void commitEdit() {
    // If the text cannot be parsed, the field keeps it uncommitted and getValue keeps returning
    // null. That is how callers see the failure.
    try {
      field.commitEdit();
    } catch (ParseException e) {
      // Do nothing
    }
  }

  @Override
  public boolean hasValue() {
    return getValue() != null;
  }

  @Override
  public T getValue() {
    // Invalid text hides any earlier committed number, so hasValue stays false until the text
    // parses again.
    if (field.isEditValid()) {
      return field.getValue();
    }
    return null;
  }

  @Override
  public void setValue(Object value) {
    field.setValue(value);
  }
}
