/*
 * Derived field function for a norm of a root field function. The root is the child stored under
 * RootFieldFunction, and the norm is chosen by the int property TensorNormType.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A generic wrapper around a norm applied to a SymmetricTensor.
 */
@StarBean(display="SymmetricTensorNormFieldFunction", 
          hint="SymmetricTensor Norm Field Function")
public class SymmetricTensorNormFieldFunction extends FieldFunction
        implements DerivedFieldFunction
{

  public SymmetricTensorNormFieldFunction(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public FieldFunction getRootFunction()
  {
    return (FieldFunction)getClientServerObject("RootFieldFunction");
  }

  @Override
  public String getRootFunctionName()
  {
    return getRootFunction().getFunctionName();
  }

  /* norm type */  
  private int getNormType()
  {
    return getInt("TensorNormType");
  }
  
  @Override
  public String asJournal()
  {
    int type = getNormType();

    // With type 2, this gives the root's journal symbol followed by .getNormFunction(2) before
    // getTypeCast is applied.
    String j = getRootFunction().asJournalSymbol() + 
               ".getNormFunction(" + 
               type +
               ")";

    return getTypeCast(j);
  }

}
