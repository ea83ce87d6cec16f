/*
 * Swing editor for a sphere shape: an origin coordinate editor with per-axis locks, and a radius
 * field with units. It is kept in two-way sync with a SphereWidget drawn in a scene. Field edits
 * reach the widget through three observers, each of which does nothing while _inCtrlUpdate is set.
 * Code that writes the fields itself (loadShapeData, refreshParameterFields,
 * notifyCoordinateSystemChanged) raises that flag so its writes are not echoed back to the widget.
 * Widget values flow back into the fields through refreshParameterFields, always in SI laboratory
 * units.
 */
package star.common.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.CartesianCoordinateSystem;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.CylindricalCoordinateSystem;
import star.common.ScalarPhysicalQuantity;
import star.common.ShapeDataProvider;
import star.common.Simulation;
import star.common.SphereDataProvider;
import star.common.SphericalCoordinateSystem;
import star.common.Units;
import star.coremodule.ui.CoordinateLockEditorPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.ShapeWidget;
import star.vis.scenegraph.ui.SphereWidget;

public final class SphereGeneralizedPanel extends ShapeGeneralizedPanel
{
	public SphereGeneralizedPanel(Simulation sim) {
		super(sim);
		
		// The parameter title is assigned before buildUI runs, and both re-entrancy flags start
		// cleared.
		_paramsTitle = SPHERE_PARAMETERS;		
		buildUI();
		_inCtrlUpdate = false;
		_inWdgtUpdate = false;
	}

	// Begin annotation for localized strings
	@StarField("Sphere Parameters")
	private final static String SPHERE_PARAMETERS = Localizer.getField("SPHERE_PARAMETERS");
	
	@StarField("Radius")
	private final static String RADIUS = Localizer.getField("RADIUS");
	
	@StarField("Origin")
	private final static String ORIGIN = Localizer.getField("ORIGIN");
	// End annotation for localized strings

	@Override
	protected JPanel createShapeParametersPanel() {

		Units unitsRadius = getPreferredLengthUnits();
		
		// The origin starts at the widget's default position in the laboratory system. Lock
		// changes and coordinate edits go to separate observers.
		_edtOrigin = new CoordinateLockEditorPanel(ORIGIN, SphereWidget.DEFAULT_POSITION, _sim, _csysLaboratory, true, false);
		_edtOrigin.getEditedObservable().addObserver(_obsvrLocked);
		_edtOrigin.getEditedObservable().addObserver(_obsvrCoordEdit);
		
		// The radius field starts at 1.0 in the preferred length units.
		_edtRadius = new DoubleWithUnitsField(1.0, unitsRadius);
		_edtRadius.getEditedObservable().addObserver(_obsvrRadiusEdit);
		
		List<List<? extends Component>> components = _edtOrigin.getComponentList();
		final JPanel panParams = new JPanel();

		final JLabel radiusLabel =       NeoGui.createLabeledComponent(RADIUS,   82, _edtRadius);
		radiusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		// Three rows are appended to the origin editor's rows: a spacer, the radius label and the
		// radius field. Each of the last two is led by an empty label so the radius lines up in
		// the second column.
		components.add(Arrays.asList(new Component[]{NeoGui.minimumVerticalStrut()}));
		components.add(Arrays.asList(new JLabel[]{new JLabel(), radiusLabel}));
		components.add(Arrays.asList(new JComponent[]{new JLabel(), _edtRadius}));
		
		final List<Integer> fixedColumns = new ArrayList<Integer>();
		// Columns 0 and 2 are passed to the layout as fixed columns.
		fixedColumns.add(0);
		fixedColumns.add(2);
		NeoGui.applyGroupLayoutTo(panParams, components, 6, 2, fixedColumns);

		return panParams;
	}

	@Override
	public void loadShapeData(ShapeDataProvider data) {
		// With no source panel, no converted-fields message is shown.
		loadShapeData(data, null);
	}

