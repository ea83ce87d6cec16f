/*
 * Stand-in for the simulation server (a host program that is not part of this project): what an
 * object of a client class holds from its making beyond what its class reads of it (ClassReads:
 * sub-objects and zero values): values other than zero (its sub-objects' too), the dimensions of
 * the quantities read under some tags, members, and the units looked up by name.
 * An entry for a class applies to its subclasses too. Each line names where the client reads it.
 */
package starserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import star.common.Dimensions;
import star.vis.LookupTable;

final class Defaults {

    private Defaults() {
    }

    /** Client class, then property, then its value. */
    static final Map<String, Map<String, Object>> PROPERTIES = Map.ofEntries(
            // SceneManager.getFreeResources (the inverse)
            Map.entry("star.vis.SceneManager", Map.of("CacheRendererState", true)),
            // SimulationIterator.getNumberOfSteps: steps of one Step
            Map.entry("star.common.SimulationIterator", Map.of("NumberOfSteps", 1)),
            // MeshPipelineController.java:139
            Map.entry("star.meshing.MeshPipelineController", Map.of("ClearGeneratedMesh", true)),
            // a point's three components (Coordinate.getValue: a local system's origin)
            Map.entry("star.common.Coordinate", Map.of("Value", List.of(0.0, 0.0, 0.0))),
            // the filter models the groups' selectors name (ManagerWithFilterModel.java:40: a region's
            // parts, an analysis report's parts)
            Map.entry("star.common.GeometryPartGroup", Map.of("FilterModel", "GeometryPartsFilterModel")),
            Map.entry("star.common.PartGroup", Map.of("FilterModel", "AllPartsFilterModel")),
            // a criterion is enabled when made (SolverStoppingCriterion.getIsUsed)
            Map.entry("star.common.SolverStoppingCriterion", Map.of("IsUsed", true)),
            // a shell region's topology, Shell (Region.isShellRegion, Region.java:465; Topology.SHELL's value, line 385)
            Map.entry("star.common.ShellRegion", Map.of("Topology", 1)),
            // the range an integer value reads once when made (IntegerValue.java:44)
            Map.entry("star.common.IntegerValue", Map.of("Floor", 1, "Ceiling", Integer.MAX_VALUE)),
            // a scene's animation rate, which Play's ticks and Step divide by (AnimationDirectorBase.java:500,
            // 470; its setter refuses 0, line 227): the rate its movie dialog starts with (line 851)
            Map.entry("star.common.AnimationDirectorBase", Map.of("FramesPerSecond", 25.0)),
            // a new local system's axes, which its transform reads (CartesianCoordinateSystem.java:156):
            // those of the system it is placed in (LabCoordinateSystem.java:40), the frame its
            // transforms start from (LocalCoordinateSystem.java:174; the third the cross product, line 187),
            // as derived from its axis inputs below until these are set (StandInServer.axesChanged)
            Map.entry("star.common.LocalCoordinateSystem", Map.of("Basis0", List.of(1.0, 0.0, 0.0),
                    "Basis1", List.of(0.0, 1.0, 0.0), "Basis2", List.of(0.0, 0.0, 1.0))),
            // a monitor's value types: the total value, which a new one selects (Selected 0:
            // ReportMonitorValueType.java:43), among those its option offers (FlexibleEnumeratedOption.java:67)
            Map.entry("star.base.report.ReportMonitorValueType", Map.of("AvailableOptionsVector", List.of(0))),
            // the model of the field function selectors, which pass no context
            // (FieldFunctionSelectorDescriptor.java:156): the field functions
            Map.entry("star.common.FieldFunctionManager", Map.of("FilterModel", "FieldFunctionFilterModel")),
            // the samples a monitor plots: no fewer than its samples (its bound has no maximum,
            // PlotableMonitor.java:109; the stand-in's plots show every sample kept)
            Map.entry("star.base.report.PlotableMonitor", Map.of("PlotLimit", Integer.MAX_VALUE)),
            // a new user table's color map (LookupTable.getColorMap), blank as made (LookupTableManager.java:232):
            // no control points, in the form ColorMap.toProperties writes; its editor starts a blank map
            // with points of its own (ColorMapPanel.java:273)
            Map.entry("star.vis.UserLookupTable", Map.of("ColorMap", colorMap(List.of(), List.of(), LookupTable.RGB))));

