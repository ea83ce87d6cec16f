/*
 * Lets a property sheet edit a list of colors: the value is painted as a swatch strip and edited
 * in a custom panel, and it has no text form. paintValue draws the current list into a cached
 * image sized to the cell, and setValue accepts only List values. createCustomEditorWrapper looks
 * at the first source node. If that node is a ColorPaletteNode, the wrapper builds an editor panel
 * on its palette and keeps a copy of its colors for cancel. Otherwise the wrapper just reads the
 * property value.
 */
package star.vis;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.nodes.Node;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.coremodule.beaninfo.CustomNodePropertyEditorSupport;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ui.ColorPaletteEditorPanel;
import star.vis.ui.ColorPaletteNode;

public class ColorPalettePropertyEditor extends CustomNodePropertyEditorSupport {

    /**
     * Cached ARGB buffer reused across paints. It is reallocated only when the cell size changes
     * and redrawn on every call.
     */
    private BufferedImage image;
    @StarField("Color Palette not in correct format")
    final static String INVALID_FORMAT = Localizer.getField("INVALID_FORMAT");
    private static final int MIN_SWATCH_WIDTH = 4;

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    @Override
    public boolean areValuesCombinable() {
        // Values can be combined only when a single object is being edited.
        return !isMultiEdit();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected CustomEditorWrapper<List<Color>> createCustomEditorWrapper() {
        Node[] nodes = getSourceNodes();
        // Only the first source node is consulted. A null array gives a null node, which fails the
        // instanceof test below, so palette stays null.
        Node node = (nodes != null) ? nodes[0] : null;
        ColorPalette palette = null;
        if (node instanceof ColorPaletteNode) {
            ColorPaletteNode cpNode = (ColorPaletteNode) node;
            palette = cpNode.getColorPalette();
        }
        // A null palette gives a wrapper with no panel, whose getValue falls back to the property
        // value.
        return new CustomColorPaletteEditorWrapper(palette);
    }

    @Override
    public boolean isPaintable() {
        return true;
    }

    @Override
    public void paintValue(Graphics g, Rectangle rectangle) {
        int newWidth = (int) rectangle.getWidth();
        int newHeight = (int) rectangle.getHeight();

        // For example, repainting the same 120x16 cell reuses the image, while resizing it to
        // 140x16 allocates a new one.
        if (image == null || image.getWidth() != newWidth ||
                image.getHeight() != newHeight) {
            image = new BufferedImage(newWidth, newHeight,
                    BufferedImage.TYPE_INT_ARGB);
        }

        @SuppressWarnings("unchecked")
        List<Color> swatches = (List<Color>) getValue();
        // When the value is null the image is still drawn, showing its last contents, or
        // transparent pixels if it was just allocated.
        if (swatches != null) {
            ColorPalette.drawColorSwatchesToImage(swatches, image, MIN_SWATCH_WIDTH);
        }

        g.drawImage(image, rectangle.x, rectangle.y, newWidth, newHeight, null);
    }

    @Override
    public void setValue(Object value) {
        // Null also fails instanceof, so null and every non-List value raise a NeoException with
        // the localized format message.
        if (value != null && value instanceof List) {
            super.setValue(value);
        } else {
            throw new NeoException(INVALID_FORMAT,
                    NeoErrorManager.EXCEPTION_WITH_DETAILS);
        }
    }

    @Override
    public String getAsText() {
        // Per the java.beans.PropertyEditor contract, null means the value has no editable text
        // form.
        return null;
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        // do nothing
    }

    @Override
    protected boolean shouldSaveUserSettings() {
        return false;
    }

    @Override
    public void attachEnv(PropertyEnv env) {
        super.attachEnv(env);
        // Sets the canEditAsText attribute to false so the sheet offers no inline text editing,
        // consistent with getAsText and setAsText.
        property.setValue("canEditAsText", Boolean.FALSE);
    }

    /**
     * Custom editor wrapper for a list of palette colors
     */
    protected class CustomColorPaletteEditorWrapper implements CustomEditorWrapper<List<Color>> {

        /**
         * Stays null when no palette was found, so getContent then returns null and getValue reads
         * the property.
         */
        private ColorPaletteEditorPanel editorPanel;
        /**
         * Colors restored on cancel: a copy of the palette's colors, or the property value when
         * there is no palette.
         */
        private List<Color> initialColors;

        @SuppressWarnings("unchecked")
        CustomColorPaletteEditorWrapper(ColorPalette colorPalette) {
            if (colorPalette == null) {
                initialColors = (List<Color>) getValueFromProperty();
                return;
            }
            editorPanel = new ColorPaletteEditorPanel(colorPalette,
                    colorPalette.isUserEditable());
            // The new ArrayList makes the snapshot a separate list from the one getColors returns.
            initialColors = new ArrayList<>(colorPalette.getColors());
        }

        @Override
        public Component getContent() {
            return editorPanel;
        }

        @Override
        public void destroy() {
            // Uses the same first-node lookup as createCustomEditorWrapper, then tells a
            // ColorPaletteNode that its icon changed.
            Node[] nodes = ColorPalettePropertyEditor.this.getSourceNodes();
            Node node = (nodes != null) ? nodes[0] : null;
            if (node instanceof ColorPaletteNode) {
                ColorPaletteNode cpNode = (ColorPaletteNode) node;
                ((ColorPaletteNode) node).notifyIconChanged();
            }
        }

        @Override
        public void onCancel() {
            // Resolves to the enclosing editor's setValue, which accepts only a non-null List.
            setValue(initialColors);
        }

        @SuppressWarnings("unchecked")
        @Override
        public List<Color> getValue() {
            // Prefers the panel's current colors over the stored property value.
            if (editorPanel != null) {
                return editorPanel.getColors();
            } else {
                return (List<Color>) getValueFromProperty();
            }
        }
    }
}
