/*
 * Manages sample filters under a monitor report. Its deprecated accessors cast the parent to
 * AbstractMonitorReport and delegate to it, throwing ClassCastException for any other parent.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

public class SampleFilterManager extends ClientServerObjectManager<SampleFilter> {
  public SampleFilterManager(ClientServerObjectKey key) {
    super(key);
  }

  @Deprecated
  public FilterOptionAdapter getSampleFilterOption() {
    AbstractMonitorReport report = (AbstractMonitorReport) this.getParent();
    return report.getFilterOptionAdapter();
  }

  /**
   * The active filter is whatever the parent report holds, not one picked from this manager's own
   * objects.
   */
  @Deprecated
  public SampleFilter getActiveFilter() {
    AbstractMonitorReport report = (AbstractMonitorReport) this.getParent();
    return report.getSampleFilter();
  }

  public Class<? extends ClientServerObject> getManagedType() {
    return SampleFilter.class;
  }
}
