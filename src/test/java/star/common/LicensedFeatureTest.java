/*
 * Points the process-wide server command at starserver.StandInServer, run with this Java runtime
 * and classpath, and captures what is logged to the LicensedFeature logger.
 * LicensedFeature.Share.isEnabled must return false within 30 seconds, and nothing may be logged.
 * The previous command and the handler are restored in finally, because both are shared by the
 * whole JVM.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.jupiter.api.Test;
import star.base.neo.ServerProcess;

/**
 * A licensed feature is checked by running the server command with -verify: the stand-in answers
 * at once that there is no licence.
 */
class LicensedFeatureTest {

    @Test
    void verifyOnTheStandInAnswersNoLicence() throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // Saved so the shared command can be put back for later tests.
        String before = ServerProcess.getCommandParser().getServerCommand();
        List<LogRecord> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord r) {
                logged.add(r);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler collects every record logged to the logger named after LicensedFeature.
        Logger logger = Logger.getLogger(LicensedFeature.class.getName());
        logger.addHandler(handler);
        ServerProcess.setServerCommand(java + " -cp " + System.getProperty("java.class.path") + " starserver.StandInServer -server");
        try {
            // assertTimeoutPreemptively runs the call in another thread and abandons it after 30
            // seconds, so a server that never answers fails the test instead of hanging it; the
            // returned boolean must be false.
            assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(30), LicensedFeature.Share::isEnabled));
            // answered by the stand-in, not a failure to run it
            assertTrue(logged.isEmpty(), () -> logged.get(0).getMessage());
        } finally {
            ServerProcess.setServerCommand(before);
            logger.removeHandler(handler);
        }
    }
}
