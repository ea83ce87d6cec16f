/*
 * Lets the user choose how streamlines are seeded (point cloud, line or seed parts), shows the
 * matching parameter card, and pushes the chosen values into a StreamlineCreator when changes are
 * applied. Each of the point and line modes is kept in two-way sync with an interactive scene
 * widget. Field edits move the widget through the edit observers, and widget drags rewrite the
 * fields through the notify receivers. Two flags, _inControlUpdate and _inWidgetUpdate, are raised
 * around every programmatic update so that this sync never echoes back into itself. setScene must
 * run before any widget method, because the point and line widgets are created there.
 */
package star.vis.ui;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.common.Command;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.Dimensions;
import star.common.FilterModel;
import star.common.Part;
import star.common.PartsProviderUtilities;
import star.common.RepresentationManager;
import star.common.ScalarPhysicalQuantity;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.CoordinateSystemSelectionPanel;
import star.common.ui.DoubleWithUnitsField;
import star.common.ui.LineEditor;
import star.common.ui.PartSelectorPanel;
import star.common.ui.StarIntegerField;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.CoordinateEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Bounds3D;
import star.vis.LineNotifier;
import star.vis.LineSeed;
import star.vis.PointNotifier;
import star.vis.PointSeed;
import star.vis.Scene;
import star.vis.SourceSeed;
import star.vis.StreamPart;
import star.vis.StreamlineCreator;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.LineWidget;
import star.vis.scenegraph.ui.PointWidget;

/**
 * Provides a user interface to edit the input parameters of a StreamPart.
 *
 */
public abstract class BasicStreamlineEditorPanel extends DerivedPartEditorPanel
{

    @StarField("Streamline")
    static private final String STREAMLINE = Localizer.getField("STREAMLINE");

    @StarField("Point Seed")
    static private final String POINTSEEDPANEL = Localizer.getField("POINTSEEDPANEL");

    @StarField("Line Seed")
    static private final String LINESEEDPANEL = Localizer.getField("LINESEEDPANEL");

    @StarField("Part Seed")
    static private final String SOURCESEEDPANEL = Localizer.getField("SOURCESEEDPANEL");

    @StarField("Seed Mode")
    static private final String SEED_MODE = Localizer.getField("SEED_MODE");

    @StarField("Seed Position")
    static private final String SEED_POSITION = Localizer.getField("SEED_POSITION");

    @StarField("Seed Radius")
    static private final String SEED_RADIUS = Localizer.getField("SEED_RADIUS");

    @StarField("Number of Points")
    static private final String NUM_POINTS = Localizer.getField("NUM_POINTS");

    @StarField("Display Tool")
    static private final String DISPLAY_TOOL = Localizer.getField("DISPLAY_TOOL");

    @StarField("Resolution")
    static private final String RESOLUTION = Localizer.getField("RESOLUTION");

    @StarField("Seed Parts")
    static private final String SEED_PARTS = Localizer.getField("SEED_PARTS");

    @StarField("Part U-Resolution")
    static private final String U_RES = Localizer.getField("U_RES");

    @StarField("Part V-Resolution")
    static private final String V_RES = Localizer.getField("V_RES");

    /**
     * Laboratory-frame origin, used for the point seed editor until configureEditors or setSource
     * supplies real values.
     */
    protected static final double[] DFLT_SEED_POSTN = {0., 0., 0.};
    /**
     * Used both as a combo box index and as a card index. _modeSlct starts at this value, so
     * setSource on a part already in source mode leaves the mode unchanged.
     */
    protected static final int DFLT_SEED_MODE = StreamPart.SOURCESEED;
    /**
     * Card names for the mode panels, indexed by the StreamPart mode constants, so the order here
     * must match those constants.
     */
    protected static final String[] SEED_MODE_DSCPTS = {POINTSEEDPANEL,
                                                        LINESEEDPANEL,
                                                        SOURCESEEDPANEL};
    /**
     * Range and default passed to the line resolution field in makeLinePanel.
     */
    protected static int MAXIMUM_LINE_RESOLUTION = 10000;
    protected static int MINIMUM_LINE_RESOLUTION = 0;
    protected static int DEFAULT_LINE_RESOLUTION = 20;

    /**
     * Editor for the position of a point seed source.
     */
    protected CoordinateEditorPanel            _edtPointSeedPosition = null;
    /**
     * Holds the two line seed end points. Index 0 is the first point and index 1 the second in
     * every get/set call below.
     */
    protected LineEditor _edtLineEndPoints = null;
    protected DoubleWithUnitsField _edtPointSeedRadius;
    protected StarIntegerField _edtPointSeedResolution;
    protected StarIntegerField _edtLineResolution;
    protected StarIntegerField _edtSourceUResolution;
    protected StarIntegerField _edtSourceVResolution;
    /**
     * Container managed by _lytSeedModes; holds one card per seed mode.
     */
    private JPanel             _panSeedModes;

    /**
     * Checkbox to control whether the seed display is shown
     */
    private JCheckBox _chkDisplayPoint;
    private JCheckBox _chkDisplayLineTool;

    /**
     * Combo box for selecting the mode of seed.
     */
    protected NeoComboBox _cboSeedMode;
    /**
     * Separate coordinate system selectors for the line and point cards. ChangeEventHandler tells
     * them apart by identity.
     */
    protected CoordinateSystemSelectionPanel _panCoordSystemsLine, _panCoordSystemsPoint;

