package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Abstract class for all scalar deviation reports.
 */
@StarBean(display = "Deviation Report", hint ="Scalar Deviation Report")
public abstract class DeviationReport extends ScalarReport
{

  /**
   * Constructor.
   *
   * @param key The client server key.
   */
  protected DeviationReport(ClientServerObjectKey key)
  {
    // This class is abstract; concrete deviation reports pass their key unchanged to ScalarReport.
    super(key);
  }
}
