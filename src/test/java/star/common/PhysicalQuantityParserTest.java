package star.common;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** Constants parsed from a quantity's definition. */
class PhysicalQuantityParserTest {

    @Test
    void twoValuesAreNoConstantOfAThreeComponentVector() {
        // Taken as a constant, the short vector would make evaluate read a third component that
        // is not there.
        assertNull(PhysicalQuantityParser.parseAsConstant("[1.0, 2.0]", 3));
    }
}
