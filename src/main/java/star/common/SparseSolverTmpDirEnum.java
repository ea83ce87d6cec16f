/*
 * Where the sparse direct solver writes temporary data: the system temp directory (code 0) or the
 * current directory (code 1). Each constant's presentation name is fetched from Localizer by its
 * constant name at initialization.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum SparseSolverTmpDirEnum implements Localizable, SerializableEnum {
    @StarField("System Tmp") SYSTEM_TMP(0),
    @StarField("Current") CURRENT(1);

    private final int value;
    private final String presentationName;

    SparseSolverTmpDirEnum(int value) {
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
