/*
 * Maps a component object to the display name its owner assigns.
 */
package star.common;

public interface ComponentNameProvider
{
    /**
     * Implementations in this package return an empty string for unrecognized objects.
     */
    public String getNameForComponent(Object obj);
}
