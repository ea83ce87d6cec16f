package star.base.neo;

/**
 * Implemented by ClientServerObject objects which are arrays of renameable objects.
 */
public interface NamedObjectArrayManager {
    /**
     * Counterpart of getChildrenCount; together they expose the array's renameable entries.
     */
    Renameable getNamedObject(int index);
    int getChildrenCount();
}
