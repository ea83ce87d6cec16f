package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.report.Report;
import star.locale.annotation.StarBean;

/**
 * Reports the number of PISO corrector loops.
 */
@StarBean(display="PISO Correctors", hint="Number of PISO corrector loops")
public class PisoCorrectorNumberReport extends Report
{
  public PisoCorrectorNumberReport(ClientServerObjectKey key)
  {
    super(key);
  }


  //
  // Get methods
  //

  /**
   * Gets the report value
   *
   * @return  value of report
   */
  public double getValue()
  {
    return getReportMonitorValue();
  }

  /**
   * Returns false, as only one instance of this report is allowed.
   *
   * @return if multiple instances are allowed
   */
  @Override
  public boolean allowsMultipleInstances()
  {
    // With only one instance allowed, a simulation holds at most one of these reports.
    return false;
  }

  //
  // Client Side methods
  //

  // --------------------------------------------
  // class PisoCorrectorNumberReportPrinter
  // --------------------------------------------
  private class PisoCorrectorNumberReportPrinter extends ReportPrinter
  {
    @Override
    public void print()
    {
      skip();
      // %.0f prints the count with no decimals, e.g. 3.0 prints as 3; no error message is
      // appended, unlike the continuum reports.
      printfln("%s = %.0f %s", getReportTitle(), getValue(), getUnitsString());
    }
  }

  @Override
  protected ReportPrinter getReportPrinter()
  {
    return new PisoCorrectorNumberReportPrinter();
  }

  @Override
  protected String getReportTitle()
  {
    return this.getPresentationName();
  }



  //
  // Key-Value methods
  //

  @Override
  public Units getUnits()
  {
    return (Units)getClientServerObject("Units");
  }

}
