/*
 * Checks the state of scenes, views, annotations, displayers, color maps and local coordinate
 * systems after a sequence of macro calls. Each test passes its body to macro(), which adds vis
 * and DoubleVector imports and runs it through StarBatch, and then searches the printed text. Some
 * macros catch an error and print its message. One macro ends by throwing, and its test passes 1
 * as the exit code. Parts come from minimal STL files written into the per-test directory before
 * the macro runs.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Scene, animation and coordinate jobs of a macro run through StarBatch (in a child JVM, as it ends
 * with System.exit) against the stand-in server: a scene's view, scalar displayer, animation and
 * deletion, a view's annotations, and a local coordinate system's origin; then the errors they rest on.
 */
class StandInScenesMacroTest {

    /**
     * JUnit gives each test a new directory for the macro and its STL files, so files written by
     * one test never reach another.
     */
    @TempDir
    Path dir;

    /** Runs the macro body through StarBatch with the stand-in as its server; returns its output. */
    private String macro(int exitCode, String body) throws Exception {
        // Each test gives the exit code: 0 where the macro completes, and 1 where its last
        // statement throws. No simulation file argument follows the macro here.
        return StandInBatch.run(dir, exitCode, "-batch", StandInBatch.macro(dir, "Scenes",
                "import star.vis.*;\nimport star.base.neo.DoubleVector;\n", body));
    }

    @Test
    void sceneOpensAnimatesAndIsDeletedButNotASystemItsViewUses() throws Exception {
        // The macro catches the refusal to remove Local and prints its message. The refusal
        // happens because the second scene's focal point coordinate still uses Local. Catching it
        // lets the run go on to the animation and deletion steps and still end with 0.
        String output = macro(0, "    Scene scene = sim.getSceneManager().createScene();\n"
                + "    sim.println(\"focal point: \" + scene.getCurrentView().getFocalPoint());\n"
                + "    scene.getDisplayerManager().createScalarDisplayer(\"Scalar\").getLegend().initialize();\n"
                + "    scene.getAnimationDirector().start();\n"
                + "    sim.println(\"playing: \" + scene.getAnimationDirector().getIsPlaying());\n"
                + "    scene.getAnimationDirector().stop(false);\n"
                + "    LocalCoordinateSystemManager systems = sim.getCoordinateSystemManager().getLabCoordinateSystem()\n"
                + "        .getLocalCoordinateSystemManager();\n"
                + "    CartesianCoordinateSystem local = systems.createLocalCoordinateSystem(CartesianCoordinateSystem.class, \"Local\");\n"
                + "    Scene used = sim.getSceneManager().createScene();\n"
                + "    used.getCurrentView().getFocalPointCoordinate().setCoordinateSystem(local);\n"
                + "    try { systems.remove(local); } catch (RuntimeException e) { sim.println(e.getMessage()); }\n"
                // a step of a new director is one frame at its rate; a rate of 0 is refused
                + "    used.getAnimationDirector().setFramesPerSecond(0);\n"
                + "    used.getAnimationDirector().step(1);\n"
                + "    sim.println(\"time: \" + used.getAnimationDirector().getTime());\n"
                // a saved layout's entry does not keep its scene: it has none once the scene goes
                + "    star.coremodule.ui.layout.LayoutObject tab = sim.get(star.coremodule.ui.layout.LayoutManager.class).createLayout(\"Saved\")\n"
                + "        .createMode(\"editor\", new DoubleVector(), new DoubleVector(), 0, false).createLayoutObject(scene);\n"
                + "    sim.getSceneManager().deleteScene(scene);\n"
                + "    sim.getSceneManager().deleteScene(used);\n"
                + "    sim.println(\"scenes: \" + sim.getSceneManager().getObjects().size() + \", tab: \" + tab.getClientServerObject());");

        // A new scene's view looks at the origin, and start leaves the director playing until stop
        // is called.
        assertTrue(output.contains("focal point: [0.0, 0.0, 0.0]"), output);
        assertTrue(output.contains("playing: true"), output);
        // 0.04 s is one step at 25 frames per second. The rate of 0 is refused, so the step runs
        // at the director's existing rate.
        assertTrue(output.contains("time: 0.04"), output);
        // Both scenes are deleted, so the count is 0. The layout entry made from the first scene
        // reads null once that scene is gone.
        assertTrue(output.contains("scenes: 0, tab: null"), output);
        assertTrue(output.contains("Local is being used by Coordinate"), output);
    }

