package star.coremodule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import resourceserver.JobManagerRestServer;

/**
 * Starts the desktop client as the README does (bin/star-gui, connecting to the stand-in server of
 * stubs/server) and, through the agent GuiProbe inside it, checks that every module is enabled and
 * that the main window shows the client's menus and the simulation tree; the program then exits.
 * The other tests run a job through its GUI action the same way.
 */
class GuiStartIT {

    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

    @TempDir
    Path dir;

    private Process server;
    private Process gui;

    @BeforeEach
    void startServer() throws Exception {
        server = new ProcessBuilder(JAVA, "-cp", System.getProperty("java.class.path"), "starserver.StandInServer",
                "-port", "0", "-record", dir.resolve("record.txt").toString()).start();
    }

    @AfterEach
    void stop() {
        if (gui != null) {
            gui.descendants().forEach(ProcessHandle::destroyForcibly);
            gui.destroyForcibly();
        }
        server.destroy();
    }

    @Test
    void guiConnectsShowsItsMenusAndTreeThenExits() throws Exception {
        List<String> shown = runGui("");
        assertEquals(4, shown.size(), log());
        assertEquals("disabled=", shown.get(0));
        assertEquals("menus=File,Edit,Mesh,Solution,Tools,Window,Help", shown.get(1));
        // the top nodes show their classes' display names (RegionManager: Regions)
        assertTrue(shown.get(2).matches("tree=.+:.*\\bRegions\\b.*"), shown.get(2));
        // one report (the absent native library), one dialog
        assertEquals("dialogs=1", shown.get(3));
        assertEquals(List.of(), faults());
    }

    /** The warnings and exceptions of the program's log but those allowed by name. */
    private List<String> faults() throws Exception {
        List<String> allowed = List.of(
                // the served platform's image loader: no SVG loader module is served with it; the icons are PNG
                "SVGLoader",
                // the client's views are never persisted (AbstractMultiviewDescription.getPersistenceType);
                // the platform warns before it asks
                "SimulationMultiviewDesc is not serializable", "Last record repeated",
                // the native scene-graph library (a renderer) is absent: reported once, vis stays off
                "StarSceneGraphJava");
        return Files.readAllLines(dir.resolve("user/var/log/messages.log")).stream()
                .filter(l -> l.matches("(WARNING|SEVERE).*|(Caused(?: by)?: )?[\\w.$]+(Exception|Error)\\b.*"))
                .filter(l -> allowed.stream().noneMatch(l::contains)).collect(Collectors.toList());
    }

    @Test
    void playMacroPlaysTheMacroAndReleasesTheSimulation() throws Exception {
        Path macro = dir.resolve("ProbeMacro.java");
        Files.writeString(macro, "import star.common.*;\n"
                + "public class ProbeMacro extends StarMacro {\n"
                + "  public void execute() {\n"
                + "    getActiveSimulation().getTableManager().createTable(XyzInternalTable.class);\n"
                + "  }\n"
                + "}\n");
        assertEquals(List.of("locked=false"), runGui(";playMacro;" + macro), log());
        assertTrue(Files.readString(dir.resolve("record.txt")).contains("CreateTable"), log());
    }

    @Test
    void loadedAssistantShowsItsTaskPages() throws Exception {
        Path assistant = dir.resolve("ProbeAssistant.java");
        Files.writeString(assistant, "import star.assistant.*;\n"
                + "import star.assistant.annotation.*;\n"
                + "@StarAssistant(display = \"Probe\", outline = {ProbeAssistant.Geometry.class})\n"
                + "public class ProbeAssistant extends SimulationAssistant {\n"
                + "  @StarAssistantTask(display = \"Import Geometry\", contentFragment = \"<p>Import the pipe.</p>\")\n"
                + "  public class Geometry extends Task {}\n"
                + "}\n");
        assertEquals(List.of("task=Import Geometry: Import the pipe."), runGui(";assistant;" + assistant), log());
        // its window, still open at the exit, closes with the simulation without a fault
        assertEquals(List.of(), faults());
    }

