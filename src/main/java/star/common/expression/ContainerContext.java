package star.common.expression;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

/**
 * A wrapper class to save a {@link Container}'s size and location.<br><br>
 * @apiNote deprecated This class is deprecated.
 * Used to keep track of a container object's size and location.
 * @param <T> container object's class type which extends {@link Container}.
 */
@Deprecated
public class ContainerContext<T extends Container> {

    /**
     * A container to be wrapped with.
     */
    private T container;

    /**
     * Constructor.
     * @param container A container object to be wrapped.
     */
    public ContainerContext(T container) {
        // The container is stored as given without a null check; every accessor delegates to it,
        // so a null container makes each one throw NullPointerException.
        this.container = container;
    }

    /**
     * Returns the wrapped container itself, so size or location changes made on it are what
     * getSize and getLocation report.
     */
    public T getContainer() {
        return container;
    }

    /**
     * Gets the container size.
     * @return the container size.
     */
    public Dimension getSize() {
        return container.getSize();
    }

    /**
     * Sets the container size.
     * @param size a {@link Dimension} object.
     */
    public void setSize(Dimension size) {
        container.setSize(size);
    }

    /**
     * Gets the container location.
     * @return the container location.
     */
    public Point getLocation() {
        return container.getLocation();
    }

    /**
     * Sets the container location.
     * @param location a {@link Point} object.
     */
    public void setLocation(Point location) {
        container.setLocation(location);
    }

}
