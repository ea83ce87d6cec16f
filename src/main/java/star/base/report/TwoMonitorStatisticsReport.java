/*
 * Reports one statistic computed from two plotable monitors. The two monitors, the statistic
 * option and a statistic manager are stored as properties under fixed keys and read back from the
 * server object. The statistic is not stored: each getStatistic call sends the manager and the
 * option's value to the server command StatisticManager.HasInstanceForTypeTwoMonitor and resolves
 * the reply. The title and the printer both go through getStatistic, so a statistic option must be
 * set before either is used. The nested printer prints the computed value with the report units,
 * then passes the same result group to the statistic for its own lines.
 */
package star.base.report;

import java.util.Locale;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.base.report.ui.MonitorReportSourceMonitorEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Report for statistics computed on two monitors
 */
@StarBean(display="Two Monitor Statistics Report",
          hint = "Two monitor statistics report")
public class TwoMonitorStatisticsReport extends AbstractMonitorReport
{
    /**
     * The option and manager keys also serve as argument names in the server request built by
     * getStatisticInstance.
     */
    private static final String PROPKEY_MONITOR1                        = "Monitor1";
    private static final String PROPKEY_MONITOR2                        = "Monitor2";
    private static final String PROPKEY_TWO_MONITOR_STATISTIC_OPTION    = "StatisticOption";
    private static final String PROPKEY_TWO_MONITOR_STATISTIC_MANAGER   = "StatisticManager";
    /**
     * Filled as statistic name, first monitor name, second monitor name; for example, statistic X
     * with monitors A and B gives "X of 'A' and 'B'".
     */
    private static final String REPORT_TITLE_FORMAT                     = "%s of '%s' and '%s'";

    /**
     * Title of the report
     */
    @Override
    protected String getReportTitle()
    {
        // The statistic name comes from a server lookup on the current option, which throws if no
        // option is set.
        String statisticName = getStatistic().getPresentationName();
        String monitor1Name = "";
        PlotableMonitor monitor1 = getMonitor1();
        String monitor2Name = "";
        PlotableMonitor monitor2 = getMonitor2();
        // Both names stay empty unless both monitors are set, so with only one monitor the title
        // reads "X of '' and ''".
        if (monitor1 != null && monitor2 != null)
        {
            monitor1Name = monitor1.getPresentationName();
            monitor2Name = monitor2.getPresentationName();
        }
        return String.format(Locale.US, REPORT_TITLE_FORMAT, statisticName, monitor1Name, monitor2Name);
    }