	@Override
	public void loadShapeData(ShapeDataProvider data, SourceEditorPanel sourcePanel) {
		// The cast requires a SphereDataProvider; any other provider throws ClassCastException.
		final SphereDataProvider sphereData = (SphereDataProvider) data;
		final ScalarPhysicalQuantity spqRadius = sphereData.getRadius();
		final Coordinate crdsOrigin = sphereData.getOrigin();
	    final CoordinateSystem csys   = sphereData.getCoordinateSystem();
		final double radiusValue = spqRadius.getValue();
		final Units radiusUnits = spqRadius.getUnits();
		
		// suppress parameter-change notifications
		_inCtrlUpdate = true;

		_edtRadius.set(radiusValue, radiusUnits);
	    // The editor is switched to the data's coordinate system before the origin is loaded into
	    // it and the panel is reset.
	    _edtOrigin.resetCoordinateSystem(csys);
		_edtOrigin.setFromCoordinate(crdsOrigin);
		_edtOrigin.resetPanel();
		
		setCoordinateSystem(csys);

		// re-enable parameter-change notifications
		_inCtrlUpdate = false;
		// Origin and radius are passed keyed by their localized labels, so the source panel can
		// report converted fields.
		if (sourcePanel != null) {
			final Map<String, Object> map = new HashMap<String, Object>();
			map.put(ORIGIN, crdsOrigin);
			map.put(RADIUS, spqRadius);
			sourcePanel.showConvertedFieldsMessage(map);
		}
	}

 	@Override
    protected ShapeWidget createWidget(DrawableScene ds) {
    	// The widget is built from SI laboratory values, so the units shown in the fields never
    	// reach it. The origin's axis locks are copied as well.
    	final double[] postn = _edtOrigin.getSILabValue();
    	final double   radius = _edtRadius.getSIValue();
    	final boolean[] locks = _edtOrigin.getLockedAxes();
    	final SphereWidget wdgtSphere = new SphereWidget(ds);
    	wdgtSphere.setPosition(new DoubleVector(postn));
    	wdgtSphere.setRadius(radius);
    	wdgtSphere.lockAxes(locks);
        return wdgtSphere;
    }

	public DoubleVector getOriginValue()
	{
		// These are the displayed values, in the units from getOriginUnits, not SI.
		return new DoubleVector(_edtOrigin.getVector());
	}

	public Units[] getOriginUnits()
	{
		return _edtOrigin.getUnits();
	}

	public double getRadiusValue()
	{
		// This is the value in the field's own units (see getRadiusUnits), unlike getSIValue,
		// which is used for the widget.
		return _edtRadius.getDoubleValue();
	}
	
	public Units getRadiusUnits()
	{
		return _edtRadius.getUnits();
	}
	
	@Override
	protected void notifySnapTargetsChanged(Collection<NamedObject> trgts) {
		// Nothing happens until a widget exists. With targets, the widget is bounded to them and
		// the origin locks are cleared and grayed out. With null, the bounds are reset and the
		// locks are enabled again. The point itself stays editable in both cases, and the fields
		// are then reloaded from the widget.
		if (_wdgtShape != null) {
			_wdgtShape.unlockAllAxes();
			if (trgts != null) {
				_wdgtShape.configureBounds(trgts);
				_edtOrigin.uncheckAllLocks();
				_edtOrigin.grayoutPointLocks(true);
				_edtOrigin.grayoutPoint(false);
			} else {
				_wdgtShape.resetBounds();
				_edtOrigin.grayoutPointLocks(false);
				_edtOrigin.grayoutPoint(false);
			}
			_scene.updatePipeline();
			refreshParameterFields();
		}
	}

	/**
	 * Each updateWidget overload casts _wdgtShape, so callers must ensure it is non-null. Each one
	 * sets _inWdgtUpdate only around its single widget change.
	 */
	private void updateWidget(double[] postn) {
		final SphereWidget wdgtSphere = (SphereWidget) _wdgtShape;
		_inWdgtUpdate = true;
		wdgtSphere.setPosition(new DoubleVector(postn));
		_inWdgtUpdate = false;
	}

