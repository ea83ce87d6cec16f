/*
 * Abstract base for derived data sources of feature lines, which always report having point data.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;

public abstract class FeatureLineDataSource extends DerivedDataSource
{
	public FeatureLineDataSource(ClientServerObjectKey key)
	{
		super(key);
	}

	@Override
	public boolean hasPointData()
	{
		return true;
	}
}
