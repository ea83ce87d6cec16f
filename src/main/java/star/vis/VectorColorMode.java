/*
 * Ways of coloring vectors: by magnitude (the default), a constant color, the region, a scalar
 * field or a preset material. Each constant has a fixed integer code from 0 to 4 for serialization
 * and a localized name read once from Localizer.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum VectorColorMode implements Localizable, SerializableEnum
{
    @StarField("Vector Magnitude (Default)")
    VECTOR(0),

    @StarField("Constant")
    CONSTANT(1),

    @StarField("Region")
    REGION(2),

    @StarField("Scalar Field")
    SCALAR(3),

    @StarField("Preset Material")
    PRESET(4);

    /**
     * Serialized code; changing it would alter how stored values map back to constants.
     */
    private final int value;
    private final String presentationName;

    VectorColorMode(int value)
    {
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
