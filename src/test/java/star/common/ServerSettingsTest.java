/*
 * Checks the StarSettings singleton's server settings against a temporary user directory that is
 * set once before any test runs. Saved server configurations are read back in two ways: from
 * config/serverConf.xml by a fresh ServerConfigurations, and through loadServerConfiguration.
 * Remote shell edits are expected on a later lookup from the singleton. Both tests share that
 * singleton and directory, which is never deleted.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openide.modules.Places;

import star.base.neo.RemoteShellFactory;

/**
 * The client-side server settings kept by StarSettings in the user directory: saved server
 * configurations (config/serverConf.xml) and the server's remote shell.
 */
class ServerSettingsTest {

    @BeforeAll
    static void userDirectory() throws Exception {
        // Set in @BeforeAll so Places.getUserDirectory points at an empty folder before the first
        // getSingleton, and no earlier serverConf.xml adds names to the list checked below.
        System.setProperty("netbeans.user", Files.createTempDirectory("star-user").toString());
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
    }

    @Test
    void serverConfigurationIsSavedAndLoadedBack() throws Exception {
        StarSettings settings = StarSettings.getSingleton();
        settings.saveServerConfiguration("cluster", new ServerConfiguration("node01", "alice", "ssh -X", "simserver -np 8 -power"));
        // The one-argument constructor gives only a command, so the host read back below is the
        // empty string.
        settings.saveServerConfiguration("local", new ServerConfiguration("simserver -server"));

        // What the next start of the client reads from disk.
        ServerConfigurations read = new ServerConfigurations(new File(Places.getUserDirectory(), "config/serverConf.xml"));

        // Both names are expected, in the order cluster then local.
        assertArrayEquals(new String[] { "cluster", "local" }, read.getNames());
        ServerConfiguration cluster = read.get("cluster");
        assertEquals("node01", cluster.getHost());
        assertEquals("alice", cluster.getUserName());
        assertEquals("ssh -X", cluster.getRemoteShell());
        assertEquals("simserver -np 8 -power", cluster.getCommand());
        assertEquals("", read.get("local").getHost());
        assertEquals("simserver -server", settings.loadServerConfiguration("local").getCommand());
    }

    @Test
    void editedServerRemoteShellIsKeptInTheSettings() {
        ServerRemoteShellSettings rsh = StarSettings.getSingleton().getServerRemoteShellSettings();

        // Turning generic off and naming "rsh" is expected to select RshType.RSH.
        rsh.setUseGeneric(false);
        rsh.setRemoteShell("rsh");

        // Fetched again from the singleton, so the assertions show that the settings hold the
        // edits and not only the rsh object.
        ServerRemoteShellSettings again = StarSettings.getSingleton().getServerRemoteShellSettings();
        assertFalse(again.getUseGeneric());
        assertEquals(RemoteShellFactory.RshType.RSH, again.getRshType());
    }
}