    @Test
    void submitIsEnabledForANewJobManagerSelectedInTheServersView() throws Exception {
        JobManagerRestServer jobManager = new JobManagerRestServer(0, "1.1", "default").start();
        try {
            assertEquals(List.of("submit=true"), runGui(";submit;" + jobManager.getURL()), log());
        } finally {
            jobManager.stop();
        }
    }

    @Test
    void aJobManagerAddedWithNothingSelectedInTheServersViewLogsNoFault() throws Exception {
        JobManagerRestServer jobManager = new JobManagerRestServer(0, "1.1", "default").start();
        try {
            assertEquals(List.of("added=true"), runGui(";addUnselected;" + jobManager.getURL()), log());
        } finally {
            jobManager.stop();
        }
        assertEquals(List.of(), faults());
    }

    @Test
    void newPlotOpensItsWindowWithoutTheSceneGraphLibrary() throws Exception {
        assertEquals(List.of("plot=XY Plot"), runGui(";newPlot;XYPlot"), log());
    }

    @Test
    void workflowMadeInTheTreePlaysFromItsNodeAndReleasesTheSimulation() throws Exception {
        assertEquals(List.of("locked=false"), runGui(";workflow"), log());
        assertTrue(Files.readString(dir.resolve("record.txt")).contains(": GenerateVolumeMesh "), log());
    }

    @Test
    void aRegionAndAPhysicsContinuumMadeFromTheirNewMenusGetTheirOwnNodes() throws Exception {
        assertEquals(List.of("Region=RegionNode,Rename,Delete", "PhysicsContinuum=PhysicsContinuumNode,Rename,Delete"),
                runGui(";newNodes;RegionManager.Region,ContinuumManager.PhysicsContinuum"), log());
    }

    @Test
    void boundariesOfARegionMadeByMacroShowInTheTreeWhereRenameAndDeleteWork() throws Exception {
        Path macro = dir.resolve("ProbeBoundaries.java");
        Files.writeString(macro, "import star.common.*;\n"
                + "public class ProbeBoundaries extends StarMacro {\n"
                + "  public void execute() {\n"
                + "    Simulation sim = getActiveSimulation();\n"
                + "    Region r = sim.getRegionManager().createEmptyRegion();\n"
                + "    Boundary inlet = r.getBoundaryManager().createEmptyBoundary(\"inlet\");\n"
                + "    r.getBoundaryManager().createEmptyBoundary(\"outlet\");\n"
                + "    r.getBoundaryManager().createEmptyBoundary(\"side\");\n"
                + "    Boundary wall = sim.getRegionManager().createEmptyRegion().getBoundaryManager().createEmptyBoundary(\"wall\");\n"
                // read before, as its node reads it
                + "    inlet.getDependentInterfaces();\n"
                + "    sim.getInterfaceManager().createBoundaryInterface(inlet, wall, \"Contact\");\n"
                + "  }\n"
                + "}\n");
        // the interface's boundary is listed with the region's; it and the boundary the interface is made from are
        // neither renamed nor deleted by hand, and that boundary's Interfaces row names it
        assertEquals(List.of("locked=false", "boundaries=Contact,inlet,outlet,side", "editable=outlet,side", "inlet=Contact",
                "boundaries=Contact,inlet,renamed", "interface=BoundaryInterfaceNode"),
                runGui(";boundaries;" + macro), log());
        // no fault is logged: the deleted boundary's node is not asked whether it can be copied or deleted
        assertEquals(List.of(), faults());
    }

