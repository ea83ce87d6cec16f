/*
 * Each test writes Java statements as one string and passes them to run, which writes fixture
 * files into a per-test temporary directory, wraps the statements into a macro named Parts and
 * runs it on a new simulation through StandInBatch. The run's text output comes back as one
 * string. It holds what the macro prints with sim.println and server messages such as the
 * assignment counts. Assertions search that string for expected substrings and pass the whole
 * output as the failure message. The parts helper adds a shared setup ahead of a test's
 * statements. Because each test has a fresh directory and simulation, default names such as
 * "Region" and "Composite Part" start from their first value in every test.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Macros run through StarBatch (in a child JVM, as it ends with System.exit) against the stand-in
 * server: parts grouped into a composite part (what its menu reads of it), plane and sphere
 * sections, a volume mesh import and an imported model's menu flags, a part in a region's Parts in
 * use, an interface its boundary names removed with its region, boundaries made without a name,
 * an isosurface's input parts from its create, and an isosurface's and a displayer's from their Parts rows;
 * a boundary interface and a composite part deleted (with its sides, out of a region's Parts), an
 * interface made from regions (its sides in them); a part duplicated, transformed and exploded, the
 * tags of an assembly's children, the empty parts and part points turned on; imported surfaces as
 * leaf mesh parts holding the surfaces their files name, parts assigned to regions (their
 * boundaries, the counts told), a part in one region and a part surface in one boundary, which each
 * names, a mesh part's surfaces as its children;
 * then the errors these rest on.
 */
class StandInPartsMacroTest {

    /**
     * JUnit injects a new directory for each test method, so fixtures and exported files from one
     * test never reach another; the macro's resolvePath names files here, as the export test shows
     * by reading dir.resolve("plane.stl") after the macro wrote resolvePath("plane.stl").
     */
    @TempDir
    Path dir;

    /**
     * Covers several unrelated features in one macro, so later names depend on earlier steps: for
     * example, the second composite becomes "Composite Part 2" only because the first already took
     * "Composite Part".
     */
    @Test
    void partsImportsAndInterfacesHoldWhatTheMacroMade() throws Exception {
        // The box loop uses the low three bits of i to pick a -0.5 or +0.5 offset per axis around
        // the sphere's center (1, 2, 3); for i = 5 (binary 101) the corner is (1.5, 1.5, 3.5), and
        // i >> 2 is already 0 or 1 because i stays below 8, so it needs no mask.
        String output = run("    ImportManager imports = sim.getImportManager();\n"
                + "    imports.importFile(resolvePath(\"a.stl\"));\n"
                + "    imports.importFile(resolvePath(\"b.stl\"));\n"
                + "    SimulationPartManager parts = sim.get(SimulationPartManager.class);\n"
                + "    parts.compositeParts(new java.util.ArrayList<>(parts.getParts()));\n"
                + "    CompositePart c = (CompositePart) parts.getPart(\"Composite Part\");\n"
                + "    sim.println(\"parts: \" + parts.getParts() + \" holds \" + c.getChildParts().getParts()\n"
                + "        + \" in \" + c.getChildParts().getParts().iterator().next().getParentPart());\n"
                // what a part's menu reads: its parts' classes, none for a part of none
                + "    parts.compositeParts(new java.util.ArrayList<>());\n"
                + "    sim.println(\"assembly: \" + c.getAssemblyInfo().types + \" \" + c.getAssemblyInfo().areAllPartsDetached() + \" \"\n"
                + "        + ((CompositePart) parts.getPart(\"Composite Part 2\")).getAssemblyInfo().types);\n"
                + "    star.vis.ImplicitPart plane = sim.getPartManager().createImplicitPart(new java.util.Vector(),\n"
                + "        new star.base.neo.DoubleVector(new double[] {0, 0, 1}), new star.base.neo.DoubleVector(new double[] {0, 0, 0}));\n"
                + "    star.vis.SphereSection sphere = (star.vis.SphereSection) sim.getPartManager().createImplicitPart(new java.util.Vector(),\n"
                + "        1.5, new star.base.neo.DoubleVector(new double[] {1, 2, 3}));\n"
                + "    sim.println(\"section: \" + plane.getClass().getSimpleName() + \" normal \" + ((star.vis.PlaneSection) plane).getOrientationCoordinate()\n"
                + "        + \" radius \" + sphere.getRadiusInput() + \" at \" + sphere.getOrigin());\n"
                // a part's box inside the sphere: every corner is 0.5 * sqrt(3) from the center, within the radius
                + "    Vector3[] box = new Vector3[8];\n"
                + "    for (int i = 0; i < 8; i++) box[i] = new Vector3(1 + ((i & 1) - 0.5), 2 + ((i >> 1 & 1) - 0.5), 3 + ((i >> 2) - 0.5));\n"
                + "    sim.println(\"sphere range: \" + java.util.Arrays.toString(sphere.getInputRange(box)));\n"
                + "    imports.importMeshFiles(resolvePath(\"mesh.ccm\"));\n"
                + "    FvRepresentation mesh = (FvRepresentation) sim.getRepresentationManager().getDefaultFvRepresentation();\n"
                + "    sim.println(\"mesh: \" + mesh + \" \" + mesh.getFvRegionManager().getObjects());\n"
                + "    imports.importCaeFile(resolvePath(\"model.inp\"), sim.getUnitsManager().getUnits(\"m\"), false, true, false);\n"
                + "    sim.println(\"import: \" + sim.getImportedModelManager().getImportedModel(\"model\").getModelActions().getBoolean(\"canImport\"));\n"
                + "    Region r = sim.getRegionManager().createEmptyRegion();\n"
                + "    Region other = sim.getRegionManager().createEmptyRegion();\n"
                + "    Boundary wall = other.getBoundaryManager().createEmptyBoundary(\"wall\");\n"
                + "    sim.getInterfaceManager().createBoundaryInterface(r.getBoundaryManager().createEmptyBoundary(\"inlet\"), wall, \"I\");\n"
                // a part in a region's Parts is in use; the boundary names its interface until it goes with its region
                + "    other.getPartGroup().setObjects(c);\n"
                + "    sim.println(\"used: \" + c.inUse() + \" interfaces: \" + wall.getDependentInterfacesAsString());\n"
                + "    sim.getRegionManager().removeRegions(new java.util.Vector<>(List.of(r)));\n"
                // Boundaries > New's empty name, as no name
                + "    other.getBoundaryManager().createEmptyBoundary(\"\");\n"
                + "    other.getBoundaryManager().createEmptyBoundary();\n"
                + "    sim.println(\"interfaces: \" + sim.getInterfaceManager().getObjects().size() + wall.getDependentInterfaces()\n"
                + "        + \" boundaries: \" + other.getBoundaryManager().getBoundaries());\n");
        // The composite replaces both imported parts at the top level, its children are renamed
        // with the composite's name as a prefix, and a child's getParentPart prints the composite.
        assertTrue(output.contains("parts: [Composite Part] holds [Composite Part.a, Composite Part.b] in Composite Part"), output);
        // The first composite's assembly info lists the MeshPart class once even though it holds
        // two mesh parts, and reports all parts detached; the composite made from an empty list
        // has no types.
        assertTrue(output.contains("assembly: [class star.common.MeshPart] true []"), output);
        // Each vector prints with a unit per component, so the plane's normal (0, 0, 1) and the
        // sphere's origin (1, 2, 3) both end in "m, m, m", while the scalar radius carries one
        // unit.
        assertTrue(output.contains("section: PlaneSection normal [0.0, 0.0, 1.0] m, m, m radius 1.5 m at [1.0, 2.0, 3.0] m, m, m"), output);
        // from the center (-r) to the farthest corner's distance inside the surface, 0.866 - 1.5
        assertTrue(output.contains("sphere range: [-1.5, " + (Math.sqrt(0.75) - 1.5) + "]"), output);
        // with its regions' manager, which an interface's menu reads (BoundaryInterface.isIntersected)
        assertTrue(output.contains("mesh: Volume Mesh []"), output);
        // no imported surfaces or volumes are read from the file: nothing to import data into
        assertTrue(output.contains("import: false"), output);
        assertTrue(output.contains("used: true interfaces: I"), output);
        // Removing region r takes its inlet boundary, and with it interface I, so the manager
        // holds 0 interfaces and wall lists none; an empty name and no name both give "Boundary",
        // the second getting the suffix " 2".
        assertTrue(output.contains("interfaces: 0[] boundaries: [Region 2: wall, Region 2: Boundary, Region 2: Boundary 2]"), output);
    }

