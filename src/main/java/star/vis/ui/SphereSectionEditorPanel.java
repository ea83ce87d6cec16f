package star.vis.ui;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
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
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.DegenerateShapeChecker;
import star.common.Dimensions;
import star.common.Part;
import star.common.ScalarPhysicalQuantity;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.ui.CoordinateEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Bounds3D;
import star.vis.Scene;
import star.vis.SphereNotifier;
import star.vis.SphereSection;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.SphereSectionWidget;

/**
 * An editor panel for Sphere Sections. With respect to the interactive widget,
 * _edtOrigin uses a Location, and _edtRadius uses a Radius.
 */
public final class SphereSectionEditorPanel extends SectionEditorPanel
{
    /** "Create Sphere Section" */
    @StarField("Create Sphere Section")
    private static final String CREATE_SPHERE_SECTION = Localizer.getField("CREATE_SPHERE_SECTION");
    
    /** "Sphere Parameters" */
    @StarField("Sphere Parameters")
    private static final String SPHERE_PARAMETERS = Localizer.getField("SPHERE_PARAMETERS");
    
    /** "Sphere Radius" */
    @StarField("Sphere Radius")
    private static final String SPHERE_RADIUS = Localizer.getField("SPHERE_RADIUS");

    /** "Sphere Origin" */
    @StarField("Sphere Origin")
    private static final String SPHERE_ORIGIN = Localizer.getField("SPHERE_ORIGIN");

    // Radius
    private DoubleWithUnitsField _edtRadius;
    private RadiusEditObserver _obsvrRadiusEdit;

    // Location
    private CoordinateEditorPanel _edtOrigin;
    private LocationEditObserver _obsvrLocationEdit;

    // Controller
    private SphereSectionWidget _wdgtSphere;
    private SphereObserver _obsvrSphere;

    /**
     * Constructor
     * @param sim the simulation that this panel is provided for
     */
    public SphereSectionEditorPanel(Simulation sim)
    {
        super(sim);
        
        // The three observers are created before buildUI(), because the parameter editors register
        // them when they are built.
        _obsvrSphere = new SphereObserver();
        _obsvrRadiusEdit = new RadiusEditObserver();
        _obsvrLocationEdit = new LocationEditObserver();

        buildUI();

        setTitle(CREATE_SPHERE_SECTION);
        
        // Both guards are cleared only after the UI is built, so edits made from then on reach the
        // widget.
        _inControlUpdate = false;
        _inWidgetUpdate = false;
    }
    
    /**
     * Creates the panel on the editor identifying section parameters. This provides editors
     * for the section type's data.
     * @return a panel with controls for sphere-specific parameter input
     */
    @Override
    protected JPanel createSectionParametersPanel()
    {
        // Location of the sphere center
        _edtOrigin =
            new CoordinateEditorPanel(SPHERE_ORIGIN,
                SphereSectionWidget.DEFAULT_CENTER, _sim, _csysLaboratory, true, false);
        // Edits to the origin move the widget's center, unless _inControlUpdate is set.
        _edtOrigin.getEditedObservable().addObserver(_obsvrLocationEdit);

        // Set up the radius property as a length
        Dimensions dims = new Dimensions();
        // A dimension of length to the first power, so the radius field shows the simulation's
        // preferred length units.
        dims.setLength(1);
        Units units = _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
        // Starts at 1.0 in those preferred units; setScene or setSource overwrite it later.
        _edtRadius = new DoubleWithUnitsField(1.0, units);
        _edtRadius.getEditedObservable().addObserver(_obsvrRadiusEdit);

        JLabel radiusLabel = NeoGui.createLabeledComponent(SPHERE_RADIUS, 82,
            _edtRadius);
        radiusLabel.setHorizontalAlignment(SwingConstants.CENTER);


        // The radius rows are appended to the origin editor's own rows, so both share one group
        // layout grid. Each added list is one row.
        List<List<? extends Component>> components = _edtOrigin.getComponentList();
        components.add(Arrays.asList(new Component[] {NeoGui.minimumVerticalStrut()}));
        // The empty label fills the first column, which keeps the radius label and field under the
        // coordinate fields.
        components.add(Arrays.asList(new JLabel[] {new JLabel(), radiusLabel}));
        components.add(Arrays.asList(new JComponent[] {new JLabel(), _edtRadius}));

        JPanel panel = NeoGui.createGroupLayoutPanel(components, 6, 2);
        panel.setBorder(NeoGui.createTitledBorder(SPHERE_PARAMETERS));
        return panel;
    }

