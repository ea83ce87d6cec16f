/*
 * Supplies an apply/reset panel whose apply and reset actions do nothing.
 */
package star.base.neo;

/**
 * 
 * Empty panel.
 * 
 */
public class NeoEmptyApplyReset extends NeoApplyResetPanel {

  /**
   * Default constructor
   */
  public NeoEmptyApplyReset() {
    super();
  }

  @Override
  public void applyActionPerformed() {

  }

  @Override
  public void resetActionPerformed() {

  }
  

}
