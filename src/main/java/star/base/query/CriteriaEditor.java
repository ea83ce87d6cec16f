package star.base.query;

import java.awt.Component;

/**
 * Interface for a UI that can edit a criteria value. Each implementation can be designed to produce the value of one
 * specific type.
 * <p>
 * Generally, this object will be either a subclass of JComponent or a proxy for one. The method
 * {@link CriteriaEditor#getComponent()} will return a component suitable for display. The component provided can
 * vary depending on the value of the criteria editor.
 * @param <T> The type of the criteria value.
 */
interface CriteriaEditor<T> {

  /**
   * Commit the editor to a value.
   */
  default void commitEdit() {}

  /**
   * Check if this editor currently has a valid value. Usually implemented as
   * <code>return getValue() != null;</code>
   * @return True if the editor has a valid value.
   */
  boolean hasValue();

  /**
   * Get the value the user selected in the editor. Should return null if the editor is currently invalid.
   * @return The value the editor currently represents.
   */
  T getValue();

  /**
   * Sets the value displayed in the editor.
   * <p>
   * Can be called to reset a reused a criteria editor or set value programmatically.
   * @param value The value that the editor shall display after this method returns.
   */
  void setValue(Object value);

  /**
   * Gets the criteria descriptor used to create this editor.
   * @return The descriptor. Must be non-null.
   */
  CriteriaDescriptor<T> getCriteriaDescriptor();

  /**
   * Add an observer that listens for valid state changes.
   * @param listener The listener to get valid notifications.
   */
  void addValueChangedListener(ValueChangedListener listener);

  /**
   * Remove an observer that listens for valid state changes.
   * @param listener The listener to remove.
   */
  void removeValueChangedListener(ValueChangedListener listener);

  /**
   * Get the UI component for this editor.
   * @return The component to display.
   */
  Component getComponent();
}
