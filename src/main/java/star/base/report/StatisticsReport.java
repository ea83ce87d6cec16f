/*
 * Reports a chosen statistic computed over a monitor's samples, and stores the monitor, the
 * statistic option and a statistic manager as client-server properties. The statistic object
 * itself is not stored. getStatistic asks the server for it on each call, and the title, the
 * children and the printer all go through that query. The printer writes the computed value and
 * then passes the same result to the statistic.
 */
package star.base.report;

import java.util.Collection;
import java.util.Locale;
import java.util.Objects;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.base.report.ui.MonitorReportSourceMonitorEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Statistics Report", hint = "Statistics report")
public class StatisticsReport extends AbstractMonitorReport {

    /**
     * These keys name the stored properties. The option and manager keys are also used as argument
     * names in the server query, so renaming one changes both.
     */
    private static final String PROPKEY_MONITOR = "Monitor";
    private static final String PROPKEY_STATISTIC_OPTION = "StatisticOption";
    private static final String PROPKEY_STATISTIC_MANAGER = "StatisticManager";

    private static final String REPORT_TITLE_FORMAT = "%s of '%s'";

    /**
     * Joins the statistic's name and the monitor's name, so 'Mean' and 'Drag' give "Mean of
     * 'Drag'". With no monitor the quotes are left empty. It calls getStatistic, so a statistic
     * option must be set.
     */
    @Override
    protected String getReportTitle() {
        final String statisticName = getStatistic().getPresentationName();
        String monitorName = "";
        final PlotableMonitor monitor = getMonitor();
        if (monitor != null) {
            monitorName = monitor.getPresentationName();
        }
        return String.format(Locale.US, REPORT_TITLE_FORMAT, statisticName, monitorName);
    }

    /**
     * NeoObject constructor.
     */
    public StatisticsReport(final ClientServerObjectKey key) {
        super(key);
    }

    public double getValue() {
        return getReportMonitorValue();
    }

    @Override
    protected Report.ReportPrinter getReportPrinter() {
        return new StatisticsReportPrinter();
    }

    public Statistic getStatistic() {
        return getStatisticInstance(getStatisticOption());
    }

    @StarBeanProperty(display = "Monitor", editor = MonitorReportSourceMonitorEditor.class, hint = "Monitor on which to compute statistics")
    public PlotableMonitor getMonitor() {
        return this.<PlotableMonitor>getClientServerObject(PROPKEY_MONITOR);
    }

    public void setMonitor(PlotableMonitor plotableMonitor) {
        set(PROPKEY_MONITOR, plotableMonitor);
    }

    @StarBeanProperty(display = "Statistic", hint = "Which statistic to compute.", index = 1)
    public StatisticOption getStatisticOption() {
        return getEnum(PROPKEY_STATISTIC_OPTION, StatisticOption.class);
    }

    /**
     * Observers are notified after the store, so they see the new option. The deprecated int
     * setter also ends up here.
     */
    public void setStatisticOption(final StatisticOption statisticOption) {
        set(PROPKEY_STATISTIC_OPTION, statisticOption);
        getChangedObservable().notifyObservers();
    }

    @Deprecated
    public int getStatisticType() {
        // -1 stands for no option being set.
        int value = -1;
        final StatisticOption statisticOption = getStatisticOption();
        if (statisticOption != null) {
            value = statisticOption.getValue();
        }
        return value;
    }

    @Deprecated
    public void setStatisticType(final int statisticType) {
        // An int with no matching option is ignored, and the current option stays.
        final StatisticOption statisticOption = StatisticOption.findOptionForValue(statisticType);
        if (statisticOption != null) {
            setStatisticOption(statisticOption);
        }
    }

    @Override
    @StarBeanProperty(display = "Sample collection policy", hint = "Which samples to include when computing the statistic.", index = 2)
    public SampleFilterOption getSampleFilterOption() {
        return super.getSampleFilterOption();
    }

    @Override
    public Collection<Object> getChildren() {
        final Collection<Object> children = super.getChildren();

        final StatisticOption option = getStatisticOption();
        // The null check is needed because getStatisticInstance rejects a null option with a
        // NullPointerException. Only a CotemporalStatistic is added as a child.
        final Statistic statistic = option == null ? null : getStatisticInstance(option);
        if (statistic instanceof CotemporalStatistic) {
            children.add(statistic);
        }

        return children;
    }

    public StatisticManager getStatisticManager() {
        return getClientServerObject(PROPKEY_STATISTIC_MANAGER);
    }

    /**
     * Sends the manager and the option's integer value to the server and returns the
     * StatisticInstance object from the reply, or null if the reply has no such key. Each call
     * makes a new server request.
     */
    private Statistic getStatisticInstance(final StatisticOption option) {
        Objects.requireNonNull(option, "StatisticOption should not be null");

        Statistic statistic = null;
        final NeoProperty args = new NeoProperty();
        args.put(PROPKEY_STATISTIC_MANAGER, getStatisticManager());
        args.put(PROPKEY_STATISTIC_OPTION, option.getValue());

        final NeoProperty response = execute("StatisticManager.HasInstanceForTypeSingleMonitor", args);
        if (response.containsKey("StatisticInstance")) {
            statistic = response.getObject("StatisticInstance", getObjectRegistry());
        }
        return statistic;
    }

    /**
     * The arguments are not read; any child change just fires the changed observable.
     */
    public void notifyChildrenChanged(final NeoProperty argsIn) {
        getChangedObservable().notifyObservers();
    }

    @Override
    public String journalChild(final ClientServerObject child) {
        String j;
        // Matched by identity against the current manager, then journaled as an accessor call on
        // this report.
        if (child == getStatisticManager()) {
            j = asJournalSymbol() + ".getStatisticManager()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    // Inner Classes
    protected final class StatisticsReportPrinter extends AbstractMonitorReport.Printer {

        /**
         * The server result holds the value under this key. The format prints it in scientific
         * notation with six decimals, so 12.5 with units N gives 1.250000e+01 N.
         */
        private static final String COMPUTED_VALUE_FIELD = "ComputedValue";
        private static final String COMPUTED_VALUE_FORMAT = "           Computed Value:  %.6e %s";

        protected StatisticsReportPrinter() {
            super();
        }

        @Override
        protected void printComputationResult(final ReportValueType rvtResult) {
            final double computedValue = rvtResult.getDouble(COMPUTED_VALUE_FIELD);
            println(String.format(Locale.US, COMPUTED_VALUE_FORMAT, computedValue, StatisticsReport.this.getUnits().toString()));

            // Queries the server again for the statistic, which then prints its own lines from the
            // same result.
            final Statistic statistic = StatisticsReport.this.getStatistic();
            statistic.printSpecific(rvtResult, this);
        }
    } // End of StatisticsReportPrinter
}