    @Test
    void aFrozenSceneReadsAsFrozenAndNotLinked() throws Exception {
        // The scene is opened before its update is frozen, so the flags are read on an opened
        // scene.
        String output = macro(0, "    Scene scene = sim.getSceneManager().createScene();\n"
                + "    scene.open();\n"
                + "    scene.getSceneUpdate().setFrozen(true);\n"
                + "    sim.println(\"frozen: \" + scene.getSceneUpdate().getFrozen() + \", linked: \" + scene.getSceneUpdate().getLinked());");
        // Frozen is the only update flag the macro sets, and linked reads false beside it.
        assertTrue(output.contains("frozen: true, linked: false"), output);
    }

    @Test
    void annotationsOfReportPlotAndSceneAreMade() throws Exception {
        // One annotation of each kind is created on the one AnnotationManager, which is why the
        // final count is 3. The report annotation gives the ExpressionReport's presentation name,
        // Expression. The plot image's view object is compared with == against the same plot
        // instance.
        String output = macro(0, "    star.base.report.Report r = sim.getReportManager().createReport(star.base.report.ExpressionReport.class);\n"
                + "    AnnotationManager annotations = sim.getAnnotationManager();\n"
                + "    sim.println(\"report: \" + annotations.createReportAnnotation(r).getReport().getPresentationName());\n"
                + "    StarPlot plot = sim.getPlotManager().createMonitorPlot();\n"
                + "    sim.println(\"plot: \" + (annotations.createPlotImage(plot).getViewObject() == plot));\n"
                // a view object is none until one is chosen
                + "    sim.println(\"scene: \" + annotations.createSceneImage().getViewObject());\n"
                + "    sim.println(\"annotations: \" + annotations.getObjects().size());");
        assertTrue(output.contains("report: Expression"), output);
        assertTrue(output.contains("plot: true"), output);
        assertTrue(output.contains("scene: null"), output);
        assertTrue(output.contains("annotations: 3"), output);
    }

    @Test
    void aViewHoldsAPropOfEachAnnotationItsGroupHolds() throws Exception {
        // The plot's annotation chooser is read before the rename, so it offers the annotation
        // under its default name, Report Annotation. After the rename to Speed and
        // createAnnotationProp, a query over all AnnotationProp objects names the prop Speed, the
        // name of its annotation. Clearing the annotation group removes the prop, and
        // createPropForAnnotation makes one again.
        String output = macro(0, "    ReportAnnotation a = sim.getAnnotationManager().createReportAnnotation(\n"
                + "        sim.getReportManager().createReport(star.base.report.ExpressionReport.class));\n"
                + "    AnnotationPropManager props = sim.getPlotManager().createMonitorPlot().getAnnotationPropManager();\n"
                + "    for (Object i : star.coremodule.objectselector.FilterModelSupport.getAvailableForModel(props.getAnnotationsInput()\n"
                + "        .getModelDescriptor()).getAvailable()) { sim.println(\"offered: \" + i); }\n"
                + "    a.setPresentationName(\"Speed\");\n    props.createAnnotationProp(a);\n"
                + "    for (Object i : star.coremodule.objectselector.FilterModelSupport.getAvailableForModel(new star.base.query.FromQuerySelectorDescriptor.Builder(sim,\n"
                + "        new star.base.query.Query(new star.base.query.TypePredicate(star.base.query.TypeOperator.Is, AnnotationProp.class),\n"
                + "        star.base.query.Query.STANDARD_MODIFIERS)).build()).getAvailable()) { sim.println(\"named: \" + i); }\n"
                + "    sim.println(\"prop: \" + props.getAnnotationProp(a).getClass().getSimpleName() + \" \" + props.getAnnotations());\n"
                + "    props.getAnnotationGroup().setObjects();\n"
                + "    sim.println(\"left: \" + props.getObjects().size());\n"
                + "    sim.println(\"made: \" + props.createPropForAnnotation(a) + \" \" + props.getAnnotationGroup().getObjects().size());");
        assertTrue(output.contains("offered: Report Annotation"), output);
        assertTrue(output.contains("prop: ReportAnnotationProp [Speed]\n") && output.contains("named: Speed\n"), output);
        assertTrue(output.contains("left: 0"), output);
        // The new prop prints by its annotation's name, followed by the group's size after it is
        // refilled from empty.
        assertTrue(output.contains("made: Speed 1"), output);
    }

