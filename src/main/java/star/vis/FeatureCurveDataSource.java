/*
 * Visualization data source whose part entity is the FeatureCurve stored under its FeatureCurve
 * property.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.FeatureCurve;

/**
 * Data source backed by a feature curve.
 *
 */
public class FeatureCurveDataSource extends VisDataSource
{
    private boolean initialized = false;

    public FeatureCurveDataSource(ClientServerObjectKey key)
    {
        super(key);
    }

	public FeatureCurve getFeatureCurve()
	{
    	// The cast throws if the stored object is not a FeatureCurve.
    	return (FeatureCurve) getClientServerObject("FeatureCurve");
	}

	@Override
	public NamedObject getPartEntity()
	{
		return getFeatureCurve();
	}
}
