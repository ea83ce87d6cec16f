/*
 * Declares an empty class with no members or behaviour.
 */
package star.common;

public class GeometryObjectProxyTreeBuilder
{
}
