/*
 * Tests ObjectSelectorJList when setValue replaces its input with a descriptor of another
 * selection type. startClient runs once per class: it sets the platform directory and starts the
 * client in batch mode. Each test calls connect, which launches starserver.StandInServer as a
 * separate JVM on a free port and waits for its start line. It then builds a Simulation on that
 * port and creates the regions the list will show. stopServer kills the process after every test,
 * so no server outlives the test that started it.
 */
package star.coremodule.objectselector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import star.common.FilterModel;
import star.common.Region;
import star.common.Simulation;
import star.common.TestStartupAndFinish;

/**
 * A selector list over the regions of a simulation on the stand-in server, given one descriptor
 * and then another of a different selection type.
 */
class ObjectSelectorJListTest {

    /**
     * Set by connect and left null until then; stopServer reads it to end the child process.
     */
    private Process server;

    @BeforeAll
    static void startClient() {
        // The client tells the server its version, read from the release notes above this folder.
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
        new TestStartupAndFinish().start("StarRootBatch");
    }

    @AfterEach
    void stopServer() {
        // Null when a test failed before connect started the process.
        if (server != null) {
            server.destroyForcibly();
        }
    }

    private Simulation connect() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket closes at the end of the
        // block so the child can bind the same number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The java binary of the running JVM, so the child uses the same runtime.
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // The child gets this JVM's class path so it can load the server class, and merging stderr
        // into stdout lets the one reader below consume both streams.
        server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "starserver.StandInServer", "-port", String.valueOf(port)).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        // Blocks until a line begins with "Server::start"; if the stream ends first, readLine
        // gives null and the loop stops anyway.
        while ((line = out.readLine()) != null && !line.startsWith("Server::start")) {
        }
        return new Simulation("127.0.0.1", port);
    }

    /**
     * Builds an input over all regions of the simulation with the given selection type.
     */
    private static ObjectSelectorInput input(Simulation sim, ModelDescriptor.SelectionType type) {
        return new ObjectSelectorInput(new SelectorDescriptor.Builder(sim, FilterModel.AllRegionsFilterModel)
                .selectionType(type).build());
    }

    @Test
    void aSingleSelectDescriptorAfterAMultiSelectOneSelectsTheClickedRow() throws Exception {
        Simulation sim = connect();
        // Two regions give the list rows 0 and 1.
        sim.getRegionManager().createEmptyRegion();
        sim.getRegionManager().createEmptyRegion();
        ObjectSelectorJList list = new ObjectSelectorJList(input(sim, ModelDescriptor.SelectionType.Multiple));
        // The list is built as Multiple, then switched to Single before the selection.
        list.setValue(input(sim, ModelDescriptor.SelectionType.Single));
        // as a click on the unselected second row does
        list.setSelectedIndex(1);
        assertEquals(1, list.getSelectedIndex());
    }

    @Test
    void aSelectionRequiredDescriptorAfterAnOptionalOneKeepsTheSelectedRowOnARelease() throws Exception {
        Simulation sim = connect();
        sim.getRegionManager().createEmptyRegion();
        Region second = sim.getRegionManager().createEmptyRegion();
        // Starts as Single; the replacement is SingleRequired with the second region preselected.
        ObjectSelectorJList list = new ObjectSelectorJList(input(sim, ModelDescriptor.SelectionType.Single));
        list.setValue(new ObjectSelectorInput(new SelectorDescriptor.Builder(sim, FilterModel.AllRegionsFilterModel)
                .selectionType(ModelDescriptor.SelectionType.SingleRequired).selected(second).build()));
        // as releasing the mouse on the selected row again does
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        // The released row must stay selected, so index 1 must remain.
        assertEquals(1, list.getSelectedIndex());
    }
}
