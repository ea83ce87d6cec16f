/*
 * Edits a line probe: two coordinate editors hold the end points and an integer field holds the
 * resolution, and applyChanges writes them into a new or existing LinePart. Once a scene is
 * attached, a LineWidget in that scene is kept in step with the editors in both directions. Editor
 * edits reach the widget through PositionEditObserver and updateWidget, and widget moves come back
 * through LineWidgetObserver and refreshPositionControls. The inherited flags _inControlUpdate and
 * _inWidgetUpdate are raised while one side is being written, so the other side's observer ignores
 * the echo and the two never loop.
 */
package star.vis.ui;

import java.awt.GridLayout;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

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
import star.vis.LineNotifier;
import star.vis.LinePart;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.LineWidget;

/**
 * Provides a GUI for editing the parameters of line probes.
 */
public class LineProbeEditorPanel extends ProbeEditorPanel {
    @StarField("Create Line Probe")
    public static final String CREATE_LINE_PROBE = Localizer.getField("CREATE_LINE_PROBE");
    @StarField("Resolution")
    private static final String RESOLUTION_CAPTION = Localizer.getField("RESOLUTION_CAPTION");
    @StarField("Point 1")
    private static final String POINT_CAPTION_1 = Localizer.getField("POINT_CAPTION_1");
    @StarField("Point 2")
    private static final String POINT_CAPTION_2 = Localizer.getField("POINT_CAPTION_2");

    /**
     * Indexed 0 and 1 to match _edtPostn and DEFAULT_ENDPOINTS, which are built together by index
     * in createProbeParametersPanel.
     */
    private static final String [] ENDPOINT_CAPTIONS =
        {POINT_CAPTION_1, POINT_CAPTION_2};
    /**
     * Passed to StarIntegerField as its minimum, maximum and starting value for the resolution.
     */
    private static final int MINIMUM_RESOLUTION = 0;
    private static final int MAXIMUM_RESOLUTION = 10000;
    private static final int DEFAULT_RESOLUTION = 20;

    /**
     * Controls for editing the positions of line probe's end points.
     */
    protected CoordinateEditorPanel [] _edtPostn =
        new CoordinateEditorPanel [2];
    /**
     * Start values for the two editors in the laboratory system: the origin and a point one unit
     * along the third component, so a fresh probe is never a zero-length line.
     */
    private static final double[][] DEFAULT_ENDPOINTS =
        {{0,0,0},{0,0,1}};

    /**
     * Registered with the widget by show in setScene and removed by hide in closeWidgets.
     */
    private LineWidgetObserver _obsvrLine;
    protected StarIntegerField _edtResolution;

    /**
     * Built when the field is initialised and shared by both end point editors, so an edit in
     * either one takes the same path to the widget.
     */
    private PositionEditObserver _obsvrPositions = new PositionEditObserver();
    /**
     * Stays null until setScene gets a non-null scene; the observers, closeWidgets and
     * notifySnapTargetsChanged test it before use.
     */
    private LineWidget _wdgtLine;

    public LineProbeEditorPanel(Simulation sim) {
        super(sim);
        this._obsvrLine = new LineWidgetObserver();

        this.buildUI();
        setTitle(CREATE_LINE_PROBE);

        // Both guards start lowered so the first edits and widget moves pass through.
        this._inControlUpdate = false;
        this._inWidgetUpdate = false;
    }

    @Override
    public void setSource(Part part) {
        // Loads the part's coordinate system, end points and resolution into the controls, then
        // sets the edit title and reports the loaded end points through
        // showConvertedFieldsMessage.
        super.setSource(part);
        LinePart partLine = (LinePart) part;
        Coordinate[] crdPoints = new Coordinate[2];

        CoordinateSystem csys = partLine.getCoordinateSystem();
        crdPoints[0] = partLine.getPoint1Coordinate();
        crdPoints[1] = partLine.getPoint2Coordinate();
        int rsltn = partLine.getResolution();

        // Raised during the bulk load so PositionEditObserver does not push each half-loaded value
        // to the widget.
        this._inControlUpdate = true;
        this.setSelectedCoordinateSystem(csys);
        for (int i = 0; i <= 1; i++)
            this._edtPostn[i].setFromCoordinate(crdPoints[i]);
        this._edtResolution.setValue(rsltn);
        this._inControlUpdate = false;

        this.setTitle(String.format(EDIT_TITLE_FORMAT,
            partLine.toString()));
            
        // Keyed by the same captions shown on the editors, so the message can name the field each
        // coordinate belongs to.
        Map<String,Object> map = new HashMap<String, Object>();
        map.put(POINT_CAPTION_1, crdPoints[0]);
        map.put(POINT_CAPTION_2, crdPoints[1]);
        showConvertedFieldsMessage(map);
    }

