package star.common;

import org.netbeans.beaninfo.editors.StringEditor;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * <p>Trigger expression physical quantity.</p>
 *
 * <p>An expression is used to determine when something should happen based on non-zero evaluation.</p>
 *
 */
@StarBean(
  display = "Expression Frequency",
  hint = "An expression used to trigger an event. A value greater than 0.0 will cause the event to occur")
public class TriggerExpression extends ScalarPhysicalQuantity {
  // ///////////////////////////////////////////////////////////////////////////
  // Constructors
  // ///////////////////////////////////////////////////////////////////////////

  /**
   * Standard ClientServerObject constructor
   *
   * @param Key the ClientServerObjectKey to pass to the parent class constructor
   */
  public TriggerExpression(ClientServerObjectKey Key) {
    super(Key);
  }


  // ///////////////////////////////////////////////////////////////////////////
  // Members
  // ///////////////////////////////////////////////////////////////////////////

  /**
   * Returns the expression as a String.
   *
   * @return the expression as a String
   */
  @StarBeanProperty(
    display = "Expression",
    hint = "Non-zero evaluation results in an event.",
    editor = StringEditor.class)
  public String getExpression() {
    // The expression is stored as the definition of the scalar quantity, so the two always match.
    return super.getDefinition();
  }

  /**
   * Sets the value of the expression.
   *
   * @param expression the expression as a String
   */
  public void setExpression(String expression) {
    super.setDefinition(expression);
  }

  @Override
  public boolean isGraphicsObject() {
    // Requires the parent to be a StarUpdate, otherwise the cast throws ClassCastException. Its
    // graphics flag is taken from that parent.
    return ((StarUpdate)getParent()).isGraphicsObject();
  }
}
