/*
 * Automation block with a single Active flag, stored under the "Active" tag, that the block's hint
 * ties to stopping running operations.
 */
package star.automation;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Stop Simulation Operations",
          hint="Stops executing Simulation Operations when Active",
          visualId="StopActionIcon")
public class StopWorkflowAutomationBlock extends AutomationBlock {

  private static final String ACTIVE_TAG = "Active";

  public StopWorkflowAutomationBlock(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display="Active",
                    hint="Stops executing Simulation Operations if true")
  public Boolean getActive() {
    return getBoolean(ACTIVE_TAG);
  }

  /**
   * The Boolean is unboxed, so passing null throws NullPointerException.
   */
  public void setActive(Boolean v) {
    set(ACTIVE_TAG, v.booleanValue());
  }
}
