/*
 * Sets up new user and platform directories once for the class. With the recent-files limit at
 * zero, it seeds two recent macros, initializes the action, adds a third macro and expects the
 * stored list to be empty.
 */
package star.coremodule.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openide.util.actions.SystemAction;

import star.common.StarSettings;

/**
 * The recent macros list kept in the settings.
 */
class RecentMacroActionTest {

    @BeforeAll
    static void userDirectory() throws Exception {
        // Set before StarSettings.getSingleton is first called in the test, so the settings
        // singleton is created under a new temporary folder.
        System.setProperty("netbeans.user", Files.createTempDirectory("star-user").toString());
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
    }

    @Test
    void aPlayedMacroLeavesTheListEmptyWhenNoRecentFilesAreKept() {
        StarSettings settings = StarSettings.getSingleton();
        settings.setMaxRecentFiles(0);
        settings.setRecentMacros("a.java;b.java");
        // as the Play Recent menu does before it lists the macros
        SystemAction.get(RecentMacroAction.class).initialize();

        RecentMacroAction.add(null, "c.java");

        // With a limit of 0, the seeded a.java and b.java and the new c.java are all dropped,
        // leaving an empty string.
        assertEquals("", settings.getRecentMacros());
    }
}
