package star.coremodule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.Manifest;

import javax.swing.Action;
import javax.swing.JSeparator;

import org.junit.jupiter.api.Test;
import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.XMLFileSystem;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;

import star.coremodule.ui.StarSheet;

/**
 * Every entry of the module layer, read as the platform reads it (the layer with the served
 * platform's layers beneath it), gives the action, separator or settings node it names.
 */
class LayerTest {

    @Test
    void everyLayerEntryGivesWhatItNames() throws Exception {
        // the platform's generated layers and those its modules' manifests name, with the client's on top
        ClassLoader loader = getClass().getClassLoader();
        List<URL> layers = new ArrayList<>(Collections.list(loader.getResources("META-INF/generated-layer.xml")));
        for (URL manifest : Collections.list(loader.getResources("META-INF/MANIFEST.MF"))) {
            String layer = new Manifest(manifest.openStream()).getMainAttributes().getValue("OpenIDE-Module-Layer");
            if (layer != null) {
                layers.add(loader.getResource(layer));
            }
        }
        layers.add(0, getClass().getResource("/star/coremodule/resources/layer.xml"));
        XMLFileSystem fs = new XMLFileSystem();
        fs.setXmlUrls(layers.toArray(URL[]::new));

        List<String> made = new ArrayList<>();
        Set<String> positions = new HashSet<>();
        for (String folder : List.of("Menu", "Simulation", "Toolbars", "UI/Services", "Windows2/Components", "Shortcuts")) {
            for (FileObject fo : Collections.list(fs.findResource(folder).getData(true))) {
                // no two entries of a folder take one position (the platform logs "Found same position")
                Object at = fo.getAttribute("position");
                assertTrue(at == null || positions.add(fo.getParent().getPath() + "@" + at), fo.getPath() + " takes a taken position");
                if (fo.getExt().equals("instance") || fo.getExt().equals("shadow") || fo.getExt().equals("settings")) {
                    InstanceCookie ic = DataObject.find(fo).getLookup().lookup(InstanceCookie.class);
                    // a window is only named here: the window system makes it
                    Object o = fo.getExt().equals("settings") ? null : ic.instanceCreate();
                    assertTrue(o == null || o instanceof Action || o instanceof JSeparator || o instanceof Node,
                            fo.getPath() + " gave " + o);
                    made.add(fo.getPath() + "=" + (o == null ? ic.instanceClass() : o.getClass()).getSimpleName());
                }
            }
        }
        assertTrue(made.contains("Simulation/Menu/File/Import/star-coremodule-actions-ImportVolumeMeshAction.instance=ImportVolumeMeshAction"), made::toString);
        assertTrue(made.contains("Simulation/Menu/Tools/star-coremodule-comparetool-OpenEmptyComparisonAction.instance=OpenEmptyComparisonAction"), made::toString);
        assertTrue(made.stream().anyMatch(s -> s.startsWith("Simulation/Menu/Tools/org-netbeans-modules-options-OptionsWindowAction.shadow=")), made::toString);
        // the plot and scene buttons give only a toolbar presenter (a popup; performAction is empty): in no menu
        for (String control : List.of("Plot/PlotControlAction", "Scene/SceneControlAction")) {
            String name = control.substring(control.indexOf('/') + 1);
            assertTrue(made.contains("Toolbars/" + control.replace("/", "/star-coremodule-actions-") + ".instance=" + name), made::toString);
            assertTrue(made.stream().noneMatch(s -> s.startsWith("Simulation/Menu/") && s.endsWith("=" + name)), made::toString);
        }
        // Tools > Macro plays a macro through Play Macro; Execute Macro plays only one given to setMacro: in no menu
        assertTrue(made.contains("Simulation/Menu/Tools/Macro/star-coremodule-actions-MacroPlayAction.instance=MacroPlayAction"), made::toString);
        assertTrue(made.stream().noneMatch(s -> s.endsWith("=MacroExecuteAction")), made::toString);
        assertEquals(StarSheet.class.getSimpleName(), made.stream().filter(s -> s.startsWith("Windows2/Components/properties.settings="))
                .findFirst().orElse("=").split("=")[1]);
    }
}
