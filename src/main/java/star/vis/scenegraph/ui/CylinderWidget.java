package star.vis.scenegraph.ui;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.common.CylinderDataProvider;
import star.vis.scenegraph.DrawableScene;

/**
 * Implements the internal interactive widget for a cylindrical
 * transformation.
 * 
 */
public final class CylinderWidget extends ShapeWidget {
	/* Property Keys */
	private static final String PROPKEY_RADIUS = "Radius";
	private static final String PROPKEY_POSITION_START = "StartPosition";
	private static final String PROPKEY_POSITION_END = "EndPosition";
	/**
	 * Indexed by the active-point index: 0 is the start point and 1 the end point. Any other index
	 * throws ArrayIndexOutOfBoundsException in getPosition and setPosition.
	 */
	private static final String[] _postnTags = {
		PROPKEY_POSITION_START,
		PROPKEY_POSITION_END
	};

	/* Default Values */
	public static final double DEFAULT_RADIUS = 1.0;
	public static final double[][] DEFAULT_ENDPOINTS = {
		{ 0.0, 0.0, 0.0 },
		{ 0.0, 0.0, 1.0 }
	};

	/**
	 * Index into _postnTags of the endpoint that the point widget follows and that interactive
	 * moves write to. It starts at the start point.
	 */
	private int _idxActv = 0;

	/**
	 * The radius and endpoints come from the data provider. Like the default constructor, this one
	 * creates the widget hidden.
	 */
	public CylinderWidget(DrawableScene scene, CylinderDataProvider data) {
		super(scene);

		final double radius = data.getRadius().getValue();
		DoubleVector vctStartPostn = data.getStartCoordinate().getValue();
		DoubleVector vctEndPostn = data.getEndCoordinate().getValue();

		NeoProperty props = getProperties();
		props.put("Visible", false);
		props.put(PROPKEY_RADIUS, radius);
		props.put(PROPKEY_POSITION_START, vctStartPostn);
		props.put(PROPKEY_POSITION_END, vctEndPostn);
		setProperties(props);
	}

	public CylinderWidget(DrawableScene scene) {
		super(scene);

		final double radius = DEFAULT_RADIUS;
		DoubleVector vctStartPostn = new DoubleVector(DEFAULT_ENDPOINTS[0]);
		DoubleVector vctEndPostn = new DoubleVector(DEFAULT_ENDPOINTS[1]);

		NeoProperty props = getProperties();
		props.put("Visible", false);
		props.put(PROPKEY_RADIUS, radius);
		props.put(PROPKEY_POSITION_START, vctStartPostn);
		props.put(PROPKEY_POSITION_END, vctEndPostn);
		setProperties(props);
	}

	/**
	 * Returns the index of the active position point of the widget.
	 * 
	 * @return	{@code 0} if the start point is active, {@code 1} otherwise 
	 */
	public int getActivePoint() {
		return _idxActv;
	}

	/**
	 * Sets the active endpoint and moves the point widget to it.
	 * 
	 * @param idx	{@code 0} if the start point is active, {@code 1} otherwise
	 */
	public void setActivePoint(int idx) {
		// Passing the already active index does nothing, so the point widget is not moved again.
		if (_idxActv != idx) {
			_idxActv = idx;
			_wdgtPoint.setPosition(getPosition(idx));			
		}
	}

	/**
	 * Returns the radius of the cylindrical widget.
	 * 
	 * @return	the radius
	 */
	public double getRadius() {
		NeoProperty props = getProperties();
		return props.getDouble(PROPKEY_RADIUS);
	}

	/**
	 * Sets the radius of the cylindrical widget.
	 * 
	 * @param r	the new radius
	 */
	public void setRadius(double r) {
		NeoProperty props = getProperties();
		props.put(PROPKEY_RADIUS, r);
		setProperties(props);
	}

	@Override
	public final DoubleVector getPosition() {
		return getPosition(_idxActv);
	}

	/**
	 * Returns the coordinates of the specified position point.
	 * 
	 * @param idx	{@code 0} to return the coordinates of the start
	 * 				position point, {@code 1} otherwise 
	 * 
	 * @return	the coordinates of the position point
	 */
	public DoubleVector getPosition(int idx) {
		NeoProperty props = getProperties();
		return props.getDoubleVector(_postnTags[idx]);
	}

	/**
	 * Sets position of the specified position point.
	 * 
	 * @param idx	{@code 0} for the start point, {@code 1} otherwise
	 * @param vct	the new coordinates
	 */
	public void setPosition(int idx, DoubleVector vct) {
		NeoProperty props = getProperties();
		props.put(_postnTags[idx], vct);
		setProperties(props);

		// Moving the inactive endpoint leaves the point widget in place; it tracks only the active
		// one.
		if (idx == _idxActv) {
			_wdgtPoint.setPosition(getPosition());			
		}
	}

	/**
	 * Writes to whichever endpoint is active when the move arrives, so a later setActivePoint
	 * redirects subsequent moves.
	 */
	@Override
	protected final void updatePosition(DoubleVector vct) {
		NeoProperty props = getProperties();
		props.put(_postnTags[_idxActv], vct);
		setProperties(props);
	}

}
