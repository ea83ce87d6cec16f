package star.base.query;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A collection of ClientServerObjects that doesn't contain any duplicates.
 *
 * Implements a LinkedHashSet (a Set with defined order)
 *
 * @see java.util.LinkedHashSet
 * @see java.util.Set
 */
@Internal
public class CsoSet<E extends ClientServerObject> extends LinkedHashSet<E> {

    // The default string used to represent an empty set
    @StarField(value = "<no objects>")
    protected static final String DEFAULT_EMPTY_STRING = Localizer.getField("DEFAULT_EMPTY_STRING");

    @SafeVarargs
    public CsoSet(E... elements) {
        // Arrays.asList wraps the array without copying it, and the super constructor then copies
        // the elements into the set.
        this(Arrays.asList(elements));
    }

    public CsoSet(Collection<? extends E> elements) {
        // The check runs before super, so a null collection or element throws NullPointerException
        // before anything is added.
        super(verifyNonNull(elements));
    }

    private static <E extends ClientServerObject> Collection<? extends E> verifyNonNull(Collection<? extends E> elements) {
        Objects.requireNonNull(elements, "Collection may not be null");
        for (final E element : elements) {
            Objects.requireNonNull(element, "No element of the collection may be null");
        }
        return elements;
    }

    @Override
    public String toString() {
        // An empty set shows the localized placeholder. A single element shows its own toString
        // without brackets. More elements use the "[a, b]" form.
        if (isEmpty()) {
            return DEFAULT_EMPTY_STRING;
        }
        if (size() == 1) {
            return iterator().next().toString();
        }
        return super.toString();
    }

}
