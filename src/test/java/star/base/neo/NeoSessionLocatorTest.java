package star.base.neo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The session locator asks a host for its servers and reads their answers: only a server
 * response that names host and port becomes a session.
 */
class NeoSessionLocatorTest {

    /** Binds the first free port of those the locator pings. */
    private static DatagramSocket bindLocatorPort() throws SocketException {
        // Ports 47827 through 47831 are tried in turn; binding an occupied port throws
        // SocketException and the loop moves on.
        for (int port = 47827; port < 47832; port++) {
            try {
                return new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            } catch (SocketException busy) {
                // try the next one
            }
        }
        // Reached only when all five ports are taken.
        throw new SocketException("no free session locator port");
    }

    private static void send(DatagramSocket socket, DatagramPacket to, String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Each reply goes to the address and port the query came from, so it reaches the socket
        // that sent the query.
        socket.send(new DatagramPacket(bytes, bytes.length, to.getAddress(), to.getPort()));
    }

    @Test
    void onlyServerResponsesWithHostAndPortBecomeSessions() throws Exception {
        NeoProperty server = new NeoProperty();
        server.put(NeoSessionDescriptor.HOST_TAG, "node7");
        server.put(NeoSessionDescriptor.PORT_TAG, 47000);
        server.put(NeoSessionDescriptor.USER_TAG, "ann");
        server.put(NeoSessionDescriptor.SESSION_TAG, "/runs/case.sim");
        server.put(NeoSessionDescriptor.APPLICATION_TYPE_TAG, "Simulation");

        // Filled by the responder thread and read only after join, which makes its appends visible
        // to the test thread.
        StringBuilder queries = new StringBuilder();
        try (DatagramSocket responder = bindLocatorPort()) {
            Thread answer = new Thread(() -> {
                try {
                    // The buffer holds 2000 bytes; a longer query datagram would be cut to that
                    // length.
                    DatagramPacket query = new DatagramPacket(new byte[2000], 2000);
                    responder.receive(query);
                    queries.append(new String(query.getData(), 0, query.getLength(), StandardCharsets.UTF_8));
                    // A ?STAR: message is a query and not an answer, and a +STAR: answer with a
                    // host but no port is also dropped; only the third reply, the full property in
                    // its text form, may become a session.
                    send(responder, query, "?STAR:USER=other");
                    send(responder, query, "+STAR:{'host': 'node8', 'user': 'bob'}");
                    send(responder, query, "+STAR:" + server);
                } catch (Exception e) {
                    // the scan then finds nothing and the test fails on its result
                }
            });
            answer.start();

            // The responder socket is already bound, so the query is queued for it even if the
            // thread has not reached receive yet.
            Vector<NeoSessionDescriptor> sessions = NeoSessionLocator.getSingleton().scanHost("127.0.0.1", 1000);
            answer.join();

            assertTrue(queries.toString().startsWith("?STAR:"), queries.toString());
            assertTrue(queries.toString().contains("USER="), queries.toString());
            assertEquals(1, sessions.size());
            NeoSessionDescriptor session = sessions.get(0);
            assertEquals(List.of("node7", 47000, "ann", "Simulation", "127.0.0.1"), List.of(session.getHost(),
                    session.getPort(), session.getUser(), session.getApplicationType(), session.getHostAddress()));
        }
    }
}