    /**
     * Sets the source part for this creator
     * @param part the part for this creator
     */
    @Override
    public void setSource(Part part)
    {
        super.setSource(part);

        SphereSection spherePart = (SphereSection) part;
        ScalarPhysicalQuantity spqRadius = spherePart.getRadius();
        Coordinate crdsOrigin = spherePart.getOrigin();

        // Guarded so that filling the editors from the part does not push values back to the
        // widget through the edit observers.
        _inControlUpdate = true;
        
        double radiusValue = spqRadius.getValue();
        Units radiusUnits = spqRadius.getUnits();
        CoordinateSystem csys = crdsOrigin.getCoordinateSystem();
        
        _edtRadius.set(radiusValue, radiusUnits);
        _edtOrigin.setFromCoordinate(crdsOrigin);
        setSelectedCoordinateSystem(csys);
        readSectionValuesFromPart(spherePart);
        
        _inControlUpdate = false;
        
        setTitle(String.format(EDIT_TITLE_FORMAT, spherePart.toString()));
        // The part's origin and radius are added to the shared value map before the
        // converted-fields message is shown.
        Map<String, Object> map = getValueMap();
        map.put(SPHERE_ORIGIN, crdsOrigin);
        map.put(SPHERE_RADIUS, spqRadius);
        
        showConvertedFieldsMessage(map);
    }

    /**
     * Adds a widget to the specified drawable scene
     * @param scene drawable scene
     */
    @Override
    public void setScene(Scene scene)
    {
        super.setScene(scene);

        if (_scene != null)
        {
            DrawableScene ds = _scene.getDrawableScene();

            // Only a new section is centred on the visible geometry. An edited section keeps the
            // values read in setSource.
            if (getSource() == null)
            {
                configureEditors(ds);
            }

            // The widget takes the current editor values before it is shown, so it appears where
            // the editors say.
            _wdgtSphere = new SphereSectionWidget(ds);
            updateWidget();

            // Added at the front of the scene's interactors.
            ds.getInteractor().addFirst(_wdgtSphere);
            _wdgtSphere.show(_obsvrSphere);
            _scene.updatePipeline();
        }
    }
    
    /**
     * Initializes the editor fields to be centered in the initial drawable bounds.
     * Not used when editing.
     * @param ds the drawable scene
     */
    private void configureEditors(final DrawableScene ds)
    {
        Bounds3D bounds = ds.computeVisibleBounds();
        // If the bounds are uninitialized, for example when nothing is visible, the editors keep
        // their defaults.
        if (bounds.verifyInitialized())
        {
            double[] center = bounds.computeCenter();
            // The radius is a fifth of the largest extent. A largest size of 10 gives a radius of
            // 2.
            double radius = 0.2 * bounds.findMaximumSize();
            refreshEditors(center, radius);
        }
    }

    /**
     * Validates the entire dialog
     * @return  A boolean value specifying if the dialog input is valid or not
     */
    @Override
    public boolean validateInput()
    {
        boolean valid = super.validateInput();

        if (valid)
        {
            double radius = _edtRadius.getDoubleValue();

            // A valid superclass result can still be rejected when the radius makes a degenerate
            // sphere.
            valid = DegenerateShapeChecker.checkSphere(radius);
        }
        
        return valid;
    }

