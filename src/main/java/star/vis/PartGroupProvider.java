package star.vis;

import star.common.PartGroup;

/**
 * Implemented by objects, such as actors, whose tree labels and row coloring follow a part group.
 */
public interface PartGroupProvider
{
    /**
     * Interface for objects who provide a partgroup object to assosiate with
     * e.g. actors for tree labels and row coloring.
     *
     * @return part group
     */
    public PartGroup getPartGroup();
}
