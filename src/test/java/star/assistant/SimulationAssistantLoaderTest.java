/*
 * Each test writes a Java source file into a temporary directory and passes it to
 * SimulationAssistantLoader.openSimulationAssistant, which compiles it and returns an instance of
 * the assistant class. The tests check the loaded class name, display name, outline, task state,
 * content and subtasks. They also check that the package is taken from the package declaration,
 * that a subclass gets its base class's outline, and that compiler errors reach both the thrown
 * exception and the output stream named Compile.
 */
package star.assistant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import star.base.neo.NeoSystemOut;

class SimulationAssistantLoaderTest {

    /**
     * JUnit supplies a fresh directory for each test, so source file names never collide between
     * tests.
     */
    @TempDir
    Path dir;

    @Test
    void assistantIsCompiledFromItsJavaFileWithItsAnnotatedOutline() throws Exception {
        // Geometry and Mesh are inner classes listed in the outline, while Check is a static
        // nested class reached only as Geometry's subtask.
        File source = Files.writeString(dir.resolve("PipeFlowAssistant.java"),
                "package demo.assistant;\n"
                + "import star.assistant.*;\n"
                + "import star.assistant.annotation.*;\n"
                + "@StarAssistant(display = \"Pipe Flow\", desc = \"Set up a pipe flow\",\n"
                + "    outline = {PipeFlowAssistant.Geometry.class, PipeFlowAssistant.Mesh.class})\n"
                + "public class PipeFlowAssistant extends SimulationAssistant {\n"
                + "  @StarAssistantTask(display = \"Import Geometry\", contentFragment = \"<p>Import the pipe.</p>\",\n"
                + "      subTasks = {Check.class})\n"
                + "  public class Geometry extends Task {}\n"
                + "  @StarAssistantTask(display = \"Generate Mesh\", state = Task.TaskState.DISABLED)\n"
                + "  public class Mesh extends Task {}\n"
                + "  @StarAssistantTask(display = \"Check Surfaces\")\n"
                + "  public static class Check extends Task {}\n"
                + "}\n").toFile();

        SimulationAssistant assistant = SimulationAssistantLoader.openSimulationAssistant(source);

        // The expected name joins the package declaration with the class name of the file.
        assertEquals("demo.assistant.PipeFlowAssistant", assistant.getClass().getName());
        assertEquals("Pipe Flow", assistant.getDisplayName());
        List<Task> outline = new ArrayList<>();
        assistant.getOutline().forEach(outline::add);
        // The outline holds only the two listed tasks; Check does not appear at the top level.
        assertEquals(List.of("Import Geometry", "Generate Mesh"), outline.stream().map(Task::getDisplayName).toList());
        // Mesh's annotation sets DISABLED, and that state reaches the built task.
        assertEquals(Task.TaskState.DISABLED, outline.get(1).getState());
        assertEquals("<p>Import the pipe.</p>", outline.get(0).getContent().getValue());
        assertEquals("Check Surfaces", outline.get(0).getSubtasks().iterator().next().getDisplayName());
    }

    @Test
    void assistantWithAHeaderCommentNamingItsPackageIsLoaded() throws Exception {
        // The header comment contains the word package before the real declaration, and the
        // expected name shows that demo.mixer is the package used.
        File source = Files.writeString(dir.resolve("MixerAssistant.java"),
                "// Mixer assistant, part of the demo package\n"
                + "package demo.mixer;\n"
                + "public class MixerAssistant extends star.assistant.SimulationAssistant {}\n").toFile();

        SimulationAssistant assistant = SimulationAssistantLoader.openSimulationAssistant(source);

        assertEquals("demo.mixer.MixerAssistant", assistant.getClass().getName());
    }

    @Test
    void subclassOfAnAssistantBuildsTheInnerTasksOfItsBaseOutline() throws Exception {
        // Only TunedAssistant is public and it has no annotation; its outline comes from the
        // package-private BaseAssistant in the same file, whose Setup task is an inner class of
        // the base.
        File source = Files.writeString(dir.resolve("TunedAssistant.java"),
                "package demo.tuned;\n"
                + "import star.assistant.*;\n"
                + "import star.assistant.annotation.*;\n"
                + "public class TunedAssistant extends BaseAssistant {}\n"
                + "@StarAssistant(display = \"Base\", outline = {BaseAssistant.Setup.class})\n"
                + "class BaseAssistant extends SimulationAssistant {\n"
                + "  @StarAssistantTask(display = \"Set Up\")\n"
                + "  public class Setup extends Task {}\n"
                + "}\n").toFile();

        SimulationAssistant assistant = SimulationAssistantLoader.openSimulationAssistant(source);

        assertEquals("demo.tuned.TunedAssistant", assistant.getClass().getName());
        assertEquals("Set Up", assistant.getOutline().iterator().next().getDisplayName());
    }

    @Test
    void compilerMessagesOfABrokenFileGoToTheCompileOutput() throws Exception {
        StringBuilder compileOutput = new StringBuilder();
        // Subclassing NeoSystemOut captures what is printed, with each message prefixed by its
        // stream name, so the test can read the compiler messages.
        NeoSystemOut out = new NeoSystemOut() {
            @Override
            protected void printlnSpecialized(String stream, Object message) {
                compileOutput.append(stream).append(": ").append(message).append('\n');
            }

            @Override
            protected void printSpecialized(String stream, Object message) {
                compileOutput.append(stream).append(": ").append(message);
            }
        };
        try {
            // A file with no package and a missing initializer expression, which javac rejects.
            File source = Files.writeString(dir.resolve("Broken.java"),
                    "public class Broken extends star.assistant.SimulationAssistant { int x = ; }\n").toFile();

            Exception e = assertThrows(Exception.class, () -> SimulationAssistantLoader.openSimulationAssistant(source));

            assertTrue(e.getMessage().contains("illegal start of expression"), e.getMessage());
            // The captured text must begin with the Compile stream's prefix and carry the same
            // diagnostic as the exception.
            assertTrue(compileOutput.toString().startsWith("Compile: "), compileOutput.toString());
            assertTrue(compileOutput.toString().contains("illegal start of expression"), compileOutput.toString());
        } finally {
            // finish runs in finally, so it is called even when an assertion fails.
            out.finish();
        }
    }
}