    @Override
    public void setScene (Scene scene) {
        // With a non-null scene, a probe that has no source gets end points from the scene bounds
        // first. A widget is then built, given the editor positions, put first in the interactor
        // and observed. updateWidget has to come after the widget is created because it writes
        // into _wdgtLine.
        super.setScene(scene);

        if (this._scene != null) {
            DrawableScene ds = this._scene.getDrawableScene();
            if (this.getSource() == null)
                this.configureEditors(ds);
    
            this._wdgtLine = new LineWidget(ds);
            this.updateWidget();
            ds.getInteractor().addFirst(this._wdgtLine);
            this._wdgtLine.show(this._obsvrLine);
            this._scene.updatePipeline();
        }
    }

    // Sets the initial values of the position editors in such
    // a way that a line is created along the longest dimension
    // of the scene's visible bounds.
    private void configureEditors(DrawableScene ds) {
        Bounds3D bounds = ds.computeVisibleBounds();
        // If the bounds are not initialised, the editors keep DEFAULT_ENDPOINTS.
        if (bounds.verifyInitialized()) {
            int primary = bounds.findPrimaryAxis();
            double[] center = bounds.computeCenter();
            // Example: if the primary axis is 0, its extent is 0 to 10 and the centre is (5,1,2),
            // the points become (0,1,2) and (10,1,2).
            for (int i = 0; i <= 1; i++) {
                double[] postn = new double[3];
                // Each point gets its own copy of the centre, so only the primary component
                // differs between the two points.
                System.arraycopy(center, 0, postn, 0, 3);
                postn[primary] = bounds.getValue(primary, i);
                this._edtPostn[i].setSILabValue(postn);
            }
        }
    }

    @Override
    protected void closeWidgets() {
        if (this._wdgtLine != null) {
            this._wdgtLine.hide(this._obsvrLine);
            this._scene.getDrawableInteractor().removeWidget(_wdgtLine);
            this._wdgtLine.finish();
        }
    }

    @Override
    protected JPanel createProbeParametersPanel() {
        // Create and configure coordinate editor controls.
        for (int i = 0; i <= 1; i++) {
            // Each editor starts in the laboratory coordinate system with its default point, and
            // it is hooked to the shared observer before it is laid out.
            this._edtPostn[i] =
                new CoordinateEditorPanel(ENDPOINT_CAPTIONS[i],
                DEFAULT_ENDPOINTS[i], this._sim,
                this._csysLaboratory, true, false);
            this._edtPostn[i].getEditedObservable().addObserver(
                _obsvrPositions);
        }

        // Lay out the coordinate editors side by side.
        JPanel panEndPoints = new JPanel(new GridLayout(1,2, 12, 0));
        panEndPoints.add(_edtPostn[0]);
        panEndPoints.add(_edtPostn[1]);

        // Create and configure resolution field.
        this._edtResolution = new StarIntegerField(MINIMUM_RESOLUTION,
            MAXIMUM_RESOLUTION, DEFAULT_RESOLUTION);
        JLabel resolutionLabel = NeoGui.createLabeledComponent(
            RESOLUTION_CAPTION, 82, this._edtResolution);

        JPanel panProbeParams = NeoGui.createVerticalPanel(12);
        panProbeParams.add(panEndPoints);
        panProbeParams.add(NeoGui.createGroupLayoutPanel(
            resolutionLabel, this._edtResolution));

        return panProbeParams;
    }

