/*
 * Generic interface reading and writing one value of type T.
 */
package star.common;

public interface Property<T> {

    T get();

    void set(T value);
}