	private void updateWidget(boolean[] locks) {
		final SphereWidget wdgtSphere = (SphereWidget) _wdgtShape;
		_inWdgtUpdate = true;
		wdgtSphere.lockAxes(locks);
		_inWdgtUpdate = false;
	}

	private void updateWidget(double radius) {
		final SphereWidget wdgtSphere = (SphereWidget) _wdgtShape;
		_inWdgtUpdate = true;
		wdgtSphere.setRadius(radius);
		_inWdgtUpdate = false;
	}

	@Override
	protected void refreshParameterFields() {
		final SphereWidget wdgt = (SphereWidget) _wdgtShape;
		final double[] postn = wdgt.getPosition().toDoubleArray();
		final double radius = wdgt.getRadius();
		// The earlier flag value is restored rather than cleared. That way a call made while
		// suppression is already active, for example during loadShapeData, does not re-enable the
		// observers too early.
		final boolean prevState = _inCtrlUpdate;
		_inCtrlUpdate= true;
		_edtOrigin.setSILabValue(postn);
		_edtRadius.setSIValue(radius);
		_inCtrlUpdate = prevState;
	}

	@Override
	protected void notifyCoordinateSystemChanged(CoordinateSystem csys) {
		// Observers are muted while the editor switches systems. For cylindrical, spherical and
		// Cartesian systems the point locks are cleared and disabled; any other system enables
		// them.
		_inCtrlUpdate = true;
		_edtOrigin.resetCoordinateSystem(csys);
		if (csys instanceof CylindricalCoordinateSystem ||
			csys instanceof SphericalCoordinateSystem ||
			csys instanceof CartesianCoordinateSystem
		) {
			_edtOrigin.uncheckAllLocks();
			_edtOrigin.grayoutPointLocks(true);
		} else {
			_edtOrigin.grayoutPointLocks(false);
		}
		_edtOrigin.repaint();
		_inCtrlUpdate = false;
		// Because the observers were muted, the widget is moved here to the origin's lab position
		// in the new system. This is skipped if no scene exists yet.
		if (_scene != null) {
			updateWidget(_edtOrigin.getSILabValue());
			_scene.updatePipeline();
		}
	}

	//  Observer for the edits to the radius of the displayed sphere widget
	private class RadiusEditObserver implements Observer {
		@Override
		public
		void update(Observable obs, Object arg) {
			// Changes are ignored during programmatic field updates and before a widget exists.
			if (!_inCtrlUpdate && _wdgtShape != null) {
				updateWidget(_edtRadius.getSIValue());
				_scene.updatePipeline();
			}
		}
	}

	//  Observer for the edits to the origin of the displayed sphere widget
	private class CoordinateEditObserver implements Observer {
		@Override
		public
		void update(Observable obs, Object arg) {
			if (!_inCtrlUpdate && _wdgtShape != null) {
				updateWidget(_edtOrigin.getSILabValue());
				_scene.updatePipeline();
			}
		}
	}

	// Observer for the locking of coordinate-axes of the displayed sphere widget
	private class CoordinateLockedObserver implements Observer {
		@Override
		public
		void update(Observable obs, Object arg) {
			if (!_inCtrlUpdate && _wdgtShape != null) {
				updateWidget(_edtOrigin.getLockedAxes());
				_scene.updatePipeline();
			}
		}
	}

	/**
	 * The observer instances are created once, as fields, and registered in
	 * createShapeParametersPanel.
	 */
	private Observer _obsvrCoordEdit = new CoordinateEditObserver();
	private Observer _obsvrLocked = new CoordinateLockedObserver();
	private Observer _obsvrRadiusEdit = new RadiusEditObserver();
	private DoubleWithUnitsField _edtRadius;
	private CoordinateLockEditorPanel _edtOrigin = null;
}
