package star.coremodule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.beans.FeatureDescriptor;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.explorer.propertysheet.SheetTable;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.common.Boundary;
import star.common.Region;
import star.common.Simulation;
import star.common.TableManager;
import star.common.XyzInternalTable;
import star.coremodule.comparetool.DiffBasicTreeUI;
import star.coremodule.comparetool.DiffModelessViewContainer;
import star.coremodule.comparetool.DifferenceEngine;
import star.coremodule.comparetool.OpenEmptyComparisonAction;
import star.coremodule.comparetool.ui.ComparisonResultsPanel;
import star.coremodule.comparetool.ui.ComparisonResultsView;
import star.coremodule.comparetool.ui.DiffTreeProxyNode;

/**
 * The GUI's simulation application (registered through RegisteredApplications.txt) connects to the
 * stand-in server of stubs/server, started on a free loopback port, and shows the simulation root
 * with its managers in its tree; two of its objects compared show the row of the property that
 * differs coloured in both property sheets, and a row expanded, collapsed or selected on one side
 * of a comparison is so on the other side too. The tree is shown in a window, so this runs as an
 * integration test (in its own JVM) under a display: `xvfb-run -a mvn -B verify`.
 */
class SimulationApplicationConnectIT {

    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

    @TempDir
    Path dir;

    private Process server;
    private String host;
    private int port;

    @BeforeEach
    void startServer() throws Exception {
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
        server = new ProcessBuilder(JAVA, "-cp", System.getProperty("java.class.path"), "starserver.StandInServer",
                "-port", "0", "-record", dir.resolve("record.txt").toString()).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        String[] hostPort = line.substring(line.indexOf("-host ") + 6).split(":");
        host = hostPort[0];
        port = Integer.parseInt(hostPort[1]);
    }

    @AfterEach
    void stopServer() {
        server.destroy();
    }

    @Test
    void connectedSimulationShowsItsRootAndManagersInTheTree() throws Exception {
        Application app = ApplicationManager.getSingleton().getApplication(SimulationApplication.APPLICATION_TYPE);
        RootProcessObject rpo = app.connect(host, port);
        // the session is restored in the background
        for (int i = 0; i < 300 && rpo.getRootObject() == null; i++) {
            Thread.sleep(100);
        }
        try {
            Simulation sim = (Simulation) rpo.getRootObject();
            assertNotNull(sim);
            // the node is made on the event thread when the root is attached
            Node[] made = new Node[1];
            SwingUtilities.invokeAndWait(() -> made[0] = rpo.getRootProcessNode());
            Node root = made[0];
            assertEquals(sim.getPresentationName(), root.getDisplayName());
            // the view loads the root's children on the event thread once its window is open
            List<String> children = List.of();
            for (int i = 0; i < 300 && children.isEmpty(); i++) {
                Thread.sleep(100);
                children = Arrays.stream(root.getChildren().getNodes(true)).map(Node::getName)
                        .collect(Collectors.toList());
            }
            assertFalse(children.isEmpty());
            // a new simulation's usual top nodes; Plots offers the plot types to make
            assertTrue(children.containsAll(List.of("ContinuumManager", "RegionManager", "PlotManager", "SimulationTools")),
                    children.toString());
            assertTrue(root.getChildren().findChild("PlotManager").getNewTypes().length > 0);
        } finally {
            ((Simulation) rpo.getRootObject()).kill();
        }
    }

    /** The background of the name cell of the row of the property, or null if none shows it. */
    private static Color rowColor(SheetTable table, String property) {
        for (int r = 0; r < table.getRowCount(); r++) {
            Object fd = table.getValueAt(r, 0);
            if (fd instanceof Node.Property && property.equals(((FeatureDescriptor) fd).getName())) {
                return table.prepareRenderer(table.getCellRenderer(r, 0), r, 0).getBackground();
            }
        }
        return null;
    }