    /**
     * Selector for the source surface.
     */
    protected PartSelectorPanel _panSourceSeed = null;

    // Event handlers
    private ItemEventHandler                            _hndlrItem;
    private ChangeEventHandler                          _hndlrChange;
    private PointEditObserver                           _obsvrPointEdit;
    private LineEditObserver                            _obsvrLineEdit;

    /**
     * Commands for arming the seed mode.
     */
    private ArrayList<SeedCommand> _lstSeedCmnds;

    /**
     * Representation manager of the simulation.
     */
    private RepresentationManager _mngrRprsn;

    /**
     * Panel for each seed mode's parameters
     */
    private JPanel[] _panModeSttgs;

    /**
     * Controls drawing of the seed mode panels.
     */
    private CardLayout _lytSeedModes;

    /**
     * The currently selected seed mode.
     */
    private int _modeSlct;

    /**
     * Filter for source seeding.
     */
    protected FilterModel  _fltrSeed;

    /**
     * Interactive scene widgets that stay null until setScene runs, which is why closeWidgets and
     * notifySnapTargetsChanged check them for null.
     */
    private PointWidget _wdgtPoint;
    private LineWidget _wdgtLine;

    /**
     * Receivers passed to the widgets' show and hide calls so that widget moves flow back into the
     * edit fields.
     */
    private PointObserver   _obsvrPoint = new PointObserver();
    private LineObserver   _obsvrLine= new LineObserver();

    /**
     * Initializes the panel.
     */
    protected BasicStreamlineEditorPanel(Simulation sim) {

        // The handlers and observers are created before any panel is built, because
        // createSeedModeParametersPanel and the make*Panel methods register them on the controls.
        super(sim);
        _hndlrItem = new ItemEventHandler();
        _hndlrChange = new ChangeEventHandler();
        _obsvrPointEdit = new PointEditObserver();
        _obsvrLineEdit = new LineEditObserver();
        // Create the streamline creation tool options.
        _lstSeedCmnds = new ArrayList<>();
        // The order of these commands equals the combo box index order, and the code treats a
        // combo index as a StreamPart mode. Reordering them would break setSeedMode and the item
        // handler.
        _lstSeedCmnds.add(new SeedCommand(POINTSEEDPANEL, StreamPart.POINTSEED));
        _lstSeedCmnds.add(new SeedCommand(LINESEEDPANEL, StreamPart.LINESEED));
        _lstSeedCmnds.add(new SeedCommand(SOURCESEEDPANEL, StreamPart.SOURCESEED));

        _mngrRprsn = _sim.getRepresentationManager();

        // Filters.
        _fltrSeed = FilterModel.SourceSeedPartsFilterModel;
        // Snap targets are restricted to a single physics region boundary part (multiSelect
        // false).
        _dscptSnapTargets = new SelectorDescriptor.Builder(sim,
                                                           FilterModel.DerivedPartPhysicsRegionBoundaryFilterModel).multiSelect(false).build();

        // Initial mode agrees with the combo box selection and the card shown in
        // createSeedModeParametersPanel.
        _modeSlct = DFLT_SEED_MODE;
    }

    /**
     * Gets the creator display prefix.
     */
    @Override
    protected final String getDisplayerPrefix() {
        // Same prefix is used for every subclass, because this method is final.
        return BasicStreamlineEditorPanel.STREAMLINE;
    }

    /**
     * Creates the seed mode and streamline parameters panel.
     */
    @Override
    protected final JPanel createParametersPanel() {

        // The seed mode panel is placed above the subclass-specific streamline parameters in a
        // vertical panel with 12-pixel spacing.
        JPanel panSeedMode   = createSeedModeParametersPanel();
        JPanel panStream     = createStreamlineParametersPanel();

        JPanel panParams = NeoGui.createVerticalPanel(12);
        panParams.add(panSeedMode);
        panParams.add(panStream);

        return panParams;
    }

    /**
     * Creates the streamline parameters panel - Implementation in sub-class.
     */
    protected abstract JPanel createStreamlineParametersPanel();

    /**
     * Creates the seed mode parameters panel.
     */
    private JPanel createSeedModeParametersPanel() {

        // Seeding mode selection.
        _cboSeedMode = new NeoComboBox<>();
        // Items come from _lstSeedCmnds; the combo box displays each one by its
        // SeedCommand.toString text.
        _cboSeedMode.setItems(_lstSeedCmnds);
        // The default is selected before the item listener is attached, so this selection does not
        // reach setSeedMode.
        _cboSeedMode.setSelectedIndex(DFLT_SEED_MODE);
        _cboSeedMode.addItemListener(_hndlrItem);

        // now create the point cloud seeding panel.
        _panModeSttgs =  new JPanel[3];
        // The array is filled by mode constant, so each panel sits at the index that setSeedMode
        // later passes to the card layout.
        _panModeSttgs[StreamPart.POINTSEED] = makePointCloudPanel();

        // now create the line seeding panel.
        _panModeSttgs[StreamPart.LINESEED] = makeLinePanel();

        // now create the source seeding panel.
        _panModeSttgs[StreamPart.SOURCESEED] = makeSourcePanel();

        _lytSeedModes = new CardLayout();
        _panSeedModes = new JPanel(_lytSeedModes);
        // The loop bound of 2 assumes that the three mode constants are 0, 1 and 2. Each card is
        // registered under its SEED_MODE_DSCPTS name, so show() can select it by mode.
        for (int i = 0; i <= 2; i++) {
            _panSeedModes.add(_panModeSttgs[i], SEED_MODE_DSCPTS[i]);
            _lytSeedModes.addLayoutComponent(_panModeSttgs[i],
                                             SEED_MODE_DSCPTS[i]);
        }
        // The source-seed card is shown first, matching DFLT_SEED_MODE and _modeSlct.
        _lytSeedModes.show(_panSeedModes, SEED_MODE_DSCPTS[DFLT_SEED_MODE]);

        // The mode combo box is given a caption with a fixed label width of 83, and the card
        // container is placed below it.
        JPanel panModeSlctn = NeoGui.createNamedHorizontalPair(SEED_MODE, 83, _cboSeedMode);
        JPanel panParams    = NeoGui.createVerticalPanel(6);
        panParams.add(panModeSlctn);
        panParams.add(_panSeedModes);

        return panParams;
    }

