/*
 * Builds a SceneToolbar at the top left of a mocked SceneView whose layered pane is a real
 * SceneLayeredPane. It fills the toolbar with buttons of known widths and checks their x positions
 * after adds, inserts and removals. Each expected x is the sum of gap plus width for every
 * component before it, plus one more gap. Both tests build their toolbar through newToolbar, which
 * keeps it in the field so the AfterEach step can pass it to the static
 * SceneLayerBase.removeToolbar.
 */
package star.vis.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import star.vis.ui.SceneLayerBase.SceneLocation;

/**
 * Components placed along the top edge of a scene view (a stand-in view, no scene): each one
 * starts after the previous one and its gap.
 */
class SceneToolbarTest {

    private static final int GAP = 5;

    private SceneToolbar toolbar;

    private SceneToolbar newToolbar() {
        SceneView view = mock(SceneView.class);
        when(view.getSceneLayeredPane()).thenReturn(new SceneLayeredPane(null));
        toolbar = new SceneToolbar(view, SceneLocation.TOP_LEFT, SceneLayeredPane.TOOLBAR_LAYER);
        return toolbar;
    }

    private static JComponent button(int width) {
        JButton b = new JButton();
        // Only the width matters for the positions checked; the height of 20 is never asserted.
        b.setSize(width, 20);
        return b;
    }

    @AfterEach
    void dropToolbar() {
        SceneLayerBase.removeToolbar(toolbar);
    }

    @Test
    void removingFromAFullToolbarClosesTheGap() {
        SceneToolbar bar = newToolbar();
        for (int i = 0; i < 20; i++) {
            // Each button takes 10 plus a gap of 5, so twenty of them step along by 15.
            bar.addToolbarComponent(button(10), GAP, 0);
        }

        bar.removeToolbarComponent(0);

        assertEquals(19, bar.getToolbarComponents().size());
        assertEquals(GAP, bar.getToolbarComponents().get(0).getX());
        // After the first button is removed, the one now at index 18 sits at 18 * 15 + 5 = 275, so
        // every later button moved left by 15.
        assertEquals(18 * 15 + GAP, bar.getToolbarComponents().get(18).getX());
    }

    @Test
    void appendingAfterAnInsertOrARemovalStartsAtTheEnd() {
        SceneToolbar bar = newToolbar();
        bar.addToolbarComponent(button(30), GAP, 0);
        // Inserting at index 0 puts the 20-wide button before the 30-wide one, and the appended
        // button then starts at 5 + 20 + 5 + 30 + 5 = 65.
        bar.insertToolbarComponent(button(20), GAP, 0, 0);
        JComponent appended = button(10);
        bar.addToolbarComponent(appended, GAP, 0);
        // 20 + 5 and 30 + 5 come before it
        assertEquals(60 + GAP, appended.getX());

        // Removes the 30-wide button at index 1, leaving the 20-wide one and the 10-wide one
        // appended before, so the next starts at 5 + 20 + 5 + 10 + 5 = 45.
        bar.removeToolbarComponent(1);
        JComponent next = button(10);
        bar.addToolbarComponent(next, GAP, 0);
        // 20 + 5 and 10 + 5 come before it
        assertEquals(40 + GAP, next.getX());
    }
}
