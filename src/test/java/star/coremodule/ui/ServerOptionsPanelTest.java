/*
 * Tests ServerOptionsPanel when a saved server configuration is selected again. userDirectory
 * points the user directory at a fresh temporary folder so saved settings stay out of any real
 * profile. It also registers SimulationApplication only when no application is registered yet. The
 * test sets default hosts, saves a serial configuration, switches the panel's private
 * saved-configuration box away and back, and expects the host table to still read "nodeA:2".
 */
package star.coremodule.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import star.common.ParallelSettings;
import star.common.ServerConfiguration;
import star.common.StarSettings;
import star.coremodule.ApplicationManager;
import star.coremodule.SimulationApplication;

/**
 * The server options panel of the open and new dialogs, loading a saved server configuration.
 */
class ServerOptionsPanelTest {

    @BeforeAll
    static void userDirectory() throws Exception {
        System.setProperty("netbeans.user", Files.createTempDirectory("star-user").toString());
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
        // The guard stops a second registration when another test in the JVM already registered an
        // application.
        if (ApplicationManager.getSingleton().getRegisteredApplications().isEmpty()) {
            SimulationApplication.registerApplication(10);
        }
    }

    @Test
    void loadingASerialConfigurationAgainKeepsTheDefaultHostCounts() throws Exception {
        ParallelSettings.getSingleton().setDefaultHosts("nodeA:2");
        // The saved command line carries no host list, so the hosts come only from the defaults
        // set above.
        StarSettings.getSingleton().saveServerConfiguration("local", new ServerConfiguration("simserver -server"));
        ServerOptionsPanel panel = new ServerOptionsPanel(false);

        Field saved = ServerOptionsPanel.class.getDeclaredField("savedConfig");
        saved.setAccessible(true);
        JComboBox<?> savedConfig = (JComboBox<?>) saved.get(panel);
        savedConfig.setSelectedItem("local");
        // The blank selection in between makes the second "local" a change of selection rather
        // than a repeat.
        savedConfig.setSelectedItem("");
        savedConfig.setSelectedItem("local");

        Method hosts = ServerOptionsPanel.class.getDeclaredMethod("getTableModel");
        hosts.setAccessible(true);
        // The table model's toString must equal the default hosts string exactly.
        assertEquals("nodeA:2", hosts.invoke(panel).toString());
    }
}