    /**
     * The test has two separate stages: an interface deleted by itself, then a composite deleted
     * while its children sit in a region's Parts.
     */
    @Test
    void aBoundaryInterfaceAndACompositePartDeleteWithWhatListsThem() throws Exception {
        // The interface joins wall in the first region ("Region") to inlet in an unnamed second
        // region ("Region 2"). Later, assigning the composite's children to r creates boundary
        // a.a, which stays in r after the composite is removed.
        String output = run("    Region r = sim.getRegionManager().createEmptyRegion();\n"
                + "    Boundary wall = r.getBoundaryManager().createEmptyBoundary(\"wall\");\n"
                + "    BoundaryInterface i = sim.getInterfaceManager().createBoundaryInterface(\n"
                + "        sim.getRegionManager().createEmptyRegion().getBoundaryManager().createEmptyBoundary(\"inlet\"), wall, \"I\");\n"
                // its own sides, which read it back, do not use it
                + "    sim.println(\"in use: \" + i.inUse() + i.getReferences());\n"
                + "    sim.getInterfaceManager().deleteInterfaces(i);\n"
                + "    sim.getImportManager().importFile(resolvePath(\"a.stl\"));\n"
                + "    SimulationPartManager parts = sim.get(SimulationPartManager.class);\n"
                + "    parts.compositeParts(new java.util.ArrayList<>(parts.getParts()));\n"
                + "    CompositePart c = (CompositePart) parts.getPart(\"Composite Part\");\n"
                + "    r.getPartGroup().setObjects(c.getChildParts().getParts());\n"
                + "    parts.removeParts(List.of(c));\n"
                + "    sim.println(\"deleted: \" + sim.getInterfaceManager().getObjects() + wall.getDependentInterfaces()\n"
                + "        + r.getBoundaryManager().getBoundaries() + \" parts \" + r.getPartGroup().getChildrenCount());\n");
        // The boundaries that name the interface do not count as uses, so it is free to delete and
        // has no references.
        assertTrue(output.contains("in use: false[]"), output);
        // The interface is gone from both the manager and wall's list, r keeps both boundaries,
        // including a.a from the removed part, and r's Parts count drops to 0 because removing the
        // composite also removes its children.
        assertTrue(output.contains("deleted: [][][Region: wall, Region: a.a] parts 0"), output);
    }

    /**
     * When given regions rather than boundaries, createBoundaryInterface makes a fresh boundary on
     * each side, named after the interface.
     */
    @Test
    void anInterfaceMadeFromRegionsHoldsItsSidesInThemAndDeletesThem() throws Exception {
        // Interface "One" has r on both sides, so r gets two boundaries, and the second takes the
        // name "One 2" because "One" is already in use; "Two" makes one boundary in each region.
        String output = run("    Region r = sim.getRegionManager().createEmptyRegion();\n"
                + "    Region other = sim.getRegionManager().createEmptyRegion();\n"
                + "    BoundaryInterface one = sim.getInterfaceManager().createBoundaryInterface(r, r, \"One\");\n"
                + "    BoundaryInterface two = sim.getInterfaceManager().createBoundaryInterface(r, other, \"Two\");\n"
                + "    sim.println(\"sides: \" + one.getRegion0() + one.getRegion1() + two.getRegion0() + two.getRegion1()\n"
                + "        + r.getBoundaryManager().getBoundaries() + other.getBoundaryManager().getBoundaries());\n"
                + "    sim.getInterfaceManager().deleteInterfaces(one);\n"
                + "    sim.println(\"deleted: \" + sim.getInterfaceManager().getObjects() + r.getBoundaryManager().getBoundaries());\n");
        // The four region names print with no separator ("Region" three times, then "Region 2"); r
        // holds One, One 2 and Two, while other holds only Two.
        assertTrue(output.contains("sides: RegionRegionRegionRegion 2[Region: One, Region: One 2, Region: Two][Region 2: Two]"), output);
        // Deleting "One" removes both of its boundaries from r, leaving "Two" in the manager and
        // r's boundary "Two".
        assertTrue(output.contains("deleted: [Two][Region: Two]"), output);
    }

