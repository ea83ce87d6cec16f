/*
 * Checks RepairGradientSplitButton under synthetic mouse clicks on the event thread. A togglable
 * button flips its selection on a click in its main area and ignores clicks in the split area on
 * the right. A plain button stays unselected both after a click and after setSelected(true).
 */
package star.meshing.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The surface-repair split buttons toggle on a click of their main area and keep that state; a
 * click on the split area only opens the menu.
 */
class RepairGradientSplitButtonTest {

    /**
     * Sends a move, a press and a release at one point. The press and release use button 1 with a
     * click count of 1, so the button receives a complete left click at that spot.
     */
    private static void click(RepairGradientSplitButton button, int x, int y) {
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0,
                InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false,
                MouseEvent.BUTTON1));
    }

    @Test
    void togglableButtonKeepsItsStateAndIgnoresSplitClicks() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            RepairGradientSplitButton button = new RepairGradientSplitButton(Color.RED);
            button.setTogglable(true);
            button.setSize(100, 30);
            // Painting lays out the split area on the right.
            button.paint(new BufferedImage(100, 30, BufferedImage.TYPE_INT_ARGB).getGraphics());

            // On a 100-pixel-wide button, x 20 lies in the main area and x 95 near the right edge
            // lies in the split area.
            click(button, 20, 15);
            assertTrue(button.isSelected());
            click(button, 95, 15);
            assertTrue(button.isSelected(), "a click on the split area keeps the state");
            // A second main-area click clears the selection, which shows each click toggles it.
            click(button, 20, 15);
            assertFalse(button.isSelected());
        });
    }

    @Test
    void plainButtonNeverStaysSelected() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            RepairGradientSplitButton button = new RepairGradientSplitButton(Color.RED);
            button.setSize(100, 30);
            click(button, 20, 15);
            assertFalse(button.isSelected());
            button.setSelected(true);
            assertFalse(button.isSelected());
        });
    }
}
