/*
 * Holds a plane's geometry (origin, two in-plane points, normal, centre, bounds and visibility) as
 * widget properties and turns every property change into a plane notification. Callers register an
 * observer through show and drop it through hide. In between, each change reaches WidgetObserver,
 * which reads origin, normal, centre, point1 and point2 back from the properties and wraps them in
 * a PlaneNotifier sent to the registered observers. Each setter reads the current properties, puts
 * its keys and writes them back with one setProperties call.
 */
package star.vis.scenegraph.ui;

import java.util.Observable;
import java.util.Observer;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.vis.PlaneNotifier;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

public class ExplicitPlaneWidget extends Widget {
	/* Default Values */
	public static final double[] DEFAULT_CENTER = { 0.0, 0.0, 0.0 };
	public static final double[] DEFAULT_NORMAL = { 0.0, 0.0, 1.0 };
	/**
	 * Origin, Point1 and Point2 span a 1 by 1 square in the z = 0 plane: origin to Point1 runs
	 * along x from -0.5 to 0.5 and origin to Point2 along y, centred on DEFAULT_CENTER with
	 * DEFAULT_NORMAL pointing along +z.
	 */
	public static final double[] DEFAULT_ORIGIN = { -0.5, -0.5, 0.0 };
	public static final double[] DEFAULT_POINT1 = { 0.5, -0.5, 0.0 };
	public static final double[] DEFAULT_POINT2 = { -0.5, 0.5, 0.0 };

	/* Property Keys */
	private static final String PROPKEY_VISIBLE = "Visible";
	private static final String PROPKEY_BOUNDS = "Bounds";
	private static final String PROPKEY_CENTER = "Center";
	private static final String PROPKEY_NORMAL = "Normal";
	private static final String PROPKEY_ORIGIN = "Origin";
	private static final String PROPKEY_POINT1 = "Point1";
	private static final String PROPKEY_POINT2 = "Point2";
	private static final String PROPKEY_COORDINATE_SYSTEM_CHANGED = 
			"CoordinateSystemChanged";

	private WidgetObserver _obsvrWdgt;

	/**
	 * Carries the PlaneNotifier objects built by WidgetObserver, kept apart from the widget's
	 * changed observable so clients receive plane notifications rather than raw property changes.
	 */
	private Observable _planeObservable = new NeoObservable();

	public ExplicitPlaneWidget(DrawableScene scene) {
		super(scene);

		_obsvrWdgt = new WidgetObserver();

		getChangedObservable().addObserver(_obsvrWdgt);
	}

	/**
	 * Sets the corner points and normal but leaves Center as it was; adjust is the way to move the
	 * centre.
	 */
	public void placeWidget(
			DoubleVector vctOrigin, DoubleVector vctPoint1, 
			DoubleVector vctPoint2, DoubleVector vctNormal) {
		NeoProperty props = getProperties();

		props.put(PROPKEY_ORIGIN, vctOrigin);
		props.put(PROPKEY_POINT1, vctPoint1);
		props.put(PROPKEY_POINT2, vctPoint2);
		props.put(PROPKEY_NORMAL, vctNormal);

		setProperties(props);
	}

	public void show(Observer planeObserver) {
		// The observer is added before Visible is set, so it is already registered when the
		// property change for showing is written.
		_planeObservable.addObserver(planeObserver);

		NeoProperty props = getProperties();
		props.put(PROPKEY_VISIBLE, true);
		setProperties(props);
	}

	public void hide(Observer planeObserver) {
		// Removed first, so this observer is no longer registered when the hide is written.
		_planeObservable.deleteObserver(planeObserver);

		NeoProperty props = getProperties();
		props.put(PROPKEY_VISIBLE, false);
		setProperties(props);

	}

	public final boolean isVisible() {
		NeoProperty props = getProperties();
		return props.getBoolean(PROPKEY_VISIBLE);
	}

	public DoubleVector getNormal() {
		NeoProperty props = getProperties();
		return props.getDoubleVector(PROPKEY_NORMAL);
	}

	public DoubleVector getCenter() {
		NeoProperty props = getProperties();
		return props.getDoubleVector(PROPKEY_CENTER);
	}

	public DoubleVector getOrigin() {
		NeoProperty props = getProperties();
		return props.getDoubleVector(PROPKEY_ORIGIN);
	}

	public DoubleVector getPoint1() {
		NeoProperty props = getProperties();
		return props.getDoubleVector(PROPKEY_POINT1);
	}

	public DoubleVector getPoint2() {
		NeoProperty props = getProperties();
		return props.getDoubleVector(PROPKEY_POINT2);
	}

	public void adjust(DoubleVector vctCenter, DoubleVector vctNormal) {
		NeoProperty props = getProperties();
		props.put(PROPKEY_CENTER, vctCenter);
		props.put(PROPKEY_NORMAL, vctNormal);
		setProperties(props);
	}

	/**
	 * Writes all five geometry values plus the CoordinateSystemChanged flag in a single
	 * setProperties call, so they change together instead of through several separate updates.
	 */
	public void adjust(
			DoubleVector vctCenter, DoubleVector vctNormal,
			DoubleVector vctorigin, DoubleVector vctpoint1, 
			DoubleVector vctpoint2, boolean coordinateSystemChanged) {

		NeoProperty props = getProperties();

		props.put(PROPKEY_CENTER, vctCenter);
		props.put(PROPKEY_NORMAL, vctNormal);
		props.put(PROPKEY_ORIGIN, vctorigin);
		props.put(PROPKEY_POINT1, vctpoint1);
		props.put(PROPKEY_POINT2, vctpoint2);
		props.put(PROPKEY_COORDINATE_SYSTEM_CHANGED, coordinateSystemChanged);

		setProperties(props);
	}

	public DoubleVector getBounds() {
		NeoProperty props = getProperties();
		return props.getDoubleVector(PROPKEY_BOUNDS);
	}

	public void setBounds(DoubleVector vctBounds) {
		NeoProperty props = getProperties();
		props.put(PROPKEY_BOUNDS, vctBounds);
		setProperties(props);
	}

	class WidgetObserver implements Observer {
		public void update(Observable o, Object arg) {
			NeoProperty props = getProperties();
			double[] origin = props
					.getDoubleVector(PROPKEY_ORIGIN)
					.toDoubleArray();

			double[] normal = props
					.getDoubleVector(PROPKEY_NORMAL)
					.toDoubleArray();

			double[] center = props
					.getDoubleVector(PROPKEY_CENTER)
					.toDoubleArray();

			double[] point1 = props
					.getDoubleVector(PROPKEY_POINT1)
					.toDoubleArray();

			double[] point2 = props
					.getDoubleVector(PROPKEY_POINT2)
					.toDoubleArray();

			PlaneNotifier notifier;

			// isInteracting picks the notifier type: a changed notifier while the plane is being
			// dragged, so observers can preview, and an apply notifier otherwise, so they can
			// commit.
			if (isInteracting()) {
				/* Notify listeners to update */
				notifier = new PlaneNotifier.PlaneChangedNotifier(
						origin, center, normal, point1, point2);
			} else {
				/* Notify listeners when interaction ends */
				notifier = new PlaneNotifier.PlaneApplyNotifier(
						origin, center, normal, point1, point2);
			}

			_planeObservable.notifyObservers(notifier);
		}
	}
}
