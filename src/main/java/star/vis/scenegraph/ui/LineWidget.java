package star.vis.scenegraph.ui;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.vis.Bounds3D;
import star.vis.LineNotifier;
import star.vis.scenegraph.DrawableScene;

/* 
 * Implements the internal interactive widget for a straight line. 
 * 
 */
public class LineWidget extends SceneWidget {
	/* Property Keys */
	private static final String PROPKEY_VISIBLE = "Visible";
	private static final String PROPKEY_POSITION_START = "StartPosition";
	private static final String PROPKEY_POSITION_END = "EndPosition";
	private static final String PROPKEY_BOUNDS = "Bounds";
	private static final String PROPKEY_USE_BOUNDS = "UseBounds";
	private static final String PROPKEY_ENABLE_INTERACTION = "EnableInteraction";
	private static final String PROPKEY_COLOR = "Color";

	/* Property Key List, for Simplest Indexing */
	private static final String[] PROPKEY_POSITIONS = {
		PROPKEY_POSITION_START,
		PROPKEY_POSITION_END
	};

	/**
	 * Fraction of the largest visible scene size used as total margin, split evenly between the
	 * two sides. A largest size of 10 gives 0.25 per side.
	 */
	private static final double	MARGIN_FRACTION = 0.05;

	private LineObserver _obsvrLine;

	private Observable _lineObservable = new NeoObservable();

	public LineWidget(DrawableScene scene) {
		super(scene);

		_obsvrLine = new LineObserver();
		getChangedObservable().addObserver(_obsvrLine);

		// The initial line is fitted to what is visible when the widget is created.
		Bounds3D sceneBounds = _scene.computeVisibleBounds();

		double[] postnStart = new double[3];
		double[] postnEnd = new double[3];
		
		int primary = sceneBounds.findPrimaryAxis();

		/* Span the primary axis, centre the line on the other axes */
		for (int axis = 0; axis <= 2; axis++) {
			int j = 2 * axis;
			// f = 0 on the primary axis puts start at the lower bound and end at the upper bound.
			// f = 0.5 puts both at the midpoint. With x 0..10 as primary and y -2..2, start has x
			// 0, y 0 and end has x 10, y 0.
			double f = (axis == primary ? 0.0 : 0.5);
			double v0 = sceneBounds.getValue(axis, 0);
			double range = sceneBounds.computeRange(axis);

			postnStart[axis] = (v0 + (range * f));
			postnEnd[axis] = (v0 + (range * (1.0 - f)));

		}

		NeoProperty props = getProperties();

		props.put(PROPKEY_POSITION_START, new DoubleVector(postnStart)); 
		props.put(PROPKEY_POSITION_END, new DoubleVector(postnEnd)); 

		setProperties(props);
	}

	/**
	 * Computes the bounds based on the specified start and end
	 * positions.
	 * 
	 * @param startPostn 	starting coordinate
	 * @param endPostn 		end coordinate
	 * 
	 * @return	double array containing the bounds
	 */
	private double[] computeBounds(
			double[] startPostn, double[] endPostn) {
		final double[] bounds = new double[6];

		Bounds3D sceneBounds = _scene.computeVisibleBounds();

		double padding = (sceneBounds.findMaximumSize() * 
				MARGIN_FRACTION) / 2.0;

		for (int axis = 0; axis <= 2; axis++) {
			double postnLower = Math.min(
					startPostn[axis], endPostn[axis]);
			double postnUpper = Math.max(
					startPostn[axis], endPostn[axis]);

			int j = 2 * axis;
			double boundsLower = sceneBounds.getValue(axis, 0);
			double boundsUpper = sceneBounds.getValue(axis, 1);

			// Layout: bounds[2*axis] is the lower value, bounds[2*axis+1] the upper value.
			bounds[j] = Math.min(postnLower, boundsLower) - padding;
			bounds[j + 1] = Math.max(postnUpper, boundsUpper) + padding;
		}

		return bounds;
	}

	/**
	 * Registers the observer and displays the line widget.
	 * 
	 * @param obsvr
	 */
	public void show(Observer obsvr) {
		// The observer is registered before the widget is shown; hide removes it before hiding.
		_lineObservable.addObserver(obsvr);

		NeoProperty props = getProperties();
		props.put(PROPKEY_VISIBLE, true);
		setProperties(props);
	}

	/**
	 * Unregisters the observer and hides the line widget.
	 * 
	 * @param obsrv
	 */
	public void hide(Observer obsrv) {
		_lineObservable.deleteObserver(obsrv);

		NeoProperty props = getProperties();
		props.put(PROPKEY_VISIBLE, false);
		setProperties(props);
	}

	/*
	 * Clamps the start and end positions to the bounds of the
	 * specified parts.
	 */
	public void configureBounds(Collection<NamedObject> lstParts) {
		NeoProperty props = getProperties();

		// An empty collection leaves both endpoints as they are and sends no properties.
		if (!lstParts.isEmpty()) {
			Bounds3D bndsTarget = _scene.computeBoundsForParts(lstParts);

			DoubleVector vctPostnStart = 
					props.getDoubleVector(PROPKEY_POSITION_START);
			DoubleVector vctPostnEnd = 
					props.getDoubleVector(PROPKEY_POSITION_END);

			double[] postnStart = vctPostnStart.toDoubleArray();
			double[] postnEnd = vctPostnEnd.toDoubleArray();

			// Each coordinate is clamped on its own, so an endpoint outside the box moves to the
			// nearest box point and the line's direction can change. With x limits 0..1, a start x
			// of -2 becomes 0.
			for (int axis = 0; axis <= 2; axis++) {
				postnStart[axis] = Math.max(
						postnStart[axis], bndsTarget.getLower(axis));
				postnStart[axis] = Math.min(
						postnStart[axis], bndsTarget.getUpper(axis));

				postnEnd[axis] = Math.max(
						postnEnd[axis], bndsTarget.getLower(axis));
				postnEnd [axis]= Math.min(
						postnEnd[axis], bndsTarget.getUpper(axis));
			}

			// Only the endpoints change; the Bounds and UseBounds keys are left as they were.
			props.put(PROPKEY_POSITION_START, new DoubleVector(postnStart));
			props.put(PROPKEY_POSITION_END, new DoubleVector(postnEnd));

			setProperties(props);
		}

	}

