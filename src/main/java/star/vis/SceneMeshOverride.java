/*
 * Choices for overriding mesh display in a scene, each carrying an integer code and a localized
 * name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum SceneMeshOverride implements Localizable, SerializableEnum {

    @StarField("Show All Meshes")
    SHOW_ALL_MESHES(1),
    @StarField("Hide All Meshes")
    HIDE_ALL_MESHES(2),
    @StarField("Use Displayer Property")
    USE_DISPLAYER_PROPERTY(0);

    /**
     * Code returned by getValue; it differs from the ordinal, for example USE_DISPLAYER_PROPERTY
     * has ordinal 2 but value 0.
     */
    private final int value;
    private final String presentationName;

    private SceneMeshOverride(int value) {
        this.value = value;
        // Looked up by constant name once, at construction.
        presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getPresentationName() {
        return presentationName;
    }
}
