package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.UserException;
import star.common.IndirectRegionInterface;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Oversetinterface report is a base class for handling overset interface integrals / 
 * volume integrals and volume averages
 *
 */

@StarBean(display = "Overset Interface Report", hint = "Overset Interface report")

abstract public class OversetInterfaceReport extends Report
{
  @StarField("%1$s for %2$s")
  private final static String TITLE_FOR_OBJECT_FMT = Localizer.getField("TITLE_FOR_OBJECT_FMT");

  @StarField("No overset interface selected")
  private final static String NO_OVERSET_INTERFACE_SELECTED = Localizer.getField("NO_OVERSET_INTERFACE_SELECTED");
      
  /**
   * Constructs a overset interface report printer
   */
  protected abstract class OversetInterfaceReportPrinter extends Report.ReportPrinter
  {
    protected OversetInterfaceReportPrinter() 
    {
      super();
    }

    protected abstract void reportSpecificInfo();

    public void print()
    {
      // Without a selected interface, printing stops with a UserException before any output, so no
      // partial report is written.
      if (getOversetInterface() != null)
      {
        skip();

        // The title reads as "<report title> for <interface name>", built through
        // TITLE_FOR_OBJECT_FMT.
        println(String.format(TITLE_FOR_OBJECT_FMT, getReportTitle(), getOversetInterface().getPresentationName()));

        // Subclasses add their own lines here, between the title and the closing skip.
        reportSpecificInfo();

        skip();
      }
      else
      {
        throw new UserException(NO_OVERSET_INTERFACE_SELECTED);
      }
    }
  }

  /**
   * Constructs a boundary report with a defined key.
   *
   * @param key The chimera report boundary key.
   */
  public OversetInterfaceReport(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * gets the report printer class
   * 
   * @return OversetInterfaceReportPrinter
   */
  @Override
  protected abstract Report.ReportPrinter getReportPrinter();

  /**
   * Gets the interface of overset.
   * @return Overset interface the report is reporting data about.
   */
  @StarBeanProperty(display = "Overset Interface",
      hint = "Overset interface for which the report is collecting data")
  public IndirectRegionInterface getOversetInterface() 
  {
    // print() treats a null result as no interface selected and raises its error.
    return (IndirectRegionInterface)getClientServerObject("OversetInterface");
  }

  /**
   * Sets the surface to be reporting integral on.
   * @param v New surface to be reported on.
   */
  public void setOversetInterface(IndirectRegionInterface v)
  {
    set("OversetInterface", v);
  }

  /**
   * Sets the surface to be reporting integral on.
   * @param v New surface to be reported on.
   */
  public void setInterface(IndirectRegionInterface v)
  {
    set("OversetInterface", v);
  }
}