    /**
     * Creates the point cloud panel.
     */
    public JPanel makePointCloudPanel()
    {
        // Checkbox for displaying tool
        _chkDisplayPoint = new JCheckBox(DISPLAY_TOOL);
        // The display tool checkbox starts cleared, so the point widget stays hidden until the
        // user ticks it. The item handler then adds it to the scene.
        _chkDisplayPoint.setSelected(false);
        _chkDisplayPoint.addItemListener(_hndlrItem);

        _edtPointSeedPosition = new CoordinateEditorPanel(SEED_POSITION,
                                                         DFLT_SEED_POSTN,
                                                         _sim,
                                                         _csysLaboratory, true, false);
        // Every edit of the position fires PointEditObserver, which moves the point widget unless
        // _inControlUpdate is set.
        _edtPointSeedPosition.getEditedObservable().addObserver(_obsvrPointEdit);

        // A length-only dimension picks the simulation's preferred length units for the radius
        // field, which starts at 0.0.
        Dimensions dims = new Dimensions();
        dims.setLength(1);
        Units units = _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
        _edtPointSeedRadius = new DoubleWithUnitsField(0.0, units);
        // Same argument order as the line resolution field (minimum, maximum, default): 0 to
        // 10000, starting at 1.
        _edtPointSeedResolution = new StarIntegerField(0, 10000, 1);

        JLabel lblRadiusCaption = NeoGui.createLabeledComponent(SEED_RADIUS,
                                                           82,
                                                           _edtPointSeedRadius);

        JLabel lblResolutionCaption = NeoGui.createLabeledComponent(NUM_POINTS,
                                                           80,
                                                           _edtPointSeedResolution);

        // Changing the point coordinate system triggers ChangeEventHandler, which re-expresses the
        // position editor and moves the widget.
        _panCoordSystemsPoint = new CoordinateSystemSelectionPanel(_sim);
        _panCoordSystemsPoint.addChangeListener(_hndlrChange);
        _panCoordSystemsPoint.setEnabled(true);

        JPanel panPoint = NeoGui.createVerticalPanel(12);
        panPoint.add(NeoGui.createCenteredHorizontalBoxPanel(_edtPointSeedPosition));
        panPoint.add(_panCoordSystemsPoint);

        // Each inner list is one row of label and field, laid out as a two-column group with
        // 6-pixel gaps.
        List<List<? extends Component>> components = new ArrayList<>();
        components.add(Arrays.asList(new JComponent[]{lblRadiusCaption,
                    _edtPointSeedRadius}));
        components.add(Arrays.asList(new JComponent[]{lblResolutionCaption,
                    _edtPointSeedResolution}));
        panPoint.add(NeoGui.createGroupLayoutPanel(components, 6, 2));
        panPoint.add(NeoGui.createCenteredHorizontalBoxPanel(_chkDisplayPoint));

        return panPoint;
    }

    /**
     * Creates the line panel.
     */
    public JPanel makeLinePanel()
    {
        // Checkbox for displaying tool
        _chkDisplayLineTool = new JCheckBox(DISPLAY_TOOL);
        _chkDisplayLineTool.setSelected(false);
        _chkDisplayLineTool.addItemListener(_hndlrItem);

        // Edits to either end point fire LineEditObserver, which moves the line widget.
        _edtLineEndPoints = new LineEditor(_sim);
        _edtLineEndPoints.getEditedObservable().addObserver(_obsvrLineEdit);

        _panCoordSystemsLine = new CoordinateSystemSelectionPanel(_sim);
        _panCoordSystemsLine.addChangeListener(_hndlrChange);
        _panCoordSystemsLine.setEnabled(true);

        // Line resolution is limited to the range from MINIMUM to MAXIMUM, defaulting to 20.
        _edtLineResolution = new StarIntegerField(MINIMUM_LINE_RESOLUTION,
                                                  MAXIMUM_LINE_RESOLUTION, DEFAULT_LINE_RESOLUTION);
        JLabel lblResolutionCaption =  NeoGui.createLabeledComponent(RESOLUTION,
                                                                     82, _edtLineResolution);
        List<List<? extends Component>> components = new ArrayList<>();

        components.add(Arrays.asList(new JComponent[]{lblResolutionCaption,
                    _edtLineResolution}));
        JPanel panLineResolution = NeoGui.createGroupLayoutPanel(components, 6, 2);

        JPanel panLineSeedParams = NeoGui.createVerticalPanel(12);
        panLineSeedParams.add(_edtLineEndPoints);
        panLineSeedParams.add(_panCoordSystemsLine);
        panLineSeedParams.add(panLineResolution);

        panLineSeedParams.add(NeoGui.createCenteredHorizontalBoxPanel(_chkDisplayLineTool));

        return panLineSeedParams;
    }

