/*
 * Lists how glyph length is chosen, each mode pairing a fixed integer code with a name localized
 * once when the constant is built.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum VectorLengthMode implements Localizable, SerializableEnum
{
    /**
     * The deprecated constants keep their codes, so stored integers 0 and 2 still name a constant.
     */
    @Deprecated @StarField("Scalar Quantity") SCALAR_QUANTITY(0), 
    @StarField("Vector Magnitude") MAGNITUDE(1),
    @Deprecated @StarField("Scalar Components") SCALAR_COMPONENTS(2),
    @StarField("Constant Length") CONSTANT(3);
    
    private final int value;
    private final String presentationName;
    
    VectorLengthMode(int value) {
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