    @Test
    void comparedTablesColourTheRowOfTheDifferingProperty() throws Exception {
        Simulation sim = connectAndShow();
        try {
            TableManager tables = sim.getTableManager();
            XyzInternalTable one = tables.createTable(XyzInternalTable.class);
            XyzInternalTable two = tables.createTable(XyzInternalTable.class);
            one.setExtractVertexData(true);
            two.setExtractVertexData(false);
            // as the compare action's worker does: compare, then show both sides in the panel
            var results = new DifferenceEngine().compare(one, two);
            JFrame frame = new JFrame();
            SwingUtilities.invokeAndWait(() -> {
                frame.add(new ComparisonResultsPanel(results, one, two));
                frame.setSize(900, 700);
                frame.setVisible(true);
            });
            List<SheetTable> sheets = new ArrayList<>();
            for (int i = 0; i < 100 && (sheets.size() < 2 || sheets.stream().anyMatch(t -> t.getRowCount() == 0)); i++) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    sheets.clear();
                    collect(frame.getContentPane(), sheets);
                });
            }
            assertEquals(2, sheets.size());
            for (SheetTable table : sheets) {
                Color[] colors = new Color[2];
                SwingUtilities.invokeAndWait(() -> {
                    colors[0] = rowColor(table, "ExtractVertexData");
                    colors[1] = rowColor(table, "CoordinateSystem");
                });
                assertEquals(DiffBasicTreeUI.DIFFCOLOR, colors[0]);
                assertEquals(table.getBackground(), colors[1]);
            }
            SwingUtilities.invokeAndWait(frame::dispose);
        } finally {
            sim.kill();
        }
    }

    @Test
    void comparedRegionsExpandCollapseAndSelectTheCounterpartRowOnTheOtherSide() throws Exception {
        Simulation sim = connectAndShow();
        try {
            Region one = sim.getRegionManager().createEmptyRegion();
            Region two = sim.getRegionManager().createEmptyRegion();
            Boundary boundary = two.getBoundaryManager().createEmptyBoundary();
            var results = new DifferenceEngine().compare(one, two);
            JFrame frame = new JFrame();
            ComparisonResultsPanel[] panel = new ComparisonResultsPanel[1];
            SwingUtilities.invokeAndWait(() -> {
                panel[0] = new ComparisonResultsPanel(results, one, two);
                frame.add(panel[0]);
                frame.setSize(900, 700);
                frame.setVisible(true);
            });
            ComparisonResultsView left = panel[0].getOriginalComparisonResultsView();
            ComparisonResultsView right = panel[0].getComparisonResultsView();
            // Boundaries on both sides; on the left a blank row opposite the boundary of region two
            DiffTreeProxyNode boundaries = (DiffTreeProxyNode) left.getRootNode().getChildren().getNodes(true)[0];
            DiffTreeProxyNode blank = (DiffTreeProxyNode) boundaries.getChildren().getNodes(true)[0];
            // selected before any row is expanded: the tree expands the path to it on both sides
            SwingUtilities.invokeAndWait(() -> left.selectNode(blank));
            DiffTreeProxyNode[] selected = new DiffTreeProxyNode[1];
            for (int i = 0; i < 100 && selected[0] != blank.getDiffPairNode(); i++) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> selected[0] = right.getSelectedNode());
            }
            assertEquals(blank.getDiffPairNode(), selected[0]);
            assertEquals(boundary, selected[0].getComparisonResultsObject());
            boolean[] state = new boolean[1];
            SwingUtilities.invokeAndWait(() -> state[0] = right.getTreeView().isExpanded(boundaries.getDiffPairNode()));
            assertTrue(state[0], "expanded on the right");
            SwingUtilities.invokeAndWait(() -> right.getTreeView().collapseNode(boundaries.getDiffPairNode()));
            for (int i = 0; i < 100 && state[0]; i++) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> state[0] = left.getTreeView().isExpanded(boundaries));
            }
            assertFalse(state[0], "collapsed on the left");
            SwingUtilities.invokeAndWait(frame::dispose);
        } finally {
            sim.kill();
        }
    }

    @Test
    void emptyComparisonViewOpensFromItsAction() throws Exception {
        Simulation sim = connectAndShow();
        try {
            // as Tools > Open Empty Comparison View does; its worker closes the view if it fails
            SwingUtilities.invokeAndWait(() -> SystemAction.get(OpenEmptyComparisonAction.class).performAction());
            DiffModelessViewContainer view = DiffModelessViewContainer.getInstance();
            boolean[] opened = new boolean[1];
            for (int i = 0; i < 100 && !opened[0]; i++) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> opened[0] = view.isOpened());
            }
            assertTrue(opened[0]);
            SwingUtilities.invokeAndWait(view::close);
        } finally {
            sim.kill();
        }
    }

    /** Connects the simulation application to the stand-in and makes the root's node. */
    private Simulation connectAndShow() throws Exception {
        RootProcessObject rpo = ApplicationManager.getSingleton()
                .getApplication(SimulationApplication.APPLICATION_TYPE).connect(host, port);
        for (int i = 0; i < 300 && rpo.getRootObject() == null; i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(rpo::getRootProcessNode);
        return (Simulation) rpo.getRootObject();
    }

    private static void collect(Container c, List<SheetTable> tables) {
        for (Component child : c.getComponents()) {
            if (child instanceof SheetTable) {
                tables.add((SheetTable) child);
            } else if (child instanceof Container) {
                collect((Container) child, tables);
            }
        }
    }
}
