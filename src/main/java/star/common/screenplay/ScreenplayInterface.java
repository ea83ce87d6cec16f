/*
 * Empty interface that declares no methods or constants of its own.
 */
package star.common.screenplay;

public interface ScreenplayInterface
{
}
