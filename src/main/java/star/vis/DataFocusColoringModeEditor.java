/*
 * An enum editor for data-focus coloring modes: it loads seven labels through Localizer.getField,
 * tags each with a StarField name and hands them to StarEnumEditor together with their integer
 * values.
 */
package star.vis;

import star.common.StarEnumEditor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class DataFocusColoringModeEditor extends StarEnumEditor {
    /**
     * These static labels are set when the class loads, so they are ready before the constructor
     * reads them.
     */
    @StarField("None")
    private static final String DATA_FOCUS_COLORING_NONE =
            Localizer.getField("DATA_FOCUS_COLORING_NONE");

    @StarField("HSV-Saturation")
    private static final String DATA_FOCUS_COLORING_HSV_SATURATION =
            Localizer.getField("DATA_FOCUS_COLORING_HSV_SATURATION");

    @StarField("HSV-Value")
    private static final String DATA_FOCUS_COLORING_HSV_VALUE =
            Localizer.getField("DATA_FOCUS_COLORING_HSV_VALUE");

    @StarField("RGB-Intensity")
    private static final String DATA_FOCUS_COLORING_RGB_INTENSITY =
            Localizer.getField("DATA_FOCUS_COLORING_RGB_INTENSITY");

    @StarField("Opacity")
    private static final String DATA_FOCUS_COLORING_OPACITY =
            Localizer.getField("DATA_FOCUS_COLORING_OPACITY");

    @StarField("Highlight")
    private static final String DATA_FOCUS_COLORING_HIGHLIGHT =
            Localizer.getField("DATA_FOCUS_COLORING_HIGHLIGHT");

    @StarField("Mask")
    private static final String DATA_FOCUS_COLORING_MASK =
            Localizer.getField("DATA_FOCUS_COLORING_MASK");

    public DataFocusColoringModeEditor() {
        // Labels and values pair by position, so the label at index i stands for value i; for
        // example, Opacity at index 4 maps to 4. Any added, removed or reordered label needs the
        // same change in the value array.
        super(new String[]{
                        DATA_FOCUS_COLORING_NONE,
                        DATA_FOCUS_COLORING_HSV_SATURATION,
                        DATA_FOCUS_COLORING_HSV_VALUE,
                        DATA_FOCUS_COLORING_RGB_INTENSITY,
                        DATA_FOCUS_COLORING_OPACITY,
                        DATA_FOCUS_COLORING_HIGHLIGHT,
                        DATA_FOCUS_COLORING_MASK
                },
                new int[]{0, 1, 2, 3, 4, 5, 6});
    }
}