    /**
     * All four stages run on the same two regions, "Region" (r) and "Region 2", so each stage
     * depends on the tree the previous stage left.
     */
    @Test
    void aGroupsManagerGroupsItsOwnersObjectsAndReleasesThem() throws Exception {
        // createGroup adds an empty "New Group"; groupObjects then builds "G" around r, so r
        // leaves the top level. The print shows the first group's members (New Group, empty), the
        // second child's members (G, holding Region) and whether grouping counts as using r.
        String output = run("    RegionManager regions = sim.getRegionManager();\n"
                + "    Region r = regions.createEmptyRegion();\n"
                + "    regions.createEmptyRegion();\n"
                + "    regions.createGroup();\n"
                + "    regions.getGroupsManager().groupObjects(\"G\", List.of(r));\n"
                + "    sim.println(\"grouped: \" + regions.getChildren() + regions.getGroupsManager().getObjects().iterator().next().getObjects()\n"
                + "        + ((star.base.neo.ClientServerObjectGroup) regions.getChildren().toArray()[1]).getObjects() + r.inUse());\n"
                + "    regions.getGroupsManager().releaseGroupObjects();\n"
                + "    sim.println(\"released: \" + regions.getChildren());\n"
                + "    regions.getGroupsManager().groupObjects(\"H\", List.of(r));\n"
                + "    regions.getGroupsManager().unGroupObjects();\n"
                + "    sim.println(\"ungrouped: \" + regions.getChildren());\n"
                // dropped on a group: in it alone, out of the top level; the group's UnGroup dissolves it
                + "    regions.getGroupsManager().groupObjects(\"H\", regions.getObjects());\n"
                + "    regions.createGroup();\n"
                + "    star.base.neo.ClientServerObjectGroup g = (star.base.neo.ClientServerObjectGroup) regions.getGroupsManager().getObject(\"New Group\");\n"
                + "    g.getGroupsManager().groupObjects(\"New Group\", List.of(r));\n"
                + "    sim.println(\"dropped: \" + regions.getChildren() + g.getChildren() + regions.getGroupsManager().getObject(\"H\").getObjects());\n"
                + "    g.getGroupsManager().unGroupObjects();\n"
                + "    sim.println(\"dissolved: \" + regions.getChildren());\n");
        // The top level lists the groups ahead of the remaining region, and being grouped does not
        // make r in use.
        assertTrue(output.contains("grouped: [New Group, G, Region 2][][Region]false"), output);
        // releaseGroupObjects removes every group, including the empty "New Group", and returns
        // the regions to the top level; unGroupObjects on a new "H" restores the same two-region
        // list.
        assertTrue(output.contains("released: [Region, Region 2]") && output.contains("ungrouped: [Region, Region 2]"), output);
        // Grouping r through g's own groups manager moves it out of H and into g, so H keeps only
        // Region 2. Dissolving g then puts r back at the top level after H.
        assertTrue(output.contains("dropped: [H, New Group][Region][Region 2]") && output.contains("dissolved: [H, Region]"), output);
    }

    /**
     * Both ways of making a shell region are checked: one from a list of boundaries, and one
     * inserted between two boundaries, which also creates interfaces.
     */
    @Test
    void aShellRegionIsMadeFromBoundariesOrInsertedBetweenThem() throws Exception {
        // The region from createShellRegion comes first, so the inserted one is named "Shell
        // Region 2". Only the interfaces of class BoundaryInterface are printed, one line per
        // join.
        String output = run("    Boundary inlet = sim.getRegionManager().createEmptyRegion().getBoundaryManager().createEmptyBoundary(\"inlet\");\n"
                + "    Boundary wall = sim.getRegionManager().createEmptyRegion().getBoundaryManager().createEmptyBoundary(\"wall\");\n"
                + "    ShellRegion made = sim.getMeshManager().createShellRegion(new java.util.Vector<>(List.of(inlet)));\n"
                + "    ShellRegion inserted = sim.getMeshManager().insertShellRegion(inlet, wall);\n"
                + "    sim.println(\"shells: \" + made.getSourceBoundaries() + made.isShellRegion() + inserted.getSourceBoundaries());\n"
                + "    for (BoundaryInterface i : sim.getInterfaceManager().getObjectsOf(BoundaryInterface.class)) {\n"
                + "      sim.println(\"joins: \" + i.getParentBoundary0() + \" | \" + i.getParentBoundary1());\n"
                + "    }\n");
        // The inserted shell records both boundaries it sits between as sources, in the order they
        // were passed.
        assertTrue(output.contains("shells: [Region: inlet]true[Region: inlet, Region 2: wall]"), output);
        // Each original boundary joins a boundary of the same name in the inserted shell region,
        // one interface per side.
        assertTrue(output.contains("joins: Region: inlet | Shell Region 2: inlet") && output.contains("joins: Region 2: wall | Shell Region 2: wall"), output);
    }

    /**
     * Checks that swapping exchanges the two parent boundaries and that the region accessors
     * follow the swap.
     */
    @Test
    void anInterfacesSidesSwap() throws Exception {
        // Before the swap, side 0 is inlet in "Region" and side 1 is wall in "Region 2".
        String output = run("    BoundaryInterface i = sim.getInterfaceManager().createBoundaryInterface(\n"
                + "        sim.getRegionManager().createEmptyRegion().getBoundaryManager().createEmptyBoundary(\"inlet\"),\n"
                + "        sim.getRegionManager().createEmptyRegion().getBoundaryManager().createEmptyBoundary(\"wall\"), \"I\");\n"
                + "    i.swapBoundaries();\n"
                + "    sim.println(\"swapped: \" + i.getParentBoundary0() + \" | \" + i.getParentBoundary1() + \" \" + i.getRegion0());\n");
        // After the swap, wall is side 0 and getRegion0 reports wall's region, "Region 2".
        assertTrue(output.contains("swapped: Region 2: wall | Region: inlet Region 2"), output);
    }

