package star.coremodule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import star.base.neo.ClientServerObject;
import star.common.CommentManager;
import star.common.GlobalParameterManager;
import star.common.ScalarGlobalParameter;
import star.common.Simulation;
import star.common.TestStartupAndFinish;
import star.coremodule.comparetool.ComparisonResults;
import star.coremodule.comparetool.ComparisonResults.DifferenceType;
import star.coremodule.comparetool.DifferenceEngine;

/**
 * Client jobs through the stand-in server: the compare tool on two scalar parameters, whose value
 * bean shows the properties its annotated superclass declares.
 */
class ClientJobsTest {

    private Process server1;
    private Process server2;

    @BeforeAll
    static void startClient() {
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

    /** Starts a stand-in server on a free loopback port and waits until it listens. */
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

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static ScalarGlobalParameter parameter(Simulation sim, double value) {
        ScalarGlobalParameter p = (ScalarGlobalParameter) sim.get(GlobalParameterManager.class)
                .createGlobalParameter(ScalarGlobalParameter.class, "Scalar");
        p.getQuantity().setValue(value);
        return p;
    }

    @Test
    void compareToolMarksTheValueOfTwoScalarParameters() throws Exception {
        int port1 = freePort();
        server1 = startServer(port1);
        int port2 = freePort();
        server2 = startServer(port2);
        Simulation sim1 = new Simulation("127.0.0.1", port1);
        Simulation sim2 = new Simulation("127.0.0.1", port2);
        ScalarGlobalParameter p1 = parameter(sim1, 12.5);
        ScalarGlobalParameter p2 = parameter(sim2, 40);

        DifferenceEngine engine = new DifferenceEngine() {
            @Override
            protected CommentManager findCommentManagerFor(ClientServerObject cso) {
                return (cso.getServer() == sim1.getServer() ? sim1 : sim2).get(CommentManager.class);
            }
        };
        ComparisonResults pair = engine.compare(p1, p2);
        assertEquals(DifferenceType.Value, pair.getKindOfDifferenceProperty("QuantityInput"));
    }
}
