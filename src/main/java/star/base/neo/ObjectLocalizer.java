/*
 * Supplies a presentation name and a hint text for objects of type T.
 */
package star.base.neo;

public interface ObjectLocalizer<T> {
    String getPresentationName(final T object);

    String getHint(final T object);
}
