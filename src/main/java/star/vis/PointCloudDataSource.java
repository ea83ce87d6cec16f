package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.common.Region;

/**
 * A DataSource that will represent a point mesh of a part source data
 */

public abstract class PointCloudDataSource extends VisDataSource
{

    public PointCloudDataSource(ClientServerObjectKey host)
    {
        super(host);
    }

    public abstract NamedObject getInputPart();

    @Override
    public NamedObject getPartEntity()
    {
        return getInputPart();
    }

    public DoubleVector getRegionColor()
    {
        // The region is dereferenced straight away, so getRegion must not return null here.
        Region r = getRegion();

        return r.getSimulation().getSceneManager().getColorForRegion(r);
    }

    /**
     * The output piece is ignored. Every piece gets the whole region's colour.
     */
    public DoubleVector getRegionColor(OutputPiece op)
    {
        return getRegionColor();
    }

    /**
     * Both overrides return true, so this source is handled as point data only.
     */
    @Override
    public boolean onlyPoints()
    {
        //a point cloud should only represent points
        return true;
    }

    @Override
    public boolean hasPointData()
    {
        return true;
    }
}
