/*
 * Runs macros on a simulation through StarBatch and checks what the server printed. Each macro
 * first creates three empty regions named Inlet, Outlet and Inner, in that order, and a regions
 * variable; the test's body follows. The checks read selector items from FilterModelSupport, as
 * well as tags, filters, tree views, workflows and summaries, after changes made in the macro.
 * Some tests drive the server with a raw GetAvailableForModel request. Two tests pass 1 as the
 * exit code: one whose macro throws on an unknown block type, and one run on a missing simulation
 * file instead of a new one.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Macros run through StarBatch (in a child JVM) against the stand-in server: what a filter's, a
 * summary's, a report's and a new derived part's parts selectors offer (and tick) and a summary writes, a region's continuum choosers, an object's tags, a layout object's plot, a
 * workflow's validation and block selectors, and the load of a missing file.
 */
class StandInSelectionsMacroTest {

    /**
     * A new directory per test holds the macro, the new simulation and any written summary page.
     */
    @TempDir
    Path dir;

    /** Runs the macro body on a new simulation (or on the given file); returns the output. */
    private String run(int exitCode, String body, Path file) throws Exception {
        // The imports cover the query, selector, summary and automation types that the bodies use
        // unqualified. The regions are made before the body runs, so every body can rely on Inlet,
        // Outlet and Inner existing. It can also rely on getRegions listing them in that creation
        // order.
        String macro = StandInBatch.macro(dir, "M", "import java.util.*;\nimport star.base.query.*;\n"
                + "import star.coremodule.objectselector.*;\nimport star.summary.*;\nimport star.automation.*;\n",
                "    for (String n : new String[] {\"Inlet\", \"Outlet\", \"Inner\"}) {\n"
                + "      sim.getRegionManager().createEmptyRegion().setPresentationName(n);\n    }\n"
                + "    RegionManager regions = sim.getRegionManager();\n" + body);
        // A null file runs the macro on a new simulation. A given path is passed as the file to
        // load, even when no such file exists.
        return StandInBatch.run(dir, exitCode, "-batch", macro, file != null ? file.toString() : StandInBatch.newSim(dir));
    }

    @Test
    void filterSelectsItsRegionsAndASummaryWritesItsTargets() throws Exception {
        // The summary page is written into the per-test directory and read back after the run.
        Path html = dir.resolve("summary.html");
        // The filter keeps Region objects whose names start with In, so Inlet and Inner pass and
        // Outlet fails the name test. The results query wraps the filter in a
        // QueryFilterPredicate, so its items are the filter's matches. The summary gets a child
        // element only for chooser items named In..., which limits the written page to Inlet and
        // Inner.
        String output = run(0, "    QueryFilter f = sim.get(QueryFilterManager.class).createQueryFilter(\"Filter\", new Query(\n"
                + "        new CompoundPredicate(CompoundOperator.And, Arrays.asList(new NamePredicate(NameOperator.StartsWith, \"In\"),\n"
                + "        new TypePredicate(TypeOperator.Is, Region.class))), Query.STANDARD_MODIFIERS));\n"
                // Select Results' query: its filters' predicates
                + "    Query results = new Query(new CompoundPredicate(CompoundOperator.Or, Arrays.asList(\n"
                + "        new QueryFilterPredicate(QueryFilterOperator.Matches, f))), Query.STANDARD_MODIFIERS);\n"
                + "    for (SelectorItem i : FilterModelSupport.getAvailableForModel(new FromQuerySelectorDescriptor.Builder(sim, results)\n"
                + "        .build()).getAvailable()) sim.println(\"result: \" + i.getName());\n"
                + "    SimulationSummary s = sim.get(SimulationSummaryManager.class).createSimulationSummary();\n"
                + "    for (SelectorItem i : FilterModelSupport.getAvailableForModel(new SelectorDescriptor.Builder(sim,\n"
                + "        FilterModel.ObjectSummaryFilterModel).context(SummaryUtilities.listSelectableDescendantKeys(sim)).build())\n"
                + "        .getAvailable()) if (i.getName().startsWith(\"In\")) s.createChildObjectSummary(regions.getRegion(i.getName()));\n"
                + "    s.printToFile(\"" + html + "\");", null);

        // Each expected line ends with a newline, so the name must end there rather than merely
        // begin the line.
        assertTrue(output.contains("result: Inlet\n") && output.contains("result: Inner\n") && !output.contains("result: Outlet"), output);
        // The page is checked only for which region names it contains.
        String page = Files.readString(html);
        assertTrue(page.contains("Inlet") && page.contains("Inner") && !page.contains("Outlet"), page);
    }

