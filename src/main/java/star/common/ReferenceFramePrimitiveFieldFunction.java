package star.common;

import star.base.neo.ClientServerObjectKey;

public class ReferenceFramePrimitiveFieldFunction extends PrimitiveFieldFunction
        implements DerivedFieldFunction {

  public ReferenceFramePrimitiveFieldFunction(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * get the name of the field function in the original frame
   * @return The name of the field function from the original frame
   */
  @Override
  public String getRootFunctionName() {
    return getRootFunction().getFunctionName();
  }

  /**
   * get the field function in the original frame
   * @return the field function from the original frame
   */
  @Override
  public FieldFunction getRootFunction() {
    // The root function is this object's parent. If the parent is not a FieldFunction, the cast
    // throws.
    return (FieldFunction) getParent();
  }

  public AbstractReferenceFrame getReferenceFrame() {
    return (AbstractReferenceFrame) getClientServerObject("ReferenceFrame");
  }

  /**
   * Returning true makes the expression from asJournal appear inline in place of a symbol.
   */
  @Override
  public boolean inlineJournalSymbol() { return true; }

  @Override
  public String asJournal() {
    String j = getRootFunction().asJournalSymbol();

    // In the lab frame the journal is just the root's symbol. In any other frame,
    // getFunctionInReferenceFrame is appended with the frame's symbol.
    if (!getReferenceFrame().isLabReferenceFrame()) {
      j += ".getFunctionInReferenceFrame(" + getReferenceFrame().asJournalSymbol() + ")";
    }

    return j;
  }
}
