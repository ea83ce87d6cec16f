package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Event which observes a given expression
 * <p>
 * Derived from: <code>UpdateEvent</code>
 */
@StarBean(display = "Expression Event", hint = "An event observing an expression.")
public class ExpressionUpdateEvent extends UpdateEvent {

  private static final String THE_EXPRESSION = "Expression";

  public ExpressionUpdateEvent(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Returns the definition of the underlying {@link star.common.ScalarPhysicalQuantity} object.
   *
   * @return definition of the expression
   */
  @StarBeanProperty(display = "Expression", hint = "The expression that triggers the event.", index = 4)
  public String getExpressionDefinition() {
    // The definition lives in the ScalarPhysicalQuantity child. This event stores no copy of it.
    return getExpression().getInput().getDefinition();
  }

  /**
   * Sets the definition of the underlying {@link star.common.ScalarPhysicalQuantity} object.
   *
   * @param equation equation for the expression
   */
  public void setExpressionDefinition(String equation) {
    getExpression().getInput().setDefinition(equation);
    // The change is fired only after the new definition is set, so observers read the updated
    // text.
    firePropertyChange(THE_EXPRESSION);
  }

  /**
   * Returns The {@link star.common.ScalarPhysicalQuantity} object.
   *
   * @return The underlying {@link star.common.ScalarPhysicalQuantity} object.
   */
  public ScalarPhysicalQuantity getExpression() {
    return (ScalarPhysicalQuantity) getClientServerObject(THE_EXPRESSION);
  }

  /**
   * @return A collection of children
   */
  @Override
  public Collection<Object> getChildren() {
    // Always returns an empty collection, so the expression child is not listed, although
    // journalChild still names it.
    Vector<Object> objects = new Vector<>();
    return objects;
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    if (child == getExpression()) {
      j = j + "getExpression()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
