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
 * A macro run through StarBatch (in a child JVM, as it ends with System.exit) against the stand-in
 * server reads what the objects it makes hold from their making: a step criterion's maximum, a
 * units conversion, a parameter's quantity, a region's conditions and a new scene's displayer.
 */
class StandInObjectsMacroTest {

    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    private static final String CLASSPATH = System.getProperty("java.class.path");

    @TempDir
    Path dir;

    @Test
    void macroReadsWhatNewObjectsHold() throws Exception {
        Path macro = dir.resolve("Reads.java");
        Files.writeString(macro, "import star.common.*;\n"
                + "public class Reads extends StarMacro {\n"
                + "  public void execute() {\n"
                + "    Simulation sim = getActiveSimulation();\n"
                + "    StepStoppingCriterion steps = sim.getSolverStoppingCriterionManager()\n"
                + "        .createSolverStoppingCriterion(StepStoppingCriterion.class, \"Maximum Steps\");\n"
                + "    steps.getMaximumNumberStepsObject().getQuantity().setValue(4);\n"
                + "    sim.println(\"max steps: \" + steps.getMaximumNumberSteps());\n"
                + "    sim.println(\"conditions: \" + sim.getRegionManager().createEmptyRegion().getConditions().getConditions().size());\n"
                + "    star.vis.Scene scene = sim.getSceneManager().createScene();\n"
                + "    scene.getDisplayerManager().createPartDisplayer(\"Surface\");\n"
                + "    sim.println(\"displayers: \" + scene.getDisplayerManager().getObjects().size());\n"
                + "    sim.println(\"m: \" + sim.getUnitsManager().getUnits(\"m\").getConversion());\n"
                + "    GlobalParameterManager params = sim.get(GlobalParameterManager.class);\n"
                // the reply to the create does not name the parameter as the client reads it yet
                // (issue 21, point 4): it is looked up by name once the manager lists it
                + "    try { params.createGlobalParameter(ScalarGlobalParameter.class, \"Speed\"); } catch (RuntimeException e) { }\n"
                + "    for (int i = 0; i < 50 && params.hasObject(\"Speed\") == null; i++) {\n"
                + "      try { Thread.sleep(100); } catch (InterruptedException e) { }\n"
                + "    }\n"
                + "    ScalarGlobalParameter speed = (ScalarGlobalParameter) params.getObject(\"Speed\");\n"
                + "    sim.println(\"quantity: \" + speed.getQuantity().getDefinition());\n"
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
        assertTrue(output.contains("max steps: 4"), output);
        assertTrue(output.contains("m: 1.0"), output);
        assertTrue(output.contains("quantity: 0.0"), output);
        assertTrue(output.contains("conditions: 0"), output);
        assertTrue(output.contains("displayers: 1"), output);
    }
}
