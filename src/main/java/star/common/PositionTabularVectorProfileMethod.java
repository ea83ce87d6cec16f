package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBeanProperty;

/**
 * Profile method which retrieves the vector values from a Table.
 * The relationship between the values and the coordinates is specified
 * by means of a table.
 *
 */
public class PositionTabularVectorProfileMethod 
    extends TabularVectorProfileMethod {

    /**
     * Holds no fields; the table and its coordinate system live in client-server properties.
     */
    public PositionTabularVectorProfileMethod(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Returns the coordinate system for the table.
     *
     * @return the coordinate system
     */
    @StarBeanProperty(display = "Coordinate System", hint = "Coordinate system in which the table coordinates are specified")
    public CoordinateSystem getCoordinateSystem() {
        // Shares the "CoordinateSystem" key with setCoordinateSystem. The cast assumes that key
        // holds a CoordinateSystem.
        return (CoordinateSystem)getClientServerObject("CoordinateSystem");
    }

    /**
     * Sets the coordinate system for the table.
     *
     * @param v the new coordinate system
     */
    public void setCoordinateSystem(CoordinateSystem v) {
        set("CoordinateSystem", v);
    }
}
