package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.PartSurface;

/**
 * This class enables access to the Part Surface Data Source object.
 *
 */
public class PartSurfaceDataSource extends VisDataSource
{
    /**
     * Creates an (internal use only) instance of the object
     *
     * @param key (internal use only) object key that contains server pointer
     */
    public PartSurfaceDataSource(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Gets the part entity object associated with this part surface data source.
     *
     * @return The object
     */
    @Override
    public NamedObject getPartEntity()
    {
        return getPartSurface();
    }

    /**
     * Part surface sources always allow database rendering.
     */
    public boolean supportsDatabaseRendering()
    {
        return true;
    }


    /**
     * Gets the part surface associated with this data source.
     *
     * @return The part surface
     */
    public PartSurface getPartSurface()
    {
        // The cast assumes the server child named "PartSurface" is a PartSurface; any other type
        // throws ClassCastException.
        return (PartSurface) getClientServerObject("PartSurface");
    }

    /**
     * Always reported as 3D, whatever the surface.
     */
    @Override
    public boolean is3D()
    {
        return true;
    }

}
