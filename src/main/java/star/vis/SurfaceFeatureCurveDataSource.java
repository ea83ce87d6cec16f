package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.FeatureCurve;

/**
 * Surface Feature Curves Operation
 */
public class SurfaceFeatureCurveDataSource extends VisDataSource {
	/**
	 * Initialization flag
	 */
	private boolean initialized = false;
	
	/**
	 * Constructor
	 * @param key Object key
	 */
	public SurfaceFeatureCurveDataSource(ClientServerObjectKey key) {
		super(key);
	}
	
	/**
	 * @return Feature curve
	 */
	public FeatureCurve getFeatureCurve() {
		// The curve is fetched by the "FeatureCurve" key on every call.
		return (FeatureCurve) getClientServerObject("FeatureCurve");
	}
	
	/**
	 * @see star.vis.VisDataSource#getPartEntity()
	 */
	public NamedObject getPartEntity() {
		// The part entity is the feature curve itself.
		return getFeatureCurve();
	}
}
