package star.vis;

/**
 * Implemented by components that accept objects dropped into them.
 */
public interface DNDComponentInterface {

    /**
     * Called when an element is dropped into the component.
     * @param obj the received object
     */
    void addElement(Object obj);

    /**
     * Called when an element is removed from the component.
     */
    void removeElement();
}
