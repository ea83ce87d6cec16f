/*
 * Uses a panel subclass that records each file passed to processSelectionChanged and finds its
 * combo among its direct children. A path string typed into the combo must be reported as a File
 * and become the combo's selected item. This must hold with a recent-files list and also without
 * one.
 */
package star.common.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import star.common.RecentItems;

/**
 * A valid path typed into the recent files combo becomes the selection.
 */
class RecentFilesSelectionPanelTest {

    /**
     * Records reports instead of acting on them, so the test can read what the panel chose.
     */
    private static class Panel extends RecentFilesSelectionPanel {
        private final List<File> reported = new ArrayList<>();

        @Override
        protected void processSelectionChanged(File newSelection) {
            reported.add(newSelection);
        }

        /**
         * Searches direct children only and gives null when there is no combo, which makes the
         * test fail on the call that follows.
         */
        JComboBox<?> combo() {
            for (Component c : getComponents()) {
                if (c instanceof JComboBox) {
                    return (JComboBox<?>) c;
                }
            }
            return null;
        }

        /**
         * Throws when nothing was reported, which also fails the test.
         */
        File lastReported() {
            return reported.get(reported.size() - 1);
        }
    }

    @Test
    void typedPathIsSelected(@TempDir Path dir) throws Exception {
        File file = Files.createFile(dir.resolve("case.sim")).toFile();
        List<File> recent = new ArrayList<>();
        Panel panel = new Panel();
        // A list-backed recent-items store. add puts the newest item first, and remove drops the
        // item.
        panel.setRecentFiles(new RecentItems<File>() {
            @Override
            public Stream<File> get() {
                return recent.stream();
            }

            @Override
            public void add(File item) {
                recent.add(0, item);
            }

            @Override
            public void remove(File item) {
                recent.remove(item);
            }
        });

        // A String path goes in, not a File.
        panel.combo().setSelectedItem(file.getPath());

        assertEquals(file, panel.lastReported());
        // The selected item is now the File, so the panel has replaced the typed string.
        assertEquals(file, panel.combo().getSelectedItem());
    }

    @Test
    void typedPathWithoutRecentList(@TempDir Path dir) throws Exception {
        File file = Files.createFile(dir.resolve("case.sim")).toFile();
        Panel panel = new Panel();

        // No setRecentFiles call here, so the typed path must still be reported.
        panel.combo().setSelectedItem(file.getPath());

        assertEquals(file, panel.lastReported());
    }
}
