/*
 * Scalar monitor for the iteration count that cannot be renamed, pasted or disabled. It is not
 * time based, always reports increasing and has no children. It has no StarUpdate, so
 * hasStarUpdate is false and each accessor of the update or update mode throws
 * IllegalArgumentException.
 */
package star.base.report;

import java.util.Collection;
import java.util.Collections;

import star.base.neo.ClientServerObjectKey;
import star.common.EnumeratedOptionInput;
import star.common.StarUpdate;
import star.locale.annotation.StarBean;

@StarBean(display = "Iteration",
        hint = "Iteration Monitor",
        visualId = "GenericMonitorIcon")
public class IterationMonitor extends ScalarMonitor {

  public IterationMonitor(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public boolean canRename() {
    return false;
  }

  public boolean canPaste() {
    return false;
  }

  @Override
  public boolean hasStarUpdate() {
    return false;
  }

  @Override
  protected boolean isTimeBased() {
    return false;
  }

  @Override
  public StarUpdate getStarUpdate() {
    throw new IllegalArgumentException("Error: The iteration monitor does not contain a StarUpdate.");
  }

  @Override
  public EnumeratedOptionInput getUpdateMode() {
    throw new IllegalArgumentException("Error: The iteration monitor does not contain a StarUpdate.");
  }

  @Override
  public void setUpdateMode(final EnumeratedOptionInput mode) {
    throw new IllegalArgumentException("Error: The iteration monitor does not contain a StarUpdate.");
  }

  @Override
  public boolean getEnabled() {
    return true;
  }

  /**
   * Enabling is accepted as a no-op; only a request to disable throws.
   */
  @Override
  public void setEnabled(final boolean flag) {
    if (!flag) {
      throw new IllegalArgumentException("Error: The iteration monitor is always enabled.");
    }
  }

  /**
   * Reads the selection straight from the inherited normalize option.
   */
  @Override
  public EnumeratedOptionInput getSelectedMonitorNormalizeOption() {
    return getNormalizeOption().getSelectedInput();
  }

  @Override
  public boolean isIncreasing() {
    return true;
  }

  @Override
  public Collection<Object> getChildren() {
    return Collections.emptySet();
  }

  /**
   * Reports empty, matching the empty child set above.
   */
  @Override
  public boolean isEmpty() {
    return true;
  }

  @Override
  public boolean getAllowShowDependencies() {
    return false;
  }
}
