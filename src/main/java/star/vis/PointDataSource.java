/*
 * Marks a derived data source as holding point data only, answering true to both hasPointData and
 * onlyPoints.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;

public class PointDataSource extends DerivedDataSource
{

    public PointDataSource(ClientServerObjectKey host)
    {
        super(host);
    }

    @Override
    public boolean hasPointData()
    {
        return true;
    }

    @Override
    public boolean onlyPoints()
    {
        return true;
    }

}