    @Test
    void regionsContinuumChoosersOfferTheirContinuaAndSetTheLink() throws Exception {
        // A physics continuum and a mesh continuum are created, and each of Inlet's two continuum
        // inputs is asked what its chooser offers. The physics input is then replaced by a new
        // ObjectSelectorInput built from its own descriptor with physics selected, which links the
        // region to that continuum.
        String output = run(0, "    PhysicsContinuum physics = sim.getContinuumManager().createContinuum(PhysicsContinuum.class);\n"
                + "    sim.getContinuumManager().createContinuum(MeshContinuum.class);\n"
                + "    Region r = regions.getRegion(\"Inlet\");\n"
                + "    for (ObjectSelectorInput in : List.of(r.getPhysicsContinuumInput(), r.getMeshContinuumInput()))\n"
                + "      for (SelectorItem i : FilterModelSupport.getAvailableForModel(in.getModelDescriptor()).getAvailable())\n"
                + "        sim.println(in.getModelDescriptor().getModel() + \" offers: \" + i.getName());\n"
                + "    r.setPhysicsContinuumInput(new ObjectSelectorInput(new SelectorDescriptor.Builder(r.getPhysicsContinuumInput()\n"
                + "        .getModelDescriptor()).selected(physics).build()));\n"
                + "    sim.println(\"continuum: \" + r.getPhysicsContinuum());", null);

        // Each chooser offers only the continuum of its own kind. The physics line prints first,
        // following the order of the input list.
        assertTrue(output.contains("ContinuaForRegionFilterModel offers: Physics\nMeshContinuaForRegionFilterModel offers: Mesh\n"), output);
        assertTrue(output.contains("continuum: Physics"), output);
    }

    @Test
    void reportsPartsChooserOffersTheRegionsBoundariesAndDerivedParts() throws Exception {
        // Inlet gets a boundary named wall, and an implicit plane part is created. The report's
        // parts chooser then has a region, a boundary and a derived part to offer, which is
        // compared against the regions-only list. Names print in alphabetical order, not creation
        // order.
        String output = run(0, "    regions.getRegion(\"Inlet\").getBoundaryManager().createEmptyBoundary(\"wall\");\n"
                + "    sim.getPartManager().createImplicitPart(new Vector(), new star.base.neo.DoubleVector(new double[] {0, 0, 1}),\n"
                + "        new star.base.neo.DoubleVector(new double[] {0, 0, 0}));\n"
                + "    star.base.report.VolumeAverageReport r = sim.getReportManager().createReport(star.base.report.VolumeAverageReport.class);\n"
                + "    for (SelectorDescriptor d : List.of(new SelectorDescriptor.Builder(r.getParts()).build(),\n"
                + "        new SelectorDescriptor.Builder(sim, FilterModel.AllRegionsFilterModel).build()))\n"
                + "      sim.println(d.getModel() + \" offers: \" + FilterModelSupport.getAvailableForModel(d).getAvailable().stream()\n"
                + "          .map(SelectorItem::getName).collect(java.util.stream.Collectors.toList()));", null);

        // all the parts, but the regions' types (Fluid Region): no region's type is a region
        assertTrue(output.contains("AllPartsFilterModel offers: [Inlet, Inner, Outlet, Plane Section, wall]\n"
                + "AllRegionsFilterModel offers: [Inlet, Inner, Outlet]\n"), output);
    }

    @Test
    void newDerivedPartsInputPartsChooserOffersTheParts() throws Exception {
        // Each model's descriptor is built with a null Part as context, and the item names are
        // collected in the order they are offered.
        String output = run(0, "    for (FilterModel m : List.of(FilterModel.ThresholdPartFilterModel, FilterModel.PlaneProbePartFilterModel))\n"
                + "      sim.println(m + \" offers: \" + FilterModelSupport.getAvailableForModel(new SelectorDescriptor.Builder(sim, m)\n"
                + "          .context((Part) null).build()).getAvailable().stream().map(SelectorItem::getName).collect(java.util.stream.Collectors.toList()));", null);

        // a new threshold's Input Parts (ThresholdCreatePanel.java:198); the plane probe dialog's are plane probes
        assertTrue(output.contains("ThresholdPartFilterModel offers: [Inlet, Inner, Outlet]\nPlaneProbePartFilterModel offers: []\n"), output);
    }