    /**
     * The interface adds a boundary named "I" to r, so a copy of r shows what duplication leaves
     * out.
     */
    @Test
    void aDuplicatedRegionHasItsBoundariesButNotItsInterfaces() throws Exception {
        // The copy is the third region made, so it is named "Region 3".
        String output = run("    Region r = sim.getRegionManager().createEmptyRegion();\n"
                + "    sim.getInterfaceManager().createBoundaryInterface(r.getBoundaryManager().createEmptyBoundary(\"inlet\"),\n"
                + "        sim.getRegionManager().createEmptyRegion().getBoundaryManager().createEmptyBoundary(\"wall\"), \"I\");\n"
                + "    Region copy = sim.getRepresentationManager().duplicateRegion(r);\n"
                + "    sim.println(\"copy: \" + copy + copy.getBoundaryManager().getBoundaries() + \" of \" + r.getBoundaryManager().getBoundaries());\n");
        // The copy holds only inlet, while the original also holds the boundary "I" that the
        // interface added.
        assertTrue(output.contains("copy: Region 3[Region 3: inlet] of [Region: inlet, Region: I]"), output);
    }

    /**
     * Looks up cell 7 in a region with no mesh, which yields a report object rather than an
     * exception, then asks whether the region can become 2D.
     */
    @Test
    void aRegionWithoutCellsHasNoCellToReportNorConvertTo2d() throws Exception {
        // The cell ids are passed as a Vector, so the message prints them in list form ("[7]").
        String output = run("    Region r = sim.getRegionManager().createEmptyRegion();\n"
                + "    star.base.neo.NeoProperty report = sim.getMeshManager().getCellInfoById(r, new java.util.Vector<>(List.of(7)));\n"
                + "    sim.println(\"report: \" + report.getBoolean(\"success\") + \" \" + report.getString(\"message\"));\n"
                + "    sim.println(\"convert: \" + r.canConvertTo2d());\n");
        // The report's success flag is false, and the message names the ids, the region and the
        // reason.
        assertTrue(output.contains("report: false Cell id [7] is not in region Region: it holds no cells"), output);
        assertTrue(output.contains("convert: false"), output);
    }

    /**
     * The field function is a fresh one from the manager; only the part list matters to this
     * check.
     */
    @Test
    void anIsosurfaceHoldsTheInputPartsItWasMadeWith() throws Exception {
        // Part a comes from importing a.stl; the file is named after it.
        String output = run("    sim.getImportManager().importFile(resolvePath(\"a.stl\"));\n"
                + "    GeometryPart a = sim.get(SimulationPartManager.class).getPart(\"a\");\n"
                + "    star.vis.IsoPart iso = sim.getPartManager().createIsoPart(new java.util.Vector<>(List.of(a)),\n"
                + "        sim.getFieldFunctionManager().createFieldFunction());\n"
                + "    sim.println(\"inputs: \" + iso.getInputParts().getObjects() + \" used \" + a.inUse());\n");
        // Being an isosurface input puts a in use.
        assertTrue(output.contains("inputs: [a] used true"), output);
    }

    /**
     * An isosurface's inputs are changed through its Parts row, and a displayer's are set
     * directly; each is checked for use.
     */
    @Test
    void aPartsRowSetsTheInputPartsOfAnIsosurfaceAndADisplayer() throws Exception {
        // The builder copies the current input and swaps in a descriptor that selects only b, in
        // the way a Parts row edit replaces the selection. The displayer is created in a new
        // scene.
        String output = run("    ImportManager imports = sim.getImportManager();\n"
                + "    imports.importFile(resolvePath(\"a.stl\"));\n"
                + "    imports.importFile(resolvePath(\"b.stl\"));\n"
                + "    GeometryPart a = sim.get(SimulationPartManager.class).getPart(\"a\");\n"
                + "    GeometryPart b = sim.get(SimulationPartManager.class).getPart(\"b\");\n"
                + "    star.vis.IsoPart iso = sim.getPartManager().createIsoPart(new java.util.Vector<>(List.of(a)),\n"
                + "        sim.getFieldFunctionManager().createFieldFunction());\n"
                + "    DynamicQuerySelectorInput in = iso.getInputPartsInput();\n"
                + "    iso.setInputPartsInput(DynamicQuerySelectorInput.builder(in).descriptor(\n"
                + "        new star.coremodule.objectselector.SelectorDescriptor.Builder(in.getModelDescriptor()).selected(List.of(b)).build()).build());\n"
                + "    sim.println(\"set: \" + iso.getInputParts().getObjects() + \" used \" + a.inUse() + b.inUse());\n"
                + "    star.vis.PartDisplayer d = sim.getSceneManager().createScene().getDisplayerManager().createPartDisplayer(\"Outline\");\n"
                + "    d.setDisplayerParts(List.of(a, b));\n"
                + "    sim.println(\"displayer: \" + d.getInputParts().getObjects() + \" used \" + a.inUse());\n");
        // Replacing the selection frees a and puts b in use, printed with no separator as "false"
        // then "true".
        assertTrue(output.contains("set: [b] used falsetrue"), output);
        // The displayer lists both parts, but a stays unused, so displayer inputs do not count as
        // uses here.
        assertTrue(output.contains("displayer: [a, b] used false"), output);
    }

    /**
     * The plane is derived from every imported part. The second export targets a subdirectory that
     * was never created, and the macro swallows its exception so the run goes on.
     */
    @Test
    void aDerivedPartExportsAsStlOrSaysItCannot() throws Exception {
        // The plane has normal (0, 0, 1) through the origin; both exports pass null and true as
        // their first two arguments.
        String output = run("    sim.getImportManager().importFile(resolvePath(\"a.stl\"));\n"
                + "    Part plane = sim.getPartManager().createImplicitPart(new java.util.Vector<>(sim.get(SimulationPartManager.class).getParts()),\n"
                + "        new star.base.neo.DoubleVector(new double[] {0, 0, 1}), new star.base.neo.DoubleVector(new double[] {0, 0, 0}));\n"
                + "    plane.exportDataSourceSTL(null, true, resolvePath(\"plane.stl\"));\n"
                + "    try { plane.exportDataSourceSTL(null, true, resolvePath(\"none/plane.stl\")); } catch (RuntimeException e) { }\n");
        // The written STL holds only the solid and endsolid lines named after the section, with no
        // facets.
        assertTrue(Files.readString(dir.resolve("plane.stl")).equals("solid Plane Section\nendsolid Plane Section\n"), output);
        // Although the exception is caught inside the macro, its message, quoting the part's name
        // and the full target path, still reaches the output.
        assertTrue(output.contains("Could not write \"Plane Section\" to file " + dir.resolve("none/plane.stl")), output);
    }

