package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.PartCurve;

/**
 * This class enables access to the Part Curve Data Source object.
 *
 */
public class PartCurveDataSource extends VisDataSource
{
    /**
     * Creates an (internal use only) instance of the object
     *
     * @param key (internal use only) object key that contains server pointer
     */
    public PartCurveDataSource(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * The part entity of this data source is its part curve.
     */
    @Override
    public NamedObject getPartEntity()
    {
        return getPartCurve();
    }

    /**
     * Gets the part curve associated with this data source.
     *
     * @return The part curve
     */
    public PartCurve getPartCurve()
    {
       // The cast assumes the server child named "PartCurve" is a PartCurve; any other type throws
       // ClassCastException.
       return (PartCurve) getClientServerObject("PartCurve");
    }
}