    @Test
    void partsChooserReopensWithTheReportsPartsTicked() throws Exception {
        // The report's parts are set to Inner alone. The chooser is built from those parts and
        // filtered to its selected items, which should be just Inner.
        String output = run(0, "    star.base.report.VolumeAverageReport r = sim.getReportManager().createReport(star.base.report.VolumeAverageReport.class);\n"
                + "    r.getParts().setObjects(regions.getRegion(\"Inner\"));\n"
                + "    sim.println(\"ticked: \" + FilterModelSupport.getAvailableForModel(new SelectorDescriptor.Builder(r.getParts()).build())\n"
                + "        .getAvailable().stream().filter(SelectorItem::isSelected).map(SelectorItem::getName).collect(java.util.stream.Collectors.toList()));", null);

        assertTrue(output.contains("ticked: [Inner]\n"), output);
    }

    @Test
    void tagsOfARegionAndTheObjectOfALayoutReadBack() throws Exception {
        // Hot and Cold are put on Inlet. A listener on Inlet's TagGroup property is added before
        // Cold is removed, so the removal prints its notice before the tags line. The macro then
        // makes a saved layout mode and an entry for a new plot, and the entry's object reads back
        // as that plot, Residuals.
        String output = run(0, "    TagManager tm = sim.getTagManager();\n"
                + "    Tag hot = tm.createNewUserTag(\"Hot\");\n    Tag cold = tm.createNewUserTag(\"Cold\");\n"
                + "    tm.addTags(regions.getRegion(\"Inlet\"), Arrays.asList(hot, cold));\n"
                // the Tags row of its sheet hears the removal
                + "    regions.getRegion(\"Inlet\").addPropertyChangeListener(\"TagGroup\", e -> sim.println(\"heard: TagGroup\"));\n"
                + "    tm.removeTags(regions.getRegion(\"Inlet\"), Arrays.asList(cold));\n"
                + "    sim.println(\"tags: \" + tm.getTags(regions.getRegion(\"Inlet\")) + \" \" + tm.getTags(regions.getRegion(\"Inner\")));\n"
                + "    star.coremodule.ui.layout.Mode mode = sim.get(star.coremodule.ui.layout.LayoutManager.class).createLayout(\"Saved\")\n"
                + "        .createMode(\"editor\", new star.base.neo.DoubleVector(), new star.base.neo.DoubleVector(), 0, false);\n"
                + "    sim.println(\"layout: \" + mode.createLayoutObject(sim.getPlotManager().createXYPlot(\"Residuals\")).getClientServerObject());", null);

        // Inlet keeps only Hot, and Inner, which was never tagged, reads as an empty list.
        assertTrue(output.contains("heard: TagGroup\ntags: [Hot] []"), output);
        assertTrue(output.contains("layout: Residuals"), output);
    }

    /** A filter of the regions named In...; then the body. */
    private String runFilter(String body) throws Exception {
        // The filter has no type predicate and matches by name prefix alone. Its results in these
        // bodies are Inlet and Inner.
        return run(0, "    QueryFilter f = sim.get(QueryFilterManager.class).createQueryFilter(\"Filter\", new Query(\n"
                + "        new NamePredicate(NameOperator.StartsWith, \"In\"), Query.STANDARD_MODIFIERS));\n" + body, null);
    }

    @Test
    void tagResultsOfAFilterTagsItsResultsOnly() throws Exception {
        // Tagging the filter's results puts Hot on Inlet and Inner. The loop prints every region
        // in creation order, so Outlet appears between them with no tag.
        String output = runFilter("    TagManager tm = sim.getTagManager();\n"
                + "    tm.addTagsToFilterResult(f, Arrays.asList(tm.createNewUserTag(\"Hot\")));\n"
                + "    for (Region r : regions.getRegions()) sim.println(r + \": \" + tm.getTags(r));");

        assertTrue(output.contains("Inlet: [Hot]\nOutlet: []\nInner: [Hot]\n"), output);
    }

