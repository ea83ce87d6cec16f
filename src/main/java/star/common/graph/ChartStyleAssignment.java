package star.common.graph;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.ColorPalette;
import star.vis.ColorPaletteListPropertyEditor;

/**
 * Selects how new colors are assigned to individual plots within a Chart
 */
@StarBean(display = "Color Assignment",
          hint = "Chart-level Color Controls.")
public class ChartStyleAssignment
    extends ClientServerObject {

    /**
     * new instance constructor
     * @param cso client key
     */
    public ChartStyleAssignment(ClientServerObjectKey cso) {
        // State lives in the client-server object for this key; every accessor goes through a
        // tagged property.
        super(cso);
    }

    /**
     * Mode key
     */
    public static final String MODE_TAG = "Mode";

    /**
     * Modes for assigning new colors
     */
    public enum Mode
        implements Localizable, SerializableEnum {

        /**
         * Plot will get the next available color from the Color Palette of the
         *  Chart Style Assignment
         */
        @StarField("Next Available")
        NextAvailable(0),

        /**
         * Plot will be assigned a color from the Chart Style manager, but will
         * not be linked to that color.
         */
        @StarField("Assign From Plot Colors")
        AssignFromStyleMgr(1),

        /**
         * Plot will be assigned a color from the Chart Style
         * manager and that color will be linked to a Plot Data
         * Series.
         */
        @StarField("Link To Plot Colors")
        LinkToStyleMgr(2);

        /**
         * Value used for serialization
         */
        private final int _value;

        /**
         * Presentation name
         */
        private final String _presentationName;

        /**
         * Private constructor
         * @param value
         */
        private Mode(int value) {
            // The int is the serialized form, so each constant's number must stay fixed.
            // Reordering the constants keeps the numbers, but renumbering changes what stored data
            // means.
            _value = value;
            // The presentation name is looked up once, at enum initialization, under the
            // constant's own name. Renaming a constant changes that lookup key.
            _presentationName = Localizer.getField(this.name());
        }

        @Override
        public int getValue() {
            return _value;
        }

        @Override
        public String getPresentationName() {
            return _presentationName;
        }
    }

    /**
     * Accessor template for the mode option
     * @return the Mode option
     */
    @StarBeanProperty(display = "Mode",
                      hint = "Sets a policy on how to pick colors")
    public Mode getMode() {
        // The value is read back under MODE_TAG and converted to Mode, so getter and setter must
        // keep using the same tag.
        return getEnum(MODE_TAG, Mode.class);
    }

    /**
     * Mutator template for the mode option
     * @param option Mode option
     */
    public void setMode(Mode option) {
        set(MODE_TAG, option);
    }

    private static final String COLOR_PALETTE_TAG = "ColorPalette";

    /**
     * Accessor template for the ColorPalette
     * @return the ColorPalette
     */
    @StarBeanProperty(display = "Color Palette",
                      hint = "Determines what color collection to use when " +
                             "assigning new colors",
                      editor = ColorPaletteListPropertyEditor.class)
    public ColorPalette getColorPalette() {
        // The cast expects a ColorPalette under this tag, which is what setColorPalette stores.
        return (ColorPalette)getClientServerObject(COLOR_PALETTE_TAG);
    }

    /**
     * Mutator template for the ColorPalette
     * @param palette next color
     */
    public void setColorPalette(ColorPalette palette) {
        set(COLOR_PALETTE_TAG, palette);
    }

}