    /**
     * Applies the current parameter values to the section, creating it if there is no source.
     * @param clctnInputParts the input parts to the new part
     */
    @Override
    public void applyChanges(Collection<NamedObject> clctnInputParts)
    {
        double radiusValue = _edtRadius.getDoubleValue();
        Units radiusUnits = _edtRadius.getUnits();
        double[] originValue = _edtOrigin.getValue();
        Units[] originUnits = _edtOrigin.getUnits();

        CoordinateSystem csys = getSelectedCoordinateSystem();
        DoubleVector vctOrigin = new DoubleVector(originValue);

        boolean creating;
        boolean batched = false;

        // With no source part, a new sphere section is created. Otherwise the existing part is
        // edited in place.
        SphereSection part = (SphereSection) getSource();
        if (part == null)
        {
            creating = true;
            part = (SphereSection)_mngrParts.createSphereSection();
        }
        else
        {
            creating = false;
        }
        
        ScalarPhysicalQuantity spqRadius = part.getRadius();
        Coordinate crdsOrigin = part.getOrigin();
        // Only an existing part is batched around the updates below. It is unbatched once all
        // values are written.
        if (!creating)
        {
            part.setBatched(true);
            batched = true;
        }
        try
        {
        
        spqRadius.setValue(radiusValue);
        spqRadius.setUnits(radiusUnits);
        
        part.setCoordinateSystem(csys);
        part.setInputPartsCollection(clctnInputParts);

        crdsOrigin.setCoordinateSystem(csys);
        crdsOrigin.setValue(vctOrigin);
        crdsOrigin.setUnits(originUnits);
        writeSectionValuesToPart(part);
        
        if (creating)
        {
            // Only parts created here are recorded; edited parts are not.
            _vctPartsCreated.add(part);
        }
        
        }
        finally
        {
        if (batched)
        {
            part.setBatched(false);
        }
        }
    }

    // Refresh the location editor with the widget's center
    private void refreshLocationEditor()
    {
        // The previous state is restored rather than cleared, so a call nested inside another
        // guarded update keeps that guard in force.
        boolean prevState = _inControlUpdate;
        _inControlUpdate = true;
        DoubleVector vctLoctn = _wdgtSphere.getCenter();
        _edtOrigin.setSILabValue(vctLoctn.toDoubleArray());
        _inControlUpdate = prevState;
    }

    // Refresh the controller object with the editor values
    private void updateWidget()
    {
        // The widget works in SI laboratory values, whatever units and coordinate system the
        // editors show.
        double[] origin = _edtOrigin.getSILabValue();
        double radius = _edtRadius.getSIValue();
        updateWidget(origin, radius);
    }

    // Refresh the controller object with the given values
    private void updateWidget(double[] origin, double radius)
    {
        // Set while this panel moves the widget, so SphereObserver ignores the resulting events
        // instead of echoing them into the editors.
        _inWidgetUpdate = true;
        _wdgtSphere.setCenter(new DoubleVector(origin));
        _wdgtSphere.setRadius(radius);
        _inWidgetUpdate = false;
    }

    private void updateWidgetLocation()
    {
        updateWidgetLocation(_edtOrigin.getSILabValue());
    }

    private void updateWidgetLocation(double[] origin)
    {
        _inWidgetUpdate = true;
        _wdgtSphere.setCenter(new DoubleVector(origin));
        _inWidgetUpdate = false;
    }

    private void updateWidgetRadius()
    {
        updateWidgetRadius(_edtRadius.getSIValue());
    }

    private void updateWidgetRadius(double radius)
    {
        _inWidgetUpdate = true;
        _wdgtSphere.setRadius(radius);
        _inWidgetUpdate = false;
    }

    private void refreshEditors(double[] origin, double radius)
    {
        boolean prevState = _inControlUpdate;
        _inControlUpdate = true;
        _edtOrigin.setSILabValue(origin);
        _edtRadius.setSIValue(radius);
        _inControlUpdate = prevState;
    }

    /**
     * Closes any widgets active on the scene and removes them as observers where relevant
     */
    @Override
    public void closeWidgets()
    {
        // Null until a scene has been set, so this is a no-op before then.
        if (_wdgtSphere != null)
        {
            _wdgtSphere.hide(_obsvrSphere);
            _scene.getDrawableInteractor().removeWidget(_wdgtSphere);
            _wdgtSphere.finish();
        }
    }

