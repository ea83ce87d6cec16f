package star.common.objectview.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.Mockito.mock;

import java.awt.EventQueue;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import star.coremodule.StarBeanNode;

/**
 * An open metadata window asked for again for the same object shows only the new panel.
 */
class ModelessMetadataContainerTest {

    @Test
    void reusedOpenContainerShowsOnlyTheNewPanel() throws Exception {
        StarBeanNode node = new StarBeanNode("Part 3");
        JTreeTable table = new JTreeTable(mock(TreeTableModel.class));
        JPanel second = new JPanel();
        ModelessMetadataContainer[] containers = new ModelessMetadataContainer[2];
        EventQueue.invokeAndWait(() -> {
            // opened without a simulation, so the window title is left to itself
            containers[0] = new ModelessMetadataContainer(node, table, new JPanel(), "metadata") {
                {
                    registerPreferredIdFor(node.getObject(), "metadata");
                }

                @Override
                protected void componentOpened() {
                }
            };
            containers[0].open();
            containers[1] = ModelessMetadataContainer.getInstance(node, table, second);
            containers[0].close();
        });
        assertSame(containers[0], containers[1]);
        assertEquals(1, containers[1].getComponentCount());
        assertSame(second, containers[1].getComponent(0));
    }
}