	/*
	 * Resets scene-bounds; currently does nothing.
	 */
	public void resetBounds() {
	}

	/**
	 * Returns the start position coordinates.
	 * 
	 * @return DoubleVector
	 */
	public DoubleVector getStartPosition() {
		return getProperties().getDoubleVector(PROPKEY_POSITION_START);
	}

	/**
	 * Returns the end position coordinates.
	 * 
	 * @return DoubleVector
	 */
	public DoubleVector getEndPosition() {
		return getProperties().getDoubleVector(PROPKEY_POSITION_END);
	}

	/**
	 * Checks if line is visible or not.
	 * 
	 * @return TRUE if visible, FALSE otherwise
	 */
	public boolean isVisible() {
		return getProperties().getBoolean(PROPKEY_VISIBLE);
	}

	/**
	 * Updates the widget with the specified start and end coordinates.
	 * 
	 * @param postnStart	start coordinates
	 * @param postnEnd	end coordinates
	 * 
	 * @see #setPositions
	 */
	public void update(double[] postnStart, double[] postnEnd) {
		DoubleVector vctStartPostn = new DoubleVector(postnStart);
		DoubleVector vctEndPostn = new DoubleVector(postnEnd);

		// Array form of setPositions; both endpoints go in one setProperties call.
		setPositions(vctStartPostn, vctEndPostn);
	}

	/**
	 * Returns coordinates of the specified position point.
	 * 
	 * @param idx	(0) for the start point, (1) otherwise
	 * 
	 * @return DoubleVector
	 */
	public DoubleVector getPosition(int idx) {
		// 0 is the start point and 1 the end point. Any other index throws
		// ArrayIndexOutOfBoundsException.
		return getProperties().getDoubleVector(PROPKEY_POSITIONS[idx]);
	}

	/**
	 * Sets the start and end positions of the line widget.
	 * 
	 * @param vctPostnStart	start coordinates
	 * @param vctPostnEnd	end coordinates
	 */
	public void setPositions(DoubleVector vctPostnStart, DoubleVector vctPostnEnd) {
		NeoProperty props = getProperties();
		props.put(PROPKEY_POSITION_START, vctPostnStart);
		props.put(PROPKEY_POSITION_END, vctPostnEnd);

		setProperties(props);
	}

	/**
	 * Sets Line widget Interaction.
	 * 
	 * @param enable TRUE to enable the interaction, FALSE otherwise
	 */
	public void setEnableInteraction(boolean enable) {
		NeoProperty props = getProperties();
		props.put(PROPKEY_ENABLE_INTERACTION, enable);

		setProperties(props);
	}

	/**
	 * Sets the color of the line widget.
	 * 
	 * @param color	Double array of colors.
	 */
	public void setColor(DoubleVector color) {
		NeoProperty props = getProperties();
		props.put(PROPKEY_COLOR, color);

		setProperties(props);
	}

	/**
	 * Sets the start position coordinates.
	 * 
	 * @param vctPostnStart
	 */
	public void setStartPosition(DoubleVector vctPostnStart) {
		NeoProperty props = getProperties();		
		props.put(PROPKEY_POSITION_START, vctPostnStart);
		setProperties(props);
	}

	/**
	 * Sets the end position coordinates.
	 * 
	 * @param vctPostnEnd
	 */
	public void setEndPosition(DoubleVector vctPostnEnd) {
		NeoProperty props = getProperties();
		props.put(PROPKEY_POSITION_END, vctPostnEnd);
		setProperties(props);
	}

	/**
	 * Returns whether the configured scene-bounds are used.
	 * 
	 * @return TRUE if used, FALSE otherwise
	 */
	public boolean getUseBounds() {
		return getProperties().getBoolean(PROPKEY_USE_BOUNDS);
	}

	/**
	 * Enables the use of configured scene-bounds.
	 * 
	 * @param useBounds	TRUE to enable usage, FALSE otherwise.
	 */
	public void setUseBounds(boolean useBounds) {
		NeoProperty props = getProperties();
		props.put(PROPKEY_USE_BOUNDS, useBounds);
		setProperties(props);
	}

	/**
	 * Drops all line observers before the base teardown, so no further notifiers reach them.
	 */
	public void finish() {
		_lineObservable.deleteObservers();

		super.finish();
	}

	class LineObserver implements Observer {
		public void update(Observable o, Object arg) {
			// Both endpoints are reread on every change, whichever property changed.
			double[] postnStart = getStartPosition().toDoubleArray();
			double[] postnEnd = getEndPosition().toDoubleArray();

			LineNotifier notifier;

			// A changed notifier is sent while interacting, an apply notifier once interaction has
			// ended.
			if (isInteracting()) {
				/* Notify listeners to update */
				notifier = new LineNotifier.LineChangedNotifier(
						postnStart, postnEnd);
			} else {
				/* Notify listeners when interaction ends */
				notifier = new LineNotifier.LineApplyNotifier(
						postnStart, postnEnd);
			}

			_lineObservable.notifyObservers(notifier);
		}
	}

}
