package star.coremodule;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.openide.LifecycleManager;
import org.openide.actions.DeleteAction;
import org.openide.cookies.OpenCookie;
import org.openide.explorer.view.Visualizer;
import org.openide.modules.ModuleInfo;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.xhtmlrenderer.simple.XHTMLPanel;

import star.automation.ui.AutomationBlockManagerNode;
import star.base.query.ui.QueryFilterManagerNode;
import star.assistant.ui.AssistantTopComponent;
import star.assistant.ui.OpenAssistantAction;
import star.assistant.ui.TaskView;
import star.cloudconnected.PowerOnCloudTopComponent;
import star.cloudconnected.actions.PowerOnCloudAction;
import star.common.RootObject;
import star.common.Simulation;
import star.common.SimulationPartManager;
import star.common.StarPlot;
import star.coremodule.actions.AddJobManagerAction;
import star.coremodule.actions.MacroPlayAction;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.RootLockOperation;
import star.coremodule.actions.SessionsViewAction;
import star.coremodule.ui.JobManagerNode;
import star.coremodule.ui.JobManagerServerNode;
import star.coremodule.ui.RootObjectView;
import star.coremodule.ui.SessionLocatorView;
import star.coremodule.ui.StarSheet;
import star.coremodule.ui.SubmitJobManagerAction;
import star.meshing.actions.ImportSurfaceAction;
import star.meshing.ui.ImportSurfacePanel;
import star.summary.SimulationSummaryManager;
import star.summary.SummaryElement;
import star.vis.Displayer;
import star.vis.Scene;
import star.vis.ui.SectionEditorPanel;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.ObjectSelectorField;

/**
 * A java agent for GuiStartIT, run inside the started GUI: once the main window shows the
 * simulation tree, it writes what the window shows to the report file named by its argument
 * (lines "disabled=", "menus=", "tree=", and "dialogs=", how many dialogs show the missing native
 * library's report) and exits the program. An argument "report;job;value"
 * instead runs that job through its GUI action and writes what the job left (see run).
 */
public class GuiProbe {

    /** The text of the connect's report of the absent native library. */
    private static final String NATIVE = "can not load client native libraries";

    public static void premain(String arg) {
        String[] a = arg.split(";", 3);
        Thread t = new Thread(() -> probe(Path.of(a[0]), a.length > 1 ? a[1] : null, a.length > 2 ? a[2] : null),
                "GuiProbe");
        t.setDaemon(true);
        t.start();
    }

