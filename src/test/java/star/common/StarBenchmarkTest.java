/*
 * Starts StarBenchmark or StarMpiStressTest in a child JVM whose star.serverCmd property launches
 * starserver.StandInServer as the server, with extra options such as -np 2 after -server. The
 * helper run writes a one-line case.sim into the temporary directory and runs the child there with
 * a two-minute limit. It then checks that the child ended with exit code 0 and returns its
 * combined stdout and stderr. The benchmark tests find the XML report the child leaves in that
 * directory and count its elements, and the stress test checks the tables it prints.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the benchmark and the MPI stress test mains in a child JVM (they end with System.exit)
 * against the stand-in server of stubs/server, started by the client with a session file.
 */
class StarBenchmarkTest {

    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    private static final String CLASSPATH = System.getProperty("java.class.path");

    @TempDir
    Path dir;

    /**
     * serverOptions goes after -server on the server command line; args come after the main class,
     * and the simulation file name is always appended last.
     */
    private String run(String serverOptions, String main, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(JAVA, "-Djava.awt.headless=true",
                "-Dstar.platformDir=" + new File("src/main/resources/platform/lib").getAbsolutePath(),
                "-Dstar.serverCmd=" + JAVA + " -cp " + CLASSPATH + " starserver.StandInServer -server " + serverOptions,
                "-cp", CLASSPATH, main));
        cmd.addAll(Arrays.asList(args));
        // The file holds only "session" and is rewritten on each call; the bare name case.sim
        // resolves because the child's working directory is dir.
        Files.writeString(dir.resolve("case.sim"), "session\n");
        cmd.add("case.sim");
        File out = dir.resolve("output.txt").toFile();
        // stderr is merged into stdout and both go to output.txt, so every failure message carries
        // the whole child output.
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out).start();
        boolean ended = p.waitFor(120, TimeUnit.SECONDS);
        // destroyForcibly runs whether or not the wait timed out: it does nothing to a process
        // that has ended and kills a hung one, after which assertTrue(ended) fails before
        // exitValue is asked for.
        p.destroyForcibly();
        String output = Files.readString(out.toPath());
        assertTrue(ended, output);
        assertEquals(0, p.exitValue(), output);
        return output;
    }

    @Test
    void benchmarkWritesTheServersVersionHostSampleAndMpiTestsToItsXml() throws Exception {
        String output = run("", "star.common.StarBenchmark", "-nits", "2", "-nps", "2", "-runmpitests");

        Path xml;
        try (Stream<Path> files = Files.list(dir)) {
            // Takes the first .xml file listed; with none, the child's output becomes the failure
            // message.
            xml = files.filter(f -> f.toString().endsWith(".xml")).findFirst().orElseThrow(() -> new AssertionError(output));
        }
        String written = Files.readString(xml);
        assertTrue(written.contains("<Version>1.0.0</Version>"), written);
        assertTrue(written.contains("<BuildEnv>" + System.getProperty("java.vm.name")), written);
        assertTrue(written.contains("<NumberOfHosts>1</NumberOfHosts>"), written);
        // The run must not print that its sample is ignored, and the report must count one sample.
        assertFalse(output.contains("This sample will be ignored"), output);
        assertTrue(written.contains("<NumberOfSamples>1</NumberOfSamples>"), written);
        assertTrue(written.contains("<NumberOfSampleSteps>2</NumberOfSampleSteps>"), written);
        // 12 message lengths; 12 bandwidths each for Pt2Pt's two rank pairs, Broadcast and AllToAll
        assertEquals(12, written.split("<MessageLength ").length - 1, written);
        // 12 message lengths times four tables (two Pt2Pt pairs, Broadcast, AllToAll) gives 48.
        assertEquals(48, written.split("<Bandwidth ").length - 1, written);
    }

    @Test
    void benchmarkWithAMinimumWorkerCountOfZeroRunsOneSample() throws Exception {
        // With -minnp 0 the minimum worker count is zero, and the report must still hold one
        // sample.
        String output = run("", "star.common.StarBenchmark", "-nits", "2", "-minnp", "0");

        try (Stream<Path> files = Files.list(dir)) {
            Path xml = files.filter(f -> f.toString().endsWith(".xml")).findFirst().orElseThrow(() -> new AssertionError(output));
            assertTrue(Files.readString(xml).contains("<NumberOfSamples>1</NumberOfSamples>"), output);
        }
    }

    @Test
    void mpiStressTestOnAParallelServerPrintsATablePerTest() throws Exception {
        // -np 2 goes to the server command; -msglens lists two message lengths in bytes, echoed
        // back in braces below.
        String output = run("-np 2", "star.common.StarMpiStressTest", "-nsamples", "2", "-msglens", "8,4096");

        assertTrue(output.contains("Message Lengths (bytes)    : {8,4096}"), output);
        assertTrue(output.contains("Ranks : 1 -> 0"), output);
        assertTrue(output.contains("AllToAll"), output);
        // A table row for 4096 bytes shows the length right-aligned in a 22-character cell between
        // bars.
        assertTrue(output.lines().anyMatch(l -> l.startsWith("|                  4096|")), output);
    }
}
