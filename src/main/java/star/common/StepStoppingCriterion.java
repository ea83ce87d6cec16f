/*
 * Exposes a solver stopping criterion whose step limit lives in an IntegerValue child, fetched by
 * the key MaximumNumberSteps. Every accessor reads or writes through that child, not through a
 * field of its own. The limit can be set as an expression string with getDefinition/setDefinition
 * or as a plain int with getMaximumNumberSteps/setMaximumNumberSteps, and both pairs reach the
 * same child.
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

@StarBean(
  display = "Maximum Steps",
  hint = "Specify maximum number of steps"
)
public class StepStoppingCriterion extends SolverStoppingCriterion implements ExpressionEditableType {
  public StepStoppingCriterion(ClientServerObjectKey key) { super(key); }

  public IntegerValue getMaximumNumberStepsObject() {
    return (IntegerValue) getClientServerObject(MAX_NUM_STEPS);
  }
  
  @StarBeanProperty(
    display = "Maximum Steps",
    hint = "Maximum number of steps",
    editor = ExpressionPropertyEditor.class,
    link = "MaximumNumberSteps"
  )
  @StarBeanBounded(min = 1, intervalFormat = StarBeanBounded.IntervalType.Integral)
  public String getDefinition() {
    return getMaximumNumberStepsObject().getDefinition();
  }
  
  public void setDefinition(String expr) {
    getMaximumNumberStepsObject().setDefinition(expr);
  }
  
  public FieldFunctionTypeOption.Type getExpressionType() {
    return FieldFunctionTypeOption.Type.SCALAR;
  }

  @Internal
  public ClientServerObject getExpressionOwner(String link) {
    // The link argument is ignored, so the owner is the child's quantity whatever link is asked
    // for.
    return getMaximumNumberStepsObject().getQuantity();
  }
  
  public int getMaximumNumberSteps() {
    return getMaximumNumberStepsObject().getValue();
  }
  
  public void setMaximumNumberSteps(int nIt) {
    getMaximumNumberStepsObject().setValue(nIt);
  }

  @Override
  public boolean canRename() {
    return false;
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Only the max-steps child gets a path built on this object's symbol: symbol "c" gives
    // "c.getMaximumNumberStepsObject()". Any other child drops that prefix and takes the parent
    // class's journal text.
    String j = asJournalSymbol() + ".";
    if (child == getMaximumNumberStepsObject())
      j += "getMaximumNumberStepsObject()";
    else
      j = super.journalChild(child);

    return j;
  }

  /**
   * Lookup key of the child IntegerValue. The same text is the link of the Maximum Steps property.
   */
  private static final String MAX_NUM_STEPS = "MaximumNumberSteps";
}