    public TwoMonitorStatisticsReport(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Delegates to the inherited monitor value, so this equals what the report feeds to its
     * monitor.
     */
    public double getValue()
    {
        return getReportMonitorValue();
    }

    /**
     * @return The report printer
     */
    @Override
    protected ReportPrinter getReportPrinter()
    {
        return new TwoMonitorStatisticsReportPrinter();
    }

    /**
     * Returns the TwoMonitorStatistic associated with the specified statistic option.
     * @return The statistic associated with the specified statistic option
     */
    public TwoMonitorStatistic getStatistic()
    {
        // Performs a server round trip on every call; the result can be null when the server holds
        // no instance for the option.
        return getStatisticInstance(getStatisticOption());
    }

    @StarBeanProperty(display = "Monitor 1",
                      editor = MonitorReportSourceMonitorEditor.class,
                      hint = "The first monitor on which to compute statistics")
    public PlotableMonitor getMonitor1()
    {
        return (PlotableMonitor) getClientServerObject(PROPKEY_MONITOR1);
    }

    @StarBeanProperty(display = "Monitor 2",
                      editor = MonitorReportSourceMonitorEditor.class,
                      hint = "The second monitor on which to compute statistics")
    public PlotableMonitor getMonitor2()
    {
        return (PlotableMonitor) getClientServerObject(PROPKEY_MONITOR2);
    }

    public void setMonitor1(PlotableMonitor monitor1)
    {
        set(PROPKEY_MONITOR1, monitor1);
    }

    public void setMonitor2(PlotableMonitor monitor2)
    {
        set(PROPKEY_MONITOR2, monitor2);
    }

    @StarBeanProperty(display = "Statistic",
                      hint = "Which statistic to compute.",
                      index = 1)
    public TwoMonitorStatisticOption getStatisticOption()
    {
        return getEnum(PROPKEY_TWO_MONITOR_STATISTIC_OPTION, TwoMonitorStatisticOption.class);
    }

    /**
     * Observers are notified only after the new option is stored, so any observer that calls
     * getStatistic sees the new choice.
     */
    public void setStatisticOption(TwoMonitorStatisticOption option)
    {
        set(PROPKEY_TWO_MONITOR_STATISTIC_OPTION, option);
        getChangedObservable().notifyObservers();
    }

    @Override
    @StarBeanProperty(display = "Sample collection policy",
                      hint = "Which samples to include when computing the statistic.",
                      index = 2)
    public SampleFilterOption getSampleFilterOption()
    {
        return super.getSampleFilterOption();
    }

    public TwoMonitorStatisticManager getStatisticManager()
    {
        return (TwoMonitorStatisticManager) getClientServerObject(PROPKEY_TWO_MONITOR_STATISTIC_MANAGER);
    }

    /**
     * Gets the TwoMonitorStatistic associated with the specified option
     * @param option the option for which a corresponding statistic is desired
     * @return the TwoMonitorStatistic associated with the specified option, or null if no statistic is available
     */
    private TwoMonitorStatistic getStatisticInstance(TwoMonitorStatisticOption option)
    {
        // Fails with NullPointerException before any server request is made.
        Objects.requireNonNull(option, "StatisticOption should not be null");

        TwoMonitorStatistic statistic = null;

        final NeoProperty args = new NeoProperty();
        // The manager is passed as an object and the option as its raw value, under the same keys
        // used for the stored properties.
        args.put(PROPKEY_TWO_MONITOR_STATISTIC_MANAGER, getStatisticManager());
        args.put(PROPKEY_TWO_MONITOR_STATISTIC_OPTION, option.getValue());
        final NeoProperty response = execute("StatisticManager.HasInstanceForTypeTwoMonitor", args);
        // An absent StatisticInstance key leaves the result null; a present one is resolved
        // through the object registry and cast.
        if (response.containsKey("StatisticInstance"))
        {
            statistic = (TwoMonitorStatistic) response.getObject("StatisticInstance", getObjectRegistry());
        }

        return statistic;
    }

    /**
     * Notifies observers that the children of this report changed.
     * @param arg Ignored.
     */
    @Internal
    public void notifyChildrenChanged(NeoProperty arg)
    {
        // Only fires the changed observable; the argument is not read.
        getChangedObservable().notifyObservers();
    }

    /**
     * Generate java journal text for a sub object
     *
     * @param child the object to generate instructions to access
     * @return java journaling instructions to access the sub object
     */
    @Override
    public String journalChild(ClientServerObject child)
    {
        String j;
        // Identity comparison: only the exact manager object is journaled as a getStatisticManager
        // call, and every other child is left to the base class.
        if (child == getStatisticManager())
        {
            j = asJournalSymbol() + ".getStatisticManager()";
        }
        else
        {
            j = super.journalChild(child);
        }
        return j;
    }

    protected final class TwoMonitorStatisticsReportPrinter extends AbstractMonitorReport.Printer
    {
        private static final String COMPUTED_VALUE_FIELD = "ComputedValue";
        /**
         * Prints the value in scientific notation with six decimals followed by the units; for
         * example, 12345.678 becomes "1.234568e+04".
         */
        private static final String COMPUTED_VALUE_FORMAT = "           Computed Value:  %.6e %s";

        protected TwoMonitorStatisticsReportPrinter()
        {
            super();
        }

        @Override
        protected void printComputationResult(ReportValueType rvtResult)
        {
            double value = rvtResult.getDouble(COMPUTED_VALUE_FIELD);
            println(String.format(Locale.US, COMPUTED_VALUE_FORMAT,
                value, TwoMonitorStatisticsReport.this.getUnits().toString()));
            // Statistic-specific lines are written through this same printer, so they follow the
            // computed value in the output.
            TwoMonitorStatisticsReport.this.getStatistic().printSpecific(rvtResult, this);
        }
    }
}
