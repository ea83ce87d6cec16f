package star.coremodule.comparetool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import star.base.neo.ClientServerObject;
import star.base.neo.NamedObject;
import star.common.CommentManager;
import star.common.GlobalParameterManager;
import star.common.ScalarGlobalParameter;
import star.common.Simulation;
import star.common.TableManager;
import star.common.TestStartupAndFinish;
import star.common.XyzInternalTable;
import star.coremodule.comparetool.ComparisonResults.DifferenceType;
import star.coremodule.comparetool.ComparisonResults.Side;
import star.coremodule.comparetool.ui.DiffTreeProxyNode;

/**
 * The compare tool's difference engine on the tables of two simulations, each on its own stand-in
 * server: tables are matched by name, a changed property marks its table, and a table on one side
 * only is added or removed; two scalar parameters differ in their value, a property the value bean
 * inherits from its annotated superclass; the compare view's row opposite a table on one side only
 * has no name.
 */
class DifferenceEngineTest {

    private Process server1;
    private Process server2;
    private Simulation sim1;
    private Simulation sim2;

    @BeforeAll
    static void startClient() {
        // The client tells the server its version, read from the release notes above this folder.
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
        new TestStartupAndFinish().start("StarRootBatch");
    }

    @AfterEach
    void stopServers() {
        for (Process p : new Process[] {server1, server2}) {
            if (p != null) {
                p.destroyForcibly();
            }
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Starts a stand-in server on the given loopback port and waits until it listens. */
    private static Process startServer(int port) throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "starserver.StandInServer", "-port", String.valueOf(port)).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("Server::start")) {
        }
        return p;
    }

    private static void addTable(TableManager tables, String name, boolean vertexData) {
        XyzInternalTable table = tables.createTable(XyzInternalTable.class);
        table.setPresentationName(name);
        table.setExtractVertexData(vertexData);
    }

    /** Two simulations, each on its own stand-in server. */
    private void startSimulations() throws Exception {
        int port1 = freePort();
        server1 = startServer(port1);
        int port2 = freePort();
        server2 = startServer(port2);
        sim1 = new Simulation("127.0.0.1", port1);
        sim2 = new Simulation("127.0.0.1", port2);
    }

    /** The engine, each object's comments coming from the comment manager of its own simulation. */
    private DifferenceEngine engine() {
        return new DifferenceEngine() {
            @Override
            protected CommentManager findCommentManagerFor(ClientServerObject cso) {
                Simulation sim = cso.getServer() == sim1.getServer() ? sim1 : sim2;
                return sim.get(CommentManager.class);
            }
        };
    }

    private static ScalarGlobalParameter parameter(Simulation sim, double value) {
        ScalarGlobalParameter p = (ScalarGlobalParameter) sim.get(GlobalParameterManager.class)
                .createGlobalParameter(ScalarGlobalParameter.class, "Scalar");
        p.getQuantity().setValue(value);
        return p;
    }

    @Test
    void tablesOfTwoSimulationsAreMatchedChangedOrMissing() throws Exception {
        startSimulations();
        TableManager tables1 = sim1.getTableManager();
        TableManager tables2 = sim2.getTableManager();
        addTable(tables1, "Same", true);
        addTable(tables2, "Same", true);
        addTable(tables1, "Changed", true);
        addTable(tables2, "Changed", false);
        addTable(tables1, "Only One", false);
        addTable(tables2, "Only Two", false);

        ComparisonResults root = engine().compare(tables1, tables2);

        Map<String, ComparisonResults> byName = new HashMap<>();
        for (ComparisonResults pair : root.getDiffPairChildren()) {
            Object bean = pair.getOne() instanceof NamedObject ? pair.getOne() : pair.getTwo();
            byName.put(((NamedObject) bean).getPresentationName(), pair);
        }
        assertEquals(4, byName.size(), byName.toString());
        assertEquals(DifferenceType.None, byName.get("Same").getDifferenceType());
        assertEquals(DifferenceType.Value, byName.get("Changed").getDifferenceType());
        assertEquals(DifferenceType.Value, byName.get("Changed").getKindOfDifferenceProperty("ExtractVertexData"));
        assertEquals(DifferenceType.Removed, byName.get("Only One").getDifferenceType());
        assertEquals(DifferenceType.Added, byName.get("Only Two").getDifferenceType());
        assertTrue(root.hasDifferentPropertiesOrChildren());
    }

    @Test
    void twoScalarParametersDifferInTheirValue() throws Exception {
        startSimulations();
        ComparisonResults pair = engine().compare(parameter(sim1, 12.5), parameter(sim2, 40));
        assertEquals(DifferenceType.Value, pair.getKindOfDifferenceProperty("Quantity"));
    }

    @Test
    void aTableOnOneSideOnlyHasANamelessRowOnTheOther() throws Exception {
        startSimulations();
        addTable(sim1.getTableManager(), "Only One", false);
        ComparisonResults root = engine().compare(sim1.getTableManager(), sim2.getTableManager());
        ComparisonResults pair = root.getDiffPairChildren().iterator().next();
        assertEquals("", new DiffTreeProxyNode(pair, Side.Two).getDisplayName());
    }
}
