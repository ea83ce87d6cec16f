package star.base.report;

import java.util.Collection;
import java.util.Collections;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoException;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * Element count report.
 */
@StarBean(display = "Element Count",hint = "Element Count report")
public class ElementCountReport extends AnalysisReport
{
  /**
   * Reports on the number of elements in parts
   */

  @StarField("Element Count")
  private static final String ELEMENTRP_COUNT_STRING =
    Localizer.getField("ELEMENTRP_COUNT_STRING");

  @StarField("Part")
  private static final String ELEMENTRP_PART_STRING =
    Localizer.getField("ELEMENTRP_PART_STRING");

  @StarField("Total")
  private static final String ELEMENTRP_TOTAL_STRING =
    Localizer.getField("ELEMENTRP_TOTAL_STRING");

  @StarField("element")
  private static final String ELEMENTRP_ELEMENT_STRING =
    Localizer.getField("ELEMENTRP_ELEMENT_STRING");


  /**
   * Element count report printer.
   */
  protected class ElementCountReportPrinter
    extends ReportPrinter
  {
    /**
     * Constructor.
     */
    protected ElementCountReportPrinter()
    {
      super();
    }

    // print a block of text.

    @Override
    public void print()
    {
      // update report value just in case
      getReportMonitorValue();

      skip();
      // now assemble the title with proper separator and units and first line:
      println("\t" + getPrinterTitle());
      skip();
      // The part column is left-justified to 30 characters. The dashed rule below spans 30 and 13
      // characters to match the widths of the detail rows.
      printfln("%-30s\t" + "%s %s", ELEMENTRP_PART_STRING,
        ELEMENTRP_COUNT_STRING, getUnitsString());
      printfln("%-30s\t%s", makeString("-", 30), makeString("-", 13));

      final String ELEMENTAL_REPORT_SUB_FORMAT_STRING =
        "%-30s\t%13.6e %s";

      // The detail format is set once and reused by each printflnLastFormat call: part name in 30
      // columns, count as 13-wide scientific notation, then a label.
      setFormat(ELEMENTAL_REPORT_SUB_FORMAT_STRING);

      for (NamedObject no : getParts().getObjects())
      {
        ReportValueType rvt = getCounts(no);
        String partString = no.getPresentationName();

        // A "Total" entry is printed first with the lowercase total label, and the name is then
        // shown only on that line. A part with no Total entry repeats its name on every key line.
        if (rvt.has("Total"))
        {
          printflnLastFormat(partString, rvt.getDouble("Total"),
            ELEMENTRP_TOTAL_STRING.toLowerCase());
          partString = ""; // blank it out for detail printing
        }

        for (String key : rvt.getKeys())
        {
          // Total is skipped because it was printed above. Every other key is printed with the key
          // itself as its label.
          if (!key.equals("Total"))
          {
            double number = rvt.getDouble(key);
            printflnLastFormat(partString, number, key);
          }
        }
      }

      println(makeString(" ", 30) + "\t" + makeString("-", 13));
      // The grand total is the report monitor value, not a sum of the per-part counts printed
      // above.
      printfln("%30s:\t%13.6e %s", ELEMENTRP_TOTAL_STRING,
        getReportMonitorValue(), ELEMENTRP_ELEMENT_STRING);
    }
  }

  /**
   * Returns the counts from each part
   *
   * @param part a single part
   * @return the counts for the part
   */
  public ReportValueType getCounts(ClientServerObject part)
  {
    // Only members of this report's part group have counts. Any other part throws a NeoException
    // instead of returning an empty result.
    if (!this.getParts().has(part.getObjectKey()))
    {
      throw new NeoException("ScalarReport.getValue(ClientServerObject part): "
        + "\"" + part + "\" is not a member of report " + "\"" + this + "\"");
    }

    // Each part's counts are nested under a "CountResult" entry of its report value.
    ReportValueType countsvt = getReportValueType(part);
    return countsvt.getReportValueType("CountResult");
  }

  /**
   * Gets all the possible count keys for a part.
   *
   * @param part Specified parts.
   * @return Count keys for the given part.
   */
  @Internal
  public Collection<String> getCountKeys(ClientServerObject part)
  {
    // A part outside the part group gets an empty list here, where getCounts would throw.
    if (hasCounts(part))
    {
      return getCounts(part).getKeys();
    }

    return Collections.emptyList();
  }

  /**
   * Gets the count for a given count key for a part.
   *
   * @param part Part
   * @param key  Count key
   * @return Count for a given part.
   */
  @Internal
  public double getCount(ClientServerObject part, String key)
  {
    ReportValueType rvt = getCounts(part);
    return rvt.getDouble(key);
  }

  /**
   * Does this report have stored counts for a part.
   */
  public boolean hasCounts(ClientServerObject part)
  {
    // This checks only membership in the part group. It does not look for a stored CountResult.
    return this.getParts().has(part.getObjectKey());
  }


  public ElementCountReport(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Report title.
   */
  @StarField("Element Count")
  private static final String ELEMENT_COUNT_REPORT_TITLE =
    Localizer.getField("ELEMENT_COUNT_REPORT_TITLE");

  @Override
  protected String getReportTitle()
  {
    return ELEMENT_COUNT_REPORT_TITLE;
  }

  /**
   * Returns the report printer.
   */
  @Override
  protected ReportPrinter getReportPrinter()
  {
    return new ElementCountReportPrinter();
  }


  /**
   * @return Smooth property for the report.
   */
  @Override
  public boolean getSmooth()
  {
    return getBoolean("Smooth");
  }

  /**
   * Is the report supported for surface representation.
   *
   * @return true
   */
  @Override
  public boolean supportsSurfaceRep()
  {
    return true;
  }

}