    @Test
    void deleteInTheTreeDeletesASceneOnceConfirmedNotAPartInUse() throws Exception {
        Path macro = dir.resolve("SceneMacro.java");
        Files.writeString(dir.resolve("a.stl"), "a");
        Files.writeString(dir.resolve("b.stl"), "b");
        Files.writeString(macro, "import star.common.*;\n"
                + "public class SceneMacro extends StarMacro {\n  public void execute() {\n"
                + "    Simulation sim = getActiveSimulation();\n"
                + "    sim.getSceneManager().createScene();\n"
                + "    sim.getImportManager().importFile(resolvePath(\"a.stl\"));\n"
                + "    sim.getImportManager().importFile(resolvePath(\"b.stl\"));\n"
                // a region's Parts: the part, read before as its node reads it
                + "    GeometryPart a = sim.get(SimulationPartManager.class).getPart(\"a\");\n"
                + "    a.inUse();\n"
                + "    sim.getRegionManager().createEmptyRegion().getPartGroup().setObjects(a);\n  }\n}\n");
        // the part in use offers no Delete (GeometryPartNode.canDestroy), the other is deleted
        assertEquals(List.of("left=0", "undeletable=a", "parts=a"),
                runGui(";delete;" + macro), log());
        assertTrue(Files.readString(dir.resolve("record.txt")).contains("'Operation': 'remove'"), log());
    }

    @Test
    void ctrlCCtrlVAndDeleteKeysInTheTreePasteARegionsCopyAndDeleteTheRegionOnceConfirmed() throws Exception {
        // the module layer's shortcuts run the platform's Copy, Paste and Delete through the tree's action map
        assertEquals(List.of("pasted=Region,Region copy", "asked=Are you sure you want to delete Region", "regions=Region copy"), runGui(";keys"), log());
        assertTrue(Files.readString(dir.resolve("record.txt")).contains("RemoveRegions"), log());
    }

    @Test
    void aPartsDependenciesListTheRegionThatHoldsItAndTheReportOfThatRegionAndAfterCloseTheTreeDeletes() throws Exception {
        Path macro = dir.resolve("DependenciesMacro.java");
        Files.writeString(dir.resolve("plate.stl"), "plate");
        Files.writeString(macro, "import star.common.*;\n"
                + "public class DependenciesMacro extends StarMacro {\n  public void execute() {\n"
                + "    Simulation sim = getActiveSimulation();\n"
                + "    sim.getImportManager().importFile(resolvePath(\"plate.stl\"));\n"
                + "    Region r = sim.getRegionManager().createEmptyRegion();\n"
                + "    r.getPartGroup().setObjects(sim.get(SimulationPartManager.class).getPart(\"plate\"));\n"
                + "    sim.getReportManager().createReport(star.base.report.VolumeAverageReport.class).getParts().setObjects(r);\n  }\n}\n");
        // the region through its Parts, not its Parts group; the report through its Parts; once the view
        // closes, the tree's Delete follows its selection again (the unused report: asked)
        assertEquals(List.of("dependencies=plate,.Region,..Volume Average", "path=Reports > Volume Average", "asked=Yes"), runGui(";dependencies;" + macro), log());
        assertEquals(List.of(), faults());
    }

    @Test
    void aBoundaryInterfaceAndACompositePartDeleteFromTheirMenusAndLeaveTheSheetsRows() throws Exception {
        Path macro = dir.resolve("UsedMacro.java");
        Files.writeString(dir.resolve("a.stl"), "a");
        Files.writeString(macro, "import star.common.*;\n"
                + "public class UsedMacro extends StarMacro {\n  public void execute() {\n"
                + "    Simulation sim = getActiveSimulation();\n"
                + "    Region r = sim.getRegionManager().createEmptyRegion();\n"
                + "    sim.getInterfaceManager().createBoundaryInterface(r.getBoundaryManager().createEmptyBoundary(\"inlet\"),\n"
                + "        sim.getRegionManager().createEmptyRegion().getBoundaryManager().createEmptyBoundary(\"wall\"), \"Contact\");\n"
                + "    sim.getImportManager().importFile(resolvePath(\"a.stl\"));\n"
                + "    SimulationPartManager parts = sim.get(SimulationPartManager.class);\n"
                + "    parts.compositeParts(new java.util.ArrayList<>(parts.getParts()));\n"
                + "    r.getPartGroup().setObjects(((CompositePart) parts.getPart(\"Composite Part\")).getChildParts().getParts());\n  }\n}\n");
        // the interface's own boundaries do not use it; its boundaries' rows, and the region's Parts row
        // shown before the composite part goes, name what is left
        assertEquals(List.of("inlet=Contact", "wall=Contact", "asked=Yes", "inlet=", "wall=", "Region=[Composite Part.a]",
                "asked=Yes", "Region=[]"), runGui(";deleteUsed;" + macro), log());
    }