    @Test
    void tagsObjectsFollowItsResultsTagsRowAndADelete() throws Exception {
        // The tag's objects start as the filter's results. Clearing Inlet's own tag group drops
        // Inlet from the tag, and removing the Inner region drops Inner too. Each change reaches
        // the listener on TaggedObjects before the next print.
        String output = runFilter("    TagManager tm = sim.getTagManager();\n"
                + "    UserTag hot = tm.createNewUserTag(\"Hot\");\n"
                + "    tm.addTagsToFilterResult(f, Arrays.asList(hot));\n"
                + "    sim.println(\"objects: \" + hot.getTaggedObjects().getObjects());\n"
                // the tag's Objects row hears its group
                + "    hot.addPropertyChangeListener(\"TaggedObjects\", e -> sim.println(\"heard: Objects\"));\n"
                + "    regions.getRegion(\"Inlet\").getTagGroup().setObjects();\n"
                + "    sim.println(\"objects: \" + hot.getTaggedObjects().getObjects());\n"
                + "    regions.removeRegion(regions.getRegion(\"Inner\"));\n"
                + "    sim.println(\"objects: \" + hot.getTaggedObjects().getObjects());");

        // Each check pairs a notice with the objects line printed after it. This checks the order
        // of change and print without requiring the whole output to be one contiguous block.
        assertTrue(output.contains("objects: [Inlet, Inner]\nheard: Objects\n") && output.contains("heard: Objects\nobjects: [Inner]\n")
                && output.contains("heard: Objects\nobjects: []\n"), output);
    }

    @Test
    void aTagFilterSelectsTheObjectsThatCarryTheTagOrTheOthers() throws Exception {
        // One filter is made for every TagOperator, named after the operator, over the Hot tag,
        // which only Outlet carries.
        String output = run(0, "    UserTag hot = sim.getTagManager().createNewUserTag(\"Hot\");\n"
                + "    sim.getTagManager().addTags(regions.getRegion(\"Outlet\"), List.of(hot));\n"
                + "    for (TagOperator o : TagOperator.values()) sim.println(o + \": \" + sim.get(QueryFilterManager.class)\n"
                + "        .createQueryFilter(o.name(), new Query(new TagPredicate(o, hot), Query.STANDARD_MODIFIERS)).getObjects());", null);

        // The text from the DoesNotContain line onward is cut out. The check that Outlet is absent
        // then covers that line and any after it, but not the Contains line.
        String others = output.substring(output.indexOf("DoesNotContain: "));
        // Contains selects only Outlet. The DoesNotContain result lists Inlet followed by another
        // item and never Outlet.
        assertTrue(output.contains("Contains: [Outlet]\n") && others.contains("Inlet, ") && !others.contains("Outlet"), output);
    }

    @Test
    void aFilterWindowsResultsFollowTheTagsAndADelete() throws Exception {
        // the preview of a filter's window (QueryFilterNode); each step waits for the count it should show
        String output = run(0, "    TagManager tm = sim.getTagManager();\n"
                + "    UserTag hot = tm.createNewUserTag(\"Hot\");\n"
                + "    tm.addTags(regions.getRegion(\"Inlet\"), List.of(hot));\n"
                + "    DynamicQueryPreview p = new DynamicQueryPreview();\n"
                + "    java.util.function.IntConsumer shows = n -> { for (int i = 0; i < 100 && p.getNumberOfMatches() != n; i++)\n"
                + "      try { Thread.sleep(50); } catch (InterruptedException e) { } sim.println(\"matches: \" + p.getNumberOfMatches()); };\n"
                + "    p.update(new Query(new TagPredicate(TagOperator.Contains, hot), Query.STANDARD_MODIFIERS), sim);\n"
                + "    shows.accept(1);\n"
                + "    tm.addTags(regions.getRegion(\"Outlet\"), List.of(hot));\n"
                + "    shows.accept(2);\n"
                + "    regions.removeRegion(regions.getRegion(\"Inlet\"));\n"
                + "    shows.accept(1);", null);

        // The shows consumer polls every 50 ms, up to 100 times (about 5 s), until the preview's
        // count equals the expected n. It then prints the count whether or not that value arrived.
        // Tagging Inlet gives 1, tagging Outlet adds one for 2, and removing Inlet leaves 1.
        assertTrue(output.contains("matches: 1\nmatches: 2\nmatches: 1\n"), output);
    }

