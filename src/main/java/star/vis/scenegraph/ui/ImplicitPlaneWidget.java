/*
 * Keeps an implicit plane as an origin and a normal in widget properties, together with a Bounds
 * box, and forwards every property change to plane observers as a PlaneNotifier. How a new origin
 * relates to Bounds depends on the _boundsCnfgd flag: while it is false, setting the origin
 * recomputes Bounds around the new point with computeBounds; once it is true, the origin is passed
 * through applyBounds against the stored Bounds. setBounds(Bounds3D) always applies the new box to
 * the current origin, while setBounds(List) only stores the box of the parts.
 */
package star.vis.scenegraph.ui;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.vis.Bounds3D;
import star.vis.PlaneNotifier;
import star.vis.scenegraph.DrawableScene;

/**
 * Implements the internal interactive widget for an implicit plane
 * transformation.
 * 
 */
public class ImplicitPlaneWidget extends SectionWidget {
	private static final String PROPKEY_ORIGIN = "Origin";
	private static final String PROPKEY_NORMAL = "Normal";

	public static final double[] DEFAULT_ORIGIN = { 0, 0, 0 };
	public static final double[] DEFAULT_NORMAL = { 0, 0, 1 };

	private WidgetObserver _obsvrWdgt;

	public ImplicitPlaneWidget(DrawableScene scene) {
		super(scene);

		// The observer is attached before the default properties are written, so it is in place
		// for the initial setProperties call as well as later ones.
		_obsvrWdgt = new WidgetObserver();
		getChangedObservable().addObserver(_obsvrWdgt);

		final DoubleVector vctNormal = new DoubleVector(DEFAULT_NORMAL);
		final DoubleVector vctOrigin = new DoubleVector(DEFAULT_ORIGIN);
		final DoubleVector vctBounds = new DoubleVector(
				computeBounds(vctOrigin).toArray());

		NeoProperty props = getProperties();
		props.put(PROPKEY_ORIGIN, vctOrigin);
		props.put(PROPKEY_NORMAL, vctNormal);
		props.put("Bounds", vctBounds);

		setProperties(props);

		// Cleared after the defaults are written, so later setOrigin or setPosition calls move the
		// bounds with the point instead of passing the point through applyBounds.
		_boundsCnfgd = false;

	}

	/**
	 * Displays the Implicit Plane with clipping parts.
	 * 
	 * @param planeObserver observer of the plane notifications
	 * @param lstParts list of parts.
	 * 
	 * @deprecated	use {@link #setBounds} or {@link #setPosition} instead
	 * 			 	for similar effect
	 */
	@Deprecated
	public void show(Observer planeObserver, List<NamedObject> lstParts) {
		show(planeObserver);

		setBounds(lstParts);
	}

	/**
	 * Sets the widget bounds from the bounds of the specified parts.
	 * 
	 * @param lstParts list of parts.
	 */
	public void setBounds(List<NamedObject> lstParts) {
		NeoProperty props = getProperties();

		Bounds3D bounds = _scene.computeBoundsForParts(lstParts);
		props.put("Bounds", new DoubleVector(bounds.toArray()));

		setProperties(props);
	}

	public void finish() {
		// All observers of _widgetObservable are removed before the base class finishes, so none
		// keeps receiving plane notifications.
		_widgetObservable.deleteObservers();

		super.finish();
	}

	public DoubleVector getPosition() {
		return getProperties().getDoubleVector(PROPKEY_ORIGIN);
	}

	/**
	 * Same as setOrigin; for example, with _boundsCnfgd false, moving to (2, 0, 0) also replaces
	 * Bounds with computeBounds of that point.
	 */
	public void setPosition(DoubleVector vctPostn) {
		NeoProperty props = getProperties();

		if (_boundsCnfgd) {
			DoubleVector vctBounds = 
					props.getDoubleVector("Bounds");
			vctPostn = applyBounds(vctPostn, vctBounds);
		} else {
			DoubleVector vctBounds = new DoubleVector(
					computeBounds(vctPostn).toArray());
			props.put("Bounds", vctBounds);
		}

		props.put(PROPKEY_ORIGIN, vctPostn);
		setProperties(props);
	}

	/**
	 * Unlike setOrigin, this applies the new box to the current origin whatever _boundsCnfgd
	 * holds, and it leaves that flag unchanged.
	 */
	public void setBounds(Bounds3D bnds) {
		NeoProperty props = getProperties();

		DoubleVector vctOrigin = props.getDoubleVector(PROPKEY_ORIGIN);
		DoubleVector vctBounds = new DoubleVector(bnds.toArray());
		vctOrigin = applyBounds(vctOrigin, vctBounds);

		props.put(PROPKEY_ORIGIN, vctOrigin);
		props.put("Bounds", vctBounds);

		setProperties(props);
	}

	protected void setBndsConfigured(boolean configured) {
		_boundsCnfgd = configured;
	}

	public DoubleVector getOrigin() {
		NeoProperty props = getProperties();
		return props.getDoubleVector(PROPKEY_ORIGIN);
	}

	public void setOrigin(DoubleVector vctOrgn) {
		NeoProperty props = getProperties();

		if (_boundsCnfgd) {
			DoubleVector vctBounds = 
					props.getDoubleVector("Bounds");
			vctOrgn = applyBounds(vctOrgn, vctBounds);
		} else {
			DoubleVector vctBounds = new DoubleVector(
					computeBounds(vctOrgn).toArray());
			props.put("Bounds", vctBounds);

		}

		props.put(PROPKEY_ORIGIN, vctOrgn);
		setProperties(props);
	}

	public DoubleVector getNormal() {
		NeoProperty props = getProperties();		
		return props.getDoubleVector(PROPKEY_NORMAL);
	}

	public void setNormal(DoubleVector vctNrml) {
		NeoProperty props = getProperties();

		props.put(PROPKEY_NORMAL, vctNrml);
		setProperties(props);
	}

	/**
	 * Updates the widget with the specified origin and normal components.
	 * 
	 * @param origin	origin coordinates
	 * @param normal	normal components
	 * 
	 * @deprecated	use {@link #setOrigin}, {@link #setPosition}, or
	 * 			 	{@link #setNormal}
	 */
	@Deprecated
	public void update(double[] origin, double[] normal) {
		// Writes origin and normal directly, with no applyBounds or computeBounds step, unlike
		// setOrigin.
		DoubleVector vctOrgn = new DoubleVector(origin);
		DoubleVector vctNrml = new DoubleVector(normal);

		NeoProperty props = getProperties();
		props.put(PROPKEY_ORIGIN, vctOrgn);
		props.put(PROPKEY_NORMAL, vctNrml);
		setProperties(props);
	}

	/**
	 * Sends only origin and normal: a changed notifier while isInteracting is true, an apply
	 * notifier otherwise.
	 */
	class WidgetObserver implements Observer {
		public void update(Observable o, Object arg) {
			double[] origin = getOrigin().toDoubleArray();
			double[] normal = getNormal().toDoubleArray();

			PlaneNotifier notifier;

			if (isInteracting()) {
				/* Notify listeners to update */
				notifier = new PlaneNotifier.PlaneChangedNotifier(
						origin, normal);
			} else {
				/* Notify listeners when interaction ends */
				notifier = new PlaneNotifier.PlaneApplyNotifier(
						origin, normal);
			}

			_widgetObservable.notifyObservers(notifier);
		}
	}

}
