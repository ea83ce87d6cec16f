/*
 * Copies a vector with the copy constructor, sets new SI values on the copy, and expects the
 * original to still read 1 and 2 while the copy reads 5 and 6, so the two must not share their
 * value storage.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import star.base.neo.DoubleVector;

/** A vector of values with units, copied before it is edited. */
class DoubleVectorWithUnitsTest {

    @Test
    void settingTheValuesOfACopyLeavesTheOriginal() {
        DoubleVectorWithUnits original = new DoubleVectorWithUnits(new DoubleVector(new double[] {1, 2}), null);
        DoubleVectorWithUnits copy = new DoubleVectorWithUnits(original);

        // With null units, the SI values set here are expected back unchanged as the raw values.
        copy.setSIValues(new DoubleVector(new double[] {5, 6}));

        assertEquals(new DoubleVector(new double[] {1, 2}), original.getRawValues());
        assertEquals(new DoubleVector(new double[] {5, 6}), copy.getRawValues());
    }
}
