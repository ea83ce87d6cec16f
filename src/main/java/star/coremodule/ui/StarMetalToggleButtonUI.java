package star.coremodule.ui;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalToggleButtonUI;

import star.coremodule.StarMetalLookAndFeel;

/**
 * UI delegate used to render a toggle button in the StarCCM+ look and feel.
 */
public class StarMetalToggleButtonUI extends MetalToggleButtonUI {
    /**
     * One delegate is shared by every toggle button and created on first use. It keeps no
     * per-button state.
     */
    private static StarMetalToggleButtonUI toggleButtonUI;

    /**
     * Gets the shared UI for a particular <tt>JComponent</tt> and enables rollover on it.
     *
     * @param c <tt>JComponent</tt> to interrogate
     *
     * @return the shared <tt>StarMetalToggleButtonUI</tt>
     */
    public static ComponentUI createUI(JComponent c) {
        if (toggleButtonUI == null) {
            toggleButtonUI = new StarMetalToggleButtonUI();
        }
        ((AbstractButton) c).setRolloverEnabled(true);
        return toggleButtonUI;
    }

    /**
     * Paints the rollover button background and the button border.
     *
     * @param g Graphics context
     * @param c Component to paint
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        // The rollover background is drawn first, then the standard content, and the border last
        // so it stays on top.
        StarMetalLookAndFeel.paintRolloverButtonBackground(g, c);
        super.paint(g, c);
        StarMetalLookAndFeel.paintButtonBorder(g, c);
    }
}