    @Test
    void selectMeshingModelsFollowsTheTreesSelection() throws Exception {
        // made through the tree's New menus, as a user does; then only the tree's rows are clicked:
        // Select Meshing Models... enabled with the mesh continuum selected, opening its dialog; grey with the
        // region selected (Report Connectivity enabled); enabled again with the mesh continuum
        assertEquals(List.of("Mesh=true,false,Mesh Model Selection", "Region=false,true", "Mesh=true,false,Mesh Model Selection"),
                runGui(";meshModels;ContinuumManager.MeshContinuum,RegionManager.Region"), log());
        assertEquals(List.of(), faults());
    }

    @Test
    void newSceneOpensItsWindowWithItsDisplayersAndAClosedSceneOpensAgain() throws Exception {
        assertEquals(List.of("Scalar=Scalar Scene:Outline,Scalar", "Geometry=Geometry Scene:Outline,Surface",
                "Mesh=Mesh Scene:Outline,Mesh", "reopened=Scalar Scene"), runGui(";newScene;Scalar,Geometry,Mesh"), log());
        assertEquals(List.of(), faults());
    }

    @Test
    void summaryNodeListsTheElementsSelectDescendantsMakes() throws Exception {
        // the summary's node lists them once they are made (the server's childElementsChanged)
        List<String> shown = runGui(";summary");
        assertEquals(7, shown.size(), shown + log());
        assertTrue(shown.get(0).matches("elements=.*\\bContinua\\b.*\\bRegions\\b.*"), shown.get(0));
        // each new region gets its element under Regions with no dialog (the server's auto-create answer);
        // a deleted element is not made again on the next change; a region with an element is not in use by
        // it: it deletes once confirmed, and its element goes with no dialog
        assertEquals(List.of("regions=Region", "regions=Region,Region 2", "deleted=Region", "regions=Region 2,Region 3",
                "deleteRegion=Yes", "regions=Region 2"), shown.subList(1, 7));
    }

    @Test
    void sectionsAreMadeInASceneWithTheDefaultBoundsValues() throws Exception {
        Files.writeString(dir.resolve("a.stl"), "a");
        // without the scene-graph library the scene's bounds are the code's default, a unit cube around the origin:
        // the plane is at its centre, its normal along its first axis; the sphere is at its centre, its radius a
        // fifth of its size; the widgets read back what the panels set on them
        assertEquals(List.of("Plane...=0.0 m,0.0 m,0.0 m,1.0 m,0.0 m,0.0 m,0.0 m", "made=Plane Section",
                "Sphere...=0.0 m,0.0 m,0.0 m,0.2 m,0.0 m", "made=Sphere Section"), runGui(";sections;" + dir.resolve("a.stl")), log());
        // no fault but the report of the import job's file that does not exist
        assertEquals(List.of(), faults().stream().filter(l -> !l.contains("The selected file does not exist")).collect(Collectors.toList()));
    }

    @Test
    void exitWithABoundarySelectedLogsNoFault() throws Exception {
        Path macro = dir.resolve("BoundaryMacro.java");
        Files.writeString(macro, "public class BoundaryMacro extends star.common.StarMacro {\n  public void execute() {\n"
                + "    getActiveSimulation().getRegionManager().createEmptyRegion().getBoundaryManager().createEmptyBoundary(\"inlet\");\n  }\n}\n");
        assertEquals(List.of("selected=inlet"), runGui(";exitSelected;" + macro), log());
        // the closed simulation's boundary is not asked whether it can be deleted
        assertEquals(List.of(), faults());
    }