    @Test
    void treeViewsFromAFilterAndATagHoldTheirObjects() throws Exception {
        // A tree view created from the filter takes the filter's name and its two matches. A view
        // created from the Hot tag, which only Outlet carries, takes the tag's name and Outlet.
        String output = runFilter("    star.common.objectview.ObjectViewManager views = sim.get(star.common.objectview.ObjectViewManager.class);\n"
                + "    star.common.objectview.ObjectTreeView v = views.createObjectTreeView(new star.common.objectview.ObjectViewFromFilterCreator(List.of(f)));\n"
                + "    sim.println(\"view: \" + v + \" \" + v.getObjects());\n"
                + "    UserTag hot = sim.getTagManager().createNewUserTag(\"Hot\");\n"
                + "    sim.getTagManager().addTags(regions.getRegion(\"Outlet\"), List.of(hot));\n"
                + "    v = views.createObjectTreeView(new star.common.objectview.ObjectViewFromTagCreator(List.of(hot)));\n"
                + "    sim.println(\"view: \" + v + \" \" + v.getObjects());");

        assertTrue(output.contains("view: Filter [Inlet, Inner]\nview: Hot [Outlet]\n"), output);
    }

    @Test
    void workflowValidatesItsBlocksAndARefusedBlockLeavesNothing() throws Exception {
        // The exit code is 1 because createBlock for a name that is no class throws, and the
        // finally clause prints the blocks before the error leaves the macro. The SolvePhysics
        // block offers its objects through a ManagerObjectsFilterModel. Validation reports one
        // problem while no object is chosen, and none once Inlet is set.
        String output = run(1, "    SimDriverWorkflow w = sim.get(SimDriverWorkflowManager.class).createSimDriverWorkflow(\"W\");\n"
                + "    SolvePhysics solve = (SolvePhysics) w.getBlocks().createBlock(SolvePhysics.class.getName(), \"Solve\");\n"
                + "    sim.println(\"model: \" + solve.getSimulationObjects().getFilterModel());\n"
                + "    for (SelectorItem i : FilterModelSupport.getAvailableForModel(new SelectorDescriptor.Builder(solve\n"
                + "        .getSimulationObjects()).build()).getAvailable()) sim.println(\"offers: \" + i.getName());\n"
                + "    sim.println(\"problems: \" + w.validate().getPropertiesVector(\"ValidationData\").size());\n"
                + "    solve.getSimulationObjects().setObjects(regions.getRegion(\"Inlet\"));\n"
                + "    sim.println(\"problems: \" + w.validate().getPropertiesVector(\"ValidationData\").size());\n"
                + "    try { w.getBlocks().createBlock(\"no.such.Block\", \"Bad\"); } finally {\n"
                + "      sim.println(\"blocks: \" + w.getBlocks().getObjects()); }", null);

        assertTrue(output.contains("model: ManagerObjectsFilterModel") && output.contains("offers: Inlet"), output);
        assertTrue(output.contains("problems: 1\n") && output.contains("problems: 0\n"), output);
        // The error names the unknown type, and the workflow still holds only Solve, so the
        // refused block left no entry behind.
        assertTrue(output.contains("no.such.Block names no type") && output.contains("blocks: [Solve]"), output);
    }

    @Test
    void loadOfAMissingFileIsTheServersError() throws Exception {
        // The body is empty, and the file passed is missing.sim in the test directory, which is
        // never written.
        String output = run(1, "", dir.resolve("missing.sim"));

        // The output must name the file and carry the No such file text of the load error.
        assertTrue(output.contains("missing.sim") && output.contains("No such file"), output);
    }

