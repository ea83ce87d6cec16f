package star.common.objectview.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.Mockito.mock;

import java.awt.EventQueue;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import star.coremodule.StarBeanNode;

/**
 * An open contact window asked for again for the same object shows only the new panel.
 */
class ModelessContactContainerTest {

    @Test
    void reusedOpenContainerShowsOnlyTheNewPanel() throws Exception {
        StarBeanNode node = new StarBeanNode("Region 1");
        JTreeTable table = new JTreeTable(mock(TreeTableModel.class));
        JPanel second = new JPanel();
        ModelessContactContainer[] containers = new ModelessContactContainer[2];
        EventQueue.invokeAndWait(() -> {
            // opened without a simulation, so the window title is left to itself
            containers[0] = new ModelessContactContainer(node, table, new JPanel(), "contact") {
                {
                    registerPreferredIdFor(node.getObject(), "contact");
                }

                @Override
                protected void componentOpened() {
                }
            };
            containers[0].open();
            containers[1] = ModelessContactContainer.getInstance(node, table, second);
            containers[0].close();
        });
        assertSame(containers[0], containers[1]);
        assertEquals(1, containers[1].getComponentCount());
        assertSame(second, containers[1].getComponent(0));
    }
}
