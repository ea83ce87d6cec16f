/*
 * Parses the text "16777217" with the formatter set to Integer; the int literal boxes to Integer,
 * so a Long or Double result would fail the equality.
 */
package star.base.neo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FullStringNumberFormatterTest {

    @Test
    void integerFieldKeepsTheTypedValue() throws Exception {
        FullStringNumberFormatter<Integer> formatter = new FullStringNumberFormatter<>();
        formatter.setValueClass(Integer.class);

        assertEquals(16777217, formatter.stringToValue("16777217"));
    }
}
