package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A field function representing an eigenvector derived from a 
 * SymmetricTensor.  This FieldFunction is dependent on another in 
 * its calculation.
 */
@StarBean(display="SymmetricTensorEigenVectorFieldFunction", 
          hint="SymmetricTensor Eigenvector Field Function")
public class SymmetricTensorEigenVectorFieldFunction extends FieldFunction
        implements DerivedFieldFunction
{

  public SymmetricTensorEigenVectorFieldFunction(ClientServerObjectKey key)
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

    // Journals as the root's getEigenVectorFunction with the stored Index, e.g.
    // getEigenVectorFunction(1), then applies getTypeCast.
    String j = getRootFunction().asJournalSymbol() + 
               ".getEigenVectorFunction(" + 
                i + 
               ")";

    return getTypeCast(j);
  }
}
