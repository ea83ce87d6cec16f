/*
 * Plays macros through StarBatch in a child JVM against StandInServer and checks the printed lines
 * and, for plots, the CSV each export writes into the test folder. run writes the macro under the
 * given class name with no extra imports, adds a new case.sim, and expects exit code 0. The tests
 * cover who owns the residual plot, monitors and plots made from reports, refusal once a report is
 * removed, statistics monitors, a field history, and stopping criteria that are disabled or reset
 * by a clear of the history.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Macros run through StarBatch (in a child JVM, as it ends with System.exit) against the stand-in
 * server: the solver's residual plot is a plot of the plot manager; monitors and plots made from
 * reports, whose plot lists its monitor as data series and exports its samples; monitors of a
 * report that is gone are refused; statistics monitors of a report and their plot; a field
 * history's function; a monitor's stopping criterion and all criteria disabled; a step criterion
 * a run satisfied, no longer satisfied after a clear of the history.
 */
class StandInMonitorsMacroTest {

    /**
     * One folder per test; StarBatch runs with it as working directory, and
     * resolvePath("plot.csv") in a macro is expected to land where the test reads
     * dir.resolve("plot.csv").
     */
    @TempDir
    Path dir;

    @Test
    void residualPlotBelongsToPlotManager() throws Exception {
        // The residual plot is reached from the solver manager, yet its owner must be the plot
        // manager, named "Plots".
        String output = run("Residuals", "    sim.println(\"manager: \" + sim.getSolverManager().getResidualPlot().getPlotManager()"
                + ".getPresentationName());\n");
        assertTrue(output.contains("manager: Plots"), output);
    }

    @Test
    void monitorAndPlotFromReportHoldSamples() throws Exception {
        // With "%s Plot" the plot takes the report's name, so it is fetched as the report's name
        // plus " Plot"; step(3) before the export yields three samples.
        String output = run("FromReport", "    star.base.report.Report r = sim.getReportManager()"
                + ".createReport(star.base.report.ExpressionReport.class);\n"
                + "    sim.getMonitorManager().createMonitorAndPlot(java.util.List.of(r), true, \"%s Plot\");\n"
                + "    star.base.report.ReportMonitor m = r.createMonitor();\n"
                + "    sim.println(\"monitor: \" + m.getReport().getPresentationName() + \" \" + m.getEnabled()\n"
                + "        + \" \" + m.getValueType().getElements() + \" \" + m.getPlotLimit());\n"
                + "    sim.getSimulationIterator().step(3);\n"
                + "    MonitorPlot plot = (MonitorPlot) sim.getPlotManager().getPlot(r.getPresentationName() + \" Plot\");\n"
                + "    sim.println(\"series: \" + plot.getDataSetCollection().size());\n"
                + "    plot.export(resolvePath(\"plot.csv\"));\n");
        // enabled, of the total value, plotting every sample
        assertTrue(output.contains("monitor: Expression true [TotalValue] " + Integer.MAX_VALUE), output);
        // A single data series: the one monitor made for the report.
        assertTrue(output.contains("series: 1"), output);
        // Header of the iteration and the report's name, then one row for each of iterations 1 to
        // 3; the default report's value is 0.0 each time.
        assertEquals(List.of("Iteration,Expression", "1.0,0.0", "2.0,0.0", "3.0,0.0"), Files.readAllLines(dir.resolve("plot.csv")));
    }

    @Test
    void monitorOfRemovedReportIsRefused() throws Exception {
        // The report is removed before the monitor is asked for, and the exception is caught
        // inside the macro, so the run still exits 0.
        String output = run("Removed", "    star.base.report.Report r = sim.getReportManager()"
                + ".createReport(star.base.report.ExpressionReport.class);\n"
                + "    sim.getReportManager().removeObjects(r);\n"
                + "    try { sim.getMonitorManager().createMonitorAndPlot(java.util.List.of(r), true, \"%s Plot\"); }"
                + " catch (RuntimeException e) { sim.println(\"refused: \" + e.getMessage()); }\n");
        // Only parts of the message are checked: the refusal itself and "does not exist".
        assertTrue(output.contains("refused: ") && output.contains("does not exist"), output);
    }