    /**
     * Checks the geometry part created from a derived part: its name, whether it is a leaf, and
     * its surfaces.
     */
    @Test
    void aDerivedPartsGeometryPartIsNamedAfterIt() throws Exception {
        // newGeometryPartsFromDerivedParts returns a collection; the test takes its first element,
        // which is the part made from the plane.
        String output = run("    sim.getImportManager().importFile(resolvePath(\"a.stl\"));\n"
                + "    SimulationPartManager parts = sim.get(SimulationPartManager.class);\n"
                + "    Part plane = sim.getPartManager().createImplicitPart(new java.util.Vector<>(parts.getParts()),\n"
                + "        new star.base.neo.DoubleVector(new double[] {0, 0, 1}), new star.base.neo.DoubleVector(new double[] {0, 0, 0}));\n"
                + "    GeometryPart made = sim.getPartManager().newGeometryPartsFromDerivedParts(List.of(plane)).iterator().next();\n"
                + "    sim.println(\"extracted: \" + made + made.isLeaf() + made.getPartSurfaces() + \" of \" + parts.getParts());\n");
        // The new part is a leaf that shares the section's name and has one surface of that name,
        // and it is added after a in the part list.
        assertTrue(output.contains("extracted: Plane Sectiontrue[Plane Section] of [a, Plane Section]"), output);
    }

    /**
     * Shows how the import mode and the file's contents decide a part's surfaces.
     */
    @Test
    void anImportedSurfaceIsALeafMeshPartHoldingTheSurfacesItsFileNames() throws Exception {
        // Two solids, inlet and wall, in one ASCII STL. run does not rewrite two.stl, so this
        // content survives it.
        Files.writeString(dir.resolve("two.stl"), "solid inlet\nendsolid inlet\nsolid wall\nendsolid wall\n");
        // Two PSHELL lines, one in fixed-width fields and one comma-separated, plus one triangle
        // element, so both field formats are read.
        Files.writeString(dir.resolve("shells.nas"), "PSHELL         1       1      .1\nPSHELL,2,1,0.1\nCTRIA3         1       1       1       2       3\n");
        // The same STL is imported twice, once per patch mode; the second part gets a numbered
        // name because "two" is taken.
        String output = run("    ImportManager imports = sim.getImportManager();\n"
                + "    Units m = sim.getUnitsManager().getUnits(\"m\");\n"
                + "    imports.importStlSurface(resolvePath(\"two.stl\"), \"OneBoundaryPerPatch\", m, true, 0);\n"
                + "    imports.importStlSurface(resolvePath(\"two.stl\"), \"OneBoundaryForAllPatches\", m, true, 0);\n"
                + "    imports.importNastranSurface(resolvePath(\"shells.nas\"), \"OneBoundaryPerPatch\", false, m);\n"
                + "    for (GeometryPart p : sim.get(SimulationPartManager.class).getParts()) {\n"
                + "      sim.println(\"part: \" + p.getClass().getSimpleName() + \" \" + p + \" \" + p.isLeaf() + p.getPartSurfaces());\n"
                + "    }\n");
        // OneBoundaryPerPatch gives one surface per solid, named after it.
        assertTrue(output.contains("part: MeshPart two true[inlet, wall]"), output);
        // OneBoundaryForAllPatches merges the solids into one surface named after the part, "two
        // 2".
        assertTrue(output.contains("part: MeshPart two 2 true[two]"), output);
        // Each PSHELL property becomes a surface numbered by its id, whichever format the line
        // uses.
        assertTrue(output.contains("part: MeshPart shells true[Property 1, Property 2]"), output);
    }

