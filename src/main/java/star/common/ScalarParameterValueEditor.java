/*
 * Edits a scalar parameter's value in place, showing the expression and its evaluated value when
 * the input is an expression.
 */
package star.common;

import org.openide.explorer.propertysheet.InplaceEditor;

public class ScalarParameterValueEditor extends ScalarPhysicalQuantityInputEditor
{
  private PhysicalQuantityInplaceEditor renderer;
  
  @Override
  public InplaceEditor getInplaceRenderer()
  {
    // Created on first use and then reused.
    if (renderer == null) 
    {
      renderer = new PhysicalQuantityInplaceEditor(this);
    }

    return renderer;
  }
  
  @Override
  public String getAsText()
  {
    CompiledValueFunctionInput input = (CompiledValueFunctionInput) getValueSafe();
    
    // Inputs that are not expressions fall back to the base text.
    if (input.getIsExpression())
    {
       return getToolTipText(input.toString(), input.getQuantity().getEvaluatedValue());
    }
    
    return super.getAsText();
  }
}