    /**
     * Creates the source panel.
     */
    public JPanel makeSourcePanel() {
        // No selection model is set here; setScene installs the descriptor that defines which
        // parts can be chosen and which are preselected.
        _panSourceSeed = new PartSelectorPanel(SEED_PARTS);

        // U and V resolutions both run from 1 to 10000 and start at 5, so a source seed always has
        // at least one point in each direction.
        _edtSourceUResolution = new StarIntegerField(1, 10000, 5);
        _edtSourceVResolution = new StarIntegerField(1, 10000, 5);
        JLabel uResolutionLabel = NeoGui.createLabeledComponent(U_RES, 85, _edtSourceUResolution);
        JLabel vResolutionLabel = NeoGui.createLabeledComponent(V_RES, 86, _edtSourceVResolution);

        List<List<? extends Component>> components = new ArrayList<>();

        components.add(Arrays.asList(new JComponent[]{uResolutionLabel, _edtSourceUResolution}));
        components.add(Arrays.asList(new JComponent[]{vResolutionLabel, _edtSourceVResolution}));

        JPanel panParams = NeoGui.createVerticalPanel(12);
        panParams.add(_panSourceSeed);
        panParams.add(NeoGui.createGroupLayoutPanel(components, 6, 2));

        return panParams;
    }

    /**
     * Assigns the current StreamPart when the source is changed.
     */
    @Override
    public void setSource(Part part)
    {
        // The cast below requires that the part is a StreamPart, as getInputPartsFilter restricts.
        super.setSource(part);

        StreamPart partStream = (StreamPart) part;
        int mode = partStream.getMode();
        // The mode is switched first. Leaving point or line mode hides that widget and clears its
        // checkbox before the fields are overwritten.
        setSeedMode(mode);

        // The flag is raised so that the observers and listeners triggered by the refreshes below
        // do not push the part's values back into the widgets.
        _inControlUpdate = true;

        refreshPointEditFields(partStream.getPointSeed());
        refreshLineEditFields(partStream.getLineSeed());
        refreshSourceEditFields(partStream.getSourceSeed());

        // Set to false rather than restored; the part's values are now in the fields of all three
        // modes, not only in those of the active mode.
        _inControlUpdate = false;

        //Inform user about field conversions
        Map<String, Object> map = new HashMap<>();

        // The keys are field captions and the values are the stored model quantities. The
        // superclass uses them to report any unit conversion the fields applied.
        map.put(SEED_POSITION, partStream.getPointSeed().getCenterCoordinate());
        map.put(SEED_RADIUS, partStream.getPointSeed().getRadius());
        map.put(LineEditor.LABEL1, partStream.getLineSeed().getPoint1Coordinate());
        map.put(LineEditor.LABEL2, partStream.getLineSeed().getPoint2Coordinate());

        showConvertedFieldsMessage(map);
    }

    @Override
    protected FilterModel getInputPartsFilter() {
        // Limits the editable source to StreamPart objects, which keeps the StreamPart casts in
        // this class valid.
        return FilterModel.StreamPartFilterModel;
    }

    private void setPointWidgetVisible(boolean vsbl) {
        // The previous flag value is saved and restored instead of being cleared, so a call nested
        // inside another widget update keeps the outer guard raised.
        boolean prevState = _inWidgetUpdate;
        _inWidgetUpdate = true;

        if (vsbl) {
            // The widget is added as the first drawable interactor and then shown with
            // _obsvrPoint, so drags reach PointObserver. Hiding runs in reverse order.
            _scene.getDrawableInteractor().addFirst(_wdgtPoint);
            _wdgtPoint.show(_obsvrPoint);
        }
        else {
            _wdgtPoint.hide(_obsvrPoint);
            _scene.getDrawableInteractor().removeWidget(_wdgtPoint);
        }
        _inWidgetUpdate = prevState;
    }

    private void setLineWidgetVisible(boolean vsbl) {
        // Same pattern as setPointWidgetVisible, for the line widget and _obsvrLine.
        boolean prevState = _inWidgetUpdate;
        _inWidgetUpdate = true;

        if (vsbl) {
            _scene.getDrawableInteractor().addFirst(_wdgtLine);
            _wdgtLine.show(_obsvrLine);
        }
        else {
            _wdgtLine.hide(_obsvrLine);
            _scene.getDrawableInteractor().removeWidget(_wdgtLine);
        }
        _inWidgetUpdate = prevState;
    }

