package star.assistant.ui;

import java.awt.Color;

import javax.swing.plaf.metal.MetalTabbedPaneUI;

import star.assistant.ui.ConditionTabbedPane.UIPaletteScheme;

/**
 * Metal tabbed pane UI that paints with one of two color palettes, the enabled or the disabled
 * one, indexed by {@link UIPaletteScheme}. Swapping the palette changes the tab colors in place.
 */
public class PaletteSwapTabbedPaneUI extends MetalTabbedPaneUI {

    private final Color[] enabledPalette;
    private final Color[] disabledPalette;
    private boolean enabled;

    public PaletteSwapTabbedPaneUI(boolean enabled, Color[] enabledPalette, Color[] disabledPalette) {
        this.enabled = enabled;
        this.enabledPalette = enabledPalette;
        this.disabledPalette = disabledPalette;
    }

    /**
     * The look and feel defaults are read first, then replaced by the current palette.
     */
    @Override
    protected void installDefaults() {
        super.installDefaults();
        applyPalette();
    }

    public void setEnabledColors(boolean enabled) {
        this.enabled = enabled;
        applyPalette();
        if (tabPane != null) {
            tabPane.repaint();
        }
    }

    public Color[] getCurrentPalette() {
        return enabled ? enabledPalette : disabledPalette;
    }

    private void applyPalette() {
        Color[] palette = getCurrentPalette();
        selectColor = palette[UIPaletteScheme.SELECT.index];
        selectHighlight = palette[UIPaletteScheme.SELECT_HIGHLIGHT.index];
        tabAreaBackground = palette[UIPaletteScheme.TAB_AREA_BACKGROUND.index];
        focus = palette[UIPaletteScheme.FOCUS.index];
        shadow = palette[UIPaletteScheme.SHADOW.index];
        darkShadow = palette[UIPaletteScheme.DARK_SHADOW.index];
        highlight = palette[UIPaletteScheme.HIGHLIGHT.index];
        lightHighlight = palette[UIPaletteScheme.LIGHT_HIGHLIGHT.index];
    }
}