    @Override
    protected void applyChanges(Collection<NamedObject> clctnInputParts) {
        DoubleVector[] vctPoints = new DoubleVector[2];
        Units[][] units = new Units[2][];
        for (int i = 0; i <= 1; i++) {
            vctPoints[i] = new DoubleVector(
                this._edtPostn[i].getValue());
            units[i] = this._edtPostn[i].getUnits();
        }

        Coordinate[] crdPoints = new Coordinate[2];
        CoordinateSystem csys = this.getSelectedCoordinateSystem();
        int rsltn = this._edtResolution.getIntegerValue();

        LinePart part = (LinePart) getSource();
        boolean creating = (part == null);
        boolean batched = false;

        if (creating) {
            part = (LinePart)_mngrParts.createLinePart();
        }
        // The part's own coordinate objects are changed in place rather than replaced.
        crdPoints[0] = part.getStartCoordinate();
        crdPoints[1] = part.getEndCoordinate();
        if (!creating) {
            part.setBatched(true);
            batched = true;
        }
        try {

        for (int i = 0; i <= 1; i++) {
            crdPoints[i].setCoordinateSystem(csys);
            crdPoints[i].setValue(vctPoints[i]);
            crdPoints[i].setUnits(units[i]);
        }
        part.setCoordinateSystem(csys);
        part.setInputPartsCollection(clctnInputParts);
        part.setResolution(rsltn);

        if (creating) {
            _vctPartsCreated.add(part);
        }

        } finally {
        if (batched) part.setBatched(false);
        }
    }

    /**
     * Sends the SI laboratory values, not the displayed ones, so the widget gets the same
     * positions whatever system and units the editors show. The guard stops LineWidgetObserver
     * from writing the positions straight back.
     */
    private void updateWidget() {
        _inWidgetUpdate = true;

        DoubleVector vctPostnStart =
            new DoubleVector(this._edtPostn[0].getSILabValue());
        DoubleVector vctPostnEnd =
            new DoubleVector(this._edtPostn[1].getSILabValue());
        this._wdgtLine.setPositions(vctPostnStart, vctPostnEnd);

        _inWidgetUpdate = false;
    }

    private void refreshPositionControls(LineWidget lineWidget) {
        double[] startPostn = lineWidget.getStartPosition(
            ).toDoubleArray();
        double[] endPostn = lineWidget.getEndPosition(
            ).toDoubleArray();
        refreshPositionControls(startPostn, endPostn);
    }

    /**
     * Saves and restores the guard instead of clearing it, so a call made while the guard is
     * already up leaves it up.
     */
    private void refreshPositionControls(double[] startPostn,
                                double[] endPostn) {
        boolean prevState = _inControlUpdate;
        _inControlUpdate = true;

        this._edtPostn[0].setSILabValue(startPostn);
        this._edtPostn[1].setSILabValue(endPostn);

        // Update CoordinateSystem labels.
        this._edtPostn[0].getEditedObservable().notifyObservers();
        this._edtPostn[1].getEditedObservable().notifyObservers();

        _inControlUpdate = prevState;
    }

    private class LineWidgetObserver
        extends LineNotifier.LineNotifyReceiver {
        @Override
        protected void changedEvent(double[] start, double[] end) {
            // Skips events caused by updateWidget or by bounds changes in
            // notifySnapTargetsChanged.
            if (!_inWidgetUpdate) refreshPositionControls(start, end);
        }
    }

    class PositionEditObserver implements Observer {
        @Override
        public void update(Observable observable, Object arg) {
            if (!_inControlUpdate && _wdgtLine != null) {
                // Reads the widget back right after writing to it, so the editors show the
                // positions the widget actually holds.
                updateWidget();
                refreshPositionControls(_wdgtLine);
                _scene.updatePipeline();
            }
        }
    }

    @Override
    protected void
    notifySnapTargetsChanged(Collection<NamedObject> clctnTrgts) {
        if (this._wdgtLine != null) {
            // Bounds use is turned off while the bounds are reset (null targets) or configured,
            // and turned back on only after the editors are refreshed from the widget.
            this._wdgtLine.setUseBounds(false);

            _inWidgetUpdate = true;

            if (clctnTrgts == null)
                this._wdgtLine.resetBounds();
            else
                this._wdgtLine.configureBounds(clctnTrgts);

            _inWidgetUpdate = false;

            this.refreshPositionControls(this._wdgtLine);
            this._scene.updatePipeline();

            this._wdgtLine.setUseBounds(true);
        }
    }

    @Override
    protected void
    notifyCoordinateSystemChanged(CoordinateSystem csys) {
        // Editors switch system with the guard up, so the widget is updated once afterwards
        // instead of once per editor.
        _inControlUpdate = true;
        for (int i = 0; i <= 1; i++)
            this._edtPostn[i].resetCoordinateSystem(csys);
        _inControlUpdate = false;

        this.updateWidget();
        this._scene.updatePipeline();
    }
}