    /**
     * Sets the seed mode.
     */
    protected void setSeedMode(int mode)
    {
        // Nothing happens if the mode is unchanged. This also absorbs repeated combo events for
        // the same index.
        if (_modeSlct != mode) {
            boolean prevState = _inControlUpdate;
            // The guard makes the checkbox and combo box changes below skip ItemEventHandler;
            // otherwise setSelectedIndex would call back into setSeedMode.
            _inControlUpdate = true;

            // Only the point and line modes own a widget. Leaving source mode has nothing to hide.
            if (_modeSlct == StreamPart.POINTSEED) {
                setPointWidgetVisible(false);
                _scene.updatePipeline();
                // The checkbox is cleared so that, on a return to this mode, the tool is shown
                // only after the user ticks it again.
                _chkDisplayPoint.setSelected(false);
            } else
            if (_modeSlct == StreamPart.LINESEED) {
                setLineWidgetVisible(false);
                _scene.updatePipeline();
                _chkDisplayLineTool.setSelected(false);
            }

            _modeSlct = mode;
            _lytSeedModes.show(_panSeedModes, SEED_MODE_DSCPTS[_modeSlct]);
            // Keeps the combo box in step when the mode is set from code, such as from setSource.
            _cboSeedMode.setSelectedIndex(_modeSlct);

            _inControlUpdate = prevState;
        }
    }

    /**
     * Initializes the seed edit controls.
     */
    protected void configureEditors(DrawableScene ds) {

        // Skipped when the visible bounds are not initialized, for example on an empty scene, so
        // the editors keep their defaults.
        Bounds3D bounds = ds.computeVisibleBounds();
        if (bounds.verifyInitialized()) {
            double[] center = bounds.computeCenter();
            int primary = bounds.findPrimaryAxis();

            // initialize line seed.
            for (int i = 0; i <= 1; i++) {
                // Each end point starts at the bounds centre, and only the primary-axis coordinate
                // is replaced by the bound value for i = 0 or 1. Example: centre (2,5,1), primary
                // axis 0, bound values 0 and 4 give end points (0,5,1) and (4,5,1), spanning the
                // model along its primary axis.
                double[] postn = new double[3];
                System.arraycopy(center, 0, postn, 0, 3);
                postn[primary] = bounds.getValue(primary, i);
                _edtLineEndPoints.setSILabValue(i, postn);
            }

            // initialize point cloud center.
            _edtPointSeedPosition.setSILabValue(center);
        }
    }

    /**
     * Finishes the widgets so that they are destroyed.
     */
    @Override
    public void closeWidgets() {
        // Each widget is hidden and removed from the scene interactors before finish() is called,
        // then the pipeline is redrawn once for both.
        if (_wdgtPoint != null) {
            setPointWidgetVisible(false);
            _wdgtPoint.finish();
        }

        if (_wdgtLine != null) {
            setLineWidgetVisible(false);
            _wdgtLine.finish();
        }

        _scene.updatePipeline();
    }

    /**
     * Updates the point cloud edit fields with values from a PointSeed.
     */
    private void refreshPointEditFields(PointSeed ps) {

        // Reads centre, radius, coordinate system and resolution from the seed, then delegates to
        // the four-argument overload, which fills every point field.
        Coordinate center = ps.getCenterCoordinate();
        ScalarPhysicalQuantity radius = ps.getRadius();
        CoordinateSystem csys = ps.getCoordinateSystem();
        int rsltn = ps.getResolution();

        refreshPointEditFields(center, radius, csys, rsltn);
    }

    /**
     * Updates the point cloud edit fields with the values from the
     * point cloud widget.
     */
    private void refreshPointEditFields() {
        // Copies the widget's current position into the fields. It is used after the widget has
        // been moved or re-bounded.
        double[] postn = _wdgtPoint.getPosition().toDoubleArray();
        refreshPointEditFields(postn);
    }

    /**
     * Updates a point cloud edit field.
     */
    private void refreshPointEditFields(double[] postn) {
        // The guard is raised before notifyObservers, so PointEditObserver ignores this
        // notification and does not push the value back to the widget.
        boolean prevState = _inControlUpdate;
        _inControlUpdate = true;

        _edtPointSeedPosition.setSILabValue(postn);
        _edtPointSeedPosition.getEditedObservable().notifyObservers();

        _inControlUpdate = prevState;
    }

    /**
     * Updates all point cloud edit fields.
     */
    private void refreshPointEditFields(Coordinate center, ScalarPhysicalQuantity radius, CoordinateSystem csys, int rsltn) {

        boolean prevState = _inControlUpdate;
        _inControlUpdate = true;

        // The coordinate system is applied to the selector and the editor before the raw vector
        // and units are written, so these values are not followed by a reset.
        _panCoordSystemsPoint.setSelectedCoordinateSystem(csys);
        _edtPointSeedPosition.resetCoordinateSystem(csys);

        // Directly set the values.
        _edtPointSeedPosition.setVector(center.getValue());
        // Units are set per component (x, y, z), because each coordinate can carry its own units.
        for (int i=0; i<3; i++) {
            _edtPointSeedPosition.setUnits(i, center.getUnits(i));
        }
        // The radius keeps its stored units rather than the preferred length units chosen when the
        // field was built.
        _edtPointSeedRadius.set(radius.getValue(), radius.getUnits());
        _edtPointSeedResolution.setValue(rsltn);

        _inControlUpdate = prevState;
    }

    /**
     * Updates all line edit fields.
     */
    private void refreshLineEditFields(LineSeed ls) {
        // Line counterpart of the PointSeed overload: reads both end points, the coordinate system
        // and the resolution, then delegates.
        Coordinate point1 = ls.getPoint1Coordinate();
        Coordinate point2 = ls.getPoint2Coordinate();
        CoordinateSystem csys = ls.getCoordinateSystem();
        int rsltn = ls.getResolution();

        refreshLineEditFields(point1, point2, csys, rsltn);
    }

