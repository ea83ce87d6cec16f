/*
 * Fixed AMG cycle settings: a pre-sweep count, a post-sweep count and a maximum level count. Each
 * is stored as an integer property on the client-server object and read back by the same key. The
 * F and V cycle classes extend this class without change.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "AMG Fixed Cycle", hint = "AMG fixed cycle")
public class AMGFixedCycle extends AMGCycleType {
  public AMGFixedCycle(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * The value goes to the property store with no range check on this side; the other two setters
   * behave the same way.
   */
  public void setPreSweeps(int i) {
    set("PreSweeps", i);
  }

  public void setPostSweeps(int i) {
    set("PostSweeps", i);
  }

  public void setMaxLevels(int i) {
    set("MaxLevels", i);
  }

  @StarBeanProperty(display = "Pre-Sweeps", hint = "Number of pre-sweeps")
  public int getPreSweeps() {
    return getInt("PreSweeps");
  }

  @StarBeanProperty(display = "Post-Sweeps", hint = "Number of post-sweeps")
  public int getPostSweeps() {
    return getInt("PostSweeps");
  }

  @StarBeanProperty(display = "Max Levels", hint = "Maximum number of levels")
  public int getMaxLevels() {
    return getInt("MaxLevels");
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    j = super.journalChild(child);
    return j;
  }
}
