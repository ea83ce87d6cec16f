package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBeanProperty;

/**
 * Profile method which retrieves the values from a Table.
 * The relationship between the values and the coordinates is specified
 * by means of a table.
 *
 */
public class PositionTabularScalarProfileMethod
        extends TabularScalarProfileMethod {

    /**
     * Constructs the object with the specified key.
     * @param key key
     */
    public PositionTabularScalarProfileMethod(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Gets the coordinate system in which the table coordinates are specified.
     *
     * @return the coordinate system.
     */
    @StarBeanProperty(display = "Coordinate System", hint = "Coordinate system in which the table coordinates are specified")
    public CoordinateSystem getCoordinateSystem() {
        // Shares the "CoordinateSystem" key with setCoordinateSystem, so renaming one breaks the
        // other. The cast assumes the stored object is a CoordinateSystem.
        return (CoordinateSystem)getClientServerObject("CoordinateSystem");
    }

    /**
     * Sets the coordinate system in which the table coordinates are specified.
     *
     * @param v the coordinate system
     */
    public void setCoordinateSystem(CoordinateSystem v) {
        set("CoordinateSystem", v);
    }
}
