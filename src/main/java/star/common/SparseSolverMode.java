/*
 * Storage modes for the sparse solver, with fixed integer codes AUTO 0, IC 1 and OOC 2 used when
 * serializing; each constant's presentation name is fetched from Localizer by its constant name
 * when the enum initializes.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum SparseSolverMode implements Localizable, SerializableEnum {
    @StarField("Auto") AUTO(0),
    @StarField("IC") IC(1),
    @StarField("OOC") OOC(2);

    private final int value;
    private final String presentationName;

    SparseSolverMode(int value) {
        this.value = value;
        this.presentationName = Localizer.getField(this.name());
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
