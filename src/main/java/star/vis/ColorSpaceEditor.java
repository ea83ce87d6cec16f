/*
 * Dropdown editor that offers five localized color-space labels, each mapped to a stored integer.
 */
package star.vis;

import star.common.StarEnumEditor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Provide a dropdown editor for color spaces
 */
public class ColorSpaceEditor extends StarEnumEditor
{
    @StarField("RGB")
    private final static String RGB = Localizer.getField("RGB");
    @StarField("HSV")
    private final static String HSV = Localizer.getField("HSV");
    @StarField("HSV-Wrapped")
    private final static String HSVW = Localizer.getField("HSVW");
    @StarField("LAB")
    private final static String LAB = Localizer.getField("LAB");
    @StarField("Diverging")
    private final static String DIV = Localizer.getField("DIV");

    public ColorSpaceEditor()
    {
        // Labels and values pair by position, so display order differs from value order:
        // HSV-Wrapped maps to 4, LAB to 2 and Diverging to 3.
        super(new String[]{RGB, HSV, HSVW, LAB, DIV},
                new int[]{0, 1, 4, 2, 3});
    }
}