    /**
     * One long sequence: later regions, boundaries and counts depend on every earlier assignment,
     * so steps cannot be reordered without changing the expected text.
     */
    @Test
    void partsGoToRegionsWithABoundaryPerModeAndTheOutputCountsThem() throws Exception {
        // Written before run, which rewrites only its own five fixtures, so this content remains.
        Files.writeString(dir.resolve("two.stl"), "solid inlet\nendsolid inlet\nsolid wall\nendsolid wall\n");
        // The first newRegionsFromParts puts two and a into regions of their own, with one
        // boundary per surface. The second moves two into the empty region r as a single boundary.
        // Region n ("Region 2") then gains b through its Parts. The remaining steps move and erase
        // b to show that a part belongs to at most one region.
        String output = run("    ImportManager imports = sim.getImportManager();\n"
                + "    Units m = sim.getUnitsManager().getUnits(\"m\");\n"
                + "    imports.importStlSurface(resolvePath(\"two.stl\"), \"OneBoundaryPerPatch\", m, true, 0);\n"
                + "    imports.importFile(resolvePath(\"a.stl\"));\n"
                + "    imports.importFile(resolvePath(\"b.stl\"));\n"
                + "    SimulationPartManager parts = sim.get(SimulationPartManager.class);\n"
                + "    RegionManager regions = sim.getRegionManager();\n"
                // what the dialog lists to pick from
                + "    sim.println(\"offers: \" + star.coremodule.objectselector.FilterModelSupport.getAvailableForModel(\n"
                + "        new star.coremodule.objectselector.SelectorDescriptor.Builder(sim, FilterModel.GeometryPartsNoDummyFilterModel).build())\n"
                + "        .getAvailable().stream().map(i -> i.getName()).sorted().collect(java.util.stream.Collectors.toList()));\n"
                + "    regions.newRegionsFromParts(List.of(parts.getPart(\"two\"), parts.getPart(\"a\")), \"OneRegionPerPart\", null,\n"
                + "        \"OneBoundaryPerPartSurface\", null, \"OneFeatureCurvePerPartCurve\", null, RegionManager.CreateInterfaceMode.BOUNDARY);\n"
                + "    Region r = regions.createEmptyRegion();\n"
                + "    regions.newRegionsFromParts(List.of(parts.getPart(\"two\")), \"OneRegion\", r,\n"
                + "        \"OneBoundary\", null, \"OneFeatureCurvePerPartCurve\", null, RegionManager.CreateInterfaceMode.BOUNDARY);\n"
                // Set Part Region > New Region: the region's Parts gain a part
                + "    Region n = regions.createEmptyRegion();\n"
                + "    n.getPartGroup().addObjects(parts.getPart(\"b\"));\n"
                + "    for (Region region : regions.getRegions()) {\n"
                + "      sim.println(\"region: \" + region + region.getPartGroup().getObjects() + region.getBoundaryManager().getBoundaries());\n"
                + "    }\n"
                + "    sim.println(\"surfaces: \" + n.getBoundaryManager().getBoundaries().iterator().next().getPartSurfaceGroup().getObjects()\n"
                + "        + \" used \" + parts.getPart(\"b\").inUse());\n"
                // a part in one region at most, which it names, its surfaces in that region's boundaries alone
                + "    sim.println(\"held: \" + parts.getPart(\"two\").hasRegion() + regions.getRegion(\"two\").getBoundaryManager().getBoundaries().stream()\n"
                + "        .map(x -> x.getPartSurfaceGroup().getObjects()).collect(java.util.stream.Collectors.toList())\n"
                + "        + parts.getPart(\"two\").getPartSurfaces().stream().map(x -> x.hasBoundary()).collect(java.util.stream.Collectors.toList()));\n"
                + "    regions.getRegion(\"a\").getPartGroup().addObjects(parts.getPart(\"b\"));\n"
                + "    sim.println(\"moved: \" + n.getPartGroup().getObjects() + n.getBoundaryManager().getBoundaries().iterator().next().getPartSurfaceGroup().getObjects()\n"
                + "        + parts.getPart(\"b\").hasRegion() + parts.getPart(\"b\").getCommonRegion(List.of(parts.getPart(\"a\"), parts.getPart(\"b\")))\n"
                + "        + parts.getPart(\"b\").getCommonRegion(List.of(parts.getPart(\"a\"), parts.getPart(\"two\"))));\n"
                + "    regions.getRegion(\"a\").getPartGroup().eraseObjects(parts.getPart(\"b\"));\n"
                + "    sim.println(\"erased: \" + parts.getPart(\"b\").hasRegion() + parts.getPart(\"b\").getPartSurfaces().iterator().next().hasBoundary());\n"
                // Set Part Region > Existing Region: the volume regions
                + "    sim.println(\"existing: \" + star.coremodule.objectselector.FilterModelSupport.getAvailableForModel(\n"
                + "        new star.coremodule.objectselector.SelectorDescriptor.Builder(sim, FilterModel.RegionPartsAvailableForStaticAssignementFilterModel)\n"
                + "        .context(List.of(\"REGION_TOPOLOGY_VOLUME\")).build()).getAvailable().stream().map(i -> i.getName()).sorted().collect(java.util.stream.Collectors.toList()));\n");
        // The dialog's list holds every imported part, sorted by name.
        assertTrue(output.contains("offers: [a, b, two]"), output);
        // The first assignment reports its part and region counts: two and a each go into a region
        // of their own.
        assertTrue(output.contains("2 parts were assigned to 2 regions"), output);
        // two's inlet and wall plus a's single surface make 3 boundaries.
        assertTrue(output.contains("3 part surfaces were assigned to 3 boundaries"), output);
        // OneBoundary mode gathers both of two's surfaces into one boundary, so the message says
        // "a boundary" with no count.
        assertTrue(output.contains("2 part surfaces were assigned to a boundary"), output);
        // After moving to r, two leaves region "two"'s Parts, but the region keeps its boundaries.
        assertTrue(output.contains("region: two[][two: two.inlet, two: two.wall]"), output);
        // Region a keeps its part and the boundary for its surface.
        assertTrue(output.contains("region: a[a][a: a.a]"), output);
        // r holds two under the single boundary "Boundary".
        assertTrue(output.contains("region: Region[two][Region: Boundary]"), output);
        // Adding b to n's Parts alone creates boundary b.b for b's surface.
        assertTrue(output.contains("region: Region 2[b][Region 2: b.b]"), output);
        // b's surface sits in n's boundary, and that assignment puts b in use.
        assertTrue(output.contains("surfaces: [b] used true"), output);
        // The volume regions offered for Existing Region include the emptied region "two", sorted
        // by name.
        assertTrue(output.contains("existing: [Region, Region 2, a, two]"), output);
        // two's region is r; region "two"'s boundaries now hold no surfaces; both of two's
        // surfaces name r's "Boundary".
        assertTrue(output.contains("held: Region[[], []][Region: Boundary, Region: Boundary]"), output);
        // Moving b to a empties n's Parts and b.b. b names region a, the common region of a and b
        // is a, and that of a and two is null because they are in different regions.
        assertTrue(output.contains("moved: [][]aanull"), output);
        // Erasing b from a's Parts leaves b with no region and its surface with no boundary, both
        // printed as null.
        assertTrue(output.contains("erased: nullnull"), output);
    }

