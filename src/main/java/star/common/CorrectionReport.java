package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.report.Report;
import star.locale.annotation.StarBean;

@StarBean(display="CorrectionReport", hint = "A correction report")
public abstract class CorrectionReport extends Report {

    /**
     * Constructor.
     *
     * @param key Client-Server key
     */
    public CorrectionReport(ClientServerObjectKey key) {
      super(key);
    }

    /**
     * Returns the value of the correction from the report monitor.
     *
     * @return The value of the correction.  
     */
    public double getValue() {
        return getReportMonitorValue();
    }

   private class CorrectionReportPrinter extends Report.ReportPrinter {

    @Override
    public void print() {
      skip();
      // The value is printed as %12.6e, for example 0.00123456 prints as "1.234560e-03", followed
      // by the units.
      printfln("%s = %12.6e %s", CorrectionReport.this.getReportTitle(), CorrectionReport.this.getValue(), getUnitsString());
    }
  }

  /**
   * @see Report#getReportPrinter()
   */
  @Override
  protected Report.ReportPrinter getReportPrinter() {
    return new CorrectionReportPrinter();
  }

  /**
   * @see Report#getReportTitle()
   */
  @Override
  protected String getReportTitle() {
    // The report title is simply the presentation name.
    return getPresentationName();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Units getUnits() {
      return (Units) getClientServerObject("Units");
  }
  
  @Override
  public boolean allowsMultipleInstances() {
    // Only one instance of this report is allowed.
    return false;
  }
}
