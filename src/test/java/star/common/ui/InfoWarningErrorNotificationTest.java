package star.common.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;
import org.openide.awt.NotificationType;
import org.openide.awt.TypedNotificationDisplayer;

import star.base.neo.NeoErrorManager;
import star.common.Simulation;
import starserver.StandInServer;

/**
 * A user warning logged while a simulation is active is posted as a notification and listed by
 * the info/warning/error tab under its type, with its text.
 */
class InfoWarningErrorNotificationTest {

    /** A simulation on the stand-in server, started here on a free loopback port. */
    private static Simulation simulation() throws Exception {
        // The client tells the server its version, read from the release notes as the start does.
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Thread server = new Thread(() -> {
            try {
                StandInServer.main(new String[] {"-port", String.valueOf(port)});
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }, "stand-in server");
        server.setDaemon(true);
        server.start();
        for (int i = 0;; i++) {
            try {
                return new Simulation("127.0.0.1", port);
            } catch (RuntimeException notYetListening) {
                if (i == 50) {
                    throw notYetListening;
                }
                Thread.sleep(200);
            }
        }
    }

    @Test
    void userWarningReachesTheTabWithItsTypeAndText() throws Exception {
        Simulation sim = simulation();
        InfoWarningErrorTools.setEnabled(true);
        InfoWarningErrorDataBaseFactory.setActiveRootObject(sim);
        LogRecord record = new LogRecord(NeoErrorManager.USER_WARNING, "Surface has 3 free edges");

        assertTrue(InfoWarningErrorTools.publishBubble(record, record.getLevel(), Level.WARNING,
                "Surface has 3 free edges"));

        InfoWarningErrorTreeTableTab tab = InfoWarningErrorTreeTableTab.getInstance();
        List<InfoWarningErrorNotificationData> warnings = tab.getData(NotificationType.WARNING);
        assertEquals(1, warnings.size());
        assertEquals(NotificationType.WARNING, warnings.get(0).getType());
        assertEquals("Surface has 3 free edges", warnings.get(0).getDetailsText());
        assertEquals(warnings, tab.getData(NotificationType.ALL));
        assertTrue(tab.getData(NotificationType.ERROR).isEmpty());
    }

    /** The warnings posted on screen for a root, read from that root's displayer group. */
    private static int bubbles(Simulation root) {
        TypedNotificationDisplayer.getDefault().setCurrentGroup(root);
        int n = TypedNotificationDisplayer.getDefault().getTypedNotifications(NotificationType.ALL).size();
        TypedNotificationDisplayer.getDefault().setCurrentGroup(InfoWarningErrorDataBaseFactory.getActiveRootObject());
        return n;
    }

    @Test
    void removingARootDismissesItsOwnBubblesOnly() throws Exception {
        Simulation first = simulation();
        Simulation second = simulation();
        InfoWarningErrorTools.setEnabled(true);
        for (Simulation sim : new Simulation[] {second, first}) {
            InfoWarningErrorDataBaseFactory.setActiveRootObject(sim);
            String text = "Region " + (sim == first ? 1 : 2) + " has 2 bad cells";
            LogRecord record = new LogRecord(NeoErrorManager.USER_WARNING, text);
            assertTrue(InfoWarningErrorTools.publishBubble(record, record.getLevel(), Level.WARNING, text));
            // The tab lists it, as it does for each root while that root is active.
            assertEquals(1, InfoWarningErrorTreeTableTab.getInstance().getData(NotificationType.ALL).size());
        }

        InfoWarningErrorDataBaseFactory.removeRoot(second);
        assertEquals(0, bubbles(second));
        assertEquals(1, bubbles(first));

        InfoWarningErrorDataBaseFactory.removeRoot(first);
        assertEquals(0, bubbles(first));
    }
}
