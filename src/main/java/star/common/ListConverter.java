/*
 * Converts between a delimited string and a list of elements, using caller-supplied functions to
 * parse and format each element and a supplier that chooses the list implementation. fromString
 * splits on the delimiter taken literally, and toString joins with it. A round trip restores the
 * list only if no formatted element contains the delimiter.
 */
package star.common;

import static java.util.Objects.requireNonNull;
import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toCollection;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import star.annotation.Internal;

@Internal
public class ListConverter<T> {
    private final String delimiter;
    private final Function<String, T> fromString;
    private final Function<T, String> toString;
    private final Supplier<List<T>> listProvider;

    private final Pattern splitPattern;

    public ListConverter(String delimiter, Function<String, T> fromString, Function<T, String> toString,
            Supplier<List<T>> listProvider) {
        this.delimiter = requireNonNull(delimiter);
        this.fromString = requireNonNull(fromString);
        this.toString = requireNonNull(toString);
        this.listProvider = requireNonNull(listProvider);

        // Quoting makes regex metacharacters literal, so a delimiter such as "." or "|" splits
        // only on that character.
        this.splitPattern = Pattern.compile(Pattern.quote(this.delimiter));
    }

    public List<T> fromString(String s) {
        // Null or whitespace-only input yields a fresh empty list rather than a one-element list
        // parsed from an empty string.
        if (s == null || s.isBlank()) {
            return listProvider.get();
        }
        // splitAsStream drops trailing empty pieces but keeps leading ones. With ",", "a,b,,"
        // gives two elements, and ",a" gives "" and "a", so fromString must accept "".
        return splitPattern.splitAsStream(s)
                .map(fromString)
                .collect(toCollection(listProvider));
    }

    public String toString(List<T> list) {
        // A null list throws NullPointerException, and an empty list gives "".
        requireNonNull(list);
        return list.stream().map(toString).collect(joining(delimiter));
    }

}
