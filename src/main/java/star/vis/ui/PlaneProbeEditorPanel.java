/*
 * Creates or edits a plane probe part while keeping its editors in step with an interactive plane
 * widget in the scene. One editor holds the plane's center and normal, three display-only editors
 * show origin, point 1 and point 2, and two integer fields hold the X and Y resolution. Edits to
 * center or normal move the widget, and widget moves write all five values back to the editors.
 * Two flags keep these updates from feeding back: _inControlUpdate is set while code writes the
 * editors, and _inWidgetUpdate is set while code moves the widget. setSource loads a part,
 * setScene builds and places the widget, applyChanges writes the editor values into a new or
 * existing part, and closeWidgets removes the widget. closeWidgets and
 * notifyCoordinateSystemChanged use the widget without a null check, so they need setScene with a
 * non-null scene first.
 */
package star.vis.ui;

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

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.Part;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.StarIntegerField;
import star.coremodule.ui.CoordinateEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Bounds3D;
import star.vis.PlaneNotifier;
import star.vis.PlaneProbePart;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.ExplicitPlaneWidget;

/**
 * Fields such as _sim, _scene, _csysLaboratory, _mngrParts and _vctPartsCreated are not declared
 * here and come from the superclass.
 */
public final class PlaneProbeEditorPanel
    extends ProbeEditorPanel
{

    /**-------------------------------------------------------------------------
     * {@code PlaneProbeEditorPanel} constructs an instance initialized with
     * the specified simulation that will be used by the panel.
     */
    public PlaneProbeEditorPanel(Simulation sim)
    {
        super(sim);

        // The widget observer is created before buildUI and is the same instance later passed to
        // both show and hide.
        _obsvrPlane = new PlaneObserver();

        buildUI();

        setTitle(CREATE_PRESENTATION_GRID);
        // Both flags start cleared, so editor edits and widget events are handled from the start.
        _inControlUpdate = _inWidgetUpdate = false;
    }

    //--------------------------------------------------------------------------
    //

    /**-------------------------------------------------------------------------
     * {@code createProbeParametersPanel} creates the panel that will be used to
     * enter the position parameters of a new {@link Probe}.
     */
    protected JPanel createProbeParametersPanel()
    {
        // The plane editor's origin field holds the plane center, not the grid origin. It starts
        // at the widget's default center and normal, and its edit observable drives
        // PlaneEditObserver.
        _edtPlane = new PlaneEditPanel(_sim, _csysLaboratory, false, CENTER_LABEL, NORMAL_LABEL, false);
        _edtPlane.setOriginValue(ExplicitPlaneWidget.DEFAULT_CENTER);
        _edtPlane.setNormalValue(ExplicitPlaneWidget.DEFAULT_NORMAL);
        _edtPlane.getEditedObservable().addObserver(_obsvrPlaneEdit);

        // Resolutions are limited to the range 0 to 10000 and start at 20.
        _edtRsltnX = new StarIntegerField(MINIMUM_RESOLUTION,
                                          MAXIMUM_RESOLUTION,
                                          DEFAULT_RESOLUTION);
        _edtRsltnY = new StarIntegerField(MINIMUM_RESOLUTION,
                                          MAXIMUM_RESOLUTION,
                                          DEFAULT_RESOLUTION);

        JLabel lblRsltnXCptn = NeoGui.createLabeledComponent(X_RES, 88, _edtRsltnX);
        JLabel lblRsltnYCptn = NeoGui.createLabeledComponent(Y_RES, 89, _edtRsltnY);

        // Each inner list is one row holding a caption and its field, laid out by the group layout
        // panel below.
        List<List<? extends Component>> rsltnComponents = new ArrayList<List<? extends Component>>();

        rsltnComponents.add(Arrays.asList(new JComponent[]{lblRsltnXCptn,
                                                           _edtRsltnX}));
        rsltnComponents.add(Arrays.asList(new JComponent[]{lblRsltnYCptn,
                                                           _edtRsltnY}));

        _edtOrigin = new CoordinateEditorPanel(ORIGIN_LABEL,
                                               ExplicitPlaneWidget.DEFAULT_ORIGIN,
                                               _sim,
                                               _csysLaboratory,
                                               true,
                                               false);
        _edtPoint1 = new CoordinateEditorPanel(POINT1_LABEL,
                                               ExplicitPlaneWidget.DEFAULT_POINT1,
                                               _sim,
                                               _csysLaboratory,
                                               true,
                                               true);
        _edtPoint2 = new CoordinateEditorPanel(POINT2_LABEL,
                                               ExplicitPlaneWidget.DEFAULT_POINT2,
                                               _sim,
                                               _csysLaboratory,
                                               true,
                                               true);

        // Origin, point 1 and point 2 are display-only. Their values come only from the source
        // part or from the widget.
        _edtOrigin.enableAll(false);
        _edtPoint1.enableAll(false);
        _edtPoint2.enableAll(false);

        List<List<? extends Component>> components =
            NeoGui.combineHorizontally(_edtOrigin.getComponentList(), 
                                       _edtPoint1.getComponentList(),
                                       _edtPoint2.getComponentList());
        
        JPanel panProbeParams = NeoGui.createVerticalPanel(12);

        panProbeParams.add(_edtPlane);
        panProbeParams.add(NeoGui.createGroupLayoutPanel(components, 6, 2));
        panProbeParams.add(NeoGui.createGroupLayoutPanel(rsltnComponents, 6, 2));
        
        return panProbeParams;
    }
    
    //
    //--------------------------------------------------------------------------

    //--------------------------------------------------------------------------
    //

    // Override
    public void setSource(Part part)
    {
        // The source must be a PlaneProbePart, or the cast below throws ClassCastException.
        super.setSource(part);

        PlaneProbePart partPlane = (PlaneProbePart) part;

        Coordinate crdsNormal = partPlane.getNormalCoordinate();
        Coordinate crdsOrigin = partPlane.getOriginCoordinate();
        Coordinate crdsPoint1 = partPlane.getPoint1Coordinate();
        Coordinate crdsPoint2 = partPlane.getPoint2Coordinate();

        CoordinateSystem csys = partPlane.getCoordinateSystem();

        int rsltnX = partPlane.getXResolution();
        int rsltnY = partPlane.getYResolution();

        double[] point1Value = crdsPoint1.getInternalVector().toDoubleArray();
        double[] point2Value = crdsPoint2.getInternalVector().toDoubleArray();

        // The center shown is the midpoint of point 1 and point 2, computed from internal vectors,
        // and it uses the origin's units. For example, point 1 at (0,0,0) and point 2 at (2,4,0)
        // give a center of (1,2,0).
        double[] centerValue = new double[3];
        Units[] centerUnits = new Units[3];

        for (int i = 0; i <= 2; i++)
        {
            centerValue[i] = (point1Value[i] + point2Value[i]) / 2;
            centerUnits[i] = crdsOrigin.getUnits(i);
        }

        // Suppresses PlaneEditObserver, so loading the part does not push partial values into the
        // widget.
        _inControlUpdate = true;

        _edtRsltnX.setValue(rsltnX);
        _edtRsltnY.setValue(rsltnY);

        _edtOrigin.setFromCoordinate(crdsOrigin);
        _edtPoint1.setFromCoordinate(crdsPoint1);
        _edtPoint2.setFromCoordinate(crdsPoint2);

        setSelectedCoordinateSystem(csys);

        _edtPlane.setCoordinateSystem(csys);
        _edtPlane.setNormalFromCoordinate(crdsNormal);
        _edtPlane.setOriginUnits(centerUnits);
        _edtPlane.setOriginSILabValue(centerValue);

        // The flag is cleared rather than restored, so setSource assumes it was not called during
        // another editor update.
        _inControlUpdate = false;
        setTitle(String.format(EDIT_TITLE_FORMAT, partPlane.toString()));

        // Each source coordinate is keyed by the label of the editor that shows it.
        Map<String, Object> map = new HashMap<String, Object>();

        map.put(ORIGIN_LABEL, crdsOrigin);
        map.put(NORMAL_LABEL, crdsNormal);
        map.put(POINT1_LABEL, crdsPoint1);
        map.put(POINT2_LABEL, crdsPoint2);

        showConvertedFieldsMessage(map);
    }

    // Override
    public void setScene(Scene scene)
    {
        super.setScene(scene);

        // The plane editor gets the scene even when it is null, but a widget is only built for a
        // non-null scene.
        _edtPlane.setScene(scene);

        if (_scene != null)
        {
            DrawableScene ds = _scene.getDrawableScene();
            _wdgtPlane = new ExplicitPlaneWidget(ds);

            // When editing, the widget is placed from the values setSource loaded into the
            // editors, so setSource must run before setScene for the widget to match the part.
            // When creating, the widget keeps its default placement.
            if (getSource() != null)
            {
                DoubleVector vctNormal = new DoubleVector(_edtPlane.getNormalSILabValue());
                DoubleVector vctOrigin = new DoubleVector(_edtOrigin.getSILabValue());
                DoubleVector vctPoint1 = new DoubleVector(_edtPoint1.getSILabValue());
                DoubleVector vctPoint2 = new DoubleVector(_edtPoint2.getSILabValue());

                _wdgtPlane.placeWidget(vctOrigin, vctPoint1, vctPoint2, vctNormal);
            }

            ds.getInteractor().addFirst(_wdgtPlane);
            // Showing the widget with _obsvrPlane makes widget moves call
            // PlaneObserver.changedEvent.
            _wdgtPlane.show(_obsvrPlane);

            _scene.updatePipeline();
            // Copies the widget's own geometry back after the pipeline update, so the editors show
            // what the widget actually holds.
            refreshEditors();
        }
    }
    
    // Override 
    protected void applyChanges(Collection<NamedObject> clctnInputParts)
    {
        // Values are stored together with each editor's units, so the part gets the same numbers
        // and units the editors show.
        double[] origin = _edtOrigin.getValue();
        double[] point1 = _edtPoint1.getValue();
        double[] point2 = _edtPoint2.getValue();
        double[] normal = _edtPlane.getNormalValue();

        DoubleVector vctOrigin = new DoubleVector(origin);
        DoubleVector vctPoint1 = new DoubleVector(point1);
        DoubleVector vctPoint2 = new DoubleVector(point2);
        DoubleVector vctNormal = new DoubleVector(normal);

        Units[] originUnits = _edtOrigin.getUnits();
        Units[] point1Units = _edtPoint1.getUnits();
        Units[] point2Units = _edtPoint2.getUnits();
        Units[] normalUnits = _edtPlane.getNormalUnits();

        int rsltnX = _edtRsltnX.getIntegerValue();
        int rsltnY = _edtRsltnY.getIntegerValue();

        CoordinateSystem csys = getSelectedCoordinateSystem();

        PlaneProbePart part = (PlaneProbePart) getSource();
        // No source means a new part is created through the parts manager; otherwise the existing
        // part is updated in place.
        boolean creating = (part == null);

        boolean batched = false;

        if (creating)
        {
            part = (PlaneProbePart) _mngrParts.createPlaneProbePart();
        }

        Coordinate crdsOrigin = part.getOriginCoordinate();
        Coordinate crdsPoint1 = part.getPoint1Coordinate();
        Coordinate crdsPoint2 = part.getPoint2Coordinate();
        Coordinate crdsNormal = part.getNormalCoordinate();

        // Only an existing part is batched, which groups all the setters below between
        // setBatched(true) and setBatched(false).
        if (!creating)
        {
            part.setBatched(true);
            batched = true;
        }
        try
        {

        part.setCoordinateSystem(csys);

        crdsOrigin.setValue(vctOrigin);
        crdsOrigin.setUnits(originUnits);
        crdsPoint1.setValue(vctPoint1);
        crdsPoint1.setUnits(point1Units);
        crdsPoint2.setValue(vctPoint2);
        crdsPoint2.setUnits(point2Units);
        crdsNormal.setValue(vctNormal);
        crdsNormal.setUnits(normalUnits);

        part.setXResolution(rsltnX);
        part.setYResolution(rsltnY);
        part.setInputPartsCollection(clctnInputParts);

        if (creating)
        {
            // Only newly created parts are recorded in the created-parts collection.
            _vctPartsCreated.add(part);
        }

        }
        finally
        {
        if (batched)
        {
            // Runs in finally, so an existing part is unbatched even if a setter throws.
            part.setBatched(false);
        }
        }
    }
    
    // Override
    public void closeWidgets()
    {
        // Hides the widget with the same observer passed to show, then removes it from the
        // interactor and finishes it.
        _wdgtPlane.hide(_obsvrPlane);

        _scene.getDrawableInteractor().removeWidget(_wdgtPlane);
        _wdgtPlane.finish();
    }
    //
    //--------------------------------------------------------------------------

    private void refreshEditors()
    {
        double[] origin = _wdgtPlane.getOrigin().toDoubleArray();
        double[] normal = _wdgtPlane.getNormal().toDoubleArray();
        double[] center = _wdgtPlane.getCenter().toDoubleArray();
        double[] point1 = _wdgtPlane.getPoint1().toDoubleArray();
        double[] point2 = _wdgtPlane.getPoint2().toDoubleArray();

        // Saves and restores the flag instead of clearing it, so a caller that already set it
        // keeps it set after this returns.
        boolean prevState = _inControlUpdate;
        _inControlUpdate = true;

        // The widget's center goes into the plane editor's origin field, and the widget's origin
        // goes into the separate origin editor.
        _edtPlane.setOriginSILabValue(center);
        _edtPlane.setNormalSILabValue(normal);
        _edtOrigin.setSILabValue(origin);
        _edtPoint1.setSILabValue(point1);
        _edtPoint2.setSILabValue(point2);

        _inControlUpdate = prevState;
    }
    
    //--------------------------------------------------------------------------
    // Abstract Override
    @Override
    protected void notifySnapTargetsChanged(Collection<NamedObject> trgts)
    {
        // Ignored until setScene has built a widget. The widget is then bounded by the combined
        // bounds of the snap target parts.
        if (_wdgtPlane != null)
        {
            Bounds3D bounds = _scene.getDrawableScene().computeBoundsForParts(trgts);

            _wdgtPlane.setBounds(new DoubleVector(bounds.toArray()));

            // Set while the pipeline updates, so widget change events from the new bounds are
            // ignored and the editors are refreshed directly instead.
            _inWidgetUpdate = true;

            _scene.updatePipeline();
            refreshEditors();

            _inWidgetUpdate = false;
        }
    }

    // Abstract Override
    @Override
    protected void notifyCoordinateSystemChanged(CoordinateSystem csys)
    {
        // Edits are suppressed while all four editors convert to the new coordinate system. The
        // widget is then adjusted from the converted lab values.
        _inControlUpdate = true;

        _edtPlane.resetCoordinateSystem(csys);
        _edtOrigin.resetCoordinateSystem(csys);
        _edtPoint1.resetCoordinateSystem(csys);
        _edtPoint2.resetCoordinateSystem(csys);

        _inControlUpdate = false;

        DoubleVector vctCenter = new DoubleVector(_edtPlane.getOriginSILabValue());
        DoubleVector vctNormal = new DoubleVector(_edtPlane.getNormalSILabValue());
        DoubleVector vctpoint1 = new DoubleVector(_edtPoint1.getSILabValue());
        DoubleVector vctpoint2 = new DoubleVector(_edtPoint2.getSILabValue());
        DoubleVector vctorigin = new DoubleVector(_edtOrigin.getSILabValue());

        // Keeps PlaneObserver from writing the widget's resulting change events back into the
        // editors that just supplied the values.
        _inWidgetUpdate = true;

        _wdgtPlane.adjust(vctCenter, vctNormal, vctorigin, vctpoint1, vctpoint2, true);

        _scene.updatePipeline();
        _inWidgetUpdate = false;
    }
    //
    //--------------------------------------------------------------------------

    //--------------------------------------------------------------------------
    //

    private class PlaneObserver
        extends PlaneNotifier.PlaneNotifyReceiver
    {
        // Abstract override
        protected void changedEvent(double[] origin, double[] center, double[] normal, double[] point1, double[] point2)
        {
            // Events caused by this panel's own widget moves are ignored.
            if (!_inWidgetUpdate)
            {
                boolean prevState = _inControlUpdate;
                // Writing the editors here must not trigger PlaneEditObserver, which would move
                // the widget again; the previous flag value is restored afterwards.
                _inControlUpdate = true;
            
                _edtPlane.setOriginSILabValue(center);
                _edtPlane.setNormalSILabValue(normal);
                _edtOrigin.setSILabValue(origin);
                _edtPoint1.setSILabValue(point1);
                _edtPoint2.setSILabValue(point2);

                _inControlUpdate = prevState;
            }
        }
        
        // Abstract override
        @Override
        protected void changedEvent(double[] origin, double[] normal)
        {

        }

    }

    /**
     * Moves the widget when the user edits the center or normal, then reads the widget's origin,
     * points and normal back into the editors.
     */
    private class PlaneEditObserver
        implements Observer
    {
        public void update(Observable observable, Object arg)
        {
            // Skipped while code is writing the editors, and before any widget exists.
            if (!_inControlUpdate && _wdgtPlane != null)
            {
                DoubleVector vctCenter = new DoubleVector(_edtPlane.getOriginSILabValue());
                DoubleVector vctNormal = new DoubleVector(_edtPlane.getNormalSILabValue());

                _inWidgetUpdate = true;

                
                // Only center and normal go to the widget; it derives origin, point 1 and point 2
                // from them.
                _wdgtPlane.adjust(vctCenter, vctNormal);

                _scene.updatePipeline();
                _inWidgetUpdate = false;

                // Suppresses this observer while the widget's values, including its normal, are
                // written back into the editors.
                _inControlUpdate = true;

                DoubleVector vctOrigin = _wdgtPlane.getOrigin();
                DoubleVector vctPoint1 = _wdgtPlane.getPoint1();
                DoubleVector vctPoint2 = _wdgtPlane.getPoint2();
                vctNormal = _wdgtPlane.getNormal();

                _edtOrigin.setSILabValue(vctOrigin.toDoubleArray());
                _edtPoint1.setSILabValue(vctPoint1.toDoubleArray());
                _edtPoint2.setSILabValue(vctPoint2.toDoubleArray());
                _edtPlane.setNormalSILabValue(vctNormal.toDoubleArray());

                _inControlUpdate = false;
            }
        }
    }
    //
    //--------------------------------------------------------------------------

    @StarField("Create Presentation Grid")
    static private final String CREATE_PRESENTATION_GRID = Localizer.getField("CREATE_PRESENTATION_GRID");

    @StarField("X Resolution")
    static private final String X_RES = Localizer.getField("X_RES");

    @StarField("Y Resolution")
    static private final String Y_RES = Localizer.getField("Y_RES");

    @StarField("Point 1")
    static private final String POINT1_LABEL = Localizer.getField("POINT1_LABEL");

    @StarField("Point 2")
    static private final String POINT2_LABEL = Localizer.getField("POINT2_LABEL");

    @StarField("Center")
    static private final String CENTER_LABEL = Localizer.getField("CENTER_LABEL");

    @StarField("Normal")
    static private final String NORMAL_LABEL = Localizer.getField("NORMAL_LABEL");

    @StarField("Origin")
    static private final String ORIGIN_LABEL = Localizer.getField("ORIGIN_LABEL");

    /**
     * Bounds and start value for both resolution fields.
     */
    static private final int MINIMUM_RESOLUTION                   = 0;
    static private final int MAXIMUM_RESOLUTION                   = 10000;
    static private final int DEFAULT_RESOLUTION                   = 20;
                                                                  
    // Definitions                                                
    private PlaneObserver _obsvrPlane                             ;
                                                                  
    // Widget Implementation                                      
    private StarIntegerField _edtRsltnX                           ;
    private StarIntegerField _edtRsltnY                           ;
    /**
     * Created at field initialization and registered on the plane editor in
     * createProbeParametersPanel.
     */
    private PlaneEditObserver _obsvrPlaneEdit                     = new PlaneEditObserver();
    private PlaneEditPanel _edtPlane                              ;
                                                                  
    //--------------------------------------------------------------------------
    // Widget Implementation                                      
    private ExplicitPlaneWidget _wdgtPlane                        ;
                                                                  
    /**
     * Display-only editors filled from the source part or the widget, and read back in
     * applyChanges.
     */
    private CoordinateEditorPanel _edtOrigin                      ;
    private CoordinateEditorPanel _edtPoint1                      ;
    private CoordinateEditorPanel _edtPoint2                      ;

}
