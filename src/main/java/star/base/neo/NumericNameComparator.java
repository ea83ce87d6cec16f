package star.base.neo;

import com.ibm.icu.text.Collator;
import com.ibm.icu.text.RuleBasedCollator;

import java.util.Comparator;
import java.util.Objects;
import java.util.function.Function;

/**
 * Orders objects by the strings derived from them, using an ICU collator with numeric collation,
 * so "Item2" sorts before "Item10".
 */
public class NumericNameComparator implements Comparator<Object> {

    /** The native collator object, for all of its great rules. */
    private final Collator collator;

    /**
     * The function used to turn the objects passed in to {@link #compare(Object, Object)} into
     * strings for comparison.
     */
    private final Function<Object, String> toStringFunction;

    /** Creates a new instance, using {@code Object#toString} to convert objects to strings. */
    public NumericNameComparator() {
        this(Object::toString);
    }

    /**
     * Creates a new instance, using the specified function to convert objects to strings.
     *
     * @param toStringFunction The function to use to convert objects to strings. May not be
     *            {@code null}.
     */
    public NumericNameComparator(final Function<Object, String> toStringFunction) {
        this.toStringFunction = Objects.requireNonNull(toStringFunction, "toStringFunction may not be null");
        final RuleBasedCollator c = ((RuleBasedCollator)Collator.getInstance());
        // The next two lines make case and variable characters matter when strings have
        // mixtures of letters and numbers.
        c.setStrength(Collator.QUATERNARY);
        c.setAlternateHandlingShifted(true);

        c.setNumericCollation(true);
        // When strings differ only in case, the upper-case one sorts first.
        c.setUpperCaseFirst(true);
        c.setMaxVariable(4096);
        // The above line limits the variable characters to spaces, so punctuation is reckoned
        // independently of numbers and letters instead of being ignored. Otherwise strings such
        // as the following would all be deemed to be equal:
        //     S-6
        //     S6
        //     S.6
        //     S_6
        //     [S]6
        //     [--S--]6

        // A rule-based collator is not safe to use in concurrent threads unless it is frozen.
        // freeze() makes the collator unmodifiable, so it is thread-safe here.
        c.freeze();
        collator = c;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Null objects are rejected rather than being placed first or last.
        if (o1 == null || o2 == null) {
            throw new IllegalArgumentException("At least one object in comparison is null");
        } else {
            String s1 = toStringFunction.apply(o1);
            String s2 = toStringFunction.apply(o2);
            int result = collator.compare(s1, s2);
            // Strings the collator deems equal are ordered by length, shorter first, and only
            // equal-length ties give 0. Both lengths are non-negative, so the subtraction cannot
            // overflow.
            if (result == 0)
                return s1.length() - s2.length();
            else
                return result;
        }
    }

}
