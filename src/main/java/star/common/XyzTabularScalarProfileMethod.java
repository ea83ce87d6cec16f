/*
 * Gives the scalar tabular profile method its x, y and z table columns. Each column is read from
 * the current coordinate system's axis names, at positions 0, 1 and 2. None of the three
 * properties can be set, since they are marked read-only and each value changes only when the
 * coordinate system does. The annotation indexes 20, 21 and 22 order them in the property list.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Table (x,y,z)", hint="XYZ Tabular scalar profile method")
public class XyzTabularScalarProfileMethod
        extends PositionTabularScalarProfileMethod
{

    public XyzTabularScalarProfileMethod(ClientServerObjectKey key)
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
        // With axis names {"X","Y","Z"} this gives "X", and getY and getZ give "Y" and "Z".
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
        // The array must hold at least three names, or index 2 throws
        // ArrayIndexOutOfBoundsException.
        return getCoordinateSystem().getCoordinateNames()[2];
    }

}
