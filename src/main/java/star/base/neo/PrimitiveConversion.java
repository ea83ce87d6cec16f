package star.base.neo;

/**
 * An interface satisfied
 * by classes corresponding to Neo primitives
 *
 */
interface PrimitiveConversion<T> {
    /**
     * Should behave like java.lang.Integer.valueOf(String) or some such
     * 
     * @param value string representation of the value
     * @return the converted value
     */
    public PrimitiveConversion<T> valueOfString(String value);
}
