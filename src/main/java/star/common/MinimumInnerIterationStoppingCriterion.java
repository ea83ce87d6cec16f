/*
 * Stopping criterion that holds a minimum number of inner iterations per unsteady time step in a
 * server-side integer value child. The count can be set as an expression definition string through
 * the property editor, or read and written as a plain int. Both paths go through the same child.
 * It reports a scalar expression type, refuses renaming, and journals the child through
 * getMinIterations.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.expression.ExpressionEditableType;
import star.common.expression.ExpressionPropertyEditor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * This StoppingCriterion specifies a minimum number of inner iterations for each unsteady time step.
 **/
@StarBean(display = "Minimum Inner Iterations", hint = "Specify minimum number of inner iterations for each unsteady time step")
public class MinimumInnerIterationStoppingCriterion extends SolverStoppingCriterion implements ExpressionEditableType
{
    /**
     * Tag of the IntegerValue child. It also appears as the link name in the property annotation
     * on getDefinition, so the two must stay equal.
     */
    private static final String MINIMUM_NUMBER_INNER_ITERATIONS = "MinimumNumberInnerIterations";

    public MinimumInnerIterationStoppingCriterion(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * The minimum number of inner iterations requested for a given time step.
     * @return the minNumberOfIterations
    **/
    public IntegerValue getMinIterations()
    {
        return (IntegerValue)getClientServerObject(MINIMUM_NUMBER_INNER_ITERATIONS);
    }
    
    @StarBeanProperty(display="Minimum Inner Iterations", hint="Minimum number of inner iterations", editor=ExpressionPropertyEditor.class, link="MinimumNumberInnerIterations")
    public String getDefinition()
    {
        // Returns the expression text, not the evaluated number; getMinimumNumberInnerIterations
        // gives the int.
        return getMinIterations().getDefinition();
    }
    
    public void setDefinition(String value)
    {
        getMinIterations().setDefinition(value);
    }

    @Override
    public FieldFunctionTypeOption.Type getExpressionType()
    {
        return FieldFunctionTypeOption.Type.SCALAR;
    }

    @Override
    @Internal
    public ClientServerObject getExpressionOwner(String propertyKey)
    {
        // Ignores propertyKey: whatever property is asked about, the owner is the quantity of the
        // integer child.
        return getMinIterations().getQuantity();
    }

    public int getMinimumNumberInnerIterations()
    {
        return getMinIterations().getValue();
    }

    /**
     * Public default display name for the criterion, localized from this key.
     */
    @StarField("Minimum Inner Iterations")
    public static final String DEFAULT_NAME = Localizer.getField("DEFAULT_NAME");

    public void setMinimumNumberInnerIterations(int nIt)
    {
        getMinIterations().setValue(nIt);
    }

    @Override
  	public boolean canRename()
     {
         // Renaming is refused, so the name stays as created.
         return false;

     }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        if (child == getMinIterations())
        {
            j = j + "getMinIterations()";
        }
        else
        {
            // Other children are journaled entirely by the superclass, without the prefix built
            // above.
            j = super.journalChild(child);
        }
        return j;
    }
}