    @Test
    void localOriginReadsBackAndVectorsHoldTheirComponents() throws Exception {
        // The STL holds only a named solid with no facets, and importing it gives the part looked
        // up as wing.
        Files.writeString(dir.resolve("wing.stl"), "solid wing\nendsolid wing\n");
        // The run ends with 1 because the final setCoordinate passes deg for dimension 0 of a
        // length coordinate and throws. Every print comes before that call, so the output still
        // holds all three checked lines.
        String output = macro(1, "    CartesianCoordinateSystem local = sim.getCoordinateSystemManager().getLabCoordinateSystem()\n"
                + "        .getLocalCoordinateSystemManager().createLocalCoordinateSystem(CartesianCoordinateSystem.class, \"Local\");\n"
                + "    CoordinateInput typed = local.getOriginInput();\n"
                + "    typed.setDefinition(\"[1, 2, 3]\");\n"
                + "    local.setOriginInput(typed);\n"
                + "    sim.println(\"origin: \" + local.getOrigin() + \", axes: \" + local.getXVectorInput() + local.getBasis0() + local.getBasis2());\n"
                + "    sim.getImportManager().importFile(\"" + dir.resolve("wing.stl") + "\");\n"
                + "    sim.println(\"color: \" + sim.getGeometryPartManager().getPart(\"wing\").getColor().getRGB());\n"
                + "    Units m = sim.getUnitsManager().getUnits(\"m\");\n"
                + "    local.getOrigin().setCoordinate(sim.getUnitsManager().getUnits(\"deg\"), m, m, new DoubleVector(new double[] {1, 2, 3}));");

        // typed with no units: the origin's own, the lab system's lengths; the axes of its X input
        assertTrue(output.contains("origin: [1.0, 2.0, 3.0] m, m, m, axes: [1.0, 0.0, 0.0][1.0, 0.0, 0.0][0.0, 0.0, 1.0]"), output);
        assertTrue(output.contains("color: -16777216"), output);
        // The error text names dimension 0, the first of the three units passed, where an Angle
        // unit was given for a Length component.
        assertTrue(output.contains("Wrong argument for dimension 0: Angle does not match Length"), output);
    }

