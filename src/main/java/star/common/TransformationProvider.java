/*
 * Empty marker interface that declares no methods or constants.
 */
package star.common;

public interface TransformationProvider {
}
