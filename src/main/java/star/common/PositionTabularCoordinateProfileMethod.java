package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBeanProperty;

/**
 * Profile method which retrieves the values from a Table.
 * The relationship between the values and the coordinates is specified
 * by means of a table
 *
 */

public class PositionTabularCoordinateProfileMethod extends TabularCoordinateProfileMethod {

    /**
     * Profile method which retrieves the values from a table.
     *
     * @param key instance key
     */
    public PositionTabularCoordinateProfileMethod(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Gets the coordinate system in which the table coordinates are specified.
     * 
     * @return the coordinate system.
     */
    @StarBeanProperty(display = "Coordinate System", hint ="Coordinate system in which the table coordinates are specified")
    public CoordinateSystem getCoordinateSystem()	{
        // Reads the "CoordinateSystem" key that setCoordinateSystem writes, so the two must change
        // together. The cast assumes that key holds a CoordinateSystem, and the table coordinates
        // are read in that system.
        return (CoordinateSystem)getClientServerObject("CoordinateSystem");
    }

    /**
     * Sets the coordinate system in which the table coordinates are specified.
     * 
     * @param v the coordinate system
     */
    public void setCoordinateSystem(CoordinateSystem v)	{
        set("CoordinateSystem", v);
    }
}
