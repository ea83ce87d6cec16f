/*
 * Declares an empty interface, so implementing it adds only a type.
 */
package star.common;

public interface NoColorStyleInterface {
}
