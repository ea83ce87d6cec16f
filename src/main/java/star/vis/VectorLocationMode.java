/*
 * Lists vector sampling locations, each mode pairing a fixed integer code with a name localized
 * once at construction.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum VectorLocationMode implements Localizable, SerializableEnum
{
    @StarField("Cell") CELL(0),
    @StarField("Vertex") VERTEX(1),
    /**
     * Codes are not contiguous, since NATIVE is 128, so convert with getValue rather than
     * ordinal().
     */
    @StarField("Native") NATIVE(128);
    
    private final int value;
    private final String presentationName;
    
    VectorLocationMode(int value) {
        this.value = value;
        presentationName = Localizer.getField(name());
    }
    
    @Override
    public int getValue()
    {
        return value;
    }
    
    @Override
    public String getPresentationName() {
        return presentationName;
    }
}