    /**
     * Cleans up when this editor panel is closing
     */
    @Override
    public void onClose()
    {
        // Widgets are removed from the scene before the superclass cleans up.
        closeWidgets();
        super.onClose();
    }

    /**
     * Moves the widget center into the bounds of the specified input parts if it lies outside them.
     * @param lstParts list of parts to fit
     */
    @SuppressWarnings({"unchecked"})
    public void configureBounds(Collection<NamedObject> lstParts)
    {
        // Keep the sphere center within the bounds of the input parts
        if (!lstParts.isEmpty())
        {
            // Only the center is moved. An empty collection leaves it unchanged, and the radius is
            // never changed here.
            Bounds3D bounds =
                _scene.getDrawableScene().computeBoundsForParts(lstParts);
            DoubleVector vctPostn = _wdgtSphere.getCenter();
            double[] postn = vctPostn.toDoubleArray();

            // A center already inside the parts' bounds is kept. Otherwise it jumps to the centre
            // of those bounds.
            if (!bounds.contains(postn))
            {
                postn = bounds.computeCenter();
            }
            
            _wdgtSphere.setCenter(new DoubleVector(postn));
        }
    }

    /**
     * Resets the bounds when there are no snap targets.
     */
    public void resetBounds()
    {
        // Nothing required
    }

    /**
     * Synchronize the sphere section specifics with the controller editors
     */
    private class SphereObserver extends SphereNotifier.SphereNotifyReceiver
    {
        /**
         * Notifies the controller that its editing is changed
         * @param origin new origin of the sphere
         * @param radius new radius of the sphere
         */
        @Override
        protected void changedEvent(double[] origin, double radius)
        {
            // Only user interaction with the widget refreshes the editors. Updates made by this
            // panel are skipped.
            if (!_inWidgetUpdate)
            {
                refreshEditors(origin, radius);
            }
        }
    }

    /**
     * Invoked when a component edits the radius of the widget
     */
    private class RadiusEditObserver implements Observer
    {
        /**
         * Updates objects observing this object
         * Invoked when the property changes
         * @param observable The observable object
         * @param object The notification argument
         */
        public void update(Observable observable, Object object)
        {
            // The widget is null until a scene is set. Edits made while the editors are filled in
            // code are skipped.
            if (!_inControlUpdate && (_wdgtSphere != null))
            {
                updateWidgetRadius();
                _scene.updatePipeline();
            }
        }
    }

    /**
     * Invoked when a component edits the location of the widget
     */
    private class LocationEditObserver implements Observer
    {
        /**
         * Updates objects observing this object
         * Invoked when the property changes
         * @param observable the observable object
         * @param object the notification argument
         */
        public void update(Observable observable, Object object)
        {
            if (!_inControlUpdate && (_wdgtSphere != null))
            {
                updateWidgetLocation();
                _scene.updatePipeline();

                // Read the widget's center back into the location editor
                refreshLocationEditor();
            }
        }
    }


    /**
     * When users change the coordinate system, the origin editor and widget are updated to
     * match.
     * @param csys the coordinate system
     */
    @Override
    protected void notifyCoordinateSystemChanged(CoordinateSystem csys)
    {
        // The origin is re-expressed in the new coordinate system without notifying the widget.
        // The widget is then updated once, explicitly.
        _inControlUpdate = true;
        _edtOrigin.resetCoordinateSystem(csys);
        _inControlUpdate = false;

        updateWidgetLocation();
        _scene.updatePipeline();
    }

    /**
     * When objects are selected as snap targets, the widget center is kept within the
     * bounds of those parts.
     * @param trgts the input snap targets
     */
    @Override
    @SuppressWarnings({"unchecked"})
    protected void notifySnapTargetsChanged(Collection<NamedObject> trgts)
    {
        if (_wdgtSphere != null)
        {
            // Null targets go to resetBounds, which does nothing, so the center stays put.
            if (trgts != null)
            {
                configureBounds(trgts);
            }
            else
            {
                resetBounds();
            }

            _scene.updatePipeline();
            // The editor is read back because configureBounds may have moved the widget's center.
            refreshLocationEditor();
        }
    }
}
