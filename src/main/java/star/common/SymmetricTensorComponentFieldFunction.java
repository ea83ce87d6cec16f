package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A scalar field function representing a component of a SymmetricTensor.  
 * This is a DerivedFieldFunction in the sense that it is dependent on
 * another FieldFunction for its calculation.
 */
@StarBean(display="SymmetricTensorComponentFieldFunction", 
          hint="SymmetricTensor Component Field Function")
public class SymmetricTensorComponentFieldFunction extends FieldFunction
        implements DerivedFieldFunction
{

  public SymmetricTensorComponentFieldFunction(ClientServerObjectKey key)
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
  
  private int getRowIndex()
  {
    return getInt("RowIndex");
  }
  
  private int getColIndex()
  {
    return getInt("ColIndex");
  }
  
  @Override
  public String asJournal()
  {
    // Journals as the root's getComponentFunction with row and column, e.g.
    // getComponentFunction(1, 2), then passes the text through getTypeCast.
    String j = getRootFunction().asJournalSymbol() + 
               ".getComponentFunction(" + 
               getRowIndex() + 
               ", " + 
               getColIndex() + 
               ")";
    return getTypeCast(j);
  }
}