    private static void probe(Path report, String job, String value) {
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
            if (job != null) {
                lines = run(job, value);
            } else {
                lines = new ArrayList<>(lines);
                lines.add("dialogs=" + dialogs(NATIVE));
            }
            Files.write(report, lines);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // exits as a user does: a changed simulation's Exit dialog asks to save, answered with Discard All
        Thread exit = new Thread(() -> LifecycleManager.getDefault().exit(), "GuiProbe exit");
        exit.start();
        try {
            for (int i = 0; i < 1200 && exit.isAlive(); i++) {
                Thread.sleep(100);
                EventQueue.invokeLater(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
                        .flatMap(w -> all(JButton.class, w).stream()).filter(b -> "Discard All".equals(b.getText()))
                        .findFirst().ifPresent(JButton::doClick));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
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
                    // with the top nodes' shown names
                    trees.add(name + ":" + Arrays.stream(root.getChildren().getNodes()).map(Node::getDisplayName)
                            .collect(Collectors.joining("/")));
                }
            }
        }
        return List.of("disabled=" + String.join(",", disabled), "menus=" + String.join(",", menus),
                "tree=" + String.join(",", trees));
    }

    /**
     * Runs a job through its GUI action: "playMacro" plays the macro file named by the value
     * through Play Macro's file chooser ("locked=" whether the simulation stays locked after it);
     * "submit" adds the job manager at the URL of the value through the Servers view's New and
     * selects its node ("submit=" whether Submit is then enabled); "cloud" opens the cloud
     * window ("cloud=" whether it is open, or the exception); "newPlot" makes a plot of the type
     * named by the value (without its spaces: the agent argument holds none) through the plot manager node's New ("plot=" the plot whose window opens);
     * "workflow" makes a workflow with a mesh block in the tree and plays it from its node
     * ("locked=" as for playMacro);
     * "newNodes" makes, for each "Manager.Type" of the value, an object through the manager node's
     * context menu New > Type ("Type=" the class of the new node the entry selects, with Rename and
     * Delete where it offers them);
     * "assistant" loads the simulation assistant file of the value through Load Simulation
     * Assistant ("task=" each task view's name and page text);
     * "selectResults" plays the macro of the value, makes a filter through the Filters node's New,
     * writes its query in its Query editor (see writeQuery) and chooses Select Results... in its
     * menu, then Select All and OK in its dialog ("results=" the nodes then selected), then clicks a
     * top node's row in the tree ("selected=" the node then selected);
     * "sheet" clicks the tree's second row, then its root's ("sheet=" the property sheet's mode, then
     * for each the node's name "=" the properties the sheet then shows).
     * "boundaries" plays the macro of the value, then lists the first region's boundaries in the
     * tree ("boundaries="), those whose menus offer Rename and Delete ("editable="), the sheet's
     * Interfaces row of the second boundary, selected ("name="), renames the first of those
     * editable through its node and deletes the second through its menu's Delete and the
     * confirm's Yes ("boundaries=" again) and gives the class of the first interface's node
     * ("interface=").
     * "importSurface" imports each surface file of the value (a comma-separated list) through File >
     * Import > Import Surface Mesh... ("parts=" the nodes then under Geometry > Parts), then a file
     * that does not exist ("missing=" the message).
     * "delete" plays the macro of the value as playMacro does, then deletes the scene it makes
     * through Delete and its confirm's Yes ("left=" how many scenes the Scenes node then shows);
     * of its two parts the first, selected after the second, offers no Delete ("undeletable="),
     * the second is deleted as the scene ("parts=" the part left).
     * "meshModels" makes, for each "Manager.Type" of the value, an object through the manager node's
     * context menu New > Type, then clicks the first continuum's row, then the first region's, then the
     * continuum's again, in the tree (no other window between) and opens the main menu's Mesh each time
     * (the node's name "=" whether Select Meshing Models... and Report Connectivity are enabled there
     * and, where the first is, the title of the dialog that choosing it opens).
     * "newScene" runs New Scene's entry of each kind of the value ("kind=" the scene whose window
     * opens ":" its displayers, which the tree lists only with the scene-graph library), then closes
     * the first one's window and opens it again through its node's Open ("reopened=" the scene).
     * "dependencies" plays the macro of the value, then chooses Dependencies in the menu of the first
     * part under Geometry > Parts ("dependencies=" the rows of the view it opens, a dot before a
     * name for each level below the top), the path the view shows with the pointer on its last row
     * ("path="), then the view's Close and Delete in the first report's
     * menu in the tree ("asked=" as deleteUsed gives it).
     * "deleteUsed" closes the connect's report, plays the macro of the value (two regions, each
     * with a boundary, and an interface between these), gives the sheet's Interfaces row of each of
     * these boundaries ("boundary ="), then deletes the first interface through its menu's Delete
     * ("asked=" the dialog that shows: Yes, answered, or the text of the one refusing it, closed,
     * which ends the job) and gives these rows again, then the first region's Parts row ("region
     * ="); it deletes the first part under Geometry > Parts as the interface ("asked=") and gives
     * that Parts row again.
     * "summary" makes a summary through the Summaries node's New, then chooses Select Descendants...
     * in its menu, Select All and OK in its dialog ("elements=" the nodes under the summary's node,
     * once they are its elements); then makes two regions through the Regions node's New ("regions="
     * each time the nodes under the summary's Regions once they list the new region, or "dialog="
     * the text of a dialog that shows instead, which ends the job), deletes the first of these
     * nodes through its menu ("deleted=" its name) and makes a third region ("regions=" again).
     * "sections" imports the surface file of the value as importSurface does (a Geometry Scene's
     * window opens), then, for Plane... and Sphere..., chooses Derived Parts > New Part > Section >
     * the entry in the node's menu (the entry "=" the values of the editors of the panel that then
     * shows in the scene, or the message that shows instead, which ends the job), selects all parts
     * as its input parts through its field's dialog, Create ("made=" the new node under Derived
     * Parts, or the message that shows instead, which ends the job), then Close.
     * "exitSelected" plays the macro of the value, then selects the first region's first boundary
     * in the tree ("selected=" its name), and the program exits with it selected.
     * "keys" makes a region through the Regions node's New, then presses the keys on the tree's rows,
     * each clicked as a user does: Ctrl+C on the region, Ctrl+V on Regions ("pasted=" the regions once
     * one is named a copy: the paste makes it, then names it), Delete on the region ("asked=" the text
     * of the dialog that shows, answered Yes; "regions=" those left).
     */
    private static List<String> run(String job, String value) throws Exception {
        switch (job) {
        case "playMacro": {
            RootObject root = ApplicationManager.getSingleton()
                    .getApplication(SimulationApplication.APPLICATION_TYPE).getAllRootProcessObjects()
                    .iterator().next().getRootObject();
            EventQueue.invokeLater(() -> SystemAction.get(MacroPlayAction.class).performAction());
            JFileChooser chooser = await(() -> find(JFileChooser.class, null));
            EventQueue.invokeAndWait(() -> {
                chooser.setSelectedFile(new File(value));
                chooser.approveSelection();
            });
            // the operation locks the simulation while the macro plays
            for (int i = 0; i < 100 && !RootLockOperation.isInProgress(root); i++) {
                Thread.sleep(100);
            }
            for (int i = 0; i < 600 && RootLockOperation.isInProgress(root); i++) {
                Thread.sleep(100);
            }
            return List.of("locked=" + RootLockOperation.isInProgress(root));
        }
        case "assistant": {
            EventQueue.invokeLater(() -> SystemAction.get(OpenAssistantAction.class).performAction());
            JFileChooser chooser = await(() -> find(JFileChooser.class, null));
            EventQueue.invokeAndWait(() -> {
                chooser.setSelectedFile(new File(value));
                chooser.approveSelection();
            });
            // its task views, each with its page
            TopComponent tc = await(() -> TopComponent.getRegistry().getOpened().stream()
                    .filter(AssistantTopComponent.class::isInstance).findFirst().orElse(null));
            List<TaskView> tasks = await(() -> all(TaskView.class, tc).isEmpty() ? null : all(TaskView.class, tc));
            List<String> lines = new ArrayList<>();
            EventQueue.invokeAndWait(() -> tasks.forEach(t -> lines.add("task=" + t.getTask().getDisplayName() + ":"
                    + all(XHTMLPanel.class, t).stream().filter(p -> SwingUtilities.getAncestorOfClass(TaskView.class, p) == t
                            && p.getDocument() != null).map(p -> " " + p.getDocument().getElementsByTagName("body").item(0).getTextContent().trim())
                            .collect(Collectors.joining()))));
            return lines;
        }
        case "submit": {
            EventQueue.invokeAndWait(() -> SystemAction.get(SessionsViewAction.class).performAction());
            SessionLocatorView view = SessionLocator.getSingleton().getSessionLocatorNode().getSessionLocatorView();
            // the new job manager's node, selected as a user clicks it
            Node jobManager = addJobManager(view, value, false);
            EventQueue.invokeAndWait(() -> view.selectNode(jobManager));
            SubmitJobManagerAction submit = SystemAction.get(SubmitJobManagerAction.class);
            for (int i = 0; i < 100 && !submit.isEnabled(); i++) {
                Thread.sleep(100);
            }
            return List.of("submit=" + submit.isEnabled());
        }
        case "addUnselected": {
            EventQueue.invokeAndWait(() -> SystemAction.get(SessionsViewAction.class).performAction());
            SessionLocatorView view = SessionLocator.getSingleton().getSessionLocatorNode().getSessionLocatorView();
            Node jobManager = addJobManager(view, value, true);
            // lets the rest of the action on the event thread run before the probe answers
            EventQueue.invokeAndWait(() -> { });
            return List.of("added=" + (jobManager != null));
        }
        case "newPlot": {
            RootProcessObject rpo = ApplicationManager.getSingleton()
                    .getApplication(SimulationApplication.APPLICATION_TYPE).getAllRootProcessObjects().iterator().next();
            Node plots = rpo.getRootProcessNode().getChildren().findChild("PlotManager");
            EventQueue.invokeLater(() -> {
                try {
                    Arrays.stream(plots.getNewTypes()).filter(t -> value.equals(t.getName().replace(" ", ""))).findFirst().get().create();
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            Simulation sim = (Simulation) rpo.getRootObject();
            StarPlot plot = await(() -> sim.getPlotManager().getObjects().stream().filter(StarPlot.class::isInstance)
                    .map(StarPlot.class::cast).filter(p -> p.getViewObjectView() != null
                            && p.getViewObjectView().getTC().isOpened()).findFirst().orElse(null));
            return List.of("plot=" + plot.getPresentationName());
        }
        case "workflow": {
            // a workflow made through the operations node's New with a mesh block through its blocks
            // node's New; Activate, then Play, chosen in its node's menu as a right click builds it
            RootProcessObject rpo = ApplicationManager.getSingleton()
                    .getApplication(SimulationApplication.APPLICATION_TYPE).getAllRootProcessObjects().iterator().next();
            RootObjectView view = rpo.getRootProcessNode().getRootObjectView();
            Node tools = await(() -> rpo.getRootProcessNode().getChildren().findChild("SimulationTools"));
            Node ops = await(() -> tools.getChildren().findChild("SimDriverWorkflowManager"));
            EventQueue.invokeAndWait(() -> create(ops.getNewTypes()[0]));
            Node wf = await(() -> Arrays.stream(ops.getChildren().getNodes()).findFirst().orElse(null));
            Node blocks = await(() -> Arrays.stream(wf.getChildren().getNodes()).filter(AutomationBlockManagerNode.class::isInstance)
                    .findFirst().orElse(null));
            EventQueue.invokeAndWait(() -> create(Arrays.stream(blocks.getNewTypes()).filter(t -> t.getName().equals("Mesh")).findFirst().get()));
            for (String item : List.of("Activate", "Play/Resume Simulation Operations")) {
                EventQueue.invokeAndWait(() -> {
                    view.selectNode(wf);
                    Arrays.stream(Utilities.actionsToPopup(wf.getActions(true), view.getDefaultComponent()).getComponents())
                            .filter(c -> c instanceof JMenuItem && item.equals(((JMenuItem) c).getText()) && c.isEnabled())
                            .findFirst().ifPresent(c -> ((JMenuItem) c).doClick());
                });
            }
            // Play locks the simulation until the workflow completes
            RootObject root = rpo.getRootObject();
            for (int i = 0; i < 600 && RootLockOperation.isInProgress(root); i++) {
                Thread.sleep(100);
            }
            return List.of("locked=" + RootLockOperation.isInProgress(root));
        }
        case "newNodes": {
            RootProcessObject rpo = ApplicationManager.getSingleton()
                    .getApplication(SimulationApplication.APPLICATION_TYPE).getAllRootProcessObjects().iterator().next();
            // the connect's modal report of the absent native library, closed first as a user clicks its OK
            Window report = await(() -> Arrays.stream(Window.getWindows()).filter(w -> shows(w, NATIVE)).findFirst().orElse(null));
            EventQueue.invokeAndWait(() -> all(JButton.class, (Container) report).stream().filter(b -> "OK".equals(b.getText()))
                    .findFirst().get().doClick());
            List<String> made = new ArrayList<>();
            for (String pair : value.split(",")) {
                String[] mt = pair.split("\\.");
                StarBeanNode manager = (StarBeanNode) rpo.getRootProcessNode().getChildren().findChild(mt[0]);
                RootObjectView view = manager.getRootObjectView();
                // the simulation's tab of its window (it may open on another), as a user clicks it
                EventQueue.invokeAndWait(() -> {
                    view.requestActive();
                    view.selectNode(manager);
                });
                // the manager's context menu (the tree's popup key), New, then the entry, as a user picks them
                JTree tree = all(JTree.class, view.getTreeView()).get(0);
                chooseNew(tree, mt[1]);
                // the new object's node, selected by the New entry
                Node node = await(() -> Arrays.stream(view.getSelectedNodes())
                        .filter(n -> n.getParentNode() == manager).findFirst().orElse(null));
                List<Action> actions = Arrays.asList(node.getActions(true));
                made.add(mt[1] + "=" + node.getClass().getSimpleName()
                        + (node.canRename() && actions.contains(SystemAction.get(RenameObjectAction.class)) ? ",Rename" : "")
                        + (node.canDestroy() && actions.contains(SystemAction.get(DeleteAction.class)) ? ",Delete" : ""));
            }
            return made;
        }
        case "boundaries": {
            // the macro of the value played as playMacro does; then the first region's Boundaries
            List<String> lines = new ArrayList<>(run("playMacro", value));
            Node top = ApplicationManager.getSingleton().getApplication(SimulationApplication.APPLICATION_TYPE)
                    .getAllRootProcessObjects().iterator().next().getRootProcessNode();
            Node regions = await(() -> top.getChildren().findChild("RegionManager"));
            Node region = await(() -> regions.getChildren().getNodesCount(true) > 0 ? regions.getChildren().getNodes(true)[0] : null);
            Node boundaries = await(() -> Arrays.stream(region.getChildren().getNodes(true))
                    .filter(n -> "Boundaries".equals(n.getDisplayName())).findFirst().orElse(null));
            Supplier<String> names = () -> Arrays.stream(boundaries.getChildren().getNodes(true)).map(Node::getDisplayName)
                    .collect(Collectors.joining(","));
            await(() -> boundaries.getChildren().getNodesCount(true) > 1 ? true : null);
            lines.add("boundaries=" + names.get());
            // those whose menus offer Rename and Delete: the first is renamed, the second deleted
            List<Node> editable = Arrays.stream(boundaries.getChildren().getNodes(true)).filter(n -> n.canRename() && n.canDestroy()
                    && Arrays.asList(n.getActions(true)).containsAll(List.of(SystemAction.get(RenameObjectAction.class),
                            SystemAction.get(DeleteAction.class)))).collect(Collectors.toList());
            lines.add("editable=" + editable.stream().map(Node::getDisplayName).collect(Collectors.joining(",")));
            // the Interfaces row that the sheet shows for the second boundary, selected
            Node second = boundaries.getChildren().getNodes(true)[1];
            EventQueue.invokeAndWait(() -> {
                ((StarBeanNode) regions).getRootObjectView().requestActive();
                ((StarBeanNode) regions).getRootObjectView().selectNode(second);
            });
            lines.add(second.getDisplayName() + "=" + await(() -> all(JTable.class, StarSheet.findDefault()).stream()
                    .flatMap(t -> java.util.stream.IntStream.range(0, t.getRowCount()).mapToObj(r -> t.getValueAt(r, 0)))
                    .filter(p -> p instanceof Node.Property && "Interfaces".equals(((Node.Property<?>) p).getDisplayName())).map(p -> {
                        try {
                            return ((Node.Property<?>) p).getValue();
                        } catch (ReflectiveOperationException e) {
                            return e;
                        }
                    }).findFirst().orElse(null)));
            String deleted = editable.get(1).getDisplayName();
            editable.get(0).setName("renamed");
            deleteInMenu(((StarBeanNode) regions).getRootObjectView(), editable.get(1));
            lines.add("boundaries=" + await(() -> names.get().contains("renamed") && !names.get().contains(deleted) ? names.get() : null));
            Node interfaces = await(() -> top.getChildren().findChild("InterfaceManager"));
            lines.add("interface=" + await(() -> interfaces.getChildren().getNodesCount(true) > 0
                    ? interfaces.getChildren().getNodes(true)[0].getClass().getSimpleName() : null));
            return lines;
        }
        case "importSurface": {
            // File > Import > Import Surface Mesh... with the file of the value, OK in its options
            // dialog; then with a file that does not exist
            RootProcessObject rpo = ApplicationManager.getSingleton()
                    .getApplication(SimulationApplication.APPLICATION_TYPE).getAllRootProcessObjects().iterator().next();
            Window report = await(() -> Arrays.stream(Window.getWindows()).filter(w -> shows(w, NATIVE)).findFirst().orElse(null));
            EventQueue.invokeAndWait(() -> all(JButton.class, (Container) report).stream().filter(b -> "OK".equals(b.getText()))
                    .findFirst().get().doClick());
            // the action acts on the simulation in the global context, there once its window is active
            await(() -> Utilities.actionsGlobalContext().lookup(RootProcessObject.class));
            List<String> lines = new ArrayList<>();
            List<String> files = new ArrayList<>(List.of(value.split(",")));
            files.add(files.get(0) + ".missing");
            for (String file : files) {
                EventQueue.invokeLater(() -> SystemAction.get(ImportSurfaceAction.class).performAction());
                JFileChooser chooser = await(() -> find(JFileChooser.class, null));
                EventQueue.invokeLater(() -> {
                    chooser.setSelectedFiles(new File[] { new File(file) });
                    chooser.approveSelection();
                });
                if (!file.endsWith(".missing")) {
                    int parted = lines.size() + 1;
                    ImportSurfacePanel options = await(() -> find(ImportSurfacePanel.class, null));
                    EventQueue.invokeLater(() -> all(JButton.class, SwingUtilities.getWindowAncestor(options)).stream()
                            .filter(b -> "OK".equals(b.getText())).findFirst().get().doClick());
                    // the part's node under Geometry > Parts
                    Node parts = await(() -> partsNode(rpo));
                    lines.add("parts=" + await(() -> parts.getChildren().getNodesCount(true) < parted ? null
                            : Arrays.stream(parts.getChildren().getNodes(true)).map(Node::getDisplayName).collect(Collectors.joining(","))));
                } else {
                    JOptionPane message = await(() -> find(JOptionPane.class, null));
                    lines.add("missing=" + String.valueOf(message.getMessage()).trim());
                    EventQueue.invokeAndWait(() -> {
                        SwingUtilities.getWindowAncestor(message).dispose();
                        chooser.cancelSelection();
                    });
                }
            }
            return lines;
        }
        case "meshModels": {
            RootProcessObject rpo = closeReport();
            RootObjectView view = rpo.getRootProcessNode().getRootObjectView();
            JTree tree = all(JTree.class, view.getTreeView()).get(0);
            // each made through its manager's menu (the tree's popup key), New, then the entry, as a user picks them
            for (String pair : value.split(",")) {
                String[] mt = pair.split("\\.");
                Node manager = rpo.getRootProcessNode().getChildren().findChild(mt[0]);
                click(view, row(view, manager));
                chooseNew(tree, mt[1]);
                // the new object's node, selected by the New entry
                await(() -> Arrays.stream(view.getSelectedNodes()).filter(n -> n.getParentNode() == manager).findFirst().orElse(null));
            }
            List<String> lines = new ArrayList<>();
            for (String manager : List.of("ContinuumManager", "RegionManager", "ContinuumManager")) {
                Node parent = rpo.getRootProcessNode().getChildren().findChild(manager);
                Node node = await(() -> parent.getChildren().getNodesCount(true) > 0 ? parent.getChildren().getNodes(true)[0] : null);
                // its row clicked in the tree, as a user does, with no other window between
                click(view, row(view, node));
                JMenu mesh = await(() -> Arrays.stream(mainFrame().getJMenuBar().getComponents())
                        .filter(c -> c instanceof JMenu && "Mesh".equals(((JMenu) c).getText())).map(JMenu.class::cast).findFirst().orElse(null));
                EventQueue.invokeAndWait(mesh::doClick);
                List<JMenuItem> entries = await(() -> {
                    List<JMenuItem> found = Arrays.stream(mesh.getMenuComponents()).filter(c -> c instanceof JMenuItem
                            && List.of("Select Meshing Models...", "Report Connectivity").contains(((JMenuItem) c).getText()))
                            .map(JMenuItem.class::cast).collect(Collectors.toList());
                    return found.size() == 2 ? found : null;
                });
                JMenuItem entry = entries.get(0);
                boolean enabled = entry.isEnabled();
                EventQueue.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
                String title = "";
                if (enabled) {
                    EventQueue.invokeLater(entry::doClick);
                    Dialog dialog = await(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof Dialog
                            && ((Dialog) w).getTitle().endsWith("Model Selection")).map(Dialog.class::cast).findFirst().orElse(null));
                    title = "," + dialog.getTitle();
                    EventQueue.invokeAndWait(() -> all(JButton.class, dialog).stream().filter(b -> "Close".equals(b.getText()))
                            .findFirst().get().doClick());
                    await(() -> dialog.isShowing() ? null : true);
                }
                lines.add(node.getDisplayName() + "=" + enabled + "," + entries.get(1).isEnabled() + title);
            }
            return lines;
        }
        case "summary": {
            RootProcessObject rpo = closeReport();
            RootObjectView view = rpo.getRootProcessNode().getRootObjectView();
            Node summaries = await(() -> Arrays.stream(rpo.getRootProcessNode().getChildren().getNodes(true))
                    .filter(n -> n.getLookup().lookup(SimulationSummaryManager.class) != null).findFirst().orElse(null));
            EventQueue.invokeAndWait(() -> create(summaries.getNewTypes()[0]));
            Node summary = await(() -> summaries.getChildren().getNodesCount(true) > 0 ? summaries.getChildren().getNodes(true)[0] : null);
            EventQueue.invokeLater(() -> {
                view.requestActive();
                view.selectNode(summary);
                Arrays.stream(Utilities.actionsToPopup(summary.getActions(true), view.getDefaultComponent()).getComponents())
                        .filter(c -> c instanceof JMenuItem && "Select Descendants...".equals(((JMenuItem) c).getText()))
                        .findFirst().ifPresent(c -> ((JMenuItem) c).doClick());
            });
            JButton all = await(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof Dialog)
                    .flatMap(w -> all(JButton.class, w).stream()).filter(b -> String.valueOf(b.getName()).endsWith("SelectAllButton"))
                    .findFirst().orElse(null));
            selectAllAndOk(SwingUtilities.getWindowAncestor(all));
            SummaryElement element = summary.getLookup().lookup(SummaryElement.class);
            String elements = element.getChildElements().stream().map(SummaryElement::getPresentationName).sorted()
                    .collect(Collectors.joining(","));
            List<String> lines = new ArrayList<>(List.of("elements=" + await(() -> {
                String shown = Arrays.stream(summary.getChildren().getNodes(true)).map(Node::getDisplayName).sorted()
                        .collect(Collectors.joining(","));
                return !elements.isEmpty() && shown.equals(elements) ? shown : null;
            })));
            // two regions through the Regions node's New, each listed under the summary's Regions
            Node regions = await(() -> rpo.getRootProcessNode().getChildren().findChild("RegionManager"));
            Node listed = await(() -> Arrays.stream(summary.getChildren().getNodes(true))
                    .filter(n -> "Regions".equals(n.getDisplayName())).findFirst().orElse(null));
            for (int i = 0; i < 2; i++) {
                lines.add(newRegion(view, regions, listed));
                if (lines.get(lines.size() - 1).startsWith("dialog=")) {
                    return lines;
                }
            }
            // the first region's element deleted through its menu, then a third region
            Node first = listed.getChildren().getNodes(true)[0];
            deleteInMenu(view, first);
            await(() -> listed.getChildren().getNodesCount(true) == 1 ? true : null);
            lines.add("deleted=" + first.getDisplayName());
            lines.add(newRegion(view, regions, listed));
            // the last region, which has an element, deleted through its menu: asked, then its element leaves
            // Regions, or a dialog shows
            Node[] made = regions.getChildren().getNodes(true);
            lines.add("deleteRegion=" + deleteAsked(view, made[made.length - 1]));
            if (!lines.get(lines.size() - 1).endsWith("=Yes")) {
                return lines;
            }
            lines.add(String.valueOf(await(() -> listed.getChildren().getNodesCount(true) == 1 ? "regions=" + listed.getChildren().getNodes(true)[0]
                    .getDisplayName() : showingDialog() == null ? null : "dialog=" + text(showingDialog()))));
            return lines;
        }
        case "newScene": {
            RootProcessObject rpo = closeReport();
            Simulation sim = (Simulation) rpo.getRootObject();
            await(() -> Utilities.actionsGlobalContext().lookup(RootProcessObject.class));
            List<String> lines = new ArrayList<>();
            for (String kind : value.split(",")) {
                List<Scene> before = new ArrayList<>(sim.getSceneManager().getScenes());
                CallableSystemAction action = (CallableSystemAction) SystemAction.get(
                        Class.forName("star.coremodule.actions.CreateScene" + kind).asSubclass(SystemAction.class));
                EventQueue.invokeLater(action::performAction);
                // the new scene, once its window is open
                Scene scene = await(() -> sim.getSceneManager().getScenes().stream().filter(s -> !before.contains(s)
                        && s.getViewObjectView() != null && s.getViewObjectView().getTC().isOpened()).findFirst().orElse(null));
                lines.add(kind + "=" + scene.getPresentationName() + ":" + scene.getDisplayerManager().getObjects().stream()
                        .map(Displayer::getPresentationName).collect(Collectors.joining(",")));
            }
            // the first one's window closed, then its node's Open
            Scene first = sim.getSceneManager().getScenes().iterator().next();
            EventQueue.invokeAndWait(() -> first.getViewObjectView().getTC().close());
            await(() -> first.isOpen() ? null : true);
            Node scenes = await(() -> rpo.getRootProcessNode().getChildren().findChild("SceneManager"));
            Node node = await(() -> Arrays.stream(scenes.getChildren().getNodes(true))
                    .filter(n -> n.getDisplayName().equals(first.getPresentationName())).findFirst().orElse(null));
            EventQueue.invokeAndWait(() -> node.getLookup().lookup(OpenCookie.class).open());
            lines.add("reopened=" + await(() -> first.isOpen() && first.getViewObjectView().getTC().isOpened()
                    ? first.getPresentationName() : null));
            return lines;
        }
        case "sections": {
            // the surface file of the value imported as importSurface does, which opens a Geometry Scene
            run("importSurface", value);
            RootProcessObject rpo = ApplicationManager.getSingleton()
                    .getApplication(SimulationApplication.APPLICATION_TYPE).getAllRootProcessObjects().iterator().next();
            Simulation sim = (Simulation) rpo.getRootObject();
            await(() -> sim.getSceneManager().getScenes().stream().filter(s -> s.getViewObjectView() != null
                    && s.getViewObjectView().getTC().isOpened()).findFirst().orElse(null));
            RootObjectView view = rpo.getRootProcessNode().getRootObjectView();
            Node parts = await(() -> Arrays.stream(rpo.getRootProcessNode().getChildren().getNodes(true))
                    .flatMap(n -> java.util.stream.Stream.concat(java.util.stream.Stream.of(n), Arrays.stream(n.getChildren().getNodes(true))))
                    .filter(n -> n.getLookup().lookup(star.common.PartManager.class) == sim.getPartManager()).findFirst().orElse(null));
            EventQueue.invokeAndWait(() -> {
                view.requestActive();
                view.selectNode(parts);
            });
            await(() -> Utilities.actionsGlobalContext().lookup(Node.class) == parts ? true : null);
            List<String> lines = new ArrayList<>();
            for (String entry : List.of("Plane...", "Sphere...")) {
                EventQueue.invokeLater(() -> Arrays.stream(Utilities.actionsToPopup(parts.getActions(true), view.getDefaultComponent())
                        .getComponents()).filter(c -> c instanceof JMenu && "New Part".equals(((JMenu) c).getText()))
                        .flatMap(c -> Arrays.stream(((JMenu) c).getMenuComponents())).filter(c -> c instanceof JMenu && "Section".equals(((JMenu) c).getText()))
                        .flatMap(c -> Arrays.stream(((JMenu) c).getMenuComponents())).filter(c -> c instanceof JMenuItem
                                && entry.equals(((JMenuItem) c).getText())).findFirst().ifPresent(c -> ((JMenuItem) c).doClick()));
                // the scene's panel for the new section once it shows, or a message that shows instead
                Component shown = await(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing).flatMap(w -> all(Component.class, w).stream())
                        .filter(c -> c.isShowing() && (c instanceof SectionEditorPanel || c instanceof JOptionPane)).findFirst().orElse(null));
                if (shown instanceof JOptionPane) {
                    lines.add(entry + "=" + message((JOptionPane) shown));
                    EventQueue.invokeAndWait(() -> SwingUtilities.getWindowAncestor(shown).dispose());
                    return lines;
                }
                SectionEditorPanel panel = (SectionEditorPanel) shown;
                lines.add(entry + "=" + await(() -> all(JTextField.class, panel).stream().filter(Component::isShowing)
                        .map(JTextField::getText).collect(Collectors.joining(","))));
                // the input parts: the field's Select..., Select All and OK in its dialog; then Create
                EventQueue.invokeLater(() -> all(JButton.class, panel).stream().filter(b -> b.getParent() instanceof ObjectSelectorField)
                        .findFirst().get().doClick());
                Window dialog = await(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof Dialog
                        && !all(ObjectSelector.class, w).isEmpty()).findFirst().orElse(null));
                selectAllAndOk(dialog);
                int before = parts.getChildren().getNodesCount(true);
                EventQueue.invokeAndWait(() -> panel.getAcceptButton().doClick());
                // the new part's node under Derived Parts, or a message that shows instead
                Object made = await(() -> parts.getChildren().getNodesCount(true) > before ? parts.getChildren().getNodes(true)[before]
                        : Arrays.stream(Window.getWindows()).filter(Window::isShowing).flatMap(w -> all(JOptionPane.class, w).stream())
                                .filter(Component::isShowing).findFirst().orElse(null));
                if (made instanceof JOptionPane) {
                    lines.add("made=" + message((JOptionPane) made));
                    EventQueue.invokeAndWait(() -> SwingUtilities.getWindowAncestor((Component) made).dispose());
                    return lines;
                }
                lines.add("made=" + ((Node) made).getDisplayName());
                // Close, beside Create
                EventQueue.invokeAndWait(() -> all(JButton.class, panel.getAcceptButton().getParent()).stream()
                        .filter(b -> "Close".equals(b.getText())).findFirst().get().doClick());
                await(() -> panel.isShowing() ? null : true);
            }
            return lines;
        }
        case "keys": {
            RootProcessObject rpo = closeReport();
            RootObjectView view = rpo.getRootProcessNode().getRootObjectView();
            Node regions = await(() -> rpo.getRootProcessNode().getChildren().findChild("RegionManager"));
            click(view, row(view, regions));
            chooseNew(all(JTree.class, view.getTreeView()).get(0), "Region");
            Node region = await(() -> regions.getChildren().getNodesCount(true) > 0 ? regions.getChildren().getNodes(true)[0] : null);
            Supplier<String> names = () -> Arrays.stream(regions.getChildren().getNodes(true)).map(Node::getDisplayName)
                    .collect(Collectors.joining(","));
            click(view, row(view, region));
            press(KeyEvent.VK_CONTROL, KeyEvent.VK_C);
            click(view, row(view, regions));
            press(KeyEvent.VK_CONTROL, KeyEvent.VK_V);
            List<String> lines = new ArrayList<>(List.of("pasted=" + await(() -> names.get().contains(" copy") ? names.get() : null)));
            click(view, row(view, region));
            press(KeyEvent.VK_DELETE);
            Dialog dialog = await(GuiProbe::showingDialog);
            lines.add("asked=" + await(() -> text(dialog)));
            EventQueue.invokeAndWait(() -> all(JButton.class, dialog).stream().filter(b -> "Yes".equals(b.getText())).findFirst().get().doClick());
            lines.add("regions=" + await(() -> regions.getChildren().getNodesCount(true) == 1 ? names.get() : null));
            return lines;
        }
        case "exitSelected": {
            RootProcessObject rpo = closeReport();
            run("playMacro", value);
            RootObjectView view = rpo.getRootProcessNode().getRootObjectView();
            Node regions = await(() -> rpo.getRootProcessNode().getChildren().findChild("RegionManager"));
            Node boundaries = await(() -> regions.getChildren().getNodesCount(true) == 0 ? null : Arrays.stream(
                    regions.getChildren().getNodes(true)[0].getChildren().getNodes(true)).filter(n -> "Boundaries".equals(n.getDisplayName()))
                    .findFirst().orElse(null));
            Node boundary = await(() -> boundaries.getChildren().getNodesCount(true) > 0 ? boundaries.getChildren().getNodes(true)[0] : null);
            EventQueue.invokeAndWait(() -> {
                view.requestActive();
                view.selectNode(boundary);
            });
            await(() -> Utilities.actionsGlobalContext().lookup(Node.class) == boundary ? true : null);
            return List.of("selected=" + boundary.getDisplayName());
        }
        case "delete": {
            // the scene the macro of the value makes, selected in the tree, then Delete and Yes in its confirm
            run("playMacro", value);
            RootProcessObject rpo = ApplicationManager.getSingleton()
                    .getApplication(SimulationApplication.APPLICATION_TYPE).getAllRootProcessObjects().iterator().next();
            StarBeanNode scenes = await(() -> (StarBeanNode) rpo.getRootProcessNode().getChildren().findChild("SceneManager"));
            Node scene = await(() -> scenes.getChildren().getNodesCount() > 0 ? scenes.getChildren().getNodes()[0] : null);
            deleteInMenu(scenes.getRootObjectView(), scene);
            List<String> lines = new ArrayList<>(List.of("left=" + await(() -> scenes.getChildren().getNodesCount() == 0 ? 0 : null)));
            // its two parts: the first, which it puts in use, offers no Delete once selected after the second
            Node parts = await(() -> partsNode(rpo));
            Node[] both = await(() -> parts.getChildren().getNodesCount(true) == 2 ? parts.getChildren().getNodes(true) : null);
            deleteItem(scenes.getRootObjectView(), both[1], true);
            deleteItem(scenes.getRootObjectView(), both[0], false);
            lines.add("undeletable=" + both[0].getDisplayName());
            deleteInMenu(scenes.getRootObjectView(), both[1]);
            lines.add("parts=" + await(() -> parts.getChildren().getNodesCount(true) == 1 ? parts.getChildren().getNodes(true)[0].getDisplayName() : null));
            return lines;
        }
        case "dependencies": {
            RootProcessObject rpo = closeReport();
            run("playMacro", value);
            Node parts = await(() -> partsNode(rpo));
            Node part = await(() -> parts.getChildren().getNodesCount(true) > 0 ? parts.getChildren().getNodes(true)[0] : null);
            RootObjectView view = rpo.getRootProcessNode().getRootObjectView();
            EventQueue.invokeAndWait(() -> {
                view.requestActive();
                view.selectNode(part);
            });
            // its menu, as a right click on its row shows it
            JTree rows = all(JTree.class, view.getTreeView()).get(0);
            java.awt.Point at = await(() -> {
                java.awt.Rectangle r = rows.getPathBounds(rows.getSelectionPath());
                java.awt.Point p = r == null ? null : new java.awt.Point(r.x + 10, r.y + r.height / 2);
                Optional.ofNullable(p).ifPresent(q -> SwingUtilities.convertPointToScreen(q, rows));
                return p;
            });
            Robot robot = new Robot();
            robot.mouseMove(at.x, at.y);
            robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
            JMenuItem item = await(() -> Arrays.stream(MenuSelectionManager.defaultManager().getSelectedPath())
                    .flatMap(e -> all(JMenuItem.class, (Container) e.getComponent()).stream())
                    .filter(c -> "Dependencies".equals(c.getText()) && c.isEnabled()).findFirst().orElse(null));
            EventQueue.invokeLater(item::doClick);
            JTree tree = await(() -> Optional.ofNullable(star.common.ui.ReferenceDependencyView.getInstance(rpo))
                    .map(v -> all(JTree.class, v).stream().filter(t -> t.isShowing() && t.getRowCount() > 1).findFirst().orElse(null)).orElse(null));
            List<String> lines = new ArrayList<>(List.of("dependencies=" + await(() -> java.util.stream.IntStream.range(0, tree.getRowCount())
                    .mapToObj(tree::getPathForRow).map(t -> ".".repeat(t.getPathCount() - 1) + Visualizer.findNode(t.getLastPathComponent()).getDisplayName())
                    .collect(Collectors.joining(",")))));
            // the pointer on the last row shows that object's path under the tree
            java.awt.Rectangle last = tree.getRowBounds(tree.getRowCount() - 1);
            java.awt.Point on = new java.awt.Point(last.x + 10, last.y + last.height / 2);
            SwingUtilities.convertPointToScreen(on, tree);
            robot.mouseMove(on.x, on.y);
            lines.add("path=" + await(() -> all(JTextField.class, star.common.ui.ReferenceDependencyView.getInstance(rpo)).stream()
                    .map(JTextField::getText).filter(t -> !t.isEmpty()).findFirst().orElse(null)));
            // its Close, then Delete of the report, which nothing uses, in the tree
            EventQueue.invokeAndWait(() -> all(JButton.class, star.common.ui.ReferenceDependencyView.getInstance(rpo)).stream()
                    .filter(b -> "Close".equals(b.getText())).findFirst().get().doClick());
            Node reports = await(() -> rpo.getRootProcessNode().getChildren().findChild("ReportManager"));
            lines.add("asked=" + deleteAsked(view, await(() -> reports.getChildren().getNodesCount(true) > 0 ? reports.getChildren().getNodes(true)[0] : null)));
            return lines;
        }
        case "deleteUsed": {
            RootProcessObject rpo = closeReport();
            run("playMacro", value);
            RootObjectView view = rpo.getRootProcessNode().getRootObjectView();
            Node regions = await(() -> rpo.getRootProcessNode().getChildren().findChild("RegionManager"));
            // the boundary of each region that the interface is made from: the last, after the interface's own
            // (and the first region's part's)
            List<Node> boundaries = new ArrayList<>();
            for (Node region : await(() -> regions.getChildren().getNodesCount(true) == 2 ? regions.getChildren().getNodes(true) : null)) {
                boundaries.add(await(() -> Arrays.stream(region.getChildren().getNodes(true)).filter(n -> "Boundaries".equals(n.getDisplayName()))
                        .map(n -> n.getChildren().getNodes(true)).filter(b -> b.length >= 2).map(b -> b[b.length - 1]).findFirst().orElse(null)));
            }
            List<String> lines = new ArrayList<>();
            for (Node boundary : boundaries) {
                lines.add(boundary.getDisplayName() + "=" + row(view, boundary, "Interfaces"));
            }
            Node interfaces = rpo.getRootProcessNode().getChildren().findChild("InterfaceManager");
            lines.add("asked=" + deleteAsked(view, await(() -> interfaces.getChildren().getNodesCount(true) > 0
                    ? interfaces.getChildren().getNodes(true)[0] : null)));
            if (!lines.get(2).equals("asked=Yes")) {
                return lines;
            }
            await(() -> interfaces.getChildren().getNodesCount(true) == 0 ? true : null);
            for (Node boundary : boundaries) {
                lines.add(boundary.getDisplayName() + "=" + row(view, boundary, "Interfaces"));
            }
            Node region = regions.getChildren().getNodes(true)[0];
            lines.add(region.getDisplayName() + "=" + row(view, region, "Parts"));
            Node parts = partsNode(rpo);
            lines.add("asked=" + deleteAsked(view, parts.getChildren().getNodes(true)[0]));
            await(() -> parts.getChildren().getNodesCount(true) == 0 ? true : null);
            lines.add(region.getDisplayName() + "=" + row(view, region, "Parts"));
            return lines;
        }
        default: {
            try {
                EventQueue.invokeAndWait(() -> SystemAction.get(PowerOnCloudAction.class).performAction());
            } catch (InvocationTargetException e) {
                return List.of("cloud=" + e.getCause());
            }
            return List.of("cloud=" + TopComponent.getRegistry().getOpened().stream()
                    .anyMatch(PowerOnCloudTopComponent.class::isInstance));
        }
        case "selectResults": {
            // the macro of the value played; a filter made through the Filters node's New, its query written in
            // its Query editor; Select Results... in its node's menu, then OK
            RootProcessObject rpo = closeReport();
            run("playMacro", value);
            RootObjectView view = rpo.getRootProcessNode().getRootObjectView();
            Node tools = await(() -> rpo.getRootProcessNode().getChildren().findChild("SimulationTools"));
            Node filters = await(() -> Arrays.stream(tools.getChildren().getNodes())
                    .filter(QueryFilterManagerNode.class::isInstance).findFirst().orElse(null));
            EventQueue.invokeAndWait(() -> create(filters.getNewTypes()[0]));
            Node filter = await(() -> Arrays.stream(filters.getChildren().getNodes()).findFirst().orElse(null));
            writeQuery(view, filter);
            EventQueue.invokeLater(() -> {
                view.selectNode(filter);
                Arrays.stream(Utilities.actionsToPopup(filter.getActions(true), view.getDefaultComponent()).getComponents())
                        .filter(c -> c instanceof JMenuItem && "Select Results...".equals(((JMenuItem) c).getText()))
                        .findFirst().ifPresent(c -> ((JMenuItem) c).doClick());
            });
            Window dialog = await(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof Dialog
                    && ((Dialog) w).getTitle().endsWith("Results")).findFirst().orElse(null));
            // all the results it lists (Select All), then OK
            selectAllAndOk(dialog);
            // the nodes it selects, then a top node's row, clicked in the tree
            String results = Arrays.stream(view.getSelectedNodes()).map(Node::getDisplayName).sorted().collect(Collectors.joining(","));
            return List.of("results=" + results, "selected=" + click(view, 1));
        }
        case "sheet": {
            // the property sheet's mode, then the properties it shows as the tree's rows are clicked
            RootObjectView view = closeReport().getRootProcessNode().getRootObjectView();
            StarSheet sheet = await(() -> StarSheet.findDefault().isShowing() ? StarSheet.findDefault() : null);
            List<String> lines = new ArrayList<>(List.of("sheet=" + WindowManager.getDefault().findMode(sheet).getName()));
            for (int row : new int[] { 1, 0 }) {
                String name = click(view, row);
                Node node = view.getSelectedNodes()[0];
                // once it shows the node's own (not hidden) properties
                lines.add(await(() -> {
                    List<String> shown = all(JTable.class, sheet).stream().flatMap(t -> java.util.stream.IntStream
                            .range(0, t.getRowCount()).mapToObj(r -> t.getValueAt(r, 0)))
                            .filter(Node.Property.class::isInstance).map(p -> ((Node.Property<?>) p).getDisplayName())
                            .sorted().collect(Collectors.toList());
                    List<String> own = Arrays.stream(node.getPropertySets()).flatMap(ps -> Arrays.stream(ps.getProperties()))
                            .filter(p -> !p.isHidden()).map(Node.Property::getDisplayName).sorted().collect(Collectors.toList());
                    return sheet.getName().startsWith(name) && shown.equals(own) ? name + "=" + String.join(",", shown) : null;
                }));
            }
            return lines;
        }
        }
    }

    /**
     * Adds a job manager at url through the Servers view's Add dialog and returns its node; with
     * unselected the view's selection is emptied first, as a click on its empty space does.
     */
    private static Node addJobManager(SessionLocatorView view, String url, boolean unselected) throws Exception {
        Node servers = await(() -> Arrays.stream(view.getExplorerManager().getRootContext().getChildren().getNodes())
                .filter(JobManagerServerNode.class::isInstance).findFirst().orElse(null));
        EventQueue.invokeAndWait(() -> {
            view.requestActive();
            view.selectNode(servers);
        });
        if (unselected) {
            // the user clicks the view's empty space: nothing selected, the action stays enabled
            EventQueue.invokeAndWait(() -> {
                try {
                    view.getExplorerManager().setSelectedNodes(new Node[0]);
                } catch (java.beans.PropertyVetoException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        AddJobManagerAction add = SystemAction.get(AddJobManagerAction.class);
        await(() -> add.isEnabled() && (!unselected || Utilities.actionsGlobalContext().lookup(Node.class) == null) ? add : null);
        EventQueue.invokeLater(() -> add.actionPerformed(new ActionEvent(view, 0, "")));
        JFormattedTextField field = await(() -> find(JFormattedTextField.class, null));
        Container dialog = SwingUtilities.getWindowAncestor(field);
        EventQueue.invokeAndWait(() -> {
            field.setText(url);
            try {
                field.commitEdit();
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
            all(JTextField.class, dialog).stream().filter(f -> !(f instanceof JFormattedTextField))
                    .forEach(f -> f.setText("probe"));
            all(JButton.class, dialog).stream().filter(b -> "OK".equals(b.getText())).findFirst().get().doClick();
        });
        return await(() -> Arrays.stream(servers.getChildren().getNodes())
                .filter(JobManagerNode.class::isInstance).findFirst().orElse(null));
    }

    /** The tree's row of the node, its parent expanded. */
    private static int row(RootObjectView view, Node node) throws Exception {
        JTree tree = all(JTree.class, view.getTreeView()).get(0);
        EventQueue.invokeAndWait(() -> view.expandNode(node.getParentNode()));
        return await(() -> {
            List<Object> path = new ArrayList<>();
            for (javax.swing.tree.TreeNode n = Visualizer.findVisualizer(node); n != null; n = n.getParent()) {
                path.add(0, n);
            }
            int r = tree.getRowForPath(new javax.swing.tree.TreePath(path.toArray()));
            return r < 0 ? null : r;
        });
    }

    /** Opens the selected node's menu (the tree's popup key) and chooses New, then the entry, as a user picks them. */
    private static void chooseNew(JTree tree, String name) throws Exception {
        EventQueue.invokeAndWait(() -> tree.getActionMap().get("org.openide.actions.PopupAction")
                .actionPerformed(new ActionEvent(tree, 0, "")));
        String newName = SystemAction.get(NewObjectAction.class).getName();
        JMenuItem entry = await(() -> Arrays.stream(MenuSelectionManager.defaultManager().getSelectedPath())
                .flatMap(m -> Arrays.stream(((Container) m.getComponent()).getComponents()))
                .filter(c -> c instanceof JMenu && ((JMenu) c).getText().equals(newName))
                .flatMap(c -> Arrays.stream(((JMenu) c).getMenuComponents()))
                .filter(c -> ((JMenuItem) c).getText().replace(" ", "").equals(name))
                .map(JMenuItem.class::cast).findFirst().orElse(null));
        EventQueue.invokeAndWait(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            entry.doClick();
        });
    }

    /**
     * Makes a region through the Regions node's New; gives "regions=" the names listed under the
     * summary's element, once it lists the new region, or "dialog=" the text of a dialog that shows
     * instead (then closed).
     */
    private static String newRegion(RootObjectView view, Node regions, Node listed) throws Exception {
        EventQueue.invokeAndWait(() -> {
            view.requestActive();
            view.selectNode(regions);
        });
        chooseNew(all(JTree.class, view.getTreeView()).get(0), "Region");
        Node region = await(() -> Arrays.stream(view.getSelectedNodes()).filter(n -> n.getParentNode() == regions).findFirst().orElse(null));
        Supplier<String> names = () -> Arrays.stream(listed.getChildren().getNodes(true)).map(Node::getDisplayName).sorted()
                .collect(Collectors.joining(","));
        Object shown = await(() -> Arrays.asList(names.get().split(",")).contains(region.getDisplayName()) ? "regions=" + names.get()
                : showingDialog());
        if (shown instanceof String) {
            return (String) shown;
        }
        Dialog dialog = (Dialog) shown;
        String text = text(dialog);
        EventQueue.invokeAndWait(dialog::dispose);
        return "dialog=" + text;
    }

    /** Chooses Select All, then OK, in the dialog of a selector, and waits until it closes. */
    private static void selectAllAndOk(Window dialog) throws Exception {
        JButton all = await(() -> all(JButton.class, dialog).stream()
                .filter(b -> String.valueOf(b.getName()).endsWith("SelectAllButton")).findFirst().orElse(null));
        EventQueue.invokeAndWait(() -> {
            all.doClick();
            all(JButton.class, dialog).stream().filter(b -> "OK".equals(b.getText())).findFirst().get().doClick();
        });
        await(() -> dialog.isShowing() ? null : true);
    }

    /** The Geometry > Parts node of the simulation, or null. */
    private static Node partsNode(RootProcessObject rpo) {
        return Arrays.stream(rpo.getRootProcessNode().getChildren().getNodes(true)).flatMap(n -> Arrays.stream(n.getChildren().getNodes(true)))
                .filter(n -> n.getLookup().lookup(SimulationPartManager.class) != null).findFirst().orElse(null);
    }

    /** Selects the node in the view, then Delete in its menu (as a right click builds it, once the selection enables it) and Yes in its confirm. */
    private static void deleteInMenu(RootObjectView view, Node node) throws Exception {
        JMenuItem delete = deleteItem(view, node, true);
        EventQueue.invokeLater(delete::doClick);
        JButton yes = await(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing).flatMap(w -> all(JButton.class, w).stream())
                .filter(b -> "Yes".equals(b.getText())).findFirst().orElse(null));
        EventQueue.invokeAndWait(yes::doClick);
    }

    /**
     * Selects the node in the view and clicks Delete in its menu; gives the dialog that then shows:
     * Yes where it asks to confirm (answered Yes), else the text of its message (then closed).
     */
    private static String deleteAsked(RootObjectView view, Node node) throws Exception {
        JMenuItem delete = deleteItem(view, node, true);
        EventQueue.invokeLater(delete::doClick);
        Dialog dialog = await(GuiProbe::showingDialog);
        AtomicReference<String> asked = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> {
            Optional<JButton> yes = all(JButton.class, dialog).stream().filter(b -> "Yes".equals(b.getText())).findFirst();
            asked.set(yes.isPresent() ? "Yes" : text(dialog));
            yes.ifPresentOrElse(JButton::doClick, dialog::dispose);
        });
        return asked.get();
    }

    /** Selects the node in the view and gives the value of the sheet's row of that name, once the sheet shows the node. */
    private static Object row(RootObjectView view, Node node, String name) throws Exception {
        EventQueue.invokeAndWait(() -> {
            view.requestActive();
            view.selectNode(node);
        });
        StarSheet sheet = StarSheet.findDefault();
        return await(() -> !sheet.getName().startsWith(node.getDisplayName()) ? null : all(JTable.class, sheet).stream()
                .flatMap(t -> java.util.stream.IntStream.range(0, t.getRowCount()).mapToObj(r -> t.getValueAt(r, 0)))
                .filter(p -> p instanceof Node.Property && name.equals(((Node.Property<?>) p).getDisplayName())).map(p -> {
                    try {
                        return String.valueOf(((Node.Property<?>) p).getValue());
                    } catch (ReflectiveOperationException e) {
                        return e.toString();
                    }
                }).findFirst().orElse(null));
    }

    /** Selects the node in the view and gives Delete in its menu, as a right click builds it, once the selection enables it (or not). */
    private static JMenuItem deleteItem(RootObjectView view, Node node, boolean enabled) throws Exception {
        EventQueue.invokeAndWait(() -> {
            view.requestActive();
            view.selectNode(node);
        });
        return await(() -> (JMenuItem) Arrays.stream(Utilities.actionsToPopup(node.getActions(true),
                view.getDefaultComponent()).getComponents()).filter(c -> c instanceof JMenuItem
                        && "Delete".equals(((JMenuItem) c).getText()) && c.isEnabled() == enabled).findFirst().orElse(null));
    }

    /**
     * Opens the filter's Query editor through its "..." in the property sheet (a mouse click) and writes
     * "Type is Region AND Name contains fluid" in it, as a user picks each item, then OK.
     */
    private static void writeQuery(RootObjectView view, Node filter) throws Exception {
        EventQueue.invokeAndWait(() -> {
            view.requestActive();
            view.selectNode(filter);
        });
        StarSheet sheet = StarSheet.findDefault();
        java.awt.Point at = await(() -> all(JTable.class, sheet).stream().flatMap(t -> java.util.stream.IntStream.range(0, t.getRowCount())
                .filter(r -> t.getValueAt(r, 0) instanceof Node.Property && "Query".equals(((Node.Property<?>) t.getValueAt(r, 0)).getDisplayName()))
                .mapToObj(r -> {
                    java.awt.Rectangle c = t.getCellRect(r, 1, true);
                    java.awt.Point p = new java.awt.Point(c.x + c.width - 6, c.y + c.height / 2);
                    SwingUtilities.convertPointToScreen(p, t);
                    return p;
                })).findFirst().orElse(null));
        Robot robot = new Robot();
        robot.mouseMove(at.x, at.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        Window dialog = await(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof Dialog
                && ((Dialog) w).getTitle().endsWith("Query")).findFirst().orElse(null));
        // an item of the row's lists, a button's hint ("+"), or the value typed and entered ("=")
        for (String step : List.of("Compound", "+Add", "Type", "Region", "+Commit", "+Add", "Name", "=fluid", "+Commit", "+OK")) {
            await(() -> {
                if (step.startsWith("=")) {
                    JTextField field = all(JTextField.class, dialog).stream().filter(f -> f.getClass().getSimpleName().equals("FireOnFocusLostField"))
                            .findFirst().orElse(null);
                    Optional.ofNullable(field).ifPresent(f -> {
                        f.setText(step.substring(1));
                        f.postActionEvent();
                    });
                    return field;
                }
                if (step.startsWith("+")) {
                    JButton button = all(JButton.class, dialog).stream().filter(b -> b.isEnabled() && (step.substring(1).equals(b.getText())
                            || String.valueOf(b.getToolTipText()).startsWith(step.substring(1)))).findFirst().orElse(null);
                    Optional.ofNullable(button).ifPresent(JButton::doClick);
                    return button;
                }
                JComboBox<?> list = all(JComboBox.class, dialog).stream().filter(c -> java.util.stream.IntStream.range(0, c.getItemCount())
                        .anyMatch(k -> step.equals(String.valueOf(c.getItemAt(k))))).findFirst().orElse(null);
                Optional.ofNullable(list).ifPresent(c -> java.util.stream.IntStream.range(0, c.getItemCount())
                        .filter(k -> step.equals(String.valueOf(c.getItemAt(k)))).forEach(c::setSelectedIndex));
                return list;
            });
        }
        await(() -> dialog.isShowing() ? null : true);
    }

    /** Closes the connect's modal report of the absent native library as a user clicks its OK; gives the simulation. */
    private static RootProcessObject closeReport() throws Exception {
        Window report = await(() -> Arrays.stream(Window.getWindows()).filter(w -> shows(w, NATIVE)).findFirst().orElse(null));
        EventQueue.invokeAndWait(() -> all(JButton.class, (Container) report).stream().filter(b -> "OK".equals(b.getText()))
                .findFirst().get().doClick());
        return ApplicationManager.getSingleton().getApplication(SimulationApplication.APPLICATION_TYPE)
                .getAllRootProcessObjects().iterator().next();
    }

    /** Presses the keys, in order, and releases them, in reverse, as a user does. */
    private static void press(int... keys) throws Exception {
        Robot robot = new Robot();
        Arrays.stream(keys).forEach(robot::keyPress);
        for (int i = keys.length - 1; i >= 0; i--) {
            robot.keyRelease(keys[i]);
        }
    }

    /**
     * Clicks the mouse on the tree's row as a user does and gives the name of the node then
     * selected in the view (or "none" after 10 s).
     */
    private static String click(RootObjectView view, int row) throws Exception {
        JTree tree = all(JTree.class, view.getTreeView()).get(0);
        AtomicReference<Node> node = new AtomicReference<>();
        AtomicReference<java.awt.Point> at = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> {
            node.set(Visualizer.findNode(tree.getPathForRow(row).getLastPathComponent()));
            java.awt.Rectangle r = tree.getRowBounds(row);
            java.awt.Point p = new java.awt.Point(r.x + 10, r.y + r.height / 2);
            SwingUtilities.convertPointToScreen(p, tree);
            at.set(p);
        });
        Robot robot = new Robot();
        robot.mouseMove(at.get().x, at.get().y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 0; i < 100; i++) {
            AtomicReference<List<Node>> selected = new AtomicReference<>();
            EventQueue.invokeAndWait(() -> selected.set(Arrays.asList(view.getSelectedNodes())));
            if (selected.get().equals(List.of(node.get()))) {
                return node.get().getDisplayName();
            }
            Thread.sleep(100);
        }
        return "none";
    }

    private static void create(NewType type) {
        try {
            type.create();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How many showing dialogs hold the text, once one shows (up to 60 s) and 3 s later. */
    private static long dialogs(String text) throws Exception {
        Supplier<Long> count = () -> Arrays.stream(Window.getWindows()).filter(w -> shows(w, text)).count();
        await(() -> count.get() > 0 ? true : null);
        Thread.sleep(3000);
        return await(count);
    }

    /** A dialog that shows, if any. */
    private static Dialog showingDialog() {
        return (Dialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof Dialog && w.isShowing()).findFirst().orElse(null);
    }

    /** The text a dialog shows: that of its labels and text components, in order. */
    private static String text(Window dialog) {
        return all(Component.class, dialog).stream().map(c -> c instanceof JLabel ? ((JLabel) c).getText()
                : c instanceof JTextComponent ? ((JTextComponent) c).getText() : null).filter(t -> t != null && !t.isEmpty())
                .collect(Collectors.joining(" "));
    }

    /** Whether the window is a showing dialog holding the text. */
    private static boolean shows(Window w, String text) {
        return w instanceof Dialog && w.isShowing()
                && all(Component.class, w).stream().anyMatch(c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).contains(text)
                        || c instanceof JTextComponent && ((JTextComponent) c).getText().contains(text));
    }

    /** A message dialog's text, also where it shows its message in a component. */
    private static String message(JOptionPane pane) {
        Object m = pane.getMessage();
        return (m instanceof Container ? all(JTextComponent.class, (Container) m).stream().map(JTextComponent::getText)
                .collect(Collectors.joining(" ")) : String.valueOf(m)).trim();
    }

    /** Waits up to 60 s for the supplier to give a value. */
    private static <T> T await(Supplier<T> supplier) throws Exception {
        for (int i = 0; i < 600; i++) {
            AtomicReference<T> got = new AtomicReference<>();
            EventQueue.invokeAndWait(() -> got.set(supplier.get()));
            if (got.get() != null) {
                return got.get();
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("not seen");
    }

    /** The first showing component of the type in the window, or in any window for null. */
    private static <T extends Component> T find(Class<T> type, Container in) {
        for (Window w : in == null ? Window.getWindows() : new Window[] { SwingUtilities.getWindowAncestor(in) }) {
            if (w.isShowing()) {
                List<T> found = all(type, w);
                if (!found.isEmpty()) {
                    return found.get(0);
                }
            }
        }
        return null;
    }

    private static <T extends Component> List<T> all(Class<T> type, Container in) {
        List<T> found = new ArrayList<>();
        for (Component c : in.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all(type, (Container) c));
            }
        }
        return found;
    }
}
