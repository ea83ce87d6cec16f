/*
 * Reports a physics continuum's iteration count as an integer by reading the monitored report
 * value and truncating it. The continuum and the units are server-side properties read by key. A
 * private printer formats the title, the continuum's qualified name when one is set, the value,
 * the units and the error message. The editor named on the continuum property limits the choices
 * to continua whose models supply an iteration count, plus null.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.report.Report;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Reports the current iteration number for a physics continuum.
 *
 */
@StarBean(display="Physics Continuum Iteration", hint="Current iteration number for the selected Physics Continuum")
public class PhysicsContinuumIterationReport extends Report
{
  public PhysicsContinuumIterationReport(ClientServerObjectKey key)
  {
    super(key);
  }


  //
  // Get methods
  //

  /**
   * Gets the physics continuum iteration report value
   *
   * @return  physics continuum iteration report value
   */
  public int getValue()
  {
    // getReportMonitorValue yields a double, and the cast truncates toward zero, so a monitored
    // 41.9 becomes 41.
    return (int)getReportMonitorValue();
  }

  //
  // Client Side methods
  //

  // ---------------------------------------------
  // class PhysicsContinuumIterationReportPrinter
  // ---------------------------------------------
  private class PhysicsContinuumIterationReportPrinter extends ReportPrinter
  {
    @Override
    public void print()
    {
      skip();
      PhysicsContinuum physicsContinuum = getPhysicsContinuum();
      // With no continuum selected, the bracketed qualified name is left out of the printed line.
      if ( physicsContinuum == null )
      {
        // The int is widened back to double for %f, so iteration 12 prints as 12.000000.
        printfln("%s = %f %s\t%s", getReportTitle(), (double)getValue(), getUnitsString(), getErrorMessage());
      }
      else
      {
        printfln("%s [%s] = %f %s\t%s", getReportTitle(), physicsContinuum.getQualifiedName(), (double)getValue(), getUnitsString(), getErrorMessage());
      }
    }
  }

  @Override
  protected ReportPrinter getReportPrinter()
  {
    // A new printer is built on every call; it reads the report's current values through the
    // enclosing instance.
    return new PhysicsContinuumIterationReportPrinter();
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

  @StarBeanProperty(display="Physics Continuum", hint="Physics continuum associated with this report", editor=PhysicsContinuumWithIterationCountEditor.class)
  public PhysicsContinuum getPhysicsContinuum()
  {
    return (PhysicsContinuum)getClientServerObject("PhysicsContinuum");
  }

  /**
   * Stores the selection under the same key that getPhysicsContinuum reads. The editor offers null
   * as a choice, and a null selection makes the printer omit the continuum name.
   */
  public void setPhysicsContinuum(PhysicsContinuum continuum)
  {
    this.set("PhysicsContinuum",continuum);
  }
}