    private void refreshLineEditFields(Coordinate point1, Coordinate point2,
                                             CoordinateSystem csys, int rsltn) {

        boolean prevState = _inControlUpdate;
        _inControlUpdate = true;
        // Everything below runs under _inControlUpdate, so the coordinate system selector change
        // does not reach ChangeEventHandler.
        _edtLineResolution.setValue(rsltn);
        _panCoordSystemsLine.setSelectedCoordinateSystem(csys);

            //Set Coordinate System
        _edtLineEndPoints.setCoordinateSystem(csys);

        //Set units
        for (int i = 0; i < 3; i++) {
            // Units are written for both end points, component by component, before their values
            // are set.
            _edtLineEndPoints.setUnits(0, i, point1.getUnits(i));
            _edtLineEndPoints.setUnits(1, i, point2.getUnits(i));

        }

            //Set position
        _edtLineEndPoints.setValue(0, point1.getValue());
        _edtLineEndPoints.setValue(1, point2.getValue());

        _inControlUpdate = prevState;
    }

    private void refreshLineEditFields() {
        // Reads both widget end points (0 and 1) and writes them into the line editor.
        double[] postn1 = _wdgtLine.getPosition(0).toDoubleArray();
        double[] postn2 = _wdgtLine.getPosition(1).toDoubleArray();
        refreshLineEditFields(postn1, postn2);
    }

    /**
     * Updates a line edit field.
     */
    private void refreshLineEditFields(double[] postn1, double[] postn2) {
        boolean prevState = _inControlUpdate;
        _inControlUpdate = true;

        // The values are written in laboratory-frame SI form, then observers are notified while
        // guarded, so LineEditObserver returns early.
        _edtLineEndPoints.setSILabValue(0, postn1);
        _edtLineEndPoints.setSILabValue(1, postn2);
        _edtLineEndPoints.getEditedObservable().notifyObservers();

        _inControlUpdate = prevState;
    }

    /**
     * Updates all source edit fields.
     */
    private void refreshSourceEditFields(SourceSeed ss) {

        // The seed's horizontal and vertical point counts map to the U and V resolution fields.
        int ures = ss.getNHorizPoints();
        int vres = ss.getNVertPoints();
        refreshSourceEditFields(ures, vres);
    }

    private void refreshSourceEditFields(int ures, int vres) {

        // Only field values change here, and the guard keeps any listener from reacting.
        boolean prevState = _inControlUpdate;
        _inControlUpdate = true;

        _edtSourceUResolution.setValue(ures);
        _edtSourceVResolution.setValue(vres);

        _inControlUpdate = prevState;
    }

    /**
     * Updates the point cloud widget with the current edit field values.
     */
    private void updatePointWidget(DoubleVector vctPostn) {
        // _inWidgetUpdate suppresses PointObserver while the widget moves in response to a field
        // edit, which stops a widget-to-field echo.
        boolean prevState = _inWidgetUpdate;
        _inWidgetUpdate = true;

        _wdgtPoint.setPosition(vctPostn);

        _inWidgetUpdate = prevState;
    }

    private void updatePointWidget() {
        // Takes the position in laboratory-frame SI units, because the widget works in scene space
        // whatever coordinate system is chosen.
        updatePointWidget(new DoubleVector(_edtPointSeedPosition.getSILabValue()));
    }

    /**
     * Updates the line widget with the current edit field values.
     */
    private void updateLineWidget() {
        // Both end points are read in laboratory-frame SI units, for the same reason as in
        // updatePointWidget.
        DoubleVector vctPostnStart = new DoubleVector(_edtLineEndPoints.getSILabValue(0));
        DoubleVector vctPostnEnd = new DoubleVector(_edtLineEndPoints.getSILabValue(1));
        updateLineWidget(vctPostnStart, vctPostnEnd);
    }

    /**
     * Apply the changes to the tool.
     *
     * @param tc
     *            The StreamlineCreator tool.
     */
    protected void applyChanges(Collection<NamedObject> clctnInputParts,
                                StreamlineCreator tc) {
        // The creator's input sources are always the parts currently held by the creator group,
        // whatever the mode.
        tc.setSources(new Vector<>(_creatorGroup.getObjects()));

        //Set seed mode
        tc.setSeedMode(_modeSlct);

        // getSource() is null when a new part is being created. A non-null source switches the
        // creator into modify mode on that part.
        StreamPart partStream = (StreamPart) getSource();

        tc.setModify(partStream != null);
        tc.setModifySource(partStream);

        // Only the active mode's fields are sent. Values entered in the other cards are ignored by
        // this apply.
        if (_modeSlct == StreamPart.POINTSEED) {//Point Cloud
            // Units are set before the values, for the start point and radius alike.
            tc.setStartPointUnits(_edtPointSeedPosition.getUnits());
            tc.setStartPoint(_edtPointSeedPosition.getValue());

            CoordinateSystem csys = _panCoordSystemsPoint.getSelectedCoordinateSystem();
            tc.setCoordinateSystem(csys);

            tc.setRadiusUnits(_edtPointSeedRadius.getUnits());
            tc.setPointRadius(_edtPointSeedRadius.getDoubleValue());

            tc.setResolution(_edtPointSeedResolution.getIntegerValue());
        }
        else if (_modeSlct == StreamPart.LINESEED) { //Line
            tc.setLinePoint1Units(_edtLineEndPoints.getUnits(0));
            tc.setLinePoint2Units(_edtLineEndPoints.getUnits(1));

            tc.setLinePoint1(_edtLineEndPoints.getValue(0));
            tc.setLinePoint2(_edtLineEndPoints.getValue(1));

            tc.setCoordinateSystem(_panCoordSystemsLine.getSelectedCoordinateSystem());
            tc.setResolution(_edtLineResolution.getIntegerValue());
        }
        else { //Source seed parts

            // In source mode, no coordinate system is sent; the creator gets the selected seed
            // parts and a U and V point count.
            Collection<NamedObject> objList = _panSourceSeed.getSelectedInstances();
            tc.setSourceSeeds(objList);

            int ures = _edtSourceUResolution.getIntegerValue();
            int vres = _edtSourceVResolution.getIntegerValue();

            tc.setResolution(ures, vres);
        }

        // Created parts are recorded only for a new part. When an existing part is modified,
        // nothing is added to _vctPartsCreated.
        try {
            tc.apply();

            if (partStream == null) {
                _vctPartsCreated.addAll(tc.getCreated());
            }
        } catch (NeoException ex) {
            // A NeoException is reported to the error manager and not rethrown, so the caller
            // continues normally.
            NeoErrorManager.getSingleton().notify(ex);
        }
    }

