/*
 * Starts a StandInServer for each test and connects a Simulation to it. A DataFocusVisSettings
 * object is loaded from the server's store, and a DataFocusVisSettingsNode is built on it and
 * finished. The test checks that the settings' changed observable then counts as many observers as
 * before the node existed.
 */
package star.vis.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;
import star.common.Simulation;
import star.vis.DataFocusVisSettings;

/**
 * The data focus settings node against the stand-in server of stubs/server.
 */
class DataFocusVisSettingsNodeTest {

    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

    @TempDir
    Path dir;

    private Process server;
    private Simulation sim;

    @BeforeEach
    void connect() throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
        // Port 0 lets the server choose a free port; the first output line carries the host and
        // port used below.
        server = new ProcessBuilder(JAVA, "-cp", System.getProperty("java.class.path"), "starserver.StandInServer",
                "-port", "0", "-record", dir.resolve("record.txt").toString()).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // Takes the text after "-host " and splits it at the colon into host and port.
        String[] hostPort = line.substring(line.indexOf("-host ") + 6).split(":");
        sim = new Simulation(hostPort[0], Integer.parseInt(hostPort[1]));
    }

    @AfterEach
    void disconnect() {
        // The server is destroyed in finally, so its process stops even when kill throws.
        try {
            sim.kill();
        } finally {
            server.destroy();
        }
    }

    /** The object of the class in the stand-in's store, loaded as a sub-module of the root. */
    private <T extends ClientServerObject> T load(Class<T> cls) {
        NeoProperty load = new NeoProperty();
        load.put("ObjectName", cls.getName());
        load.put("RootObject", sim);
        String key = sim.getServer().getServerProxy().execute("LoadSubModuleObject", load).getString("Object");
        return sim.getObjectRegistry().generateObjectKey(key).getObject();
    }

    @Test
    void aFinishedNodeNoLongerObservesTheSettings() throws Exception {
        DataFocusVisSettings settings = load(DataFocusVisSettings.class);
        // Counted before the node exists, so any observer the node registers must be gone after
        // finish for the counts to match.
        int observers = settings.getChangedObservable().countObservers();

        new DataFocusVisSettingsNode(settings).finish();

        assertEquals(observers, settings.getChangedObservable().countObservers());
    }
}
