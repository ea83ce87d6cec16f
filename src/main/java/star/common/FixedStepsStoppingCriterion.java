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
 * Defines the number of steps which the solver should run.
 */
@StarBean(display = "Fixed Steps", hint = "Specify fixed number of steps")
public class FixedStepsStoppingCriterion extends SolverStoppingCriterion
  implements ExpressionEditableType
{
  /**
   * Key of the IntegerValue child that holds the step count. The Fixed Steps bean property also
   * links to it.
   */
  private static final String FIXED_STEPS = "FixedSteps";

  /**
   * Construct a new FixedStepsStoppingCriterion with the given key
   * @param key the object key used to register this object
   */
  public FixedStepsStoppingCriterion(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * The definition and the integer count are both read and written through this one child, so both
   * views act on the same object.
   */
  public IntegerValue getFixedStepsObject()
  {
    return (IntegerValue) getClientServerObject(FIXED_STEPS);
  }

  /**
   * Gets the expression definition for this fixed steps stopping criterion. This should represent the number of
   * iterations or steps for which to run the solver.
   * @return the expression definition for the fixed number of steps
   */
  @StarBeanProperty(display = "Fixed Steps", hint = "Number of steps", editor = ExpressionPropertyEditor.class,
    link = FIXED_STEPS)
  @StarBeanBounded(min = 1.0, intervalFormat = StarBeanBounded.IntervalType.Integral)
  public String getDefinition()
  {
    // The bean annotation bounds the property to whole numbers of at least 1. This getter does not
    // check the stored definition itself.
    return getFixedStepsObject().getDefinition();
  }

  /**
   * Sets the expression definition for this stopping criterion. This should set the number of solver iterations or
   * steps for which to run the solver.
   * @param fixedSteps the expression definition for the fixed number of steps.
   */
  public void setDefinition(String fixedSteps)
  {
    getFixedStepsObject().setDefinition(fixedSteps);
  }

  /*
   ******************************************************************************
   ************************* ExpressionEditableType ***************************
   ******************************************************************************
   */

  /**
   * Gets the expression type for this expression editable type. This determines what types
   * of expressions and functions this type can use.
   *
   * @return the type of expressions for this expression editable type
   */
  @Override
  public FieldFunctionTypeOption.Type getExpressionType()
  {
    return FieldFunctionTypeOption.Type.SCALAR;
  }

  /**
   * Gets the client-server object which owns the active expression-enabled property within this expression editable
   * type.
   *
   * @param propertyKey the key of the property requesting the expressions owner
   * @return the object which owns the expression-enabled property value
   */
  @Internal
  @Override
  public ClientServerObject getExpressionOwner(String propertyKey)
  {
    // The property key is ignored: the quantity of the fixed-steps value owns the expression for
    // every property.
    return getFixedStepsObject().getQuantity();
  }

  /**
   * Gets the fixed number of steps as an integer.
   * @return the fixed number of steps
   */
  public int getFixedSteps()
  {
    return getFixedStepsObject().getValue();
  }

  /**
   * Sets the fixed number of steps as an integer.
   * @param steps the fixed number of steps
   */
  public void setFixedSteps(int steps)
  {
    getFixedStepsObject().setValue(steps);
  }

  /**
   * Returns the start step for this stopping criterion.
   * @return the start step
   */
  @StarBeanProperty(readOnly = true, display = "Start Step", hint = "Start step")
  public int getStartStep()
  {
    // There is no setter here, so the start step can only be read from the StartStep property.
    return getInt("StartStep");
  }

  @Override
  public boolean canRename()
  {
    return true;
  }

  /*
   ******************************************************************************
   ***************************** Journaling Support ***************************
   ******************************************************************************
   */

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";

    // Only the fixed-steps child gets its own path. Any other child is journaled by the
    // superclass, and that result replaces the prefix built above.
    if (child == getFixedStepsObject())
      j += "getFixedStepsObject()";
    else
      j = super.journalChild(child);

    return j;
  }
}
