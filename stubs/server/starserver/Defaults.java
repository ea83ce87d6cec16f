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
    static final Map<String, Map<String, String>> SUB_OBJECTS = Map.of(
            // SceneManager.getHighlightManager, read at every selection (SceneSelectedNodesListener.java:63)
            "star.vis.SceneManager", Map.of("HighlightManager", "star.vis.SceneHighlightManager"),
            // SimulationIterator.getAutoSave and getAutoExport
            "star.common.SimulationIterator", Map.of("AutoSave", "star.common.AutoSave",
                    "AutoExport", "star.common.AutoExport"),
            // Region.java:122
            "star.common.Region", Map.of("BoundaryManager", "star.common.BoundaryManager"),
            // CoordinateSystemManager.java:32, CoordinateSystem.java:80
            "star.common.CoordinateSystemManager", Map.of("LabCoordinateSystem", "star.common.LabCoordinateSystem"),
            "star.common.CoordinateSystem", Map.of("ManagedCoordinateSystems", "star.common.LocalCoordinateSystemManager"),
            // AutomationWorkflow.java:117
            "star.automation.AutomationWorkflow", Map.of("Blocks", "star.automation.AutomationBlockManager"),
            // AdjointCostFunctionManager's constructor
            "star.common.AdjointCostFunctionManager", Map.of("CreatorManager", "star.common.ClientServerCreatorManager"),
            // ExpressionReport.java:175
            "star.base.report.ExpressionReport", Map.of("Parts", "star.common.PartGroup"));

    /** Client class, then property, then its value. */
    static final Map<String, Map<String, Object>> PROPERTIES = Map.of(
            // SceneManager.getFreeResources (the inverse) and getVerbose
            "star.vis.SceneManager", Map.of("CacheRendererState", true, "Verbose", false),
            // SimulationIterator.getNumberOfSteps: steps of one Step
            "star.common.SimulationIterator", Map.of("NumberOfSteps", 1),
            // MonitorPlot.java:114
            "star.common.MonitorPlot", Map.of("EnableCyclic", false),
            // PlotManager.java:453
            "star.common.PlotManager", Map.of("Verbose", false),
            // MeshPipelineController.java:139
            "star.meshing.MeshPipelineController", Map.of("ClearGeneratedMesh", true));

    /**
     * Managers that read AvailableTypes and HiddenTypes (CreatorManager.java:37): the types are the
     * concrete classes of their members found on the class path, none hidden.
     */
    static final List<String> CREATORS = List.of("star.common.CreatorManager", "star.common.SharedCreatorManager");
}