    /**
     * Moves both line end points in one call while PointObserver's line counterpart, LineObserver,
     * is suppressed.
     */
    private void updateLineWidget(DoubleVector vctPostnStart, DoubleVector vctPostnEnd) {
        boolean prevState = _inWidgetUpdate;
        _inWidgetUpdate = true;

        _wdgtLine.setPositions(vctPostnStart, vctPostnEnd);

        _inWidgetUpdate = prevState;
    }

    /**
     * Assigns the scene and creates the seed widgets for it.
     */
    @Override
    public void setScene(Scene s)
    {
        super.setScene(s);

        // Everything below needs a scene. With a null scene, the widgets stay null.
        if (_scene != null) {

            DrawableScene ds = _scene.getDrawableScene();

            StreamPart partStream = (StreamPart) getSource();

            // A new part gets its seed fields from the visible scene bounds; an existing part
            // keeps the values set by setSource.
            if (partStream == null) {
                configureEditors(ds);
            }

            // The widgets are created only after the editors hold their final values, so each
            // widget starts where its fields say.
            _wdgtPoint = new PointWidget(ds);
            DoubleVector vctPostn = new DoubleVector(_edtPointSeedPosition.getSILabValue());
            updatePointWidget(vctPostn);

            _wdgtLine = new LineWidget(ds);
            DoubleVector vctPoint1 = new DoubleVector(_edtLineEndPoints.getSILabValue(0));
            DoubleVector vctPoint2 = new DoubleVector(_edtLineEndPoints.getSILabValue(1));
            updateLineWidget(vctPoint1, vctPoint2);

            // For a new part, the input selection is set to every physics region part in the
            // simulation. An existing part keeps its group.
            if (partStream == null) {
                // Populate the selector of derived source parts
                _creatorGroup.setObjects(PartsProviderUtilities.getPhysicsRegionParts(_sim));
            }

            // Preselects the part's current seed parts; an empty list is used when there is no
            // source part or no source seed.
            Collection<NamedObject> sourceSeedParts =
                (partStream != null) && (partStream.getSourceSeed() != null)
                   ? partStream.getSourceSeed().getSeedParts().getObjects() :
                     Collections.emptyList();

            // Populate the selector of source seed parts.
            _panSourceSeed.setModelDescriptor(new SelectorDescriptor
                                              .Builder(_sim, _fltrSeed)
                                              .context(partStream)
                                              .selected(sourceSeedParts).build());
        }
    }

    /**
     * Updates the point cloud edit fields when the point widget is moved.
     */
    private class PointObserver extends PointNotifier.PointNotifyReceiver
    {

        /**
         * Called when the point widget position changes.
         */
        @Override
        protected void changedEvent(double[] point)
        {
            // Skipped while this class moves the widget itself, so only user drags update the
            // fields.
            if (!_inWidgetUpdate) {
                refreshPointEditFields(point);
            }
        }
    }

    private class LineObserver extends LineNotifier.LineNotifyReceiver
    {

        /**
         * Called when the line widget end points change.
         */
        @Override
        protected void changedEvent(double[] postn1, double[] postn2)
        {
            // Same guard as PointObserver, applied to changes of the line end points.
            if (!_inWidgetUpdate) {
                refreshLineEditFields(postn1, postn2);
            }
        }
    }

    /**
     * Command Class.
     */
    protected class SeedCommand implements Command {

        /**
         * Display text shown in the combo box through toString.
         */
        private String name;
        /**
         * The StreamPart mode this combo entry stands for.
         */
        protected int mode;

        /**
         * Command constructor.
         *
         * @param _name
         * The text to show in the combo box.
         * @param _mode
         * The StreamPart mode.
         */
        public SeedCommand(String _name, int _mode) {
            this.name = _name;
            this.mode = _mode;
        }

        /**
         * Execute the command.
         */
        @Override
        public void Execute() {
        }

        /**
         * Gets the seed mode associated with this command.
         */
        public int getMode() {
            return mode;
        }

