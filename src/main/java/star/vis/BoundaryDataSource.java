/*
 * Provides a visualization data source built on a boundary: the boundary is fetched as the
 * "Boundary" client-server object, and the region, part entity and region color are all derived
 * from it. The region color is asked of the scene manager of the region's simulation.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.common.Boundary;
import star.common.Region;

public class BoundaryDataSource
    extends VisDataSource
{
    public BoundaryDataSource(ClientServerObjectKey cso)
    {
        super(cso);
    }

    public DoubleVector getRegionColor()
    {
        final Region r = getRegion();
        return r.getSimulation().getSceneManager().getColorForRegion(r);
    }

    /**
     * The OutputPiece argument is ignored, so every piece gets the same color as the no-argument
     * overload.
     */
    public DoubleVector getRegionColor(OutputPiece op)
    {
        return getRegionColor();
    }

    @Override
    public Boundary getBoundary()
    {
        // A non-Boundary object stored under this key makes the cast throw ClassCastException.
        return (Boundary) getClientServerObject("Boundary");
    }

    @Override
    public Region getRegion()
    {
        return getBoundary().getRegion();
    }

    @Override
    public NamedObject getPartEntity()
    {
        return getBoundary();
    }
}
