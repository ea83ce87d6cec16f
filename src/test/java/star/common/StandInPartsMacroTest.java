package star.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import starserver.StandInServer;

/**
 * Macros run through StarBatch (in a child JVM, as it ends with System.exit) against the stand-in
 * server: parts grouped into a composite part, a plane section, a volume mesh import and an
 * imported model's menu flags, an interface removed with its region; then the errors these rest
 * on.
 */
class StandInPartsMacroTest {

    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    private static final String CLASSPATH = System.getProperty("java.class.path");

    @TempDir
    Path dir;

    @Test
    void partsImportsAndInterfacesHoldWhatTheMacroMade() throws Exception {
        String output = run("    ImportManager imports = sim.getImportManager();\n"
                + "    imports.importFile(file(\"a.stl\"));\n"
                + "    imports.importFile(file(\"b.stl\"));\n"
                + "    SimulationPartManager parts = sim.get(SimulationPartManager.class);\n"
                + "    parts.compositeParts(new java.util.ArrayList<>(parts.getParts()));\n"
                + "    CompositePart c = (CompositePart) parts.getPart(\"Composite Part\");\n"
                + "    sim.println(\"parts: \" + parts.getParts() + \" holds \" + c.getChildParts().getParts()\n"
                + "        + \" in \" + c.getChildParts().getParts().iterator().next().getParentPart());\n"
                + "    star.vis.ImplicitPart plane = sim.getPartManager().createImplicitPart(new java.util.Vector(),\n"
                + "        new star.base.neo.DoubleVector(new double[] {0, 0, 1}), new star.base.neo.DoubleVector(new double[] {0, 0, 0}));\n"
                + "    sim.println(\"section: \" + plane.getClass().getSimpleName());\n"
                + "    imports.importMeshFiles(file(\"mesh.ccm\"));\n"
                + "    FvRepresentation mesh = (FvRepresentation) sim.getRepresentationManager().getDefaultFvRepresentation();\n"
                + "    sim.println(\"mesh: \" + mesh + \" \" + mesh.getFvRegionManager().getObjects());\n"
                + "    imports.importCaeFile(file(\"model.inp\"), sim.getUnitsManager().getUnits(\"m\"), false, true, false);\n"
                + "    sim.println(\"import: \" + sim.getImportedModelManager().getImportedModel(\"model\").getModelActions().getBoolean(\"canImport\"));\n"
                + "    Region r = sim.getRegionManager().createEmptyRegion();\n"
                + "    Region other = sim.getRegionManager().createEmptyRegion();\n"
                + "    Boundary wall = other.getBoundaryManager().createEmptyBoundary(\"wall\");\n"
                + "    sim.getInterfaceManager().createBoundaryInterface(r.getBoundaryManager().createEmptyBoundary(\"inlet\"), wall, \"I\");\n"
                + "    sim.getRegionManager().removeRegions(new java.util.Vector<>(List.of(r)));\n"
                + "    sim.println(\"interfaces: \" + sim.getInterfaceManager().getObjects().size()\n"
                + "        + \" boundaries: \" + other.getBoundaryManager().getBoundaries());\n");
        assertTrue(output.contains("parts: [Composite Part] holds [Composite Part.a, Composite Part.b] in Composite Part"), output);
        assertTrue(output.contains("section: PlaneSection"), output);
        // with its regions' manager, which an interface's menu reads (BoundaryInterface.isIntersected)
        assertTrue(output.contains("mesh: Volume Mesh []"), output);
        // no imported surfaces or volumes are read from the file: nothing to import data into
        assertTrue(output.contains("import: false"), output);
        assertTrue(output.contains("interfaces: 0 boundaries: [Region 2: wall]"), output);
    }

    @Test
    void anUnknownFunctionAndAMissingPartAreTheServersErrors() throws Exception {
        String output = run("    try {\n"
                + "      sim.getFieldFunctionManager().getFunction(\"nosuch\");\n"
                + "    } catch (RuntimeException e) { sim.println(\"function: \" + e.getMessage()); }\n"
                + "    sim.getImportManager().importFile(file(\"a.stl\"));\n"
                + "    SimulationPartManager parts = sim.get(SimulationPartManager.class);\n"
                + "    List<GeometryPart> a = new java.util.ArrayList<>(parts.getParts());\n"
                + "    parts.removeParts(a);\n"
                + "    try {\n"
                + "      parts.compositeParts(a);\n"
                + "    } catch (RuntimeException e) { sim.println(\"composite: \" + e.getMessage()); }\n");
        assertTrue(output.contains("function: Field Function nosuch does not exist"), output);
        assertTrue(output.matches("(?s).*composite: Object star\\.common\\.\\w+_\\d+ does not exist.*"), output);
    }

    /** Runs a macro whose execute holds the lines, with sim and file(name), a new file here. */
    private String run(String lines) throws Exception {
        Path macro = dir.resolve("Parts.java");
        Files.writeString(macro, "import java.util.List;\n"
                + "import star.common.*;\n"
                + "public class Parts extends StarMacro {\n"
                + "  String file(String name) {\n"
                + "    try {\n"
                + "      return java.nio.file.Files.writeString(java.nio.file.Path.of(\"" + dir + "\", name), name).toString();\n"
                + "    } catch (java.io.IOException e) { throw new RuntimeException(e); }\n"
                + "  }\n"
                + "  public void execute() {\n"
                + "    Simulation sim = getActiveSimulation();\n"
                + lines
                + "  }\n}\n");
        String server = JAVA + " -cp " + CLASSPATH + " " + StandInServer.class.getName() + " -record " + dir.resolve("record.txt");
        File out = dir.resolve("batch-output.txt").toFile();
        Process p = new ProcessBuilder(List.of(JAVA, "-Djava.awt.headless=true",
                "-Dstar.platformDir=" + new File("src/main/resources/platform/lib").getAbsolutePath(),
                "-Dstar.serverCmd=" + server, "-cp", CLASSPATH, "star.common.StarBatch",
                "-batch", macro.toString(), Files.writeString(dir.resolve("case.sim"), "session\n").toString()))
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out).start();
        boolean ended = p.waitFor(90, TimeUnit.SECONDS);
        p.destroyForcibly();
        String output = Files.readString(out.toPath());
        assertTrue(ended, output);
        assertEquals(0, p.exitValue(), output);
        return output;
    }
}
