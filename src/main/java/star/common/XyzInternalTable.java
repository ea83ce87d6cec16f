/*
 * An internal table whose points are given at x,y,z positions. It adds a coordinate system and a
 * vertex-data flag, each stored under a named server property through the inherited get and set
 * helpers. getParts hands back the superclass result unchanged, after recording that it has been
 * called at least once.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * An internal table made of points with x,y,z coordinates in a coordinate system.
 */
@StarBean(display="XYZ Internal Table", hint="An internal table defined at XYZ positions")
public class XyzInternalTable extends InternalTable
{
    /**
     * Starts false; the first getParts call sets it true and nothing in this class sets it back.
     */
    private boolean filterset = false;
 
    /**
     * Constructor with object key
     * @param key
     */
    public XyzInternalTable(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public PartGroup getParts() {
        if (!filterset) {
            filterset = true;
        }
        // The flag has no effect on the result: every call returns the same parts as the
        // superclass would.
        return super.getParts();
    }

    @StarBeanProperty(display="Coordinate System", hint="Coordinate system in which the table coordinates are specified")
    public CoordinateSystem getCoordinateSystem() {
        // Returns the object stored under "CoordinateSystem", which is the same key
        // setCoordinateSystem writes.
        return (CoordinateSystem) getClientServerObject("CoordinateSystem");
    }

    public void setCoordinateSystem(CoordinateSystem v) {
        set("CoordinateSystem", v);
    }

    @StarBeanProperty(display="Data on Vertices", hint="Evaluate table values on mesh vertices", booleanValues = {@StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false)})
    public boolean getExtractVertexData() {
        // Reads the flag stored under "ExtractVertexData"; renaming the key here or in the setter
        // breaks the pair.
        return getBoolean("ExtractVertexData");
    }

    public void setExtractVertexData(boolean flag) {
        set("ExtractVertexData", flag);
    }

}
