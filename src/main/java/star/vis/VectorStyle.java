/*
 * Lists the six drawing styles for vectors, from 2D wireframe to cone and sphere, each paired with
 * an integer code from 0 to 5 and a localized name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Style in which vectors are to be drawn.
 *
 */
public enum VectorStyle implements Localizable, SerializableEnum {
    @StarField("2D Wireframe")
    WIREFRAME_2D(0),
    @StarField("2D Filled")
    FILLED_2D(1),
    @StarField("3D Head, 2D Tail")
    HEAD_3D_TAIL_2D(2),
    @StarField("3D Head and Tail")
    HEAD_TAIL_3D(3),
    @StarField("Cone")
    CONE(4),
    @StarField("Sphere")
    SPHERE(5);

    VectorStyle(int value) {
        this.value = value;
        // The display name is looked up by constant name; for example, HEAD_TAIL_3D uses the key
        // HEAD_TAIL_3D.
        presentationName = Localizer.getField(toString());
    }
    public int getValue() {
        return this.value;
    }
    public String getPresentationName() {
        return presentationName;
    }

    private final int value;
    private final String presentationName;
}
