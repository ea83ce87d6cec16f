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
 * A stopping criterion used for specifying the maximum number of PISO correctors.
 */
@StarBean(display="Maximum PISO Correctors", hint="Specify maximum number of PISO corrector loops")
public class PisoCorrectorStoppingCriterion extends SolverStoppingCriterion
                                            implements ExpressionEditableType
{
  /**
   * Key for PISO corrector stopping criterion object
   */
  private static final String PISO_CORRECTORS = "PisoCorrectors";

  /**
   * Constructor for the stopping criterion.
   *
   * @param key object key
   */
  public PisoCorrectorStoppingCriterion(ClientServerObjectKey key)
  {
    super(key);
  }


  //
  // Get methods
  //

  /**
   * Gets the PISO correctors stopping criterion object
   *
   * @return  PISO correctors stopping criterion object
   */
  public IntegerValue getPisoCorrectorsObject()
  {
    // The limit lives in an IntegerValue child, so the definition text and its integer value are
    // two views of one object.
    return (IntegerValue)getClientServerObject(PisoCorrectorStoppingCriterion.PISO_CORRECTORS);
  }


  //
  // Key-Value methods
  //

  // PISO Correctors

  /**
   * Gets the piso correctors definition
   *
   * @return  piso correctors definition
   */
  @StarBeanProperty(display="Maximum PISO Correctors", hint="Maximum number of PISO corrector loops", editor=ExpressionPropertyEditor.class, link = PisoCorrectorStoppingCriterion.PISO_CORRECTORS)
  @StarBeanBounded(min=2.0, intervalFormat=StarBeanBounded.IntervalType.Integral)
  public String getDefinition()
  {
    // The bound applies to the edited definition: integral values of at least 2, so 1 or 2.5 fall
    // outside it.
    return getPisoCorrectorsObject().getDefinition();
  }

  /**
   * Sets the piso correctors definition
   *
   * @param value new definition
   */
  public void setDefinition(String value)
  {
    // Setting the definition goes to the IntegerValue child; this object stores no copy.
    getPisoCorrectorsObject().setDefinition(value);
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
    // Expressions for any property key are owned by the child's quantity, so propertyKey is not
    // consulted.
    return getPisoCorrectorsObject().getQuantity();
  }

  /**
   * Gets the piso correctors value
   *
   * @return  piso correctors value
   */
  public int getPisoCorrectors()
  {
    // This is the evaluated integer of the same child whose definition getDefinition returns.
    return getPisoCorrectorsObject().getValue();
  }

  /**
   * Sets the piso correctors value
   *
   * @param nIt new piso correctors value
   */
  public void setPisoCorrectors(int nIt)
  {
    // setValue is not checked against the minimum of 2 declared on getDefinition.
    getPisoCorrectorsObject().setValue(nIt);
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol()+".";
    if (child == this.getPisoCorrectorsObject())
    {
      j += "getPisoCorrectorsObject()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }
}