    @Test
    void localSystemsTranslateRotateAndDuplicate() throws Exception {
        // The system is first moved by (1, 2, 3) m in the lab frame, then turned by π/2 about z.
        // Basis0 (1, 0, 0) becomes (0, 1, 0), basis1 (0, 1, 0) becomes (-1, 0, 0), and the origin
        // stays at the translated point. The nested Inner system is created before duplication so
        // that the copy's child count can be checked.
        String output = macro(0, "    LabCoordinateSystem lab = sim.getCoordinateSystemManager().getLabCoordinateSystem();\n"
                + "    LocalCoordinateSystemManager systems = lab.getLocalCoordinateSystemManager();\n"
                + "    CartesianCoordinateSystem local = systems.createLocalCoordinateSystem(CartesianCoordinateSystem.class, \"Local\");\n"
                + "    Units m = sim.getUnitsManager().getUnits(\"m\");\n"
                + "    java.util.Vector<Units> u = new java.util.Vector<>(java.util.List.of(m, m, m));\n"
                + "    systems.translateLocalCoordinateSystems(java.util.List.of(local), new DoubleVector(new double[] {1, 2, 3}), u, lab);\n"
                + "    sim.println(\"rotated: \" + systems.rotateLocalCoordinateSystems(java.util.List.of(local), new DoubleVector(new double[] {0, 0, 1}), u, Math.PI / 2, lab)\n"
                + "        + local.getOrigin() + local.getBasis0() + local.getBasis1());\n"
                + "    local.getLocalCoordinateSystemManager().createLocalCoordinateSystem(CartesianCoordinateSystem.class, \"Inner\");\n"
                + "    CartesianCoordinateSystem copy = (CartesianCoordinateSystem) systems.duplicateCoordinateSystemTo(local, lab, true);\n"
                + "    sim.println(\"copy: \" + systems.getObjects() + copy.getOrigin() + copy.getBasis0() + copy.getLocalCoordinateSystemManager().getObjects().size());");

        // The return value of the rotate call prints as a list holding the moved system's path,
        // ahead of the origin and the two axes.
        assertTrue(output.contains("rotated: [Laboratory Coordinate System->Local][1.0, 2.0, 3.0] m, m, m[0.0, 1.0, 0.0][-1.0, 0.0, 0.0]"), output);
        // The duplicate is named Local 2 beside the original. It carries the translated origin and
        // the turned basis0, and it holds one nested system, as the count 1 shows.
        assertTrue(output.contains("copy: [Laboratory Coordinate System->Local, Laboratory Coordinate System->Local 2][1.0, 2.0, 3.0] m, m, m[0.0, 1.0, 0.0]1"), output);
    }

    @Test
    void displayersPartsHideAndRestore() throws Exception {
        Files.writeString(dir.resolve("a.stl"), "solid a\nendsolid a\n");
        // A part displayer set to part a shows it. hideAllParts moves a from the visible list to
        // the hidden list, and the chooser behind Restore Hidden Parts then offers just that part
        // by name. restoreHiddenParts moves it back and leaves the hidden list empty.
        String output = macro(0, "    sim.getImportManager().importFile(resolvePath(\"a.stl\"));\n"
                + "    Scene scene = sim.getSceneManager().createScene();\n"
                + "    PartDisplayer d = scene.getDisplayerManager().createPartDisplayer(\"Outline\");\n"
                + "    d.setDisplayerParts(java.util.List.of(sim.get(SimulationPartManager.class).getPart(\"a\")));\n"
                + "    sim.println(\"shown: \" + d.getVisibleParts().getObjects());\n"
                + "    scene.hideAllParts();\n"
                + "    sim.println(\"hidden: \" + d.getVisibleParts().getObjects() + d.getHiddenParts().getObjects() + star.coremodule.objectselector.FilterModelSupport.getAvailableForModel(\n"
                // what Restore Hidden Parts... offers
                + "        new star.coremodule.objectselector.SelectorDescriptor.Builder(sim, FilterModel.HiddenSourceFilterModel).context(scene).build())\n"
                + "        .getAvailable().stream().map(i -> i.getName()).collect(java.util.stream.Collectors.toList()));\n"
                + "    scene.restoreHiddenParts();\n"
                + "    sim.println(\"restored: \" + d.getVisibleParts().getObjects() + d.getHiddenParts().getObjects());");

        assertTrue(output.contains("shown: [a]"), output);
        // The three lists print in this order: visible, hidden, then the restore chooser's names,
        // giving [], [a], [a].
        assertTrue(output.contains("hidden: [][a][a]"), output);
        assertTrue(output.contains("restored: [a][]"), output);
    }

