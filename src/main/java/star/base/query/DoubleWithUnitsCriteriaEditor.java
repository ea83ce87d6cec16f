/*
 * Edits a DoubleWithUnits criterion in a DoubleWithUnitsField, and lets a
 * DoubleWithUnitsCriteriaDescriptor adjust incoming values to units of its own dimensions before
 * the base editor sees them.
 */
package star.base.query;

import star.common.DoubleWithUnits;
import star.common.ui.DoubleWithUnitsField;

/**
 * {@link CriteriaEditor} for use with {@link DoubleWithUnitsCriteriaDescriptor}.
 */
class DoubleWithUnitsCriteriaEditor extends NumberCriteriaEditor<DoubleWithUnits, DoubleWithUnitsField> {
  
  /**
   * Constructor
   * 
   * @param criteriaDescriptor
   * @param context
   */
  public DoubleWithUnitsCriteriaEditor(CriteriaDescriptor<DoubleWithUnits> criteriaDescriptor, QueryEditorContextBase context) {
    super(new DoubleWithUnitsField(null, null), criteriaDescriptor);
  }
  
  @Override
  public void setValue(Object value) {
    // Values are adjusted only when both the descriptor and the value have these types; anything
    // else, including null, is passed on unchanged.
    if (getCriteriaDescriptor() instanceof DoubleWithUnitsCriteriaDescriptor && value instanceof DoubleWithUnits) {
      super.setValue(((DoubleWithUnitsCriteriaDescriptor)getCriteriaDescriptor()).getValueWithCompatibleUnits(((DoubleWithUnits)value)));
    } else {
      super.setValue(value);
    }
  }
}