    @Test
    void statisticsMonitorsAndTheirPlotFromReport() throws Exception {
        // Definition "2" makes every sample 2; the prefix "Mean " with the report's name gives
        // "Mean Expression", and "Cumulative " with the suffix " Plot" gives the plot "Cumulative
        // Expression Plot".
        String output = run("Statistics", "    star.base.report.ExpressionReport r = sim.getReportManager()"
                + ".createReport(star.base.report.ExpressionReport.class);\n"
                + "    r.setDefinition(\"2\");\n"
                + "    sim.getMonitorManager().createStatisticsMonitor(java.util.List.of(r), \"Mean \", star.base.report.StatisticOption.Mean);\n"
                + "    sim.getMonitorManager().createStatisticsMonitorAndPlot(java.util.List.of(r), \"Cumulative \",\n"
                + "        star.base.report.StatisticOption.Sum, true, \" Plot\");\n"
                + "    sim.println(\"mean: \" + sim.getMonitorManager().getMonitor(\"Mean Expression\").getPresentationName());\n"
                + "    sim.getSimulationIterator().step(3);\n"
                + "    MonitorPlot plot = (MonitorPlot) sim.getPlotManager().getPlot(\"Cumulative Expression Plot\");\n"
                + "    sim.println(\"series: \" + ((star.common.graph.DataSet) plot.getDataSetCollection().iterator().next()).getSeriesName());\n"
                + "    plot.export(resolvePath(\"plot.csv\"));\n");
        // The mean monitor is found by its prefixed name, with no plot made for it.
        assertTrue(output.contains("mean: Mean Expression"), output);
        // The series takes the monitor's name, the prefix and the report's name, without the
        // plot's suffix.
        assertTrue(output.contains("series: Cumulative Expression"), output);
        // the sum of the report's values so far
        assertEquals(List.of("Iteration,Cumulative Expression", "1.0,2.0", "2.0,4.0", "3.0,6.0"), Files.readAllLines(dir.resolve("plot.csv")));
    }

    @Test
    void fieldHistoryListsItsFieldFunction() throws Exception {
        // A new user field function is named "User Field Function", and the history made from it
        // must hand it back.
        String output = run("History", "    UserFieldFunction f = sim.getFieldFunctionManager().createFieldFunction();\n"
                + "    sim.println(\"function: \" + sim.getMonitorManager().createFieldHistory(f).getFieldFunction().getPresentationName());\n");
        assertTrue(output.contains("function: User Field Function"), output);
    }

    @Test
    void criterionOfMonitorIsMadeAndAllCriteriaDisabled() throws Exception {
        // A criterion is made on a fresh monitor of a new report, and every criterion in the
        // manager is then disabled.
        String output = run("Criteria", "    star.base.report.Report r = sim.getReportManager()"
                + ".createReport(star.base.report.ExpressionReport.class);\n"
                + "    SolverStoppingCriterionManager criteria = sim.getSolverStoppingCriterionManager();\n"
                + "    MonitorIterationStoppingCriterion c = criteria.createIterationStoppingCriterion(r.createMonitor());\n"
                + "    sim.println(\"criterion: \" + c.getMonitor().getPresentationName());\n"
                + "    criteria.disableAllCriteria();\n"
                + "    for (SolverStoppingCriterion s : criteria.getObjects()) { sim.println(\"used: \" + s.getIsUsed()); }\n");
        assertTrue(output.contains("criterion: Expression"), output);
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // matches; exactly two are expected, the new criterion and one more the new simulation
        // already holds.
        assertEquals(2, output.split("used: false", -1).length - 1, output);
        // No criterion may stay in use after disableAllCriteria.
        assertTrue(!output.contains("used: true"), output);
    }

    @Test
    void clearSolutionUnsatisfiesTheStepCriterionItsRunSatisfied() throws Exception {
        // The "Maximum Steps" criterion already exists in a new simulation; a maximum of 2 lets
        // run() end and leaves the criterion satisfied, until the history is cleared.
        String output = run("Clear", "    StepStoppingCriterion c = (StepStoppingCriterion) sim.getSolverStoppingCriterionManager()"
                + ".getSolverStoppingCriterion(\"Maximum Steps\");\n"
                + "    c.getMaximumNumberStepsObject().getQuantity().setValue(2);\n"
                + "    sim.getSimulationIterator().run();\n"
                + "    sim.println(\"run: \" + c.getIsSatisfied());\n"
                + "    sim.getSolution().clearSolution(Solution.Clear.History);\n"
                + "    sim.println(\"cleared: \" + c.getIsSatisfied());\n");
        // Both states are checked in one assertion, with the full output shown if either fails.
        assertTrue(output.contains("run: true") && output.contains("cleared: false"), output);
    }

    /**
     * name is both the macro's class name and its file name, name.java.
     */
    private String run(String name, String body) throws Exception {
        return StandInBatch.run(dir, 0, "-batch", StandInBatch.macro(dir, name, "", body), StandInBatch.newSim(dir));
    }
}
