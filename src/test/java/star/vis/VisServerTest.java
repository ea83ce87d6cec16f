/*
 * Runs client code against a StandInServer child process started fresh for each test. The server
 * appends every command it receives to record.txt, and the tests assert on those recorded lines.
 * load and create put objects into the server's store through the LoadSubModuleObject and Create
 * commands, then turn the returned key into a client object through the simulation's object
 * registry. Each test opens its own connection and kills it in finally before @AfterEach destroys
 * the server.
 */
package star.vis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.common.Simulation;
import star.common.Units;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.CreateSceneScalar;
import star.vis.datafocus.DataFocus;
import star.vis.datafocus.DataFocusPredicateManager;
import star.vis.datafocus.RangeDataFocusPredicate;
import star.vis.datafocus.RangeDataFocusPredicate.PredicateRange;
import star.vis.datafocus.RootCompoundDataFocusPredicate;
import star.vis.ui.DisplayerManagerNode;

/**
 * Scene jobs against the stand-in server of stubs/server, started on a free loopback port. The
 * scene graph's native library is absent, so scenes exist without a renderer. Objects the client
 * has no generic way to create are put into the stand-in's store through the protocol.
 */
class VisServerTest {

    /**
     * The child server runs on the same Java executable as the test JVM.
     */
    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

    @TempDir
    Path dir;

    private Process server;
    private String host;
    private int port;

    @BeforeEach
    void startServer() throws Exception {
        // These properties are set in the test JVM, because the client classes run here and not in
        // the child.
        System.setProperty("java.awt.headless", "true");
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
        // Port 0 lets the server choose a free port; the chosen host and port come back on its
        // first output line.
        server = new ProcessBuilder(JAVA, "-cp", System.getProperty("java.class.path"), "starserver.StandInServer",
                "-port", "0", "-record", dir.resolve("record.txt").toString()).start();
        // readLine blocks until the server prints its first line. A line ending "-host
        // localhost:5000" gives host "localhost" and port 5000.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        String[] hostPort = line.substring(line.indexOf("-host ") + 6).split(":");
        host = hostPort[0];
        port = Integer.parseInt(hostPort[1]);
    }

    @AfterEach
    void stopServer() {
        server.destroy();
    }

    /** The stand-in's record of the command, or the whole record when it is missing. */
    private String recorded(String command) throws Exception {
        String rec = Files.readString(dir.resolve("record.txt"));
        // The spaces on both sides keep a command from matching one whose name merely starts with
        // it. With no match, the whole record is returned so the failing assertion prints it.
        return rec.lines().filter(l -> l.contains(": " + command + " ")).findFirst().orElse(rec);
    }

    /** The object of the class in the stand-in's store, loaded as a sub-module of the root. */
    private static <T extends ClientServerObject> T load(Simulation sim, Class<T> cls) {
        NeoProperty load = new NeoProperty();
        load.put("ObjectName", cls.getName());
        load.put("RootObject", sim);
        String key = sim.getServer().getServerProxy().execute("LoadSubModuleObject", load).getString("Object");
        // The key string from the server's reply is resolved to the client-side object registered
        // under it.
        return sim.getObjectRegistry().generateObjectKey(key).getObject();
    }

    /** A new object of the class in the stand-in's store, a member of the manager. */
    private static <T extends ClientServerObject> T create(Simulation sim, Class<T> cls, ClientServerObject manager) {
        NeoProperty create = new NeoProperty();
        create.put("Create", cls.getName());
        create.put("CreatorManager", manager);
        // Create differs from load in its command name, in naming the owning manager, and in
        // reading the key from "Created".
        String key = sim.getServer().getServerProxy().execute("Create", create).getString("Created");
        return sim.getObjectRegistry().generateObjectKey(key).getObject();
    }

