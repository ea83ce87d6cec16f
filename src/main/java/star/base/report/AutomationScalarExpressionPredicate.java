/*
 * Defines an automation predicate by a scalar expression held in a child quantity under the
 * "Quantity" tag. getExpressionType and getExpressionOwner tell expression editors that the
 * expression is scalar and owned by this object. The deprecated string accessors and the input
 * accessors all act on that same child quantity. Two predicates compare equal when their
 * definition strings match.
 */
package star.base.report;

import star.automation.AutomationPredicate;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.FieldFunctionTypeOption;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.common.expression.ExpressionEditableType;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * 
 * Automation predicate that is based on a scalar expression
 * Evaluates to true if the expression is a non-zero value
 */
@StarBean(display = "Expression Predicate",
hint = "Scalar expression where 0.0 is false and other values are true")
public class AutomationScalarExpressionPredicate extends AutomationPredicate implements ExpressionEditableType
{
  private static final String QUANTITY_TAG = "Quantity";

  public AutomationScalarExpressionPredicate(ClientServerObjectKey key) 
  { super(key); }
  
  /**
   * Reads the definition text of the child quantity, the same quantity that getQuantityInput
   * edits.
   */
  @Deprecated
  public String getExpression() 
  { return getQuantity().getDefinition(); }

  @Deprecated
  public void setExpression(String s) 
  { getQuantity().setDefinition(s); }


  public ScalarPhysicalQuantity getQuantity() 
  { return (ScalarPhysicalQuantity) getClientServerObject(QUANTITY_TAG); }
  
  @StarBeanProperty(display = "Expression Predicate",
  hint = "Scalar Dimensionless Expression used as a Boolean predicate")
  public ScalarPhysicalQuantityInput getQuantityInput() 
  { return getQuantity().getInput(); }
  
  public void setQuantityInput(ScalarPhysicalQuantityInput v)
  { getQuantity().setInput(v); }

  @Override 
  public FieldFunctionTypeOption.Type getExpressionType() 
  { return FieldFunctionTypeOption.Scalar; }
  
  /**
   * The owner is this object for every property key, since the predicate holds a single expression
   * quantity.
   */
  @Override 
  public ClientServerObject getExpressionOwner(String propertyKey)  
  { return this; }
  
  
  @Override
  public boolean equals(Object o) 
  {
    if (o == null) return false;
    
    if (!(o instanceof AutomationScalarExpressionPredicate)) return false;
    
    // Only the definition strings are compared, so two distinct predicates both defined as "x > 1"
    // are equal.
    return getExpression().equals(((AutomationScalarExpressionPredicate)o).getExpression());
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    if (child == getQuantity()) j += "getQuantity()";
    else j = super.journalChild(child);
    return j;
  }
}