    /** Client class, then the tag of a sub-object it reads, then the sub-object's properties. */
    static final Map<String, Map<String, Map<String, Object>>> SUB_OBJECT_PROPERTIES = Map.of(
            // a monitor's update is enabled (Monitor.java:91): it samples at each step, as do the
            // monitors without one (IterationMonitor.java:60, PhysicalTimeMonitor.java:64)
            "star.base.report.Monitor", Map.of("StarUpdate", Map.of("Enabled", true)),
            // the inputs a local system's axes are calculated from, which its X and Y axes set
            // (LocalCoordinateSystem.setBasis0 and setBasis1, lines 240 and 246): those of its axes,
            // of three components (validateBasis, line 251)
            "star.common.LocalCoordinateSystem", Map.of("XVector", Map.of("Vector", List.of(1.0, 0.0, 0.0), "3D", true),
                    "XyPlane", Map.of("Vector", List.of(0.0, 1.0, 0.0), "3D", true)),
            // a section's arbitrary offsets, never none (MultiValue.setValues keeps them for none, its
            // getOffsetRange reads the first, MultiValue.java:36, as a new section's parts change):
            // one of 0, as its panel's list starts (MultiValuePanel.java:347)
            "star.vis.MultiValue", Map.of("ValueQuantities", Map.of("Array", List.of(0.0))),
            // the lookup table manager's temporary table, which a color map editor's Edit a Copy previews the
            // copied map on (LookupTableEditor.java:385-387; setting a preview first reads the map it holds,
            // LookupTable.java:168): blank as made, as a new user table's
            "star.vis.LookupTableManager", Map.of("TemporaryLookupTable",
                    Map.of("ColorMap", colorMap(List.of(), List.of(), LookupTable.RGB))));

    /**
     * Client class, then the tag of a sub-object it reads as one of its members' class (a reference
     * to a member else) and the class it holds that sub-object of from its making (owned by it, not a
     * member): the field function manager's null function, which stands for no function
     * (FieldFunctionManager.getNullFunction; FieldFunctionEditor.java:207), and the placeholder of one
     * being made (getPendingFunction; FieldFunctionEditor.java:148); the lookup table manager's
     * temporary table, which a color map editor's Edit a Copy edits (getTemporaryLookupTable;
     * LookupTableEditor.java:385) and which is none of its tables (journalChild); a boundary's group
     * of part surfaces, which it reads as a boundary's (Boundary.getPartSurfaceGroup).
     */
    static final Map<String, Map<String, String>> SUB_OBJECT_CLASSES = Map.of("star.common.FieldFunctionManager",
            Map.of("NullFunction", "star.common.NullFieldFunction", "PendingFunction", "star.common.PendingFieldFunction"),
            "star.vis.LookupTableManager", Map.of("TemporaryLookupTable", "star.vis.TemporaryLookupTable"),
            "star.common.Boundary", Map.of("PartSurfaces", "star.common.BoundaryGeometryPartEntityGroup"));

    /**
     * Classes of the references that, where nothing else is read, are to the sub-object that the
     * manager named after the class holds under that tag: a new report's function and weighting
     * are the null function (ScalarReport.java:41, WeightedAverageReport.java:93).
     */
    static final Map<String, String> NULL_REFERENCES = Map.of("star.common.FieldFunction", "NullFunction");

    /**
     * Client class, then the tag of a sub-object it reads that is a reference, unset until the client
     * sets one: an image annotation's view object, read as the abstract ViewObject
     * (ViewObjectAnnotation.java:37), which its Scene or Plot row chooses (SceneImage.java:34, PlotImage.java:32);
     * a geometry object's reference object, what it is derived from (GeometryObject.hasReferenceObject),
     * not its owner: an imported part's surface has none (PartSurfaceNode.isDownstreamPartSurface).
     */
    static final Map<String, String> REFERENCES = Map.of("star.vis.ViewObjectAnnotation", "ViewObject",
            "star.common.GeometryObject", "ReferenceObject");

    /** The dimensions of a length (those of m). */
    private static final Object LENGTH = units(1, 1.0).get("DimensionsVector");

    /**
     * Tags of the quantities (sub-objects with units) any class reads, then their dimensions: a
     * radius is a length, as the editors' fields of the shapes, sections and
     * seeds take it (ShapeGeneralizedPanel.java:103, used by SphereGeneralizedPanel.java:70,
     * CylinderGeneralizedPanel.java:139 and ConeGeneralizedPanel.java:158;
     * SphereSectionEditorPanel.java:115, CylinderSectionEditorPanel.java:51,
     * BasicStreamlineEditorPanel.java:312).
     */
    static final Map<String, Object> TAG_DIMENSIONS = Map.of("Radius", LENGTH, "StartRadius", LENGTH, "EndRadius", LENGTH);

