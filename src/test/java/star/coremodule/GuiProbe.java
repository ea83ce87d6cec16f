package star.coremodule;

import java.awt.EventQueue;
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.openide.LifecycleManager;
import org.openide.modules.ModuleInfo;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * A java agent for GuiStartIT, run inside the started GUI: once the main window shows the
 * simulation tree, it writes what the window shows to the report file named by its argument
 * (lines "disabled=", "menus=", "tree=") and exits the program.
 */
public class GuiProbe {

    public static void premain(String report) {
        Thread t = new Thread(() -> probe(Path.of(report)), "GuiProbe");
        t.setDaemon(true);
        t.start();
    }

    private static void probe(Path report) {
        List<String> lines = List.of("none");
        try {
            for (int i = 0; i < 180; i++) {
                Thread.sleep(1000);
                // the platform's lookup is only touched once the main window is up
                if (mainFrame() == null) {
                    continue;
                }
                AtomicReference<List<String>> seen = new AtomicReference<>();
                EventQueue.invokeAndWait(() -> seen.set(look()));
                lines = seen.get();
                if (!lines.get(2).equals("tree=") && lines.get(1).contains("Solution")) {
                    break;
                }
            }
            Files.write(report, lines);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LifecycleManager.getDefault().exit();
    }

    private static JFrame mainFrame() {
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && f instanceof JFrame && ((JFrame) f).getJMenuBar() != null) {
                return (JFrame) f;
            }
        }
        return null;
    }

    /** The disabled modules, the main window's menus and the open simulation tree windows. */
    private static List<String> look() {
        List<String> disabled = new ArrayList<>();
        for (ModuleInfo m : Lookup.getDefault().lookupAll(ModuleInfo.class)) {
            if (!m.isEnabled()) {
                disabled.add(m.getCodeNameBase());
            }
        }
        List<String> menus = new ArrayList<>();
        JMenuBar bar = WindowManager.getDefault().getMainWindow() instanceof JFrame
                ? ((JFrame) WindowManager.getDefault().getMainWindow()).getJMenuBar() : null;
        for (int i = 0; bar != null && i < bar.getMenuCount(); i++) {
            menus.add(bar.getMenu(i).getText());
        }
        // a root's tree window is docked in the explorer mode under the root's name
        List<String> trees = new ArrayList<>();
        Mode explorer = WindowManager.getDefault().findMode("explorer");
        for (RootProcessObject rpo : ApplicationManager.getSingleton()
                .getApplication(SimulationApplication.APPLICATION_TYPE).getAllRootProcessObjects()) {
            Node root = rpo.getRootProcessNode();
            for (TopComponent tc : explorer.getTopComponents()) {
                String name = tc.getDisplayName() != null ? tc.getDisplayName() : tc.getName();
                if (tc.isOpened() && root.getDisplayName().equals(name)
                        && root.getChildren().getNodesCount() > 0) {
                    trees.add(name);
                }
            }
        }
        return List.of("disabled=" + String.join(",", disabled), "menus=" + String.join(",", menus),
                "tree=" + String.join(",", trees));
    }
}