    @Test
    void aGeometrySceneShowsTheRegionsBoundariesAndThePartsWithoutUsingThem() throws Exception {
        // Both parts are imported, but only a gets a region, with one boundary per part surface.
        // Part b therefore belongs to no region.
        Files.writeString(dir.resolve("a.stl"), "solid a\nendsolid a\n");
        Files.writeString(dir.resolve("b.stl"), "solid b\nendsolid b\n");
        String output = macro(0, "    sim.getImportManager().importFile(resolvePath(\"a.stl\"));\n"
                + "    sim.getImportManager().importFile(resolvePath(\"b.stl\"));\n"
                + "    SimulationPartManager parts = sim.get(SimulationPartManager.class);\n"
                + "    sim.getRegionManager().newRegionsFromParts(java.util.List.of(parts.getPart(\"a\")), \"OneRegionPerPart\", null,\n"
                + "        \"OneBoundaryPerPartSurface\", null, \"OneFeatureCurvePerPartCurve\", null, RegionManager.CreateInterfaceMode.BOUNDARY);\n"
                + "    sim.getSceneManager().createGeometryScene();\n"
                + "    for (Displayer d : sim.getSceneManager().getScene(\"Geometry Scene\").getDisplayerManager().getObjects()) {\n"
                + "      sim.println(\"displayer: \" + d + d.getInputParts().getObjects() + d.getVisibleParts().getObjects());\n"
                + "    }\n"
                + "    sim.println(\"scene parts: \" + sim.getSceneManager().getScene(\"Geometry Scene\").getCreatorGroup().getObjects());\n"
                // the scene only shows its parts: those in a region's Parts alone are in use, and the others delete
                + "    Boundary boundary = sim.getRegionManager().getRegion(\"a\").getBoundaryManager().getBoundary(\"a.a\");\n"
                + "    sim.println(\"in use: \" + parts.getPart(\"a\").inUse() + parts.getPart(\"b\").inUse() + boundary.inUse());\n"
                + "    parts.removeParts(java.util.List.of(parts.getPart(\"b\")));\n"
                + "    sim.getRegionManager().getRegion(\"a\").getBoundaryManager().removeBoundaries(new java.util.Vector<>(java.util.List.of(boundary)));\n"
                + "    Displayer d = sim.getSceneManager().getScene(\"Geometry Scene\").getDisplayerManager().getObjects().iterator().next();\n"
                + "    sim.println(\"left: \" + d.getInputParts().getObjects() + d.getVisibleParts().getObjects());");

        // The geometry scene's Outline and Surface displayers both take the region's boundary a.a
        // and the parts a and b as input, and they show all three.
        assertTrue(output.contains("displayer: Outline[a: a.a, a, b][a: a.a, a, b]"), output);
        assertTrue(output.contains("displayer: Surface[a: a.a, a, b][a: a.a, a, b]"), output);
        // The scene's creator group stays empty, so the scene holds none of these parts as its
        // own.
        assertTrue(output.contains("scene parts: []"), output);
        // Only part a is in use, through region a's parts. Part b and boundary a.a are only shown
        // by the scene, so they are not in use, which lets the macro remove them.
        assertTrue(output.contains("in use: truefalsefalse"), output);
        // After b and a.a are removed, the first displayer's input list and visible list each hold
        // only a.
        assertTrue(output.contains("left: [a][a]"), output);
    }

    @Test
    void aLinkedViewStaysLinkedUntilUnlinked() throws Exception {
        // The view link flag is set both ways, and each read follows the last set.
        String output = macro(0, "    Scene scene = sim.getSceneManager().createScene();\n"
                + "    scene.setViewLink(true);\n"
                + "    sim.println(\"linked: \" + scene.getViewLink());\n"
                + "    scene.setViewLink(false);\n"
                + "    sim.println(\"unlinked: \" + scene.getViewLink());");

        assertTrue(output.contains("linked: true"), output);
        assertTrue(output.contains("unlinked: false"), output);
    }

    @Test
    void aSceneGridIsInALengthUnitThatOnlyLengthsAreCompatibleWith() throws Exception {
        // The grid's units print as m, and the list of units compatible with it holds only m.
        String output = macro(0, "    Units u = sim.getAnnotationManager().createSceneGrid().getUnits();\n"
                + "    sim.println(\"grid: \" + u + \" \" + sim.getUnitsManager().getCompatibleUnits(u));");

        assertTrue(output.contains("grid: m [m]"), output);
    }

