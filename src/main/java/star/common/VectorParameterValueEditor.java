/*
 * Property editor for vector parameter values. It creates one PhysicalQuantityInplaceEditor
 * renderer on first use and reuses it after that. An expression is shown as tooltip text built
 * from the expression and its evaluated value; any other input uses the superclass text.
 */
package star.common;

import org.openide.explorer.propertysheet.InplaceEditor;

/**
 * PropertyEditor for a VectorPhysicalQuantityInput.
 */
public class VectorParameterValueEditor extends VectorPhysicalQuantityInputEditor
{
    private PhysicalQuantityInplaceEditor renderer;

    public InplaceEditor getInplaceRenderer()
    {
        if (renderer == null)
        {
            renderer = new PhysicalQuantityInplaceEditor(this);
        }

        return renderer;
    }

    public String getAsText()
    {
        // The cast requires the edited value to be a CompiledValueFunctionInput; any other type
        // throws ClassCastException.
        CompiledValueFunctionInput input = (CompiledValueFunctionInput) getValueSafe();
        if (input.getIsExpression())
        {
            return getToolTipText(input.toString(), input.getQuantity().getEvaluatedValue());
        }
        else
        {
            return super.getAsText();
        }
    }
}