    /**
     * Client class, then the dimensions of the units it reads (under Units) where they are not
     * dimensionless: a scene grid's are a length, whose units its Units row offers
     * (SceneGridUnitsEditor.java:27).
     */
    static final Map<String, Object> UNITS_DIMENSIONS = Map.of("star.vis.SceneGrid", LENGTH);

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

    /** Opaque over the whole range: alpha 1 at positions 0 and 1 (ColorBarWidget.java:45). */
    private static final List<Double> OPAQUE = List.of(0.0, 1.0, 1.0, 1.0);

    /** The class of a member of MEMBERS, then its properties. */
    static final Map<String, Map<String, Object>> MEMBER_PROPERTIES = Map.of(
            // LayoutManager.DEFAULT_LAYOUT_NAME, read as LayoutName (Layout.java:62)
            "star.coremodule.ui.layout.Layout", Map.of("LayoutName", "default", "PresentationName", "default"),
            // the default color maps' own (LookupTable.getColorMap, LookupTable.java:139), in the colors their
            // names give (BlueRedLookupTable.java:6, ...): blue-red, the color bar's default, blue at 0 to red at 1
            // in HSV (ColorBarWidget.java:40); grayscale, black to white; high-contrast, black through red and
            // yellow to white; spectrum, violet through blue, green and yellow to red in HSV
            "star.vis.BlueRedLookupTable", Map.of("ColorMap", colorMap(List.of(0.0, 0.0, 0.0, 1.0, 1.0, 1.0, 0.0, 0.0),
                    OPAQUE, LookupTable.HSV)),
            "star.vis.BlackWhiteLookupTable", Map.of("ColorMap", colorMap(List.of(0.0, 0.0, 0.0, 0.0, 1.0, 1.0, 1.0, 1.0),
                    OPAQUE, LookupTable.RGB)),
            "star.vis.HighContrastLookupTable", Map.of("ColorMap", colorMap(List.of(0.0, 0.0, 0.0, 0.0,
                    1 / 3.0, 1.0, 0.0, 0.0, 2 / 3.0, 1.0, 1.0, 0.0, 1.0, 1.0, 1.0, 1.0), OPAQUE, LookupTable.RGB)),
            "star.vis.SpectrumLookupTable", Map.of("ColorMap", colorMap(List.of(0.0, 0.5, 0.0, 1.0, 1.0, 1.0, 0.0, 0.0),
                    OPAQUE, LookupTable.HSV)));

    /**
     * A lookup table's color map as ColorMap.toProperties writes it (ColorMap.java:49): its colors as
     * records of position, red, green, blue; its alphas as records of position, alpha; its color space
     * (LookupTable.RGB, HSV, ...).
     */
    static Map<String, Object> colorMap(List<Double> colorValues, List<Double> alphaValues, int colorSpace) {
        return Map.of("ColorValues", colorValues, "AlphaValues", alphaValues, "ColorSpace", colorSpace);
    }

    /**
     * Classes (or interfaces) of which the root holds one sub-module of each concrete class from its
     * making: the geometry managers whose rule shows Geometry (SimulationGeometry.isEmpty); the
     * condition types, which every new model part takes its type from.
     */
    static final List<String> MODULES = List.of("star.common.GeometryManager", ConditionTypes.MANAGER_CLASS);

    /**
     * Model part class, then the class of its type from its making (ConditionTypes): a new boundary
     * is a wall, a new region a fluid region.
     */
    static final Map<String, String> PART_TYPES = Map.of("star.common.Boundary", "star.common.WallBoundary",
            "star.common.Region", "star.common.FluidRegion");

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
     * conversion factor; SI units (factor 1) are the preferred ones. Their Fundamental are those
     * dimensions (Units.compatible compares them).
     */
    static Map<String, Object> units(int dimension, double conversion) {
        List<Integer> dimensions = new ArrayList<>();
        for (int i = 0; i < Dimensions.N_DIMENSIONS; i++) {
            dimensions.add(i == dimension ? 1 : 0);
        }
        return Map.of("DimensionsVector", dimensions, "Fundamental", dimensions, "Conversion", conversion, "Offset", 0.0,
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