    /**
     * The request is built by hand as a NeoProperty holding the root object, the filter model name
     * and a context. The context is a vector with the object key of the lab's local systems
     * manager. sim.execute sends the request, and the reply's Data vector holds one encoded string
     * per item.
     */
    @Test
    void theDependenciesOfTheLocalSystemsNameEachObjectAndListASectionUnderTheLabNotUnderItsOrigin() throws Exception {
        // as ReferenceItemCollection.getReferencesForObject asks for them
        String output = run(0, "    sim.getPartManager().createImplicitPart(new Vector(), new star.base.neo.DoubleVector(new double[] {0, 0, 1}),\n"
                + "        new star.base.neo.DoubleVector(new double[] {0, 0, 0}));\n"
                + "    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();\n"
                + "    args.put(\"RootObject\", sim);\n"
                + "    args.put(\"FilterModel\", \"DependenciesFilterModel\");\n"
                + "    args.put(\"Context\", new Vector<>(List.of(sim.getCoordinateSystemManager().getLabCoordinateSystem()\n"
                + "        .getLocalCoordinateSystemManager().getObjectKeyAsString())));\n"
                + "    star.base.neo.NeoProperty reply = sim.execute(\"GetAvailableForModel\", args);\n"
                + "    for (Object d : reply.getVector(\"Data\")) sim.println(\"item: \" + new ReferenceItem((String) d).getName()\n"
                + "        + \" in \" + new ReferenceItem((String) d).getParentObjectKey());\n"
                + "    sim.println(\"branches: \" + reply.getNeoProperty(\"ExtendedData\"));", null);

        // Each item string is read through ReferenceItem. The local systems manager prints a null
        // parent key, and the lab system is listed under that manager.
        assertTrue(output.contains("item: Local Coordinate Systems in null\nitem: Laboratory Coordinate System in star.common.LocalCoordinateSystemManager_"), output);
        // The (?s) flag lets .* span lines, so the Plane Section item only has to appear somewhere
        // before the branches line, with the lab system as its parent. ExtendedData prints its
        // AlternateBranches entry as an empty map, with the braces escaped in the pattern.
        assertTrue(output.matches("(?s).*item: Plane Section in star\\.common\\.LabCoordinateSystem_.*branches: \\{'AlternateBranches': \\{\\}\\}.*"), output);
    }

    @Test
    void aSummaryElementsCreateLeavesItsTargetAlone() throws Exception {
        // a second summary's element of the plot's Update: the first's Update element, which watches
        // its target (ObjectSummary.TargetChangeObserver), makes no element of its own
        String output = run(0, "    PlotUpdate update = sim.getPlotManager().createXYPlot(\"Residuals\").getPlotUpdate();\n"
                + "    SimulationSummaryManager summaries = sim.get(SimulationSummaryManager.class);\n"
                + "    ObjectSummary u = summaries.createSimulationSummary().getChildElementsManager().createObjectSummary(update);\n"
                + "    summaries.createSimulationSummary().getChildElementsManager().createObjectSummary(update);\n"
                + "    sim.println(\"update: \" + u.getChildElements());", null);

        // The first summary's Update element still has no children after the second summary adds
        // its own element for the same update.
        assertTrue(output.contains("update: []\n"), output);
    }

    @Test
    void aSummaryOfATargetItHoldsAnElementOfIsThatElement() throws Exception {
        // Asking one element manager twice for an element of the regions object returns the same
        // element, and the manager holds only one.
        String output = run(0, "    SummaryElementManager m = sim.get(SimulationSummaryManager.class).createSimulationSummary().getChildElementsManager();\n"
                + "    sim.println(\"same: \" + (m.createObjectSummary(regions) == m.createObjectSummary(regions)) + \" \" + m.getObjects().size());", null);

        assertTrue(output.contains("same: true 1\n"), output);
    }

    @Test
    void summaryCopiesWithItsElementsAndAnElementMoves() throws Exception {
        // The element for regions, made with the extra true argument, holds one child per region.
        // Its visible flag is set before the summary is copied.
        String output = run(0, "    SimulationSummaryManager summaries = sim.get(SimulationSummaryManager.class);\n"
                + "    SimulationSummary s = summaries.createSimulationSummary();\n"
                + "    ObjectSummary of = s.getChildElementsManager().createObjectSummary(regions, true);\n"
                + "    of.setPropertiesVisible(true);\n"
                // Summaries' Paste of a summary; then an element pasted on the summary
                + "    for (SummaryElement e : summaries.copySimulationSummary(s).getChildElements())\n"
                + "      sim.println(\"copy: \" + ((ObjectSummary) e).getTargetObjectPath() + \" \" + ((ObjectSummary) e).getPropertiesVisible()\n"
                + "          + \" \" + e.getChildElements().size());\n"
                + "    ObjectSummary inlet = (ObjectSummary) of.getChildElements().iterator().next();\n"
                + "    of.getChildElementsManager().moveObjectSummary(inlet, s.getChildElementsManager());\n"
                + "    sim.println(\"moved: \" + s.getChildElements() + of.getChildElements() + \" in \" + inlet.getParentElement());", null);

        // The copied element shows the target path Regions, the visible flag carried over as true,
        // and its three children.
        assertTrue(output.contains("copy: Regions true 3\n"), output);
        // Inlet now follows Regions in the summary. Its old parent keeps Outlet and Inner in their
        // order, and Inlet's parent prints as Summary.
        assertTrue(output.contains("moved: [Regions, Inlet][Outlet, Inner] in Summary"), output);
    }
}