    @Test
    void defaultColorMapsHoldTheirColorsAndKeepOneSetBack() throws Exception {
        // Each of the four default tables prints its presentation name, then its color map's color
        // list, alpha list and color-space code, separated by single spaces. Grayscale's map is
        // then read, switched to HSV and set back on its table, and the table's color space is
        // read again.
        String output = macro(0, "    LookupTableManager luts = sim.get(LookupTableManager.class);\n"
                + "    for (LookupTable t : new LookupTable[] {luts.getBlueRed(), luts.getBlackWhite(), luts.getHighContrast(), luts.getSpectrum()}) {\n"
                + "      ColorMap c = t.getColorMap();\n"
                + "      sim.println(t.getPresentationName() + \": \" + c.getColorValues() + \" \" + c.getAlphaValues() + \" \" + c.getColorSpace());\n"
                + "    }\n"
                + "    ColorMap gray = luts.getBlackWhite().getColorMap();\n"
                + "    gray.setColorSpace(LookupTable.HSV);\n"
                + "    luts.getBlackWhite().setColorMap(gray);\n"
                + "    sim.println(\"set back: \" + luts.getBlackWhite().getColorMap().getColorSpace());");

        // The fields are joined by single spaces, so each assertion must match the lists exactly,
        // including the repeating thirds of the high-contrast map.
        assertTrue(output.contains("blue-red: [0.0, 0.0, 0.0, 1.0, 1.0, 1.0, 0.0, 0.0] [0.0, 1.0, 1.0, 1.0] 1"), output);
        assertTrue(output.contains("grayscale: [0.0, 0.0, 0.0, 0.0, 1.0, 1.0, 1.0, 1.0] [0.0, 1.0, 1.0, 1.0] 0"), output);
        assertTrue(output.contains("high-contrast: [0.0, 0.0, 0.0, 0.0, 0.3333333333333333, 1.0, 0.0, 0.0, "
                + "0.6666666666666666, 1.0, 1.0, 0.0, 1.0, 1.0, 1.0, 1.0] [0.0, 1.0, 1.0, 1.0] 0"), output);
        assertTrue(output.contains("spectrum: [0.0, 0.5, 0.0, 1.0, 1.0, 1.0, 0.0, 0.0] [0.0, 1.0, 1.0, 1.0] 1"), output);
        // After the map is set back, grayscale reports color space 1, which blue-red and spectrum
        // also report, in place of its earlier 0.
        assertTrue(output.contains("set back: 1"), output);
    }

    @Test
    void aPointScaleRangeComparesItsEndsAcrossUnits() throws Exception {
        // 30 deg is less than 1 radian, so neither end follows the other
        String output = macro(0, "    ScaleScalarDisplayQuantity q = sim.getSceneManager().createScene().getDisplayerManager()\n"
                + "        .createScalarDisplayer(\"Scalar\").getPointScaleQuantity();\n"
                + "    q.getMapMax().setUnits(sim.getUnitsManager().getObject(\"radian\"));\n"
                + "    q.getMapMax().setValue(1.0);\n"
                + "    ScalarPhysicalQuantityInput min = q.getMapMinInput();\n"
                + "    min.setUnitsNoRescale(sim.getUnitsManager().getObject(\"deg\"));\n"
                + "    min.setDefinition(\"30\");\n"
                + "    q.setMapMinInput(min);\n"
                + "    sim.println(\"min set: \" + q.getMapMinInput() + \" to \" + q.getMapMaxInput());\n"
                + "    ScalarPhysicalQuantityInput max = q.getMapMaxInput();\n"
                + "    max.setUnitsNoRescale(sim.getUnitsManager().getObject(\"radian\"));\n"
                + "    max.setDefinition(\"1\");\n"
                + "    q.setMapMaxInput(max);\n"
                + "    sim.println(\"max set: \" + q.getMapMinInput() + \" to \" + q.getMapMaxInput());");

        // Setting the minimum to 30 deg leaves the 1 radian maximum as it was.
        assertTrue(output.contains("min set: 30.0 deg to 1.0 radian"), output);
        // Setting the maximum again to 1 radian leaves the minimum at 30 deg, still in its own
        // unit.
        assertTrue(output.contains("max set: 30.0 deg to 1.0 radian"), output);
    }
}
