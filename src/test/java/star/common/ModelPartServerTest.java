/*
 * Each test starts starserver.StandInServer as a child JVM on port 0 with a record file, reads
 * host and port from its first output line, and connects a Simulation to it. Afterwards the
 * simulation is killed and the process destroyed. Tests get objects from client calls or from
 * seed, call setters on the client, and then check both the values read back and the SetProperties
 * lines in the record.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.report.Monitor;
import star.base.report.IterationMonitor;
import star.common.dom.ObjectModel;
import star.common.ui.ModelNode;
import star.coremodule.StarCoreErrorManager;

/**
 * Server objects of star.common (regions, boundaries, part surfaces, models, stopping criteria)
 * against the stand-in server of stubs/server, started on a free loopback port. Objects the
 * client has no generic way to create are put into the stand-in's store through the protocol
 * (LoadSubModuleObject, then SetProperties), as the server would hold them.
 */
class ModelPartServerTest {

    /**
     * The server child runs on the same Java runtime as the test.
     */
    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

    @TempDir
    Path dir;

    private Process server;
    private Simulation sim;

    @BeforeAll
    static void client() throws Exception {
        // Set once before the first test: no display is needed, the platform directory is resolved
        // against the working directory, and netbeans.user goes to a fresh temporary directory.
        System.setProperty("java.awt.headless", "true");
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
        System.setProperty("netbeans.user", Files.createTempDirectory("star-user").toString());
        // The client's error manager, as in the desktop client: reports are logged.
        new StarCoreErrorManager();
    }

    @BeforeEach
    void connect() throws Exception {
        // Port 0 lets the server bind any free port, and it reports the one chosen on its standard
        // output.
        server = new ProcessBuilder(JAVA, "-cp", System.getProperty("java.class.path"), "starserver.StandInServer",
                "-port", "0", "-record", record().toString()).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        String[] hostPort = line.substring(line.indexOf("-host ") + 6).split(":");
        sim = new Simulation(hostPort[0], Integer.parseInt(hostPort[1]));
    }

    @AfterEach
    void disconnect() {
        try {
            // The finally block destroys the server process even when kill throws.
            sim.kill();
        } finally {
            server.destroy();
        }
    }

    private Path record() {
        return dir.resolve("record.txt");
    }

    /**
     * An object of the class in the stand-in's store with the given properties (key/value pairs).
     */
    private <T extends ClientServerObject> T seed(Class<T> cls, Object... properties) {
        // LoadSubModuleObject gets the class name and the simulation as root, and its answer
        // carries the new object's key under Object.
        NeoProperty load = new NeoProperty();
        load.put("ObjectName", cls.getName());
        load.put("RootObject", sim);
        String key = sim.getServer().getServerProxy().execute("LoadSubModuleObject", load).getString("Object");
        NeoProperty set = new NeoProperty();
        set.put("ClientServerObject", key);
        // The arguments alternate name and value, so ("Topology", 0, "PartSurfaces", group) sets
        // two properties; an odd count fails on the last name with ArrayIndexOutOfBoundsException.
        for (int i = 0; i < properties.length; i += 2) {
            Object value = properties[i + 1];
            // A server object is sent as its key string, a NeoProperty as its hashtable, and any
            // other value as it is.
            set.putInHash((String) properties[i], value instanceof ClientServerObject
                    ? ((ClientServerObject) value).getObjectKeyAsString()
                    : value instanceof NeoProperty ? ((NeoProperty) value).getHashtable() : value);
        }
        sim.getServer().getServerProxy().execute("SetProperties", set);
        // The key is resolved through the client's object registry, and the object is returned as
        // the caller's type.
        return sim.getObjectRegistry().generateObjectKey(key).getObject();
    }

    /**
     * Asserts that the stand-in received SetProperties for the object with the given argument.
     */
    private void assertPropertySent(ClientServerObject target, String argument) throws Exception {
        // The record is read at call time, so it holds every command sent so far in this test; the
        // matching line must also carry the target's key.
        String rec = Files.readString(record());
        assertTrue(rec.lines().anyMatch(l -> l.contains(": SetProperties ") && l.contains(argument)
                && l.contains("'ClientServerObject': '" + target.getObjectKeyAsString() + "'")), rec);
    }

    /**
     * Counts every notification from the subject, whatever its argument.
     */
    private static void count(NeoSubject subject, AtomicInteger count) {
        subject.addObserver(new NeoObserver() {
            @Override
            public void update(NeoSubject s, Object arg) {
                count.incrementAndGet();
            }
        });
    }

