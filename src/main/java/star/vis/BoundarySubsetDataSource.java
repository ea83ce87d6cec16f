/*
 * Provides a data source for a part surface, which is fetched as the "PartSurface" client-server
 * object and reported as the part entity; is3D reports false unconditionally.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.PartSurface;

public class BoundarySubsetDataSource
    extends PartDataSource
{
    public BoundarySubsetDataSource(ClientServerObjectKey cso)
    {
        super(cso);
    }

    @Override
    public NamedObject getPartEntity()
    {
        return getPartSurface();
    }

    public PartSurface getPartSurface()
    {
        return (PartSurface) getClientServerObject("PartSurface");
    }

    @Override
    public boolean is3D()
    {
        return false;
    }
}
