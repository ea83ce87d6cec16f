/*
 * Stand-in for the simulation server (a host program that is not part of this project): what an
 * object of a client class holds from its making, as the client's getters read it. An entry for a
 * class applies to its subclasses too. Each line names where the client reads it.
 */
package starserver;

import java.util.List;
import java.util.Map;

final class Defaults {

    private Defaults() {
    }

    /** Client class, then tag, then the class of the object made with it and held under that tag. */
    static final Map<String, Map<String, String>> SUB_OBJECTS = Map.ofEntries(
            // SceneManager.getHighlightManager, read at every selection (SceneSelectedNodesListener.java:63)
            Map.entry("star.vis.SceneManager", Map.of("HighlightManager", "star.vis.SceneHighlightManager")),
            // SimulationIterator.getAutoSave and getAutoExport
            Map.entry("star.common.SimulationIterator", Map.of("AutoSave", "star.common.AutoSave",
                    "AutoExport", "star.common.AutoExport")),
            // Region.java:122
            Map.entry("star.common.Region", Map.of("BoundaryManager", "star.common.BoundaryManager")),
            // CoordinateSystemManager.java:32, CoordinateSystem.java:80
            Map.entry("star.common.CoordinateSystemManager", Map.of("LabCoordinateSystem", "star.common.LabCoordinateSystem")),
            Map.entry("star.common.CoordinateSystem", Map.of("ManagedCoordinateSystems", "star.common.LocalCoordinateSystemManager")),
            // AutomationWorkflow.java:117
            Map.entry("star.automation.AutomationWorkflow", Map.of("Blocks", "star.automation.AutomationBlockManager")),
            // AdjointCostFunctionManager's constructor
            Map.entry("star.common.AdjointCostFunctionManager", Map.of("CreatorManager", "star.common.ClientServerCreatorManager")),
            // ExpressionReport.java:175
            Map.entry("star.base.report.ExpressionReport", Map.of("Parts", "star.common.PartGroup")),
            // AutoSaveBase.getStarUpdate and Monitor.getStarUpdate, set by the benchmark (StarFlowBenchmark.java:102)
            Map.entry("star.common.AutoSaveBase", Map.of("StarUpdate", "star.common.StarUpdate")),
            Map.entry("star.base.report.ReportMonitor", Map.of("StarUpdate", "star.common.StarUpdate")),
            // StarUpdate.getUpdateModeOption and getIterationUpdateFrequency
            Map.entry("star.common.StarUpdate", Map.of("UpdateMode", "star.common.StarUpdateModeOption",
                    "IterationUpdateFrequency", "star.common.IterationUpdateFrequency")),
            // PlotManager.getChildren lists its plot style manager first (PlotManager.java:100); its
            // highlight manager is read when a plot's tree is shown (SingleView.java:498)
            Map.entry("star.common.PlotManager", Map.of("PlotStyleInfoManager", "star.common.graph.PlotStyleInfoManager",
                    "HighlightManager", "star.vis.PlotHighlightManager")),
            // a plot's and a scene's children (StarPlot.getChildren, SimpleViewObject.getAnnotationPropManager)
            Map.entry("star.common.StarPlot", Map.of("DataSetManager", "star.vis.DataSetManager",
                    "AxisManager", "star.common.AxisManager", "MultiColLegend", "star.common.MultiColLegend",
                    "ChartStyleAssignment", "star.common.graph.ChartStyleAssignment")),
            Map.entry("star.common.SimpleViewObject", Map.of("AnnotationPropManager", "star.vis.AnnotationPropManager")),
            // StarFlowBenchmark.runMemoryCheck
            Map.entry("star.common.IterationMaximumMemoryReport",
                    Map.of("MemoryReportMetricOption", "star.common.MemoryReportMetricOption")),
            // StepStoppingCriterion.java:24, IntegerValue.java:79 (until the sub-objects are derived)
            Map.entry("star.common.StepStoppingCriterion", Map.of("MaximumNumberSteps", "star.common.IntegerValue")),
            Map.entry("star.common.IntegerValue", Map.of("Quantity", "star.common.ScalarPhysicalQuantity")));

    /** Client class, then property, then its value. */
    static final Map<String, Map<String, Object>> PROPERTIES = Map.of(
            // SceneManager.getFreeResources (the inverse) and getVerbose
            "star.vis.SceneManager", Map.of("CacheRendererState", true, "Verbose", false),
            // SimulationIterator.getNumberOfSteps: steps of one Step
            "star.common.SimulationIterator", Map.of("NumberOfSteps", 1, "CurrentIteration", 0, "CurrentTimeLevel", 0),
            // Report.java:646: the time card of the report's data, which ExecuteReport gives
            "star.base.report.Report", Map.of("ReportDataUpdateTimeCard", 0L),
            // a view's aspect ratio, read when its window is shown (AspectRatioPanel.java:56)
            "star.common.ViewObject", Map.of("AspectRatio", 0, "AspectRatioOrientation", 0),
            // MonitorPlot.java:114
            "star.common.MonitorPlot", Map.of("EnableCyclic", false),
            // PlotManager.java:453
            "star.common.PlotManager", Map.of("Verbose", false),
            // MeshPipelineController.java:139
            "star.meshing.MeshPipelineController", Map.of("ClearGeneratedMesh", true),
            // a criterion is enabled when made (SolverStoppingCriterion.getIsUsed)
            "star.common.SolverStoppingCriterion", Map.of("IsUsed", true),
            // IntegerValue.java:44 and ScalarPhysicalQuantity.java:66 (until the values are derived)
            "star.common.IntegerValue", Map.of("Floor", 1, "Ceiling", Integer.MAX_VALUE),
            "star.common.ScalarPhysicalQuantity", Map.of("Value", 0.0, "Definition", ""));

    /** Client class, then the classes of the members its manager holds from its making. */
    static final Map<String, List<String>> MEMBERS = Map.of(
            // MonitorManager.getIterationMonitor, the x axis of every monitor's samples (PlotableMonitor.java:180)
            "star.base.report.MonitorManager", List.of("star.base.report.IterationMonitor"),
            // the maximum steps criterion of a new simulation, which ends a run (Solver.java)
            "star.common.SolverStoppingCriterionManager", List.of("star.common.StepStoppingCriterion"));

    /**
     * Managers that read AvailableTypes and HiddenTypes (CreatorManager.java:37): the types are the
     * concrete classes of their members found on the class path, none hidden.
     */
    static final List<String> CREATORS = List.of("star.common.CreatorManager", "star.common.SharedCreatorManager");
}