    @Test
    void scalarSceneIsCreatedFromTheNewSceneAction() throws Exception {
        SimulationProcessObject spo = new SimulationProcessObject(host, port);
        // the session is restored in the background; the action runs on the event thread
        for (int i = 0; i < 300 && spo.getSimulation() == null; i++) {
            Thread.sleep(100);
        }
        try {
            // invokeAndWait runs the action on the event thread and returns only when it has
            // finished, before the record is read.
            SwingUtilities.invokeAndWait(() -> SystemAction.get(CreateSceneScalar.class)
                    .createContextAwareInstance(Lookups.singleton(spo))
                    .actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "")));
        } finally {
            spo.getSimulation().kill();
        }

        String line = recorded("CreateSceneScalar");
        // The command is sent to a SceneManager object, whose key ends in a number.
        assertTrue(line.matches(".*CreateSceneScalar star\\.vis\\.SceneManager_\\d+ .*"), line);
        assertTrue(line.contains("'BaseName': 'Scalar Scene'") && line.contains("'OutlineName': 'Outline'")
                && line.contains("'ScalarName': 'Scalar'") && line.contains("'Open': false"), line);
    }

    @Test
    void newScalarDisplayerOfTheDisplayersNodeIsAskedOfTheServer() throws Exception {
        Simulation sim = new Simulation(host, port);
        try {
            DisplayerManager displayers = load(sim, DisplayerManager.class);
            Scene scene = load(sim, Scene.class);
            // Links the manager to the loaded scene, so getScene returns that same object, as
            // assertSame checks.
            displayers.setSilently("Scene", scene.getObjectKey());

            DisplayerManagerNode node = new DisplayerManagerNode(displayers);
            assertSame(scene, displayers.getScene());
            try {
                // Entry 1 of getNewTypes is taken as the scalar displayer; the recorded command
                // below shows which one ran.
                node.getNewTypes()[1].create();
            } catch (RuntimeException e) {
                // the new displayer's proxy then asks for server data (its transform) that the
                // stand-in does not hold
            }

            String line = recorded("CreateScalarDisplayer");
            assertTrue(line.contains("'Scene': '" + scene.getObjectKeyAsString() + "'")
                    && line.contains("'DisplayerManager': '" + displayers.getObjectKeyAsString() + "'")
                    && line.contains("'baseName': 'Scalar'")
                    && line.contains("'clipMode': " + ClipMode.BOTH.getValue()), line);
        } finally {
            sim.kill();
        }
    }

    @Test
    void rangesOfOneSimulationGoToTheServerInOneCommand() throws Exception {
        Simulation sim = new Simulation(host, port);
        try {
            DataFocusPredicateManager predicates = load(sim, DataFocusPredicateManager.class);
            RangeDataFocusPredicate first = create(sim, RangeDataFocusPredicate.class, predicates);
            RangeDataFocusPredicate second = create(sim, RangeDataFocusPredicate.class, predicates);
            Units units = load(sim, Units.class);

            // Three ranges, the first with no predicate, all sharing one Units object loaded from
            // the store.
            RangeDataFocusPredicate.setRanges(new Vector<>(Arrays.asList(new PredicateRange(null, 0, 1, units),
                    new PredicateRange(first, 0.5, 2.0, units), new PredicateRange(second, -1.0, 1.0, units))));

            String line = recorded("RangeDataFocusPredicate.setRanges");
            // the entry without a predicate is dropped; the others keep their order
            String ranges = "'RangeProperties': \\[\\{.*'RangeDataFocusPredicate': '"
                    + first.getObjectKeyAsString() + "'.*\\}, \\{.*'RangeDataFocusPredicate': '"
                    + second.getObjectKeyAsString() + "'.*\\}\\]";
            assertTrue(line.matches(".*RangeDataFocusPredicate\\.setRanges star\\.common\\.Simulation_\\d+ .*"
                    + ranges + ".*"), line);
            assertTrue(line.contains("'Minimum': 0.5") && line.contains("'Maximum': 2.0")
                    && line.contains("'Minimum': -1.0"), line);
            // Exactly one setRanges line in the whole record proves both ranges went in a single
            // command.
            assertEquals(1, Files.readString(dir.resolve("record.txt")).lines()
                    .filter(l -> l.contains(": RangeDataFocusPredicate.setRanges ")).count());
        } finally {
            sim.kill();
        }
    }

    @Test
    void symmetryTransformReflectsAboutAPlaneGivenWithAnUnscaledNormal() throws Exception {
        Simulation sim = new Simulation(host, port);
        try {
            GraphicsSymmetricRepeat symmetry = load(sim, GraphicsSymmetricRepeat.class);
            // 2z - 2 = 0 is the plane z = 1, so the origin is mirrored to (0, 0, 2)
            symmetry.setPlane(new DoubleVector(new double[]{0.0, 0.0, 2.0, -2.0}));

            // The origin mapped through the plane's matrix should land at its mirror image.
            double[] mirrored = symmetry.getMatrix().multiplyPoint(new double[]{0.0, 0.0, 0.0}, new double[3]);
            assertArrayEquals(new double[]{0.0, 0.0, 2.0}, mirrored, 1e-12);
        } finally {
            sim.kill();
        }
    }

    @Test
    void predicateFindsItsDataFocusThroughTheCompoundAboveIt() throws Exception {
        Simulation sim = new Simulation(host, port);
        try {
            // a data focus holds a root compound predicate, whose manager holds the predicates
            DataFocus focus = load(sim, DataFocus.class);
            RootCompoundDataFocusPredicate root = load(sim, RootCompoundDataFocusPredicate.class);
            // Chains parents focus, root, predicate manager, range, so the lookups below must
            // climb two levels.
            root.setSilently("Parent", focus.getObjectKey());
            DataFocusPredicateManager predicates = load(sim, DataFocusPredicateManager.class);
            predicates.setSilently("Parent", root.getObjectKey());
            RangeDataFocusPredicate range = create(sim, RangeDataFocusPredicate.class, predicates);

            assertSame(predicates, range.getParentManager());
            assertSame(focus, range.getParentDataFocus());
            assertSame(focus, root.getParentDataFocus());
        } finally {
            sim.kill();
        }
    }
}
