package star.common.screenplay;

import java.util.Collection;

import star.common.RootObject;

/**
 * Reports whether a screenplay is currently active.
 */
public interface ScreenplayStatusProvider
{
    /**
     * Returns whether or not a screenplay is currently active
     */
    boolean isScreenplayActive();

    /**
     * Returns whether or not a screenplay is currently active
     * @param root the root object which is to be queried.
     * @return whether or not a screenplay is currently active
     */
    static boolean isScreenplayActive(RootObject root)
    {
        // A null root counts as inactive. Otherwise the result is true if any tool child that
        // implements this interface reports active, and false when there are no such children.
        if (root == null)
            return false;
        Collection<Object> children = root.getTools().getChildren();
        return children
                .stream()
                .filter(ScreenplayStatusProvider.class::isInstance)
                .map(ScreenplayStatusProvider.class::cast)
                .anyMatch(ScreenplayStatusProvider::isScreenplayActive);
    }
}
