/*
 * Ties the x, y and z columns of a tabular coordinate profile to the axis names of its coordinate
 * system. Each read-only getter returns one entry of getCoordinateNames(), at index 0, 1 or 2. The
 * column names therefore follow whatever coordinate system the inherited getCoordinateSystem
 * returns, and the annotation indexes 20 to 22 keep the three properties in x, y, z order.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Table (x,y,z)",
          hint="XYZ Tabular coordinate profile method")
public class XyzTabularCoordinateProfileMethod
        extends PositionTabularCoordinateProfileMethod
{

    public XyzTabularCoordinateProfileMethod(ClientServerObjectKey key)
    {
        super(key);
    }

    @StarBeanProperty(index=20,
                      readOnly=true,
                      editor=TabularDataItemEditor.class,
                      display="Table: X-Coordinate",
                      hint="Column within the table for x-coordinate")
    public String getX()
    {
        // Index 0 is the first axis name. For a system named {"X","Y","Z"} this returns "X". A
        // null coordinate system throws NullPointerException here.
        return getCoordinateSystem().getCoordinateNames()[0];
    }

    @StarBeanProperty(index=21,
                      readOnly=true,
                      editor=TabularDataItemEditor.class,
                      display="Table: Y-Coordinate",
                      hint="Column within the table for y-coordinate")
    public String getY()
    {
        return getCoordinateSystem().getCoordinateNames()[1];
    }

    @StarBeanProperty(index=22,
                      readOnly=true,
                      editor=TabularDataItemEditor.class,
                      display="Table: Z-Coordinate",
                      hint="Column within the table for z-coordinate")
    public String getZ()
    {
        // Needs at least three axis names: with fewer, index 2 throws
        // ArrayIndexOutOfBoundsException.
        return getCoordinateSystem().getCoordinateNames()[2];
    }

}
