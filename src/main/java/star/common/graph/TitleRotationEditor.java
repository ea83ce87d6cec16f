/*
 * Enum editor that pairs the rotation codes 0 to 3 with localized labels for none, 90, 180 and
 * 270.
 */
package star.common.graph;

import star.common.StarEnumEditor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class TitleRotationEditor extends StarEnumEditor
{
    /**
     * Values and labels are matched by position, so both arrays must keep the same length and
     * order.
     */
    public static final int[] annRotation_values = {0, 1, 2, 3};
    
    @StarField("None")
    private final static String ROTATION_0=Localizer.getField("ROTATION_0");
    @StarField("90")
    private final static String ROTATION_90=Localizer.getField("ROTATION_90");
    @StarField("180")
    private final static String ROTATION_180=Localizer.getField("ROTATION_180");
    @StarField("270")
    private final static String ROTATION_270=Localizer.getField("ROTATION_270");
    
    public static final String[] annRotation_strings = {ROTATION_0, ROTATION_90, 
                                    ROTATION_180, ROTATION_270};
    
    public TitleRotationEditor()
    {
        super(annRotation_strings, annRotation_values);
    }
}