    @Test
    void regionAndBoundaryNameAndTypeAreSetOnTheServerAndReadBack() throws Exception {
        Region region = sim.getRegionManager().createEmptyRegion();
        FluidRegion fluid = seed(FluidRegion.class);
        // The boundary is seeded with the name Default and topology 0, and the test then renames
        // it.
        Boundary boundary = seed(Boundary.class, "PresentationName", "Default", "Topology", 0);
        WallBoundary wall = seed(WallBoundary.class);
        AtomicInteger typeChanges = new AtomicInteger();
        count(region.getTypeChangeObservable(), typeChanges);

        assertTrue(sim.getRegionManager().getRegions().contains(region));
        region.setPresentationName("Fluid");
        // Renaming does not notify type-change observers; only setRegionType below has to.
        assertEquals(0, typeChanges.get());
        region.setRegionType(fluid);
        boundary.setPresentationName("Inlet");
        boundary.setBoundaryType(wall);

        assertEquals("Fluid", region.getPresentationName());
        assertSame(fluid, region.getRegionType());
        // At least one notification; the exact count is not fixed.
        assertTrue(typeChanges.get() > 0);
        assertEquals("Inlet", boundary.getPresentationName());
        assertSame(wall, boundary.getBoundaryType());
        // A server object travels as its key string, so the sent argument names the fluid type's
        // key.
        assertPropertySent(region, "'RegionType': '" + fluid.getObjectKeyAsString() + "'");
        assertPropertySent(boundary, "'PresentationName': 'Inlet'");
    }

    @Test
    void partSurfaceIsAssignedToABoundaryUnlessAQueryDefinesItsSurfaces() throws Exception {
        NeoProperty noQuery = new NeoProperty();
        noQuery.put("HasQuery", false);
        // With HasQuery false in the group's QueryResult, the surface may be assigned to a
        // boundary whose PartSurfaces is that group.
        BoundaryGeometryPartEntityGroup group = seed(BoundaryGeometryPartEntityGroup.class, "QueryResult", noQuery);
        Boundary boundary = seed(Boundary.class, "Topology", 0, "PartSurfaces", group);
        PartSurface surface = seed(PartSurface.class, "PresentationName", "Faces");

        surface.setBoundary(boundary);

        assertSame(boundary, surface.getBoundary());
        assertPropertySent(surface, "'Boundary': '" + boundary.getObjectKeyAsString() + "'");

        NeoProperty query = new NeoProperty();
        query.put("HasQuery", true);
        query.put("Query", new NeoProperty());
        // Switches the group's QueryResult to HasQuery true with an empty Query.
        group.setSilently("QueryResult", query);
        // With a query present, setBoundary throws IllegalStateException and the surface keeps its
        // boundary.
        assertThrows(IllegalStateException.class, () -> surface.setBoundary(null));
        assertSame(boundary, surface.getBoundary());
    }

    @Test
    void unlicensedModelIsMarkedInItsNode() throws Exception {
        // The stand-in holds no licence, so the model reports none; it asks for a full licence.
        SteadyModel model = seed(SteadyModel.class, "permissionRank", 0);

        // The node is built from the seeded model, whose permissionRank is 0.
        ModelNode node = new ModelNode(model);

        assertFalse(model.isLicensed());
        // The display name must end with the message LicenseRank gives for rank 0; the name is
        // printed on failure.
        assertTrue(node.getDisplayName().endsWith(LicenseRank.unlicensedMessage(LicenseRank.convertInt(0))),
                node.getDisplayName());
    }

    @Test
    void stoppingCriterionIsMadeFromAMonitor() throws Exception {
        // The monitor and the criterion come from client calls, not from seed.
        Monitor monitor = sim.getMonitorManager().createMonitor(IterationMonitor.class);
        SolverStoppingCriterionManager criteria = sim.getSolverStoppingCriterionManager();

        MonitorIterationStoppingCriterion criterion =
                criteria.createSolverStoppingCriterion(MonitorIterationStoppingCriterion.class);
        // The monitor is sent to the server as its key string, which the record check below looks
        // for.
        criterion.setMonitor(monitor);

        assertSame(monitor, criterion.getMonitor());
        // The manager lists the new criterion among its objects.
        assertTrue(criteria.getObjects().contains(criterion));
        assertPropertySent(criterion, "'Monitor': '" + monitor.getObjectKeyAsString() + "'");
    }

    @Test
    void criterionOfASolveBlockIsWrittenAsAStoppingCriterion() throws Exception {
        // Through their Parent properties the manager sits under the simulation and the criterion
        // under the manager.
        SolveContinuaSolverStoppingCriterionManager criteria =
                seed(SolveContinuaSolverStoppingCriterionManager.class, "Parent", sim);
        StepStoppingCriterion criterion = seed(StepStoppingCriterion.class, "Parent", criteria);
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element base = document.createElement("ObjectModel");
        document.appendChild(base);

        // Adding the criterion must put exactly one SolverStoppingCriterion element somewhere
        // under the ObjectModel element, since getElementsByTagName searches the whole subtree.
        new ObjectModel(sim, base).add(criterion);

        assertEquals(1, base.getElementsByTagName("SolverStoppingCriterion").getLength());
    }
}
