package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Stopping criterion for a fixed physical time.
 */
@StarBean(display = "Fixed Physical Time", hint = "Specify fixed physical time")
public class FixedPhysicalTimeStoppingCriterion extends SolverStoppingCriterion {

  public FixedPhysicalTimeStoppingCriterion(ClientServerObjectKey key) {
    super(key);
  }

  /*-------------------------------------------------*/
  /*------------------Physical Time------------------*/
  /*------------------------------------------------*/

  /**
   * Get the fixed physical time.
   *
   * @return the physical time.
   */
  public ScalarPhysicalQuantity getFixedPhysicalTime() {
    // The time is a nested child stored under "FixedTime". Both setters write through to this
    // child.
    return (ScalarPhysicalQuantity) getClientServerObject("FixedTime");
  }

  /**
   * Get the physical time.
   *
   * @return the physical time.
   */
  @StarBeanProperty(display = "Fixed Physical Time", hint = "Fixed physical time")
  public ScalarPhysicalQuantityInput getFixedPhysicalTimeInput() {
    return getFixedPhysicalTime().getInput();
  }

  /**
   * Sets the physical time.
   *
   * @param v the new physical time. Format is value with units.
   */
  public void setFixedPhysicalTimeInput(ScalarPhysicalQuantityInput v){
    getFixedPhysicalTime().setInput(v);
    // Only the input setter fires a change here. setFixedPhysicalTime fires none of its own.
    firePropertyChange("FixedPhysicalTimeInput");
  }

  /**
   * Sets the fixed physical time
   *
   * @param v new physical time value
   */
  public void setFixedPhysicalTime(double v) {
    getFixedPhysicalTime().setValue(v);
  }

  /**
   * Retrieves the start physical time.
   *
   * @return the physical time.
   */
  @StarBeanProperty(readOnly = true, 
                    display = "Start Physical Time",
                    hint = "Start physical time in seconds")
  public double getStartTime() {
    // Read-only; nothing in this class sets it.
    return getDouble("StartTime");
  }

  @Override
  public boolean canRename() {
    // Instances of this criterion may always be renamed.
    return true;
  }

  /**
   * Retrieves the Java style code to reference a child of this object
   * in journaling.
   *
   * @param child child object
   *
   * @return the string referencing the child.
   */
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // The nested time is matched by identity and journaled as getFixedPhysicalTime(); other
    // children are journaled by the superclass.
    if (child == getFixedPhysicalTime())
      j += "getFixedPhysicalTime()";
    else
      j = super.journalChild(child);
    return j;
  }

}
