/*
 * Sparse solver orderings with fixed integer codes 0 to 3 used when serializing, the two block
 * variants deprecated; each constant's presentation name is fetched from Localizer by its constant
 * name when the enum initializes.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum SparseSolverOrdering implements Localizable, SerializableEnum {
    @StarField("Serial") SERIAL(0),
    @Deprecated @StarField("Block Serial") BLOCK_SERIAL(1),
    @StarField("Parallel") PARALLEL(2),
    @Deprecated @StarField("Block Parallel") BLOCK_PARALLEL(3);

    private final int value;
    private final String presentationName;

    SparseSolverOrdering(int value) {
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
