/*
 * For each of three modeless container kinds, opens a container for a StarBeanNode and then asks
 * that kind's getInstance for the same node with a second panel. The same container must come back
 * holding that panel alone. Each opened container is an anonymous subclass that registers a
 * preferred id for the node's object in an instance initializer and overrides componentOpened with
 * an empty body. All container calls run on the event dispatch thread through invokeAndWait.
 */
package star.common.objectview.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.Mockito.mock;

import java.awt.EventQueue;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import star.coremodule.StarBeanNode;
import star.coremodule.ui.ModelessNodeContainer;

/**
 * An open contact, metadata or measurement window asked for again for the same object shows only
 * the new panel.
 */
class ModelessNodeContainersTest {

    /**
     * One tree table over a mocked model serves both containers of a test; JUnit creates a new
     * test instance, and so a new table, for each test.
     */
    private final JTreeTable table = new JTreeTable(mock(TreeTableModel.class));

    @Test
    void reusedOpenContactContainerShowsOnlyTheNewPanel() throws Exception {
        // opened without a simulation, so the window title is left to itself
        assertReuseShowsOnlyTheNewPanel("Region 1", node -> new ModelessContactContainer(node, table, new JPanel(), "contact") {
            {
                // The instance initializer runs while the container is built, before open is
                // called on it.
                registerPreferredIdFor(node.getObject(), "contact");
            }

            @Override
            protected void componentOpened() {
            }
        }, (node, panel) -> ModelessContactContainer.getInstance(node, table, panel));
    }

    @Test
    void reusedOpenMetadataContainerShowsOnlyTheNewPanel() throws Exception {
        assertReuseShowsOnlyTheNewPanel("Part 3", node -> new ModelessMetadataContainer(node, table, new JPanel(), "metadata") {
            {
                registerPreferredIdFor(node.getObject(), "metadata");
            }

            @Override
            protected void componentOpened() {
            }
        }, (node, panel) -> ModelessMetadataContainer.getInstance(node, table, panel));
    }

    @Test
    void reusedOpenMeasurementContainerShowsOnlyTheNewPanel() throws Exception {
        assertReuseShowsOnlyTheNewPanel("Line Probe", node -> new ModelessMeasurementContainer(node, table, new JPanel(), "measurement") {
            {
                registerPreferredIdFor(node.getObject(), "measurement");
            }

            @Override
            protected void componentOpened() {
            }
        }, (node, panel) -> ModelessMeasurementContainer.getInstance(node, table, panel));
    }

    /**
     * opened builds the first container for the node; reused asks the kind's getInstance for the
     * same node with the second panel.
     */
    private static void assertReuseShowsOnlyTheNewPanel(String name, Function<StarBeanNode, ModelessNodeContainer> opened,
            BiFunction<StarBeanNode, JPanel, ModelessNodeContainer> reused) throws Exception {
        StarBeanNode node = new StarBeanNode(name);
        JPanel second = new JPanel();
        // The array lets the task on the event thread hand both containers back to the test
        // thread.
        ModelessNodeContainer[] containers = new ModelessNodeContainer[2];
        EventQueue.invokeAndWait(() -> {
            containers[0] = opened.apply(node);
            containers[0].open();
            containers[1] = reused.apply(node, second);
            // close runs after the reuse request, and the assertions read the containers after it.
            containers[0].close();
        });
        assertSame(containers[0], containers[1]);
        // A single component, and that component the second panel, show the first panel was
        // replaced rather than kept beside the new one.
        assertEquals(1, containers[1].getComponentCount());
        assertSame(second, containers[1].getComponent(0));
    }
}
