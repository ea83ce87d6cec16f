/*
 * Field function editor subclass whose constructor only delegates to its parent.
 */
package star.vis;

import star.common.FieldFunctionEditor;

public class DisplayQuantityFieldFunctionEditor extends FieldFunctionEditor {

  public DisplayQuantityFieldFunctionEditor() {
      super();
  }
}
