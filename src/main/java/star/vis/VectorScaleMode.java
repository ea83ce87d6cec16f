/*
 * Lists how glyph size is scaled, each mode pairing a fixed integer code with a name localized
 * once at construction.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum VectorScaleMode implements Localizable, SerializableEnum
{
    @StarField("Absolute") ABSOLUTE(0), 
    @StarField("Parts Size") PARTS(1), 
    @StarField("Screen Size") SCREEN(2),  
    /**
     * DIRECT is the mode whose vectors are drawn with the glyph settings' direct units instead of
     * the absolute units.
     */
    @StarField("Direct") DIRECT(3);
    
    private final int value;
    private final String presentationName;
    
    VectorScaleMode(int value) {
        this.value = value;
        presentationName = Localizer.getField(name());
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
}
