/*
 * Reports a physics continuum's current physical time as the raw double from the report monitor. A
 * private printer writes the title, the continuum's qualified name when one is set, the value, the
 * units and the error message. The continuum is a server-side property, and its editor offers only
 * continua that have an unsteady model, plus null.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.report.Report;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The PhysicsContinuumPhysicalTime Report retrieves the current physical time of the physics continuum.
 *
 */
@StarBean(display="Physics Continuum Physical Time", hint="Current physical time for the selected Physics Continuum")

public class PhysicsContinuumPhysicalTimeReport extends Report
{
  public PhysicsContinuumPhysicalTimeReport(ClientServerObjectKey key)
  {
    super(key);
  }

  //
  // Get methods
  //

  /**
   * Gets the physics continuum physical time report value
   *
   * @return  physics continuum physical time report value
   */
  public double getValue()
  {
    // Unlike the iteration report, this value is returned untruncated.
    return getReportMonitorValue();
  }

  //
  // Client Side methods
  //

  // ----------------------------------------------------------
  // class PhysicsContinuumPhysicalTimeReportPrinter
  // ----------------------------------------------------------
  private class PhysicsContinuumPhysicalTimeReportPrinter extends ReportPrinter
  {
    @Override
    public void print()
    {
      skip();
      PhysicsContinuum physicsContinuum = getPhysicsContinuum();
      // With no continuum selected, the bracketed qualified name is omitted from the line.
      if ( physicsContinuum == null )
      {
        // %f prints six decimals, so a time of 0.25 appears as 0.250000.
        printfln("%s = %f %s\t%s", getReportTitle(), getValue(), getUnitsString(), getErrorMessage());
      }
      else
      {
        printfln("%s [%s] = %f %s\t%s", getReportTitle(), physicsContinuum.getQualifiedName(), getValue(), getUnitsString(), getErrorMessage());
      }
    }
  }

  @Override
  protected ReportPrinter getReportPrinter()
  {
    return new PhysicsContinuumPhysicalTimeReportPrinter();
  }

  @Override
  protected String getReportTitle()
  {
    return this.getPresentationName();
  }


  //
  // Key-Value methods
  //
  @StarBeanProperty(display="Physics Continuum", hint="Physics continuum associated with this report", editor=PhysicsContinuumWithUnsteadyModelEditor.class)
  public PhysicsContinuum getPhysicsContinuum()
  {
    return (PhysicsContinuum)getClientServerObject("PhysicsContinuum");
  }

  /**
   * Writes the same key that getPhysicsContinuum reads back; null clears the selection.
   */
  public void setPhysicsContinuum(PhysicsContinuum continuum)
  {
    this.set("PhysicsContinuum",continuum);
  }

}