        /**
         * This method returns the text that will show up in the combo box.
         */
        @Override
        public String toString() {
            // The combo box shows this text, so it doubles as the item label.
            return this.name;
        }
    }

    /**
     * Handles changes of the seed mode selection and the display tool check
     * boxes.
     */
    private class ItemEventHandler implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent evt)
        {
            // Events produced by code under _inControlUpdate are dropped; only user actions on the
            // controls reach the branches below.
            if (!_inControlUpdate) {

                Object src = evt.getSource();

                if (src == _cboSeedMode) {
                    // The selected index is used directly as the StreamPart mode, relying on
                    // _lstSeedCmnds being in mode order.
                    setSeedMode(_cboSeedMode.getSelectedIndex());
                } else
                if (src instanceof JCheckBox) {
                    // ItemEvent.SELECTED shows the tool; DESELECTED hides it.
                    boolean slctd = evt.getStateChange() == ItemEvent.SELECTED;

                    if (src == _chkDisplayPoint) {
                        setPointWidgetVisible(slctd);
                    } else
                    if (src == _chkDisplayLineTool) {
                        setLineWidgetVisible(slctd);
                    }

                    // The scene is redrawn after any display checkbox toggle, including a checkbox
                    // not matched above.
                    _scene.updatePipeline();
                }
            }
        }
    }

    /**
     * Allows the user to modify the displays in response to a
     * CoordinateSystemSelectionPanel change.
     */
    private class ChangeEventHandler implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent evt) {

            if (!_inControlUpdate) {

                Object src = evt.getSource();

                if (src instanceof CoordinateSystemSelectionPanel) {
                    // The guard is raised so that editor changes made here do not re-enter the
                    // edit observers. It is reset to false, which equals its value on entry.
                    _inControlUpdate = true;

                    // Line
                    if (src == _panCoordSystemsLine) {

                        CoordinateSystem csys = _panCoordSystemsLine.getSelectedCoordinateSystem();
                        // The line editor is re-expressed in the new system, then the widget is
                        // moved to the editor's laboratory-frame position.
                        _edtLineEndPoints.setCoordinateSystem(csys);

                        updateLineWidget();

                        // A redraw is needed only when the widget is visible; a hidden widget just
                        // has its position updated.
                        if (_wdgtLine.isVisible()) {
                            _scene.updatePipeline();
                        }
                    } else
                    // Point.
                    if (src == _panCoordSystemsPoint) {

                        // Point case; resetCoordinateSystem re-expresses the position editor
                        // before the widget is moved.
                        CoordinateSystem csys = _panCoordSystemsPoint.getSelectedCoordinateSystem();
                        _edtPointSeedPosition.resetCoordinateSystem(csys);

                        updatePointWidget();

                        if (_wdgtPoint.isVisible()) {
                            _scene.updatePipeline();
                        }
                    }
                    _inControlUpdate = false;
                }
            }
        }
    }

    /**
     * Observer for changes in point cloud edit fields.
     */
    private class PointEditObserver implements Observer
    {

        /**
         * Updates the point widget from the edit fields.
         */
        @Override
        public void update(Observable observable, Object arg)
        {
            if (!_inControlUpdate) {
                // The widget is moved to the edited position first, and its position is then
                // copied back into the fields. The fields therefore show wherever the widget ends
                // up after setPosition.
                updatePointWidget();
                refreshPointEditFields();
                if (_wdgtPoint.isVisible()) {
                    _scene.updatePipeline();
                }
            }
        }
    }

    private class LineEditObserver implements Observer {

        @Override
        public void update(Observable o, Object arg)
        {
            // Line counterpart of PointEditObserver: fields to widget, then the widget's end
            // points back to the fields.
            if (!_inControlUpdate) {
                updateLineWidget();
                refreshLineEditFields();
                if (_wdgtLine.isVisible()) {
                    _scene.updatePipeline();
                }
            }
        }
    }

    /**
     * Updates the bounds for the snap target widgets.
     */
    @Override
    protected void notifySnapTargetsChanged(Collection<NamedObject> trgts) {

        // Only the widget of the active mode is re-bounded. Source mode, or a widget not yet
        // created, leaves this method without effect.
        if (_modeSlct == StreamPart.POINTSEED && (_wdgtPoint != null)) {
            // Raised so the widget moves caused by the bounds change do not trigger PointObserver.
            // The fields are then refreshed explicitly from the widget.
            _inWidgetUpdate = true;
            // A null target collection resets the widget's bounds; otherwise the widget is limited
            // to the given snap targets.
            if (trgts == null) {
                _wdgtPoint.resetBounds();
            }
            else {
                 _wdgtPoint.configureBounds(trgts);
            }

            refreshPointEditFields();
            if (_wdgtPoint.isVisible()) {
                _scene.updatePipeline();
            }
            // Cleared rather than restored, unlike the visibility and update helpers.
            _inWidgetUpdate = false;
        } else
        if ((_modeSlct == StreamPart.LINESEED) && (_wdgtLine != null)) {

            _inWidgetUpdate = true;
            if (trgts == null) {
                _wdgtLine.resetBounds();
            }
            else {
                 _wdgtLine.configureBounds(trgts);
            }

            // Pulls the possibly moved line end points into the editor after the bounds change.
            refreshLineEditFields();
            if (_wdgtLine.isVisible()) {
                _scene.updatePipeline();
            }
            _inWidgetUpdate = false;
        }
    }
}
