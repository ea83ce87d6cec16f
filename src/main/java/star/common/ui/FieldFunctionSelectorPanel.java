package star.common.ui;

import star.common.FieldFunction;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.FieldFunctionSelectorField;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Panel designed to select a field function.
 *
 */
public class FieldFunctionSelectorPanel extends PartSelectorPanel {

  @StarField("Function")
  private static final String FUNCTION = Localizer.getField("FUNCTION");

  public FieldFunctionSelectorPanel(FieldFunctionSelectorDescriptor descriptor) {
    // The default label is the localized FUNCTION string.
    this(FUNCTION, descriptor);
  }

  public FieldFunctionSelectorPanel(String label, FieldFunctionSelectorDescriptor descriptor) {
    super(label);

    final FieldFunctionSelectorField selector = new FieldFunctionSelectorField(descriptor);
    // setSelected and getSelectedFieldFunction cast this field to FieldFunctionSelectorField.
    // Replacing it with another type makes both methods throw ClassCastException.
    this.setObjectSelectorField(selector);
  }

  /**
   * Select the specified field function.
   *
   * @param function the field function to select
   */
  public void setSelected(FieldFunction function)
  {
    ((FieldFunctionSelectorField)this.getObjectSelectorField()).setSelected(function);
  }

  /**
   * Return the selected field function.
   *
   * @return the selected field function
   */
  public FieldFunction getSelectedFieldFunction()
  {
    return ((FieldFunctionSelectorField)this.getObjectSelectorField()).getSelectedFieldFunction();
  }

}