    /**
     * Covers a mesh part's child node, a surface's move between boundaries, and the boundaries
     * offered for it.
     */
    @Test
    void aMeshPartListsItsSurfacesAndASurfaceIsInOneBoundary() throws Exception {
        // Written before run, which rewrites only its own fixtures.
        Files.writeString(dir.resolve("two.stl"), "solid inlet\nendsolid inlet\nsolid wall\nendsolid wall\n");
        // Adding two to r creates boundaries two.inlet and two.wall, and first is inlet's
        // boundary. Adding inlet to the new boundary "moved" takes it out of first. setBoundary
        // then puts it back.
        String output = run("    sim.getImportManager().importStlSurface(resolvePath(\"two.stl\"), \"OneBoundaryPerPatch\", sim.getUnitsManager().getUnits(\"m\"), true, 0);\n"
                + "    MeshPart two = (MeshPart) sim.get(SimulationPartManager.class).getPart(\"two\");\n"
                + "    Region r = sim.getRegionManager().createEmptyRegion();\n"
                + "    r.getPartGroup().addObjects(two);\n"
                + "    PartSurface inlet = two.getPartSurfaces().iterator().next();\n"
                + "    Boundary first = inlet.hasBoundary();\n"
                // Set Boundary > New..., then the surface's Boundary row
                + "    Boundary moved = r.getBoundaryManager().createEmptyBoundary(\"moved\");\n"
                + "    moved.getPartSurfaceGroup().addObjects(inlet);\n"
                + "    sim.println(\"children: \" + two.getChildren() + inlet.hasReferenceObject() + inlet.asJournal() + \" new: \" + first + first.getPartSurfaceGroup().getObjects() + inlet.hasBoundary());\n"
                // Set Boundary > Existing...: the region's boundaries
                + "    sim.println(\"offers: \" + star.coremodule.objectselector.FilterModelSupport.getAvailableForModel(new star.coremodule.objectselector.SelectorDescriptor\n"
                + "        .Builder(sim, inlet.getBoundariesInRegionFilterModel()).context(r).build()).getAvailable().stream().map(i -> i.getName()).sorted().collect(java.util.stream.Collectors.toList()));\n"
                + "    inlet.setBoundary(first);\n"
                + "    sim.println(\"back: \" + moved.getPartSurfaceGroup().getObjects() + first.getPartSurfaceGroup().getObjects() + inlet.hasBoundary());\n");
        // its surfaces reachable, not derived from the part, journaled through it (a journal's symbol none here)
        assertTrue(output.contains("children: [Surfaces]null((PartSurface) null.hasPartSurfaceManager().getPartSurface(\"inlet\"))"
                + " new: Region: two.inlet[]Region: moved"), output);
        // The offered boundaries are those of the context region r, sorted by name, including
        // "moved".
        assertTrue(output.contains("offers: [moved, two.inlet, two.wall]"), output);
        // setBoundary moves inlet back: moved is empty again, first holds inlet, and inlet names
        // its original boundary.
        assertTrue(output.contains("back: [][inlet]Region: two.inlet"), output);
    }

    /**
     * Checks that server errors reach the macro as RuntimeExceptions whose messages it can print.
     */
    @Test
    void anUnknownFunctionAndAMissingPartAreTheServersErrors() throws Exception {
        // a is copied to a list before removeParts, so compositeParts is then called with a part
        // the server no longer holds.
        String output = run("    try {\n"
                + "      sim.getFieldFunctionManager().getFunction(\"nosuch\");\n"
                + "    } catch (RuntimeException e) { sim.println(\"function: \" + e.getMessage()); }\n"
                + "    sim.getImportManager().importFile(resolvePath(\"a.stl\"));\n"
                + "    SimulationPartManager parts = sim.get(SimulationPartManager.class);\n"
                + "    List<GeometryPart> a = new java.util.ArrayList<>(parts.getParts());\n"
                + "    parts.removeParts(a);\n"
                + "    try {\n"
                + "      parts.compositeParts(a);\n"
                + "    } catch (RuntimeException e) { sim.println(\"composite: \" + e.getMessage()); }\n");
        // The message quotes the unknown function's name as given.
        assertTrue(output.contains("function: Field Function nosuch does not exist"), output);
        // The removed part is named by its class and a numeric object id that varies, so a regex
        // with a DOTALL flag matches any word and any digits anywhere in the multi-line output.
        assertTrue(output.matches("(?s).*composite: Object star\\.common\\.\\w+_\\d+ does not exist.*"), output);
    }

    /**
     * Checks a new region's and boundary's default types, the types each offers, and setting one
     * by class.
     */
    @Test
    void aBoundaryAndARegionTakeTheTypesOfTheirKindFromTheConditionTypes() throws Exception {
        // The condition type manager gives the type objects that the available-type lists are
        // compared against.
        String output = run("    ConditionTypeManager types = sim.get(ConditionTypeManager.class);\n"
                + "    Region r = sim.getRegionManager().createEmptyRegion();\n"
                + "    Boundary b = r.getBoundaryManager().createEmptyBoundary(\"in\");\n"
                + "    sim.println(\"made: \" + r.getRegionType() + \", \" + b.getBoundaryType());\n"
                + "    sim.println(\"offered: \" + r.getAvailableTypes().contains(types.get(PorousRegion.class))\n"
                + "        + b.getAvailableTypes().contains(types.get(InletBoundary.class)) + b.getAvailableTypes().contains(types.get(InternalBoundary.class)));\n"
                + "    r.setRegionType(PorousRegion.class);\n"
                + "    b.setBoundaryType(InletBoundary.class);\n"
                + "    sim.println(\"set: \" + r.getRegionType() + \", \" + b.getBoundaryType());\n");
        // A new region defaults to Fluid Region and a new boundary to Wall, both printed by
        // display name.
        assertTrue(output.contains("made: Fluid Region, Wall"), output);
        // The region offers the porous type; the boundary offers the inlet type but not the
        // internal one, printed as three booleans with no separator.
        assertTrue(output.contains("offered: truetruefalse"), output);
        // Setting by class prints each type's display name, so InletBoundary prints as "Velocity
        // Inlet".
        assertTrue(output.contains("set: Porous Region, Velocity Inlet"), output);
    }

    /** Parts a and b in a composite, and c, as parts() makes them, then the lines. */
    private String parts(String lines) throws Exception {
        // Imports a, b and c, then composites only a and b, so c stays at the top level. The
        // variables parts and c (here the composite, not part c) stay in scope for the appended
        // lines.
        return run("    ImportManager imports = sim.getImportManager();\n"
                + "    for (String f : List.of(\"a.stl\", \"b.stl\", \"c.stl\")) imports.importFile(resolvePath(f));\n"
                + "    SimulationPartManager parts = sim.get(SimulationPartManager.class);\n"
                + "    parts.compositeParts(List.of(parts.getPart(\"a\"), parts.getPart(\"b\")));\n"
                + "    CompositePart c = (CompositePart) parts.getPart(\"Composite Part\");\n" + lines);
    }

