package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A scalar field function representing an eigenvalue derived from a 
 * SymmetricTensor.  This FieldFunction is dependent on another in 
 * its calculation.
 */
@StarBean(display="SymmetricTensorEigenValueFieldFunction", 
          hint="SymmetricTensor Eigenvalue Field Function")
public class SymmetricTensorEigenValueFieldFunction extends FieldFunction
        implements DerivedFieldFunction
{

  public SymmetricTensorEigenValueFieldFunction(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public FieldFunction getRootFunction()
  {
    // The root is the RootFieldFunction child; a child of any other type throws
    // ClassCastException.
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

    // Journals as the root's getEigenValueFunction with the stored Index, e.g.
    // getEigenValueFunction(0), then applies getTypeCast.
    String j = getRootFunction().asJournalSymbol() + 
               ".getEigenValueFunction(" + 
                i + 
               ")";

    return getTypeCast(j);
  }
}
