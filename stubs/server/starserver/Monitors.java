/*
 * Stand-in for the simulation server (a host program that is not part of this project): the
 * commands that make monitors of reports and plots of monitors. A report monitor is a member of the
 * monitor manager named as its report; a monitor plot holds its monitors as its data series (one
 * monitor data set each, in its data series order) and in its monitor group.
 */
package starserver;

import java.util.ArrayList;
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
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> execute(String command, String target, Map<String, Object> params) {
        boolean noResult = command.endsWith("NoResult");
        Map<String, Object> reply = new LinkedHashMap<>();
        if (command.startsWith("CreateReportMonitor") && !command.startsWith("CreateReportMonitors")) {
            reply.put("ReportMonitor", reportMonitor(String.valueOf(params.get("Report"))));
            if (noResult) {
                reply.put("SelectMonitor", params.getOrDefault("SelectMonitor", false));
                _server.objectNotify(target, "notifyMonitorCreated", reply);
            }
            return noResult ? new LinkedHashMap<>() : reply;
        }
        List<Object> objects = params.get(command.startsWith("CreateReportMonitors") ? "Reports" : "Monitors") instanceof List
                ? (List<Object>) params.get(command.startsWith("CreateReportMonitors") ? "Reports" : "Monitors") : List.of();
        for (Object key : objects) {
            if (!_store.has(String.valueOf(key))) {
                return StandInServer.error("Object not found", "Object " + key + " does not exist");
            }
        }
        if (command.startsWith("CreateMonitorPlot")) {
            reply.put("MonitorPlot", plot(objects, params.get("PresentationName")));
            if (noResult) {
                reply.put("Monitors", objects);
                if (params.containsKey("PresentationName")) {
                    reply.put("PresentationName", params.get("PresentationName"));
                }
                _server.objectNotify(target, "notifyMonitorPlotCreated", reply);
            }
            return noResult ? new LinkedHashMap<>() : reply;
        }
        List<Object> monitors = new ArrayList<>();
        for (Object report : objects) {
            monitors.add(reportMonitor((String) report));
        }
        reply.put("ReportMonitors", monitors);
        reply.put("Reports", objects);
        reply.put("SinglePlot", Boolean.TRUE.equals(params.get("SinglePlot")));
        reply.put("PlotNameFormat", String.valueOf(params.get("PlotNameFormat")));
        if (noResult) {
            _server.objectNotify(target, "notifyMonitorsCreated", reply);
            return new LinkedHashMap<>();
        }
        for (Object m : monitors) {
            if (Boolean.TRUE.equals(params.get("SinglePlot")) && monitors.size() > 1) {
                plot(monitors, params.get("PlotNameFormat"));
            } else {
                plot(List.of(m), String.format(String.valueOf(params.get("PlotNameFormat")), _store.get((String) m).get("PresentationName")));
            }
            if (Boolean.TRUE.equals(params.get("SinglePlot"))) {
                break;
            }
        }
        return reply;
    }

    /**
     * A new report monitor of the report in the monitor manager, named as the report.
     */
    private String reportMonitor(String report) {
        Map<String, Object> args = new LinkedHashMap<>();
        args.put("Report", report);
        args.put("PresentationName", _store.get(report).get("PresentationName"));
        return (String) _server.create("CreateReportMonitor", report, args).get("Created");
    }

    /**
     * A new monitor plot in the plot manager, named as asked (else after its class), whose data
     * series are the monitors: a monitor data set of each, named as the monitor, plotting it against
     * the plot's x axis monitor, in its data set manager and data series order; its monitor group
     * lists them.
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
            _store.get(set).put("YAxisMonitor", monitor);
            _store.get(set).put("XAxisMonitor", p.get("XAxisMonitor"));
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
