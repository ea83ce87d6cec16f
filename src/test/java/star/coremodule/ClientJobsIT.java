package star.coremodule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs in the desktop client started on a simulation file (bin/star-gui FILE, a new stand-in server
 * started by the client), run through the agent GuiProbe: Exit shuts the server down, and an STL
 * and a Nastran file import through File > Import > Import Surface Mesh... as parts.
 */
class ClientJobsIT {

    @TempDir
    Path dir;

    private Process gui;

    /** The program's processes seen while it ran (a server it left running is no longer its child). */
    private final Set<ProcessHandle> started = new HashSet<>();

    @AfterEach
    void stop() {
        if (gui != null) {
            gui.descendants().forEach(started::add);
            started.forEach(ProcessHandle::destroyForcibly);
            gui.destroyForcibly();
        }
    }

    @Test
    void exitShutsDownTheServerTheClientStarted() throws Exception {
        assertEquals(4, gui("").size(), log());
        assertTrue(Files.readString(dir.resolve("record.txt")).contains(": Shutdown "), log());
    }

    @Test
    void stlAndNastranFilesImportThroughImportSurfaceMeshAsParts() throws Exception {
        Path stl = dir.resolve("box.stl");
        Files.writeString(stl, "solid box\nendsolid box\n");
        Path nas = Files.writeString(dir.resolve("panel.nas"), "BEGIN BULK\nENDDATA\n");
        assertEquals(List.of("parts=box", "parts=box,panel", "missing=The selected file does not exist, please try again"),
                gui(";importSurface;" + stl + "," + nas), log());
        String record = Files.readString(dir.resolve("record.txt"));
        assertTrue(record.contains("ImportStlSurface") && record.contains("ImportCaeSurface"), log());
    }

    /**
     * Starts bin/star-gui on a new simulation file, its server recording to record.txt, with the
     * probe (its argument after the report file given by probeArg), and gives the probe's report
     * once the program has exited.
     */
    private List<String> gui(String probeArg) throws Exception {
        Path sim = Files.writeString(dir.resolve("case.sim"), "session\n");
        Path report = dir.resolve("report.txt");
        ProcessBuilder pb = new ProcessBuilder(Path.of("bin/star-gui").toAbsolutePath().toString(), sim.toString());
        pb.environment().put("STAR_SERVER_CMD", Path.of("bin/star-server").toAbsolutePath() + " -server -record "
                + dir.resolve("record.txt"));
        pb.environment().put("STAR_JAVA_OPTS", "-javaagent:" + GuiStartIT.probeJar(dir) + "=" + report + probeArg);
        pb.environment().remove("STAR_HOME");
        pb.environment().put("STAR_GUI_USERDIR", dir.resolve("user").toString());
        pb.redirectErrorStream(true).redirectOutput(dir.resolve("gui.log").toFile());
        gui = pb.start();
        for (int i = 0; i < 480 && gui.isAlive(); i++) {
            gui.descendants().forEach(started::add);
            gui.waitFor(500, TimeUnit.MILLISECONDS);
        }
        assertTrue(!gui.isAlive(), "the program did not exit");
        return Files.exists(report) ? Files.readAllLines(report) : List.of();
    }

    private String log() throws Exception {
        return Files.readString(dir.resolve("gui.log"));
    }
}