    /**
     * The copy's surfaces belong to the copy, so the original children stay unused.
     */
    @Test
    void aDuplicatePartHoldsCopiesOfItsChildren() throws Exception {
        // duplicatePart takes the manager the copy goes into; the copy's children get its name as
        // their prefix.
        String output = parts("    CompositePart d = (CompositePart) c.duplicatePart(parts);\n"
                + "    sim.println(\"copy: \" + d + d.getChildParts().getParts() + parts.getParts() + c.getChildParts().getParts()\n"
                + "        + c.getChildParts().getPart(\"a\").inUse());\n");
        // the copies' surfaces are of the copies: the originals stay free
        assertTrue(output.contains("copy: Composite Part 2[Composite Part 2.a, Composite Part 2.b][c, Composite Part, Composite Part 2]"
                + "[Composite Part.a, Composite Part.b]false"), output);
    }

    /**
     * Scaling works on a composite and a plain part together, with factors given per axis in the
     * lab coordinate system.
     */
    @Test
    void transformedPartsAreAnswered() throws Exception {
        // scaleParts returns the parts it transformed, in the order passed, so printing its result
        // shows both names.
        String output = parts("    sim.println(\"scaled: \" + parts.scaleParts(List.of(c, parts.getPart(\"c\")), List.of(2.0, 2.0, 2.0),\n"
                + "        sim.getCoordinateSystemManager().getLabCoordinateSystem()));\n");
        // The composite is returned as itself, not as its children.
        assertTrue(output.contains("scaled: [Composite Part, c]"), output);
    }

    /**
     * Red is added to a only, then the assembly's tags are set, and each child's tags are checked
     * afterwards.
     */
    @Test
    void tagsOnAssembliesAreThoseOfTheirChildren() throws Exception {
        // Stats for c report Red as Some, since it is on one child of two, and Blue as None.
        // setTagsOnAssemblies then works on c's children, and the loop prints each child's tags on
        // a line of its own.
        String output = parts("    TagManager tm = sim.getTagManager();\n"
                + "    Tag red = tm.createNewUserTag(\"Red\");\n"
                + "    Tag blue = tm.createNewUserTag(\"Blue\");\n"
                + "    tm.addTags(c.getChildParts().getPart(\"a\"), List.of(red));\n"
                + "    java.util.Map<Tag, TagManager.TagStat> stats = tm.getTagStatsForAssemblies(new java.util.Vector<>(List.of(c)));\n"
                + "    sim.println(\"stats: \" + stats.get(red) + stats.get(blue));\n"
                + "    tm.setTagsOnAssemblies(new java.util.Vector<>(List.of(c)), new java.util.Vector<>(List.of(red)), new java.util.Vector<>(List.of(blue)));\n"
                + "    for (GeometryPart p : c.getChildParts().getParts()) sim.println(p + \": \" + tm.getTags(p));\n");
        // The two stats print with no separator: Red's "Some", then Blue's "None".
        assertTrue(output.contains("stats: SomeNone"), output);
        // Afterwards Red is gone from a, and both children carry Blue alone; the newlines check
        // that each child has its own line.
        assertTrue(output.contains("Composite Part.a: [Blue]\nComposite Part.b: [Blue]\n"), output);
    }

    /**
     * A composite made from an empty list is the only part holding nothing among three imports and
     * a filled composite.
     */
    @Test
    void theEmptyPartsAreThoseHoldingNothing() throws Exception {
        // The filter is given the part manager as its context, and its items are mapped to their
        // names in the order the filter returns them.
        String output = parts("    parts.compositeParts(List.of());\n"
                + "    sim.println(\"empty: \" + star.coremodule.objectselector.FilterModelSupport.getAvailableForModel(\n"
                + "        new star.coremodule.objectselector.SelectorDescriptor.Builder(sim, FilterModel.EmptyPartsFilterModel).context(parts).build())\n"
                + "        .getAvailable().stream().map(star.coremodule.objectselector.SelectorItem::getName).collect(java.util.stream.Collectors.toList()));\n");
        // an imported part holds its surface, a composite its children; the new composite of none holds nothing
        assertTrue(output.contains("empty: [Composite Part 2]"), output);
    }

    /**
     * Exploding a composite and its copy together moves all four children to the top level.
     */
    @Test
    void anExplodedCompositeLeavesItsChildrenInItsManager() throws Exception {
        // The copy's children carry "Composite Part 2." names before the explode.
        String output = parts("    CompositePart d = (CompositePart) c.duplicatePart(parts);\n"
                + "    c.explode(List.of(c, d));\n"
                + "    sim.println(\"exploded: \" + parts.getParts());\n");
        // a copy's children too, under names of their own
        assertTrue(output.contains("exploded: [c, a, b, a 2, b 2]"), output);
    }

    /**
     * Checks that enablePartPoints sets the flag that getEnablePartPoints reads back.
     */
    @Test
    void enablePartPointsTurnsThemOn() throws Exception {
        // Needs no import; the flag belongs to the part manager alone.
        String output = run("    SimulationPartManager parts = sim.get(SimulationPartManager.class);\n"
                + "    parts.enablePartPoints();\n"
                + "    sim.println(\"points: \" + parts.getEnablePartPoints());\n");
        // The flag reads true after the call.
        assertTrue(output.contains("points: true"), output);
    }

    /** Runs a macro whose execute holds the lines, with sim and here the files they import. */
    private String run(String lines) throws Exception {
        // Every run writes these five files, each holding its own name as text, so any macro can
        // import them. Tests that need a real STL body write other files such as two.stl, which
        // this loop never overwrites.
        for (String name : List.of("a.stl", "b.stl", "c.stl", "mesh.ccm", "model.inp")) {
            // Files.writeString replaces a file's content, so repeated calls within one test
            // always leave the same content.
            Files.writeString(dir.resolve(name), name);
        }
        // The macro is named "Parts", and its header imports java.util.List so the lines can use
        // List unqualified. The simulation comes from newSim in the same directory, and the run's
        // output is returned unchanged for the assertions.
        return StandInBatch.run(dir, 0, "-batch", StandInBatch.macro(dir, "Parts", "import java.util.List;\n", lines),
                StandInBatch.newSim(dir));
    }
}
