/*
 * Exposes the root field function of a derived function and its name.
 */
package star.common;

public interface DerivedFieldFunction {
    public String getRootFunctionName();

    public FieldFunction getRootFunction();
}
