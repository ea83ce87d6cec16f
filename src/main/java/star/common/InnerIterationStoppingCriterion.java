/*
 * Stopping criterion that caps the inner iterations of each unsteady time step, keeping the cap in
 * a child IntegerValue that is fetched by name on every call. The property sheet edits the cap as
 * text through getDefinition and setDefinition, which accept a number or an expression.
 * getMaximumNumberInnerIterations and its setter handle the plain integer through the same child.
 * The expression hooks report a scalar type and give the child's quantity as owner, and
 * journalChild names that child so recorded steps can reach it again.
 */
package star.common;

import star.annotation.Internal;
import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.expression.ExpressionEditableType;
import star.common.expression.ExpressionPropertyEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 *  Specify maximum number of inner iterations for each unsteady time step
 */
@StarBean(display = "Maximum Inner Iterations",
          hint = "Specify maximum number of inner iterations for each unsteady time step")
public class InnerIterationStoppingCriterion
  extends SolverStoppingCriterion
  implements ExpressionEditableType
{
  /**
   * Child key shared by the lookup in getMaxIterations and by the link on the getDefinition
   * property, so the two must stay equal.
   */
  private static final String MAXIMUM_NUMBER_INNER_ITERATIONS = "MaximumNumberInnerIterations";

  public InnerIterationStoppingCriterion(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Internal
   * @nodoc
   */
  public IntegerValue getMaxIterations()
  {
    // The cast assumes the server child stored under this key is an IntegerValue.
    return (IntegerValue)getClientServerObject(MAXIMUM_NUMBER_INNER_ITERATIONS);
  }

  @StarBeanProperty(display = "Maximum Inner Iterations",
                    hint = "Maximum number of inner iterations",
                    editor = ExpressionPropertyEditor.class,
                    link = MAXIMUM_NUMBER_INNER_ITERATIONS)
  @StarBeanBounded(min = 1, intervalFormat = StarBeanBounded.IntervalType.Integral)
  public String getDefinition()
  {
    // Returns the number as rounded integer text, or the expression text unchanged; see
    // IntegerValue.getDefinition.
    return getMaxIterations().getDefinition();
  }

  public void setDefinition(String definition)
  {
    getMaxIterations().setDefinition(definition);
  }

  /**
   * Internal
   * @nodoc
   */
  @Override
  public FieldFunctionTypeOption.Type getExpressionType()
  {
    return FieldFunctionTypeOption.Type.SCALAR;
  }

  /**
   * Internal
   * @nodoc
   * @param propertyKey
   */
  @Override
  @Internal
  public ClientServerObject getExpressionOwner(String propertyKey)
  {
    return getMaxIterations().getQuantity();
  }

  /**
   * @return the maximum number of inner iterations for each unsteady time step
   */
  public int getMaximumNumberInnerIterations()
  {
    // Goes through IntegerValue.getValue, which sends a server command for the current integer
    // instead of reading a local field.
    return getMaxIterations().getValue();
  }

  /**
   * @param nIt The maximum number of inner iterations for each unsteady time step
   */
  public void setMaximumNumberInnerIterations(int nIt)
  {
    getMaxIterations().setValue(nIt);
  }

  /** @nodoc */
  @Override
  public boolean canRename()
  {
    return false;
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = this.asJournalSymbol() + ".";
    // Compared by identity, so only that exact child instance gets the getMaxIterations()
    // accessor.
    if (child == getMaxIterations()) {
      j += "getMaxIterations()";
    } else {
      // Any other child replaces the prefix built above with the parent's journal text.
      j = super.journalChild(child);
    }
    return j;
  }
}
