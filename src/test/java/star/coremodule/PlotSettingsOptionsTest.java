/*
 * Runs headless with new platform and user directories and registers the property editors. It then
 * checks that the vis session is off and walks every property of each set of the plot settings
 * node. For each property whose editor is a FontEditor, it sets the property's value and paints it
 * into an off-screen image. The test passes when no paint throws and at least one font was found.
 */
package star.coremodule;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyEditor;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

import star.coremodule.beaninfo.FontEditor;
import star.coremodule.services.PlotSettingsNode;
import star.vis.scenegraph.DrawableSession;

/**
 * The PlotSettings page of Tools > Options with the renderer absent: its sheet paints each font
 * value (as plain text).
 */
class PlotSettingsOptionsTest {

    @Test
    void sheetPaintsItsFontsWithoutTheRenderer() throws Exception {
        // These are set before any platform class is loaded here, and the user directory is a new
        // temporary folder for each run.
        System.setProperty("java.awt.headless", "true");
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
        System.setProperty("netbeans.user", Files.createTempDirectory("star-user").toString());
        new StarCoreErrorManager();
        // The property editors, as the module's start registers them.
        new StarCoreModuleInstaller.PropertyEditorRegistration().run();
        // If vis were enabled, the fonts would not be painted without the renderer, which is the
        // case under test.
        assertFalse(DrawableSession.isVisEnabled());

        int fonts = 0;
        Graphics2D g = new BufferedImage(200, 20, BufferedImage.TYPE_INT_ARGB).createGraphics();
        for (Node.PropertySet set : PlotSettingsNode.create().getPropertySets()) {
            for (Node.Property<?> p : set.getProperties()) {
                PropertyEditor editor = p.getPropertyEditor();
                if (editor instanceof FontEditor) {
                    editor.setValue(p.getValue());
                    editor.paintValue(g, new Rectangle(0, 0, 200, 20));
                    // Counted so the final assert can tell a page with no font properties from one
                    // whose fonts all painted.
                    fonts++;
                }
            }
        }
        assertTrue(fonts > 0, "the page holds fonts");
    }
}
