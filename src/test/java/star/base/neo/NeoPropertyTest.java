/*
 * Tests the text form of NeoProperty: toString writes the map, and tryFromString or input reads it
 * back for comparison with equals. The cases are quoting and escapes in strings, the L suffix that
 * marks a Long, tiny, NaN and infinite doubles, lists, nested properties, and several messages
 * read one after another from one Reader. A last case has merge replace a plain value with a
 * property of another kind.
 */
package star.base.neo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class NeoPropertyTest {

    @Test
    void wireFormatRoundTripKeepsEscapesAndNumberKinds() throws IOException {
        NeoProperty nested = new NeoProperty();
        nested.put("id", 7L);
        NeoProperty p = new NeoProperty();
        p.put("text", "It's \"x\"\\y\n\tz");
        p.put("int", 3);
        p.put("long", 3000000000L);
        p.put("double", 1.0E-7);
        p.put("flag", true);
        p.put("list", new Vector<Object>(Arrays.asList(1, "a", 2.5)));
        p.put("nested", nested);

        String wire = p.toString();
        // Inside the single-quoted value, the apostrophe, double quotes and backslash each get a
        // backslash, and newline and tab become \n and \t; the Java literal then doubles every
        // backslash again.
        assertTrue(wire.contains("'text': 'It\\'s \\\"x\\\"\\\\y\\n\\tz'"), wire);
        // 3000000000 is above Integer.MAX_VALUE (2147483647), and the Long holding it is written
        // with a trailing L.
        assertTrue(wire.contains("'long': 3000000000L"), wire);
        // Integer and Long with the same digits are not equal, so equality also checks the kinds.
        assertEquals(p, NeoProperty.tryFromString(wire));
    }

    @Test
    void readsNumberKindsAndBackToBackMessages() throws IOException {
        // Three messages share one stream. The first ends with a trailing comma and is followed at
        // once by the second, and a newline separates the second from the third. Each input call
        // has to stop at its own closing brace, or the later calls would find nothing left to
        // read.
        StringReader in = new StringReader("{'i': 3, 'l': 7L, 'd': 0.1, 'e': 1e-7, 'n': NaN,}{'b': 2}\n{'c': 3}");
        NeoProperty first = new NeoProperty();
        first.input(in);
        // Digits without L or a decimal point read as Integer, 7L as Long, and 0.1, 1e-7 and NaN
        // as Double; the asserts compare boxed objects, so the kinds must match too.
        assertEquals(3, first.get("i"));
        assertEquals(7L, first.get("l"));
        assertEquals(0.1, first.get("d"));
        assertEquals(1e-7, first.get("e"));
        assertTrue(Double.isNaN(first.getDouble("n")));
        NeoProperty second = new NeoProperty();
        second.input(in);
        NeoProperty third = new NeoProperty();
        third.input(in);
        assertEquals(2, second.getInt("b"));
        assertEquals(3, third.getInt("c"));
        // Digits without L that do not fit an int are rejected with NumberFormatException rather
        // than read as a Long.
        assertThrows(NumberFormatException.class, () -> NeoProperty.tryFromString("{'big': 3000000000}"));
    }

    @Test
    void infiniteDoublesSurviveTheRoundTrip() throws IOException {
        NeoProperty p = new NeoProperty();
        p.put("max", Double.POSITIVE_INFINITY);
        p.put("min", Double.NEGATIVE_INFINITY);
        // Both infinities must be written in a form the reader turns back into the same doubles.
        assertEquals(p, NeoProperty.tryFromString(p.toString()));
    }

    @Test
    void mergeReplacesAPlainValueWithANestedList() {
        NeoProperty nested = new NeoProperty();
        nested.put("a", 1);
        NeoProperty other = new NeoProperty();
        other.put("v", nested);
        NeoProperty p = new NeoProperty();
        p.put("v", "text");
        // The String under v is replaced by the nested property, so getNeoProperty finds it and
        // reads a as 1.
        p.merge(other);
        assertEquals(1, p.getNeoProperty("v").getInt("a"));
    }
}
