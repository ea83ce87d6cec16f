package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * An enum of volume rendering modes for volume rendering.
 *
 */
public enum VolumeRenderingMode implements Localizable, SerializableEnum {
    /** DIRECT: DIRECT */
    @StarField("Volume")
    DIRECT(0),
    /** DIRECT: ISO SURFACE */
    @StarField("Isosurface")
    ISO_SURFACE(1),
    /** DIRECT: MAXIMUM PROJECTION */
    @StarField("Maximum Opacity Projection")
    MAXIMUM_OPACITY_PROJECTION(2),
    /** DIRECT: PLANE SECTION */
    @StarField("Plane Section")
    PLANE_SECTION(3);

    /**
     * getValue returns this number, not ordinal(), so reordering the constants leaves each value
     * unchanged.
     */
    private final int value;
    private final String presentationName;

    VolumeRenderingMode(int value) {
        this.value = value;
        // The display name is resolved once, when the enum constants are created.
        this.presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue() { return value; }
    @Override
    public String getPresentationName() { return presentationName; }
}
