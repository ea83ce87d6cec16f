/*
 * Lists the lighting choices for volume rendering, each tied to a fixed integer code (0, 1, 2)
 * returned by getValue and to a display name looked up once at construction.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * An enum of lighting modes for volume rendering.
 *
 */
public enum VolumeLightingMode implements Localizable, SerializableEnum {
    /** LIGHTING: NONE */
    @StarField("None")
    NONE(0),
    /** LIGHTING: LOCAL LIGHTING */
    @StarField("Local Lighting")
    LOCAL_LIGHTING(1),
    /** LIGHTING: AUTO */
    @StarField("Automatic")
    AUTO(2);

    private final int value;
    private final String presentationName;

    VolumeLightingMode(int value) {
        this.value = value;
        // The lookup key is the constant's name, such as LOCAL_LIGHTING, not its StarField label.
        this.presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue() { return value; }
    @Override
    public String getPresentationName() { return presentationName; }
}
