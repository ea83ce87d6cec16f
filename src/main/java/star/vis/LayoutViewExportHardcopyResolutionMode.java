/*
 * Lists two resolution modes for layout view hardcopy export, each with a fixed serialized
 * integer. The display name is looked up from Localizer once per constant during enum
 * initialization, keyed by the constant's name, such as PER_LAYOUT_VIEW.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum LayoutViewExportHardcopyResolutionMode
    implements Localizable, SerializableEnum
{
    @StarField("Per Layout View")
    PER_LAYOUT_VIEW(0),
    @StarField("Fixed")
    FIXED(1);
    
    LayoutViewExportHardcopyResolutionMode(int value)
    {
        this.value = value;
        presentationName = Localizer.getField(this.name());
    }

    @Override
    public int getValue()
    {
        return value;
    }

    @Override
    public String getPresentationName()
    {
        return presentationName;
    }

    private final int value;
    private final String presentationName;
}
