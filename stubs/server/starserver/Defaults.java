/*
 * Stand-in for the simulation server (a host program that is not part of this project): what an
 * object of a client class holds from its making beyond what its class reads of it (ClassReads:
 * sub-objects and zero values): values other than zero, members, and the units looked up by name.
 * An entry for a class applies to its subclasses too. Each line names where the client reads it.
 */
package starserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import star.common.Dimensions;

final class Defaults {

    private Defaults() {
    }

    /** Client class, then property, then its value. */
    static final Map<String, Map<String, Object>> PROPERTIES = Map.of(
            // SceneManager.getFreeResources (the inverse)
            "star.vis.SceneManager", Map.of("CacheRendererState", true),
            // SimulationIterator.getNumberOfSteps: steps of one Step
            "star.common.SimulationIterator", Map.of("NumberOfSteps", 1),
            // MeshPipelineController.java:139
            "star.meshing.MeshPipelineController", Map.of("ClearGeneratedMesh", true),
            // a point's three components (Coordinate.getValue: a local system's origin)
            "star.common.Coordinate", Map.of("Value", List.of(0.0, 0.0, 0.0)),
            // the filter models the groups' selectors name (ManagerWithFilterModel.java:40: a region's
            // parts, an analysis report's parts)
            "star.common.GeometryPartGroup", Map.of("FilterModel", "GeometryPartsFilterModel"),
            "star.common.PartGroup", Map.of("FilterModel", "AllPartsFilterModel"),
            // a criterion is enabled when made (SolverStoppingCriterion.getIsUsed)
            "star.common.SolverStoppingCriterion", Map.of("IsUsed", true),
            // the range an integer value reads once when made (IntegerValue.java:44)
            "star.common.IntegerValue", Map.of("Floor", 1, "Ceiling", Integer.MAX_VALUE),
            // a scene's animation rate, which Play's ticks and Step divide by (AnimationDirectorBase.java:500,
            // 470; its setter refuses 0, line 227): the rate its movie dialog starts with (line 851)
            "star.common.AnimationDirectorBase", Map.of("FramesPerSecond", 25.0));

    /**
     * Tags read as a plain value by any class, then the value other than zero they hold: a
     * Dimensions vector has all its components (none: dimensionless; FieldFunction.java:175).
     */
    static final Map<String, Object> TAG_VALUES = Map.of("DimensionsVector", units(-1, 1.0).get("DimensionsVector"));

    /** Client class, then the classes of the members its manager holds from its making. */
    static final Map<String, List<String>> MEMBERS = Map.of(
            // MonitorManager.getIterationMonitor, the x axis of every monitor's samples (PlotableMonitor.java:180)
            "star.base.report.MonitorManager", List.of("star.base.report.IterationMonitor"),
            // the default color maps (LookupTableManager.getBlueRed, ...; a legend's until one is set: Legend.java:102)
            "star.vis.LookupTableManager", List.of("star.vis.BlueRedLookupTable", "star.vis.BlackWhiteLookupTable",
                    "star.vis.HighContrastLookupTable", "star.vis.SpectrumLookupTable"),
            // the lab system, listed by the manager's node and read as LabCoordinateSystem (CoordinateSystemManager.java:32)
            "star.common.CoordinateSystemManager", List.of("star.common.LabCoordinateSystem"),
            // the default layout (LayoutManager.getDefault, read by every layout's node: LayoutNode.java:43)
            "star.coremodule.ui.layout.LayoutManager", List.of("star.coremodule.ui.layout.Layout"),
            // the maximum steps criterion of a new simulation, which ends a run (Solver.java)
            "star.common.SolverStoppingCriterionManager", List.of("star.common.StepStoppingCriterion"),
            // a part grouping's default group, one of its groups (PartGrouping.getDefaultGroup)
            "star.common.PartGrouping", List.of("star.common.NamedPartGroup"));

    /** The class of a member of MEMBERS, then its properties. */
    static final Map<String, Map<String, Object>> MEMBER_PROPERTIES = Map.of(
            // LayoutManager.DEFAULT_LAYOUT_NAME, read as LayoutName (Layout.java:62)
            "star.coremodule.ui.layout.Layout", Map.of("LayoutName", "default", "PresentationName", "default"));

    /**
     * Classes (or interfaces) of which the root holds one sub-module of each concrete class from its
     * making: the geometry managers whose rule shows Geometry (SimulationGeometry.isEmpty).
     */
    static final List<String> MODULES = List.of("star.common.GeometryManager");

    /**
     * The units the client looks up by name (UnitsManager.getUnits("m"), hasUnits("deg")) and the SI
     * base units, which the units manager holds: their dimensions and conversion to SI; a name looked
     * up but not listed here is made dimensionless.
     */
    static final Map<String, Map<String, Object>> UNITS = Map.of(
            "kg", units(0, 1.0), "m", units(1, 1.0), "s", units(2, 1.0), "K", units(3, 1.0),
            "A", units(4, 1.0), "cd", units(5, 1.0), "mol", units(6, 1.0),
            "deg", units(7, Math.PI / 180),
            "radian", units(7, 1.0),
            "", units(-1, 1.0));

    /**
     * Units of the given dimension (an index of Dimensions' vector, power 1; -1 for none) and
     * conversion factor; SI units (factor 1) are the preferred ones.
     */
    static Map<String, Object> units(int dimension, double conversion) {
        List<Integer> dimensions = new ArrayList<>();
        for (int i = 0; i < Dimensions.N_DIMENSIONS; i++) {
            dimensions.add(i == dimension ? 1 : 0);
        }
        return Map.of("DimensionsVector", dimensions, "Conversion", conversion, "Offset", 0.0,
                "Preferred", conversion == 1.0);
    }

    /**
     * Managers that read AvailableTypes and HiddenTypes (CreatorManager.java:37): the types are the
     * concrete classes of their members found on the class path, none hidden.
     */
    static final List<String> CREATORS = List.of("star.common.CreatorManager", "star.common.SharedCreatorManager");

    /**
     * The provider of each available type of a creator manager that reads them in parallel
     * (ReportManager.getAvailableProviders: the New menu's categories): the program's own.
     */
    static final String CREATOR_PROVIDER = "System";
}
