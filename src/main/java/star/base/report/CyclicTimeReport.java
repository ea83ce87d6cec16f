package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.CyclicTimeUnits;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Report the time of a simulation in the context of a repeated cycle.
 *
 */
@StarBean(
    display="Cyclic Time Report",
    hint="Cyclic time report"
)
public class CyclicTimeReport
    extends Report
{
    /**
     * Constructs the CyclicTimeReport.
     *
     * @param key The client - server key
     */
    public CyclicTimeReport(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Gets the report title string.
     *
     * @return The string representing the presentation name
     */
    @Override
    protected String getReportTitle()
    {
        return getPresentationName();
    }

    /**
     * The CyclicTimeReport implementation of the printer class.
     */
    private class TimeReportPrinter extends ReportPrinter
    {
        /**
         * Prints this item out.
         */
        @Override
        public void print()
        {
            skip();

            // %f prints the monitor value with six decimals, so 0.5 is shown as "0.500000", after
            // the title and before the units.
            printfln("%s %f %s",
                     CyclicTimeReport.this.getReportTitle(),
                     CyclicTimeReport.this.getReportMonitorValue(),
                     getUnitsString());
        }
    }

    /**
     * Gets the report printer object.
     *
     * @return The report printer
     */
    @Override
    protected ReportPrinter getReportPrinter()
    {
        // A new printer is made on each call. It reads the report's title and value only when
        // print runs.
        return new TimeReportPrinter();
    }

    /**
     * Gets the cyclic time units.
     *
     * @return The cyclic time units
     */
    @StarBeanProperty(
        readOnly=true,
        display="Cyclic Time Units",
        hint="Definition of the cyclic time"
    )
    public CyclicTimeUnits getCyclicTimeUnits()
    {
        // Read-only. The units object is held on the server side under this key.
        return (CyclicTimeUnits) getClientServerObject("CyclicTimeUnits");
    }

    /**
     * Gets the mode for this report.
     *
     * @return The cyclic time report mode
     * @see Mode
     */
    @StarBeanProperty(
        readOnly=true,
        display="Mode",
        hint="Report mode"
    )
    public Mode getMode()
    {
        return getEnum("Mode", Mode.class);
    }

    /**
     * The CyclicTimeReport modes.
     */
    public static enum Mode
        implements Localizable, SerializableEnum
    {
        /**
         * Report the time in current cycle.
         */
        @StarField("Cyclic Time")
        CycleTimeInCycle(0),

        /**
         * Report the cumulative time of all cycles.
         */
        @StarField("Cyclic Time Cumulative")
        CycleTimeCumulative(1),
        
        /**
         * Report the cycle number.
         */
        @StarField("Cycle Number")
        CycleNumber(2),

        /**
         * Report the cycle length.
         */
        @StarField("Cycle Length")
        CycleLength(3),

        /**
         * Report the revolutions per cycle.
         */
        @StarField("Revolutions per Cycle")
        RevolutionsPerCycle(4);

        /**
         * Constructs a CyclicTimeReport Mode.
         *
         * @param v The value
         */
        Mode(int v)
        {
            // This is the code returned by getValue for SerializableEnum. Keep the existing codes
            // stable, because they identify the modes.
            value = v;
            // The localization key is the constant name, matching its @StarField text. Renaming a
            // constant changes which text it gets.
            presentationName = Localizer.getField(name());
        }

        /**
         * Gets the constant value.
         *
         * @return The value
         */
        @Override
        public int getValue()
        {
            return value;
        }

        /**
         * Gets the presentation name.
         *
         * @return The name of this mode
         */
        @Override
        public String getPresentationName()
        {
            return presentationName;
        }

        private final int value;
        private final String presentationName;
    }
}
