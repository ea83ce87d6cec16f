/*
 * Stand-in for the simulation server (a host program that is not part of this project): the
 * commands that make monitors of reports and plots of monitors. A report monitor is a member of the
 * monitor manager named as its report (a statistics monitor, with a prefix); a monitor plot holds
 * its monitors as its data series (one monitor data set each, named as its monitor, in its data
 * series order) and in its monitor group.
 */
package starserver;

import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Monitors {

    private static final String MONITOR_DATA_SET = "star.base.report.MonitorDataSet";

    private final StandInServer _server;
    private final ObjectStore _store;

    Monitors(StandInServer server, ObjectStore store) {
        _server = server;
        _store = store;
    }

    /**
     * CreateReportMonitor(NoResult), a report's monitor: the reply names it as ReportMonitor;
     * NoResult tells the report notifyMonitorCreated with it and the SelectMonitor sent.
     * CreateReportMonitors(NoResult), the monitor manager's monitors of its Reports, one each:
     * NoResult tells the manager notifyMonitorsCreated with them (ReportMonitors), the Reports,
     * SinglePlot and PlotNameFormat sent, and the client asks for the plots; without it the plots
     * are made here as the client's notifyMonitorsCreated asks for them (one plot of all monitors
     * named PlotNameFormat where SinglePlot holds and there are several, else one per monitor named
     * PlotNameFormat formatted with its name; with SinglePlot, the first only).
     * CreateMonitorPlot(NoResult), the plot manager's plot of its Monitors: NoResult tells the
     * manager notifyMonitorPlotCreated with it (MonitorPlot), the Monitors and PresentationName sent.
     * CreateStatisticsReportMonitors(NoResult), the monitor manager's statistics monitors of its
     * Reports, one each named Prefix and the report's name, of its StatisticOption: NoResult tells the
     * manager notifyStatisticsMonitorsCreated with them (StatisticsMonitors), the Reports, Prefix and
     * StatisticOption sent. CreateStatisticsMonitorPlots(NoResult) makes their plots too, as
     * CreateReportMonitors does: NoResult tells notifyStatisticsMonitorPlotsCreated with them
     * (StatisticsPlots) and the SinglePlot and PlotNameFormat sent, and the client opens them.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> execute(String command, String target, Map<String, Object> params) {
        boolean noResult = command.endsWith("NoResult");
        String made = command.replaceAll("NoResult$", "");
        Object named = params.get(made.equals("CreateReportMonitor") ? "Report" : made.equals("CreateMonitorPlot") ? "Monitors" : "Reports");
        List<Object> objects = named instanceof List ? (List<Object>) named : named == null ? List.of() : List.of(named);
        Map<String, Object> missing = _store.notFound(objects);
        if (missing != null) {
            return missing;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        String notification;
        if (made.equals("CreateReportMonitor")) {
            reply.put("ReportMonitor", reportMonitor((String) objects.get(0)));
            reply.put("SelectMonitor", Boolean.TRUE.equals(params.get("SelectMonitor")));
            notification = "notifyMonitorCreated";
        } else if (made.equals("CreateMonitorPlot")) {
            reply.put("MonitorPlot", plot(objects, params.get("PresentationName")));
            reply.put("Monitors", objects);
            if (params.containsKey("PresentationName")) {
                reply.put("PresentationName", params.get("PresentationName"));
            }
            notification = "notifyMonitorPlotCreated";
        } else if (made.startsWith("CreateStatistics")) {
            List<Object> monitors = new ArrayList<>();
            for (Object report : objects) {
                monitors.add(reportMonitor((String) report, String.valueOf(params.get("Prefix")) + _store.get((String) report).get("PresentationName"),
                        params.get("StatisticOption")));
            }
            reply.put("StatisticsMonitors", monitors);
            reply.put("Reports", objects);
            reply.put("Prefix", params.get("Prefix"));
            reply.put("StatisticOption", params.get("StatisticOption"));
            notification = "notifyStatisticsMonitorsCreated";
            if (made.endsWith("Plots")) {
                boolean single = Boolean.TRUE.equals(params.get("SinglePlot"));
                reply.put("StatisticsPlots", plots(monitors, single, String.valueOf(params.get("PlotNameFormat"))));
                reply.put("SinglePlot", single);
                reply.put("PlotNameFormat", params.get("PlotNameFormat"));
                notification = "notifyStatisticsMonitorPlotsCreated";
            }
        } else {
            List<Object> monitors = new ArrayList<>();
            for (Object report : objects) {
                monitors.add(reportMonitor((String) report));
            }
            boolean single = Boolean.TRUE.equals(params.get("SinglePlot"));
            String format = String.valueOf(params.get("PlotNameFormat"));
            reply.put("ReportMonitors", monitors);
            reply.put("Reports", objects);
            reply.put("SinglePlot", single);
            reply.put("PlotNameFormat", format);
            if (!noResult) {
                plots(monitors, single, format);
            }
            notification = "notifyMonitorsCreated";
        }
        if (noResult) {
            _server.objectNotify(target, notification, reply);
            return new LinkedHashMap<>();
        }
        return reply;
    }

    /**
     * A new report monitor of the report in the monitor manager, named as the report.
     */
    private String reportMonitor(String report) {
        return reportMonitor(report, _store.get(report).get("PresentationName"), null);
    }

    /**
     * A new report monitor of the report in the monitor manager, so named; with a StatisticOption, a
     * statistics monitor, whose samples are that statistic of the report's values (sample).
     */
    private String reportMonitor(String report, Object name, Object option) {
        Map<String, Object> args = new LinkedHashMap<>();
        args.put("Report", report);
        args.put("PresentationName", name);
        if (option != null) {
            args.put("StatisticOption", option);
        }
        return (String) _server.create("CreateReportMonitor", report, args).get("Created");
    }

    /**
     * A monitor's sample of its report's values so far: a statistics monitor's statistic of them by
     * its StatisticOption's value (mean, sum, maximum, minimum, variance, root mean square:
     * StatisticOption.java), else the latest.
     */
    static double sample(Object option, List<Double> values) {
        DoubleSummaryStatistics s = values.stream().mapToDouble(Double::doubleValue).summaryStatistics();
        double squares = values.stream().mapToDouble(v -> v * v).sum() / s.getCount();
        switch (option instanceof Number ? ((Number) option).intValue() : -1) {
            case 0:
                return s.getAverage();
            case 1:
                return s.getSum();
            case 2:
                return s.getMax();
            case 3:
                return s.getMin();
            case 4:
                return squares - s.getAverage() * s.getAverage();
            case 5:
                return Math.sqrt(squares);
            default:
                return values.get(values.size() - 1);
        }
    }

    /**
     * The plots of the monitors: one of all named format where single holds and there are several,
     * else one per monitor named format formatted with its name (named); with single, the first only.
     */
    private List<Object> plots(List<Object> monitors, boolean single, String format) {
        List<Object> plots = new ArrayList<>();
        for (int i = 0; i < (single ? Math.min(1, monitors.size()) : monitors.size()); i++) {
            plots.add(plot(single && monitors.size() > 1 ? monitors : List.of(monitors.get(i)),
                    single && monitors.size() > 1 ? format : named(format, _store.get((String) monitors.get(i)).get("PresentationName"))));
        }
        return plots;
    }

    /**
     * A plot's name of the format for the monitor: the format formatted with its name ("%s Plot"),
     * else its name and the format (" Plot", CreateCumulativePlotFromReportAction.java).
     */
    private static String named(String format, Object name) {
        return format.contains("%") ? String.format(format, name) : name + format;
    }

    /**
     * A new monitor plot in the plot manager, named as asked (else after its class), whose data
     * series are the monitors: a monitor data set of each (its y axis monitor), named as the
     * monitor, in its data set manager and data series order; its monitor group lists them.
     */
    private String plot(List<Object> monitors, Object name) {
        Map<String, Object> args = new LinkedHashMap<>();
        if (name != null && !String.valueOf(name).isEmpty()) {
            args.put("PresentationName", name);
        }
        String plot = (String) _server.create("CreateMonitorPlot", _server.loadSubModule("star.common.PlotManager"), args).get("Created");
        Map<String, Object> p = _store.get(plot);
        String dataSets = (String) p.get("DataSetManager");
        List<Object> series = new ArrayList<>();
        for (Object monitor : monitors) {
            String set = _store.create(MONITOR_DATA_SET, dataSets);
            _store.get(set).put("PresentationName", _store.get((String) monitor).get("PresentationName"));
            _store.get(set).put("SeriesName", _store.get((String) monitor).get("PresentationName"));
            _store.get(set).put("YAxisMonitor", monitor);
            _store.keys(dataSets).add(set);
            series.add(set);
        }
        p.put("DataSeriesOrder", series);
        if (ObjectStore.isKey(p.get("BackwardCompatMonitors"))) {
            _store.keys((String) p.get("BackwardCompatMonitors")).addAll(monitors);
        }
        return plot;
    }
}