    @Test
    void cloudWindowOpensWithTheScriptsInstallationFolder() throws Exception {
        assertEquals(List.of("cloud=true"), runGui(";cloud"), log());
    }

    @Test
    void treeStillSelectsAfterAFiltersSelectResults() throws Exception {
        Path macro = dir.resolve("ProbeRegions.java");
        Files.writeString(macro, "import star.common.*;\n"
                + "public class ProbeRegions extends StarMacro {\n"
                + "  public void execute() {\n"
                + "    RegionManager regions = getActiveSimulation().getRegionManager();\n"
                + "    regions.createEmptyRegion().setPresentationName(\"fluid\");\n"
                + "    regions.createEmptyRegion().setPresentationName(\"fluid 2\");\n"
                + "    Region solid = regions.createEmptyRegion();\n"
                + "    solid.setPresentationName(\"solid\");\n"
                + "    solid.getBoundaryManager().createEmptyBoundary(\"fluid inlet\");\n"
                + "  }\n"
                + "}\n");
        // the query written in its editor, Type is Region and Name contains fluid, selects the two regions (not the
        // boundary, the other region or the filter), and the program logs no fault meanwhile
        assertEquals(List.of("results=fluid,fluid 2", "selected=Geometry"), runGui(";selectResults;" + macro), log());
        assertEquals(List.of(), faults());
    }

    @Test
    void propertySheetIsDockedAndShowsTheClickedNodesProperties() throws Exception {
        List<String> shown = runGui(";sheet");
        assertEquals(3, shown.size(), log());
        assertEquals("sheet=properties", shown.get(0));
        assertTrue(shown.get(1).startsWith("Geometry="), shown.get(1));
        assertTrue(shown.get(2).matches("Star 1=.*\\bName\\b.*"), shown.get(2));
    }

    /**
     * Starts bin/star-gui connected to the stand-in with the probe (its argument after the report
     * file given by probeArg) and gives the probe's report once the program has exited.
     */
    private List<String> runGui(String probeArg) throws Exception {
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        String[] hostPort = line.substring(line.indexOf("-host ") + 6).split(":");
        Path report = dir.resolve("report.txt");
        ProcessBuilder pb = new ProcessBuilder(Path.of("bin/star-gui").toAbsolutePath().toString(),
                "-host", hostPort[0], "-port", hostPort[1]);
        pb.environment().put("STAR_JAVA_OPTS",
                "-javaagent:" + probeJar(dir) + "=" + report + probeArg + " -Dnetbeans.full.hack=true");
        pb.environment().remove("STAR_HOME");
        pb.environment().put("STAR_GUI_USERDIR", dir.resolve("user").toString());
        pb.redirectErrorStream(true).redirectOutput(dir.resolve("gui.log").toFile());
        gui = pb.start();

        assertTrue(gui.waitFor(240, TimeUnit.SECONDS), "the program did not exit");
        assertEquals(0, gui.exitValue(), log());
        return Files.exists(report) ? Files.readAllLines(report) : List.of();
    }

    private String log() throws Exception {
        return Files.readString(dir.resolve("gui.log"));
    }

    /** A jar in the folder holding the agent GuiProbe (ClientJobsIT's runs use it too). */
    static Path probeJar(Path dir) throws Exception {
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        mf.getMainAttributes().put(new Attributes.Name("Premain-Class"), GuiProbe.class.getName());
        Path jar = dir.resolve("probe.jar");
        String entry = GuiProbe.class.getName().replace('.', '/') + ".class";
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), mf)) {
            out.putNextEntry(new JarEntry(entry));
            try (var in = GuiProbe.class.getClassLoader().getResourceAsStream(entry)) {
                in.transferTo(out);
            }
        }
        return jar;
    }
}
