package star.coremodule.ui;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

import star.coremodule.StarMetalLookAndFeel;

/**
 * UI delegate used to render a button in the StarCCM+ look and feel.
 */
public class StarMetalButtonUI extends MetalButtonUI {
    /**
     * One delegate is shared by every button and created on first use. It holds no per-button
     * state.
     */
    private static StarMetalButtonUI buttonUI;

    /**
     * Gets the shared UI for a particular <tt>JComponent</tt> and enables rollover on it.
     *
     * @param c <tt>JComponent</tt> to interrogate
     *
     * @return the shared <tt>StarMetalButtonUI</tt>
     */
    public static ComponentUI createUI(JComponent c) {
        if (buttonUI == null) {
            buttonUI = new StarMetalButtonUI();
        }
        ((AbstractButton) c).setRolloverEnabled(true);
        return buttonUI;
    }

    /**
     * Paints the rollover button background and the button border.
     *
     * @param g Graphics context
     * @param c Component to paint
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        // Background first, then the standard content, with the border last so it draws on top.
        StarMetalLookAndFeel.paintRolloverButtonBackground(g, c);
        super.paint(g, c);
        StarMetalLookAndFeel.paintButtonBorder(g, c);
    }
}
