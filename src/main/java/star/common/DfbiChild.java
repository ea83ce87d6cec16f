/*
 * Tags an object with one of three DFBI child types.
 */
package star.common;

public interface DfbiChild {
    public enum ChildType {
        BODY_MANAGER,
        COUPLING_MANAGER,
        CONSTRAINT_MANAGER,
    }

    public ChildType getChildType();
}
