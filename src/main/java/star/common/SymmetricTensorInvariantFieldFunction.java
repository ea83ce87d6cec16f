/*
 * Derived field function for one invariant of a root field function. The root is the child object
 * stored under RootFieldFunction, and the invariant is chosen by the int property Index.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A generic wrapper around an invariant of a SymmetricTensor.
 */
@StarBean(display="SymmetricTensorInvariantFieldFunction", 
          hint="SymmetricTensor Invariant Field Function")
public class SymmetricTensorInvariantFieldFunction extends FieldFunction
        implements DerivedFieldFunction
{

  public SymmetricTensorInvariantFieldFunction(ClientServerObjectKey key)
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
  
  /** returns index of derived function */
  private int getIndex()
  {
    return getInt("Index");
  }
  

  @Override
  public String asJournal()
  {
    int i = getIndex();

    // With index 1, this gives the root's journal symbol followed by
    // .getTensorInvariantFunction(1), and then getTypeCast wraps that text.
    String j = getRootFunction().asJournalSymbol() + 
               ".getTensorInvariantFunction(" + 
                i + 
               ")";

    return getTypeCast(j);
  }
}
