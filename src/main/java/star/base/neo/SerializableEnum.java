package star.base.neo;

/**
 * An enumeration of items that can be serialized, but where the default
 * serialization may not be adequate.  Implementation of enumerated types
 * that have a persistent integer representation should implement this
 * interface.
 *
 */
public interface SerializableEnum
{
    /**
     * Get the integer representation of this element.
     *
     * @return The integer value of this element.
     */
    int getValue();

    /**
     * Interface-specific tools for {@code SerializableEnum}s.
     */
    public static class Utils
    {
        /**
         * Get the {@code SerializableEnum} element of the specified class whose
         * value matches {@code value}.  If no element matches {@code value},
         * an {@code IllegalArgumentException} is thrown.
         *
         * @param type The serializable type to retrieve an element from.
         * @param value The value to identify the desired element.
         * @return The serializable element identified by {@code type} and
         *         {@code value}.
         * @throws IllegalArgumentException If no element matches {@code type}
         *         and {@code value}.
         */
        public static <T extends Enum<T> & SerializableEnum> T getElement(Class<T> type, int value)
        {
            // This is a linear scan over the constants. If several elements share a value, the
            // first one in declaration order is returned.
            T[] elements = type.getEnumConstants();

            for (T element : elements)
            {
                if (element.getValue() == value)
                {
                    return element;
                }
            }

            // The message names the class and the value that was not found.
            throw new IllegalArgumentException(String.format("No element of type %1$s has value %2$s.", type, value));
        }

    }

}
