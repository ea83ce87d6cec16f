/*
 * Each test starts StandInServer in its own JVM on a port the system picks, connects a Simulation
 * to the host and port the server prints, and kills both afterwards. The tests cover the contact
 * manager and geometry part manager menus, a property change for a coordinate system's origin, and
 * an interface node that must not change its interface's flag.
 */
package star.common.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import star.base.neo.DoubleVector;
import star.common.Boundary;
import star.common.BoundaryInterface;
import star.common.CartesianCoordinateSystem;
import star.common.DirectIntersectorOption;
import star.common.PartContactManager;
import star.common.Simulation;
import star.common.SimulationPartManager;
import star.common.Units;
import star.coremodule.StarCoreErrorManager;
import star.coremodule.actions.RefreshAction;

/**
 * Nodes against the stand-in server: the context menus of the part nodes that name meshing actions
 * by string are built without an action class this build lacks; a node tells its sheet of a
 * changed row; an interface node keeps the flags set on its interface.
 */
class PartMenusServerTest {

    /**
     * The java launcher of the running JRE, so the server runs on the same Java as the tests.
     */
    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

    private Process server;
    private Simulation sim;

    /**
     * These properties are set and the error manager created once, before connect makes any
     * Simulation.
     */
    @BeforeAll
    static void client() throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
        System.setProperty("netbeans.user", Files.createTempDirectory("star-user").toString());
        new StarCoreErrorManager();
    }

    @BeforeEach
    void connect() throws Exception {
        // Port 0 lets the system choose a free port. The server records its traffic to a new
        // temporary file.
        server = new ProcessBuilder(JAVA, "-cp", System.getProperty("java.class.path"), "starserver.StandInServer",
                "-port", "0", "-record", Files.createTempFile("record", ".txt").toString()).start();
        // Blocks until the server prints its first line, which carries "-host host:port".
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        String[] hostPort = line.substring(line.indexOf("-host ") + 6).split(":");
        sim = new Simulation(hostPort[0], Integer.parseInt(hostPort[1]));
    }

    @AfterEach
    void disconnect() {
        // finally destroys the server process even when kill throws.
        try {
            sim.kill();
        } finally {
            server.destroy();
        }
    }

    @Test
    void contactManagerMenuIsBuiltWithoutTheAbsentMeshingActions() throws Exception {
        PartContactManager contacts = sim.get(SimulationPartManager.class).getPartContactManager();

        // getActions(true) builds the context menu of the contact manager's node.
        Action[] menu = new PartContactManagerNode(contacts).getActions(true);

        // On failure, the message lists the whole menu.
        assertTrue(menu[menu.length - 1] instanceof RefreshAction, Arrays.toString(menu));
    }

    @Test
    void newShapePartOffersNoShapeWhoseCreatingActionIsAbsent() throws Exception {
        GeometryPartManagerNode node = new GeometryPartManagerNode(sim.get(SimulationPartManager.class));

        // The menu is built first, and only then are the new types read.
        node.getActions(true);
        assertEquals(0, node.getNewTypes().length);
    }

    @Test
    void localSystemsNodeTellsItsSheetOfAnOriginSetOnItsCoordinate() throws Exception {
        CartesianCoordinateSystem cs = sim.getCoordinateSystemManager().getLabCoordinateSystem()
                .getLocalCoordinateSystemManager().createLocalCoordinateSystem(CartesianCoordinateSystem.class, "Local");
        LocalCoordinateSystemNode node = new LocalCoordinateSystemNode(cs);
        List<String> told = new ArrayList<>();
        // Records the name of every property change the node fires.
        node.addPropertyChangeListener(e -> told.add(e.getPropertyName()));
        // the sheet shows the row's value, then a macro sets the origin (CoordinateSetAll)
        node.getProperty("Origin").getValue();
        Units m = sim.getUnitsManager().getUnits("m");
        // Sets the origin to 1, 2, 3 with metres on each axis.
        cs.getOrigin().setCoordinate(m, m, m, new DoubleVector(new double[] {1, 2, 3}));

        assertTrue(told.contains("Origin"), told.toString());
        // The row's value text must carry the new coordinates followed by the three units.
        assertEquals("[1.0, 2.0, 3.0] m,m,m", node.getProperty("Origin").getValue().toString());
    }

    @Test
    void interfaceNodeKeepsTheResetOnRelativeMotionSetWithoutNcc() throws Exception {
        // The intersector option is switched to geometry-based before the interface exists.
        sim.getInterfaceManager().getDirectIntersectorOption().setSelected(DirectIntersectorOption.Type.GEOMETRY_BASED);
        // Each boundary sits in its own empty region, and the interface joins the two.
        Boundary inlet = sim.getRegionManager().createEmptyRegion().getBoundaryManager().createEmptyBoundary("inlet");
        Boundary wall = sim.getRegionManager().createEmptyRegion().getBoundaryManager().createEmptyBoundary("wall");
        BoundaryInterface contact = sim.getInterfaceManager().createBoundaryInterface(inlet, wall, "Contact");
        // The flag is set to true before any node is built for the interface.
        contact.setResetOnRelativeMotion(true);

        // Building the node alone must leave the flag as it was.
        new BoundaryInterfaceNode(contact);

        assertTrue(contact.getResetOnRelativeMotion());
    }
}
