/*
 * Edits the box geometry and voxel options of a uniformly resampled 3D region, either for a new
 * part or for an existing ResampledVolumePart. The coordinate editors and a 3D BoxWidget stay in
 * step through observers, and the _inCtrlUpdate and _inWidgetUpdate flags stop each side's update
 * from echoing back to the other. Any change of geometry or voxel options hides the running
 * preview. The preview toggle starts a ResamplingPreview whose voxel count feeds the count label.
 * On create, every editor value, with its units, is copied into a single ResampledVolumeCreator,
 * which either builds a new part or modifies the edited one.
 */
package star.vis.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.NeoToggleButton;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.base.neo.ScalarRange;
import star.common.CoordinateSystem;
import star.common.Dimensions;
import star.common.FilterModel;
import star.common.Part;
import star.common.PartsProviderUtilities;
import star.common.Simulation;
import star.common.Units;
import star.common.Vector3;
import star.common.ui.DoubleWithUnitsField;
import star.common.ui.PartSelectorPanel;
import star.common.ui.SnapTargetSelectionPanel;
import star.common.ui.StarDoubleField;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.CoordinateEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Bounds3D;
import star.vis.Displayer;
import star.vis.DisplayerManager;
import star.vis.RefinementMetric;
import star.vis.ResampledVolumeCreator;
import star.vis.ResampledVolumePart;
import star.vis.ResamplingPreview;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.BoxWidget;

/**
 * Panel for editing Resampled Volume objects in the main user interface.
 *
 */
public class ResampledVolumeCreatePanel extends DisplayerSourceEditorPanel {

    /** Create resampled volume title. */
    @StarField( "Uniformly Resample 3D Region" )
    private static final String CREATE_RESAMPLED_VOLUME = Localizer.getField( "CREATE_RESAMPLED_VOLUME" );

    /** Name for a resampled volume displayer. */
    @StarField( "Resampled Volume" )
    private static final String RESAMPLED_VOLUME = Localizer.getField( "RESAMPLED_VOLUME" );

    /**
     * Label for the cell-to-voxel ratio field; the ratio is passed to the creator and the preview
     * as a plain double with no units.
     */
    @StarField( "Cell Size to Voxel Ratio" )
    private static final String CELL_TO_VOXEL_RATIO = Localizer.getField( "CELL_TO_VOXEL_RATIO" );

    /**
     * Label for the minimum voxel size field, which has length units.
     */
    @StarField( "Minimum Voxel Size" )
    private static final String MINIMUM_VOXEL_SIZE = Localizer.getField( "MINIMUM_VOXEL_SIZE" );

    /**
     * Label for the refinement metric combo box; its key is also used in the converted-fields map
     * built in setSource.
     */
    @StarField( "Refinement Metric" )
    private static final String REFINEMENT_METRIC = Localizer.getField( "REFINEMENT_METRIC" );

    @StarField( "Preview" )
    private static final String PREVIEW = Localizer.getField( "PREVIEW" );

    /** Box teminology. */
    @StarField( "Origin" )
    public static final String ORIGIN_LABEL = Localizer.getField( "ORIGIN_LABEL" );

    @StarField( "Size" )
    public static final String SIZE_LABEL = Localizer.getField( "SIZE_LABEL" );

    @StarField( "Rotation" )
    public static final String ROTATION_LABEL = Localizer.getField( "ROTATION_LABEL" );

    @StarField( "Rotation Axis" )
    public static final String ROTATION_AXIS_LABEL = Localizer.getField( "ROTATION_AXIS_LABEL" );

    @StarField( "Rotation Angle" )
    public static final String ROTATION_ANGLE_LABEL = Localizer.getField( "ROTATION_ANGLE_LABEL" );

    @StarField( "Coordinates" )
    private static final String COORD_BORDER = Localizer.getField( "COORD_BORDER" );

    /**
     * Count text with no number, shown before any preview reports a count and again whenever the
     * preview is hidden.
     */
    @StarField( "Voxel Count: " )
    private static final String VOXEL_COUNT = Localizer.getField( "VOXEL_COUNT" );

    /**
     * Used by setVoxelCountLabel for counts below 100000, printed in full.
     */
    @StarField( "Voxel Count: %1$d" )
    private static final String VOXEL_COUNT_NUM = Localizer.getField( "VOXEL_COUNT_NUM" );

    /**
     * Used for counts from 100000 up to but not including 10000000, printed in millions with one
     * decimal place, so 2500000 shows as 2.5 million.
     */
    @StarField( "Voxel Count: %1$.1f million" )
    private static final String VOXEL_COUNT_NUM_MILLION_FLOAT = Localizer.getField( "VOXEL_COUNT_NUM_MILLION_FLOAT" );

    /**
     * Used for counts of 10000000 and above; the count is divided by 1000000 as a long, so
     * 12345678 shows as 12 million because the remainder is dropped.
     */
    @StarField( "Voxel Count: %1$d million" )
    private static final String VOXEL_COUNT_NUM_MILLION = Localizer.getField( "VOXEL_COUNT_NUM_MILLION" );

    /**
     * Start values for the editors, used until setSource or the scene bounds in setSceneSpecific
     * replace them.
     */
    private static final double[] DEFAULT_ORIGIN        = new double[]{0.0, 0.0, 0.0};
    private static final double[] DEFAULT_SIZE          = new double[]{1.0, 1.0, 1.0};
    /**
     * The default axis is x; with DEFAULT_ROTATION_ANGLE of zero the box starts unrotated.
     */
    private static final double[] DEFAULT_ROTATION_AXIS = new double[]{1.0, 0.0, 0.0};

    private static final double DEFAULT_ROTATION_ANGLE = 0.0;

    /**
     * Lower and upper limits given to the rotation angle field, which allow one full turn either
     * way.
     */
    private static final double TWOPI = 2.0 * Math.PI;
    /**
     * Built once in the constructor and reused by every create or modify, so getCreated reports
     * what its last apply produced.
     */
    private        ResampledVolumeCreator _creator = null;
    /**
     * Null until the first preview start and set back to null only by stopResamplingPreview.
     * Hiding keeps the object, so the next start updates it through setters instead of building a
     * new one.
     */
    private        ResamplingPreview      _preview = null;
    /**
     * Supplies the coordinate system, the preferred units and the parts used by this panel.
     */
    private final Simulation              _sim;

    private CoordinateEditorPanel _originEditor;
    private CoordinateEditorPanel _sizeEditor;
    private CoordinateEditorPanel _rotationAxisEditor;

    private DoubleWithUnitsField _rotationAngleEditor;

    private StarDoubleField _cellToVoxelRatioField;
    private DoubleWithUnitsField _minimumVoxelSizeField;
    private NeoComboBox<RefinementMetric> _refinmentMetricComboBox;

    /** Toggle for showing the resampling preview. */
    private JToggleButton _previewButton;

    private JLabel _voxelCountLabel;

    /** Set while the editors are refreshed from the widget, so their edits are ignored. */
    private boolean _inCtrlUpdate;

    /**
     * Set while updateWidgetGeometry pushes editor values into the box widget, so WidgetObserver
     * does not copy them back into the editors.
     */
    private boolean _inWidgetUpdate;

    /** Selector for the snap target. */
    private SnapTargetSelectionPanel _panSnapTarget;

    /** Listener for snap-target changes. */
    private final ChangeEventHandler _changeHandler = new ChangeEventHandler();
    /**
     * Registered on the edit observables of the origin, size, axis and angle editors; each
     * geometry edit is passed to the box widget.
     */
    private final GeometryEditObserver geometryObserver = new GeometryEditObserver();

    /**
     * Re-entry guard for ItemEventHandler. startResamplingPreview and hideResamplingPreview call
     * _previewButton.setSelected, which can fire another item event while the first one is still
     * being handled.
     */
    private boolean _computingPreview = false;

    /** Observer for widget changes. */
    private final WidgetObserver _widgetObserver;

    /** Widget for modifying box geometry. */
    private BoxWidget _boxWidget;

    /** Custom dialog for specifying retrieving a displayer. */
    private SelectDisplayerDialog _dlgDisplayerSpecify;

    /** Window system keyboard events. */
    private final KeyEventHandler _keyHandler = new KeyEventHandler();

    /** Selection events of the preview toggle. */
    private final ItemEventHandler _itemHandler = new ItemEventHandler();

    /**
     * Restricts snap targets to parts, derived parts, regions, boundaries and part surfaces.
     */
    private static final FilterModel snapTargetsFilterModel = FilterModel.PartDerivedPartRegionBoundaryPartSurfaceFilterModel;

    /**
     * _sim and _creator must be assigned before makePanel, because building the editors reads the
     * coordinate system and preferred units from _sim.
     */
    public ResampledVolumeCreatePanel(final Simulation sim) {
        _sim = sim;
        _creator = new ResampledVolumeCreator(sim);
        _widgetObserver = new WidgetObserver();
        makePanel();
        setTitle(CREATE_RESAMPLED_VOLUME);

    }

    /**
     * Sets the object being edited by this panel.
     */
    @Override
    public void setSource(Part part) {
        // The superclass call must come first so that getSource returns the part cast below. A
        // part of any other type fails that cast with a ClassCastException.
        super.setSource(part);

        ResampledVolumePart volumePart = (ResampledVolumePart) getSource();
        // For each of the three components, the part's units are applied to the origin, size and
        // axis editors before the vectors are set.
        for (int i = 0; i < 3; i++) {
            _originEditor.setUnits(i, volumePart.getOriginCoordinate().getUnits(i));
            _sizeEditor.setUnits(i, volumePart.getSizeCoordinate().getUnits(i));
            _rotationAxisEditor.setUnits(i, volumePart.getRotationAxisCoordinate().getUnits(i));
        }
        
        _originEditor.setVector(volumePart.getOriginCoordinate().getValue());
        _sizeEditor.setVector(volumePart.getSizeCoordinate().getValue());
        _rotationAxisEditor.setVector(volumePart.getRotationAxis());

        _rotationAngleEditor.set(volumePart.getRotationAngle().getRawValue(), volumePart.getRotationAngle().getUnits());
        _minimumVoxelSizeField.set(volumePart.getMinimumVoxelSize().getRawValue(), volumePart.getMinimumVoxelSize().getUnits());

        _cellToVoxelRatioField.setValue(volumePart.getCellToVoxelRatio());
        _refinmentMetricComboBox.setSelectedItem(volumePart.getRefinementMetric());

        // Show the preview toggle as unselected
        _previewButton.setSelected(false);

        // The edit title replaces the create title set in the constructor.
        setTitle(String.format(EDIT_TITLE_FORMAT, volumePart.toString()));
        
        // Keys are the localized label strings and values are the part's quantities;
        // showConvertedFieldsMessage receives this whole map.
        Map<String, Object> map = new HashMap<>();
        map.put(ORIGIN_LABEL, volumePart.getOriginCoordinate());
        map.put(SIZE_LABEL, volumePart.getSizeCoordinate());
        map.put(ROTATION_AXIS_LABEL, volumePart.getRotationAxisCoordinate());
        map.put(ROTATION_ANGLE_LABEL, volumePart.getRotationAngle());
        map.put(MINIMUM_VOXEL_SIZE, volumePart.getMinimumVoxelSize());
        map.put(REFINEMENT_METRIC, volumePart.getRefinementMetric());
        showConvertedFieldsMessage(map);
    }   // setSource

    /**
     * Performs initialisation and set-up that requires reference to the
     * graphics scene specific to this panel.
     */
    @Override
    public void setSceneSpecific(final Scene scene) {
        final DrawableScene ds = _scene.getDrawableScene();
        final ResampledVolumePart volumePart = (ResampledVolumePart) getSource();

        // With no source part the panel is creating, so the box is seeded from the visible bounds:
        // the origin is their centre and the size their extent. For example, bounds from 0 to 2 in
        // x give origin 1 and size 2.
        if (volumePart == null) {
            final Bounds3D boundVisible = ds.computeVisibleBounds();
            _originEditor.setSILabValue(boundVisible.computeCenter());
            _sizeEditor.setSIValue(new Vector3(boundVisible.computeSize()));
        }
        
        // Must follow the seeding above, because createWidgets places the box from the current
        // editor values.
        createWidgets(ds);

        // _creatorGroup must be set here, before configureDisplayerPanel and setObjects below use
        // it.
        _creatorGroup = _scene.getCreatorGroup();

        showBusyLabel(true);
        _scene.updatePipeline();
        configureDisplayerPanel();
        // A new part defaults to resampling the physics region parts; an edited part keeps its
        // existing inputs.
        if (volumePart == null) {
            _creatorGroup.setObjects(PartsProviderUtilities.getPhysicsRegionParts(_sim));
        }
        initSourceList(FilterModel.ResampledVolumePartFilterModel);

        validate();
    }   // setSceneSpecific

    /**
     * The dialog is built on first use and reused afterwards. Its selection may be null, a case
     * configureDisplayerPanel checks for.
     */
    protected final Displayer queryDisplayer(DisplayerManager mngr, String title) {
        if (_dlgDisplayerSpecify == null) {
            _dlgDisplayerSpecify = new SelectDisplayerDialog();
        }
        return _dlgDisplayerSpecify.selectDisplayer(mngr, title);
    }   // queryDisplayer

    /**
     * Returns the first displayer, in collection order, that contains the part, or null when no
     * displayer holds it.
     */
    protected final Displayer findDisplayerForPart(DisplayerManager mngr, Part part) {
        Displayer dspl = null;
        Collection<Displayer> clctn = mngr.getDisplayersContaining(part);
        if (!clctn.isEmpty()) {
            dspl = clctn.iterator().next();
        }
        return dspl;
    }   // findDisplayerForPart

    /**
     * Configures the scene prior to setting up the displayer panel.
     * <p>
     * When editing, the displayer of the part is used, or one is queried
     * from the user if there is none.
     */
    private void configureDisplayerPanel() {
        final DisplayerManager displayers = _scene.getDisplayerManager();
        _displayerPanel.update(displayers);

        ResampledVolumePart volumePart = (ResampledVolumePart) getSource();

        // On create, _pd is the scene's creator displayer. On edit, it is the part's own
        // displayer, or one picked in the dialog when the part has none.
        if (volumePart == null) {
            // New part: start with the scene's creator displayer.
            _pd = _scene.getCreatorDisplayer();

        } else {  // an edit
            _pd = findDisplayerForPart(displayers, volumePart);
            if (_pd == null) {  // then offer to create a new displayer
                _pd = queryDisplayer(displayers, RESAMPLED_VOLUME);
            }
            if (_pd != null) {
                // The chosen displayer is made opaque and initialized before the part is attached.
                _pd.makeTransparent(false);
                _pd.initialize();
                // The check stops the part from being added twice to a displayer that already
                // shows it.
                if (!_pd.hasPart(volumePart)) {
                    _pd.addPart(volumePart);
                }
            }
        }
        // The displayer chooser is shown only when creating, or when an edit ended with no
        // displayer.
        _displayerPanel.setVisible(volumePart == null || _pd == null);
    }   // configureDisplayerPanel

    private void makePanel() {
        _sourceList = new PartSelectorPanel();

        JPanel panGeometry = createGeometryEditorPanel();
        JPanel panVoxels = createVoxelsEditorPanel();
        // multiSelect(false) limits the snap target selector to a single target.
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim, snapTargetsFilterModel)
                .multiSelect(false).build();
        _panSnapTarget = new SnapTargetSelectionPanel(descriptor);
        _panSnapTarget.addChangeListener(_changeHandler);
        // The displayer panel starts hidden with nothing chosen; configureDisplayerPanel decides
        // later whether to show it.
        _displayerPanel = new SelectDisplayerPanel(RESAMPLED_VOLUME);
        _displayerPanel.setUsePartDisplayer(false);
        _displayerPanel.setUseVectorDisplayer(false);
        _displayerPanel.setNoDisplayer();
        _displayerPanel.setVisible(false);

        // Layout panels
        NeoGui.setVerticalLayout(this, 6);
        add(_sourceList);
        add(panGeometry);
        add(panVoxels);
        add(_panSnapTarget);
        add(_displayerPanel);
    }   // makePanel

    /**
     * @return JPanel The CoordinateEditor widget that allows user to change
     * position, size, rotation axis of the subset.
     */
    private JPanel createGeometryEditorPanel() {

        // All three coordinate editors work in the lab coordinate system. The angle dimension is
        // built only to look up the preferred angle units.
        final CoordinateSystem csysLab = _sim.getCoordinateSystemManager().getLabCoordinateSystem();
        final Dimensions angleDim = new Dimensions();
        angleDim.setAngle(1);

        final Units angleUnits = _sim.getUnitsManager().getPreferredUnits(angleDim.getDimensions());

        _originEditor = new CoordinateEditorPanel(ORIGIN_LABEL, DEFAULT_ORIGIN, _sim, csysLab, true, false);
        _sizeEditor = new CoordinateEditorPanel(SIZE_LABEL, DEFAULT_SIZE, _sim, csysLab, true, false);
        _rotationAxisEditor = new CoordinateEditorPanel(ROTATION_AXIS_LABEL, DEFAULT_ROTATION_AXIS, _sim, csysLab, true, false);
        
        _rotationAngleEditor = new DoubleWithUnitsField(DEFAULT_ROTATION_ANGLE, angleUnits, -TWOPI, TWOPI);

        _originEditor.getEditedObservable().addObserver(geometryObserver);
        _sizeEditor.getEditedObservable().addObserver(geometryObserver);
        _rotationAxisEditor.getEditedObservable().addObserver(geometryObserver);
        _rotationAngleEditor.getEditedObservable().addObserver(geometryObserver);

        _originEditor.addKeyListener(_keyHandler);
        _sizeEditor.addKeyListener(_keyHandler);
        _rotationAxisEditor.addKeyListener(_keyHandler);
        _rotationAngleEditor.addKeyListener(_keyHandler);

        // The blank labels take the size of the origin editor's component at row 1, column 0, so
        // the rotation angle label and field line up with the columns of the coordinate editors.
        final Dimension prefSize = _originEditor.getComponentList().get(1).get(0).getPreferredSize();
        final JLabel blank1 = new JLabel();
        blank1.setPreferredSize(prefSize);
        final JLabel blank2 = new JLabel();
        blank2.setPreferredSize(prefSize);

        final List<List<? extends Component>> components = new ArrayList<>();
        components.add(Arrays.asList(new JLabel[]{blank1, new JLabel( ROTATION_ANGLE_LABEL, SwingConstants.CENTER )}));
        components.add(Arrays.asList(new JComponent[]{blank2, _rotationAngleEditor}));

        // The 2 by 2 grid holds origin and size in the top row, and rotation axis and angle in the
        // bottom row.
        JPanel coordsPanel = new JPanel(new GridLayout(2, 2, 12, 6));
        coordsPanel.add(_originEditor);
        coordsPanel.add(_sizeEditor);
        coordsPanel.add(_rotationAxisEditor);
        coordsPanel.add(NeoGui.createGroupLayoutPanel(components, 6, 2));
        coordsPanel.setBorder(NeoGui.createTitledBorder(COORD_BORDER));

        return coordsPanel;
    }   // createGeometryEditorPanel

    /**
     * @return JPanel The voxel info and options panel for the interface.
     */
    private JPanel createVoxelsEditorPanel() {
        // The ratio field accepts values from 0 to Double.MAX_VALUE.
        _cellToVoxelRatioField = new StarDoubleField(0.01, 0.1, new ScalarRange(0, Double.MAX_VALUE));
        _cellToVoxelRatioField.addKeyListener(_keyHandler);

        final Dimensions dims = new Dimensions();
        dims.setLength(1);
        final Units units = _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());

        // Minimum voxel size starts at 0.001 in the simulation's preferred length units and
        // accepts values from 0 upward.
        _minimumVoxelSizeField = new DoubleWithUnitsField(0.001, units, 0, Double.MAX_VALUE);
        _minimumVoxelSizeField.addKeyListener(_keyHandler);

        _refinmentMetricComboBox = new NeoComboBox<>();
        _refinmentMetricComboBox.setItems(RefinementMetric.values());
        _refinmentMetricComboBox.setEditable(false);
        // DIAGONAL is preselected. A change of selection only hides the preview; the chosen metric
        // is read again at create or preview time.
        _refinmentMetricComboBox.setSelectedItem(RefinementMetric.DIAGONAL);
        _refinmentMetricComboBox.addActionListener(new RefinementMetricActionListener());

        final JLabel ratioLabel = NeoGui.createLabeledComponent(CELL_TO_VOXEL_RATIO,
                KeyEvent.VK_C, _cellToVoxelRatioField);
        final JLabel sizeLabel = NeoGui.createLabeledComponent(MINIMUM_VOXEL_SIZE,
                KeyEvent.VK_M, _minimumVoxelSizeField);
        final JLabel refinementLabel = NeoGui.createLabeledComponent(REFINEMENT_METRIC,
                KeyEvent.VK_R, _refinmentMetricComboBox);

        final List<List<? extends Component>> voxelComponents = new ArrayList<>();
        voxelComponents.add(Arrays.asList(new JComponent[]{ratioLabel, _cellToVoxelRatioField}));
        voxelComponents.add(Arrays.asList(new JComponent[]{sizeLabel, _minimumVoxelSizeField}));
        voxelComponents.add(Arrays.asList(new JComponent[]{refinementLabel, _refinmentMetricComboBox}));
        JPanel panComponents = NeoGui.createGroupLayoutPanel(voxelComponents, 6, 2);

        // The preview toggle drives previews through ItemEventHandler; P is its keyboard mnemonic.
        _previewButton = new NeoToggleButton(PREVIEW);
        _previewButton.setMnemonic(KeyEvent.VK_P);
        _previewButton.addItemListener(_itemHandler);

        _voxelCountLabel = new JLabel(VOXEL_COUNT);

        JPanel panVoxels = NeoGui.createVerticalPanel(6);
        panVoxels.add(panComponents);
        panVoxels.add(_previewButton);
        panVoxels.add(_voxelCountLabel);

        return panVoxels;
    }   // createVoxelsEditorPanel

    /**
     * Creates the display widgets needed for the resampling box.
     *
     * @param ds The scene containing the object.
     */
    private void createWidgets(final DrawableScene ds) {
        // The widget is placed from SI values, with the origin taken in lab coordinates.
        final double[] origin = _originEditor.getSILabValue();
        final double[] size = _sizeEditor.getSIValue().toArray();
        final double[] rotateAxis = _rotationAxisEditor.getSIValue().toArray();
        final double rotateAngle = _rotationAngleEditor.getSIValue();

        DoubleVector vctOrigin = new DoubleVector(origin);
        DoubleVector vctSize = new DoubleVector(size);
        DoubleVector vctRotateAxis = new DoubleVector(rotateAxis);
        
        // Create box widget to change size of the box part.
        _boxWidget = new BoxWidget(ds);
        _boxWidget.placeWidget(vctOrigin, vctSize, vctRotateAxis, rotateAngle);
        // addFirst puts the box widget at the front of the interactor's list.
        ds.getInteractor().addFirst(_boxWidget);

        // show registers _widgetObserver, so changes made to the widget in the scene reach
        // refreshGeometryEditors.
        _boxWidget.show(_widgetObserver);
    }   // createWidgets

    @Override
    public void closeWidgets() {
        // Undoes createWidgets in reverse order: unregister the observer, remove the widget from
        // the interactor, then finish it. The widget must already exist from setSceneSpecific.
        _boxWidget.hide(_widgetObserver);
        _scene.getDrawableInteractor().removeWidget(_boxWidget);
        _boxWidget.finish();
    }   // closeWidgets

    @Override
    public Vector<?> getCreated() {
        // Returns a new Vector built from whatever the creator reports.
        return new Vector<>(_creator.getCreated());
    }   // getCreated

    @Override
    public void createSpecific() {
        createResampledVolume();
    }   // createSpecific

    @Override
    public void onClose() {
        // Any preview is discarded before the superclass closes the panel.
        stopResamplingPreview();
        super.onClose();
    }

    /**
     * Create the resampled volume.
     */
    private void createResampledVolume() {
        // Inputs come from _creatorGroup. On create, each quantity's units are set just before its
        // value, in display units, while the preview works in SI.
        _creator.setSources(new Vector<>(_creatorGroup.getObjects()));
        _creator.setCellToVoxelRatio(_cellToVoxelRatioField.getDoubleValue());
        // The metric is read as the item at the selected index.
        _creator.setRefinementMetric(_refinmentMetricComboBox.getItemAt(_refinmentMetricComboBox.getSelectedIndex()));
        _creator.setMinimumVoxelSizeUnits(_minimumVoxelSizeField.getUnits());
        _creator.setMinimumVoxelSize(_minimumVoxelSizeField.getDoubleValue());

        _creator.setOriginUnits(_originEditor.getUnits());
        _creator.setOrigin(new DoubleVector(_originEditor.getValue()));
        _creator.setSizeUnits(_sizeEditor.getUnits());
        _creator.setSize(new DoubleVector(_sizeEditor.getValue()));
        _creator.setRotationAxisUnits(_rotationAxisEditor.getUnits());
        _creator.setRotationAxis(new DoubleVector(_rotationAxisEditor.getValue()));
        _creator.setRotationAngleUnits(_rotationAngleEditor.getUnits());
        _creator.setRotationAngle(_rotationAngleEditor.getDoubleValue());

        // A non-null source means the existing part is modified; otherwise a new part is created.
        ResampledVolumePart volumePart = (ResampledVolumePart) getSource();
        if (volumePart != null) {  // modifying existing part...
            _creator.setModify(true);
            _creator.setModifySource(volumePart);
        } else {
            _creator.setModify(false);
            _creator.setModifySource(null);
        }
        // A NeoException from apply is reported through the error manager rather than thrown to
        // the caller.
        try {
            _creator.apply();
        } catch (final NeoException ex) {
            NeoErrorManager.getSingleton().notify(ex);
        }
    }

    @Override
    public void closeSpecific() {
    }

    /**
     * Sets the voxel count label
     */
    public void setVoxelCountLabel() {
        // Requires a non-null _preview, which holds whenever MemoryConsumptionObserver calls this.
        // The count picks one of three formats: 99999 prints in full, 2500000 prints as 2.5
        // million, and 12345678 prints as 12 million.
        final long voxelCount = _preview.getVoxelCount();
        String voxelString;

        if ( voxelCount < 100000L) {
            voxelString = String.format(VOXEL_COUNT_NUM, voxelCount);
        } else if (voxelCount < 10000000L) {
            voxelString = String.format(VOXEL_COUNT_NUM_MILLION_FLOAT, ( (double) voxelCount / 1e6 ));
        } else {
            voxelString = String.format(VOXEL_COUNT_NUM_MILLION, voxelCount/1000000L);
        }
        _voxelCountLabel.setText(voxelString);
    }


    /**
     * Hides a resampling preview.
     */
    public void hideResamplingPreview() {
        // Keeps the preview object for reuse: removes its memory observers, resets the count
        // label, makes it invisible and unselects the toggle. Outside the item handler, the
        // unselect fires ItemEventHandler, which calls this method again; that second pass finds
        // the toggle already unselected, so no further event follows.
        if ( _scene != null ) {
            if (_preview != null) {
                _preview.removeMemoryConsumptionObservers();
                _voxelCountLabel.setText(VOXEL_COUNT);
                _preview.setVisible(false);
                _previewButton.setSelected(false);
            }
        }
    }

    /**
     * Stops a resampling preview.
     */
    public void stopResamplingPreview() {
        // Unlike hiding, stopping drops the preview, so the next start builds a new one.
        if (( _scene != null ) && (_preview != null)) {
            _preview.removeMemoryConsumptionObservers();
            _preview.stopResamplingPreview(_scene);
            _preview = null;
        }
    }

    /**
     * Starts a resampling preview.
     */
    public void startResamplingPreview() {
        // Without a scene nothing happens and the toggle is left unchanged.
        if ( _scene != null ) {
            if ( _preview == null ) {
                // Start a new one
                _creatorGroup.setObjects(_sourceList.getSelectedInstances());
                _creatorGroup.getObjects();

                // The new preview is given the SI values of every editor and the creator group as
                // its inputs.
                _preview =
                        ResamplingPreview.startResamplingPreview(_scene,
                                _cellToVoxelRatioField.getDoubleValue(),
                                _minimumVoxelSizeField.getSIValue(),
                                _refinmentMetricComboBox.getItemAt(_refinmentMetricComboBox.getSelectedIndex()),
                                new DoubleVector( _originEditor.getSILabValue() ),
                                new DoubleVector( _sizeEditor.getSILabValue() ),
                                new DoubleVector( _rotationAxisEditor.getSILabValue() ),
                                _rotationAngleEditor.getSIValue(),
                                _creatorGroup);
                // A memory observer is registered on every start, because hiding and stopping
                // remove the preview's memory consumption observers.
                _preview.addMemoryConsumptionObserver(new MemoryConsumptionObserver());
            } else {
                // On the reuse path every parameter, including the inputs, is pushed to the
                // existing preview before it is shown again.
                _preview.addMemoryConsumptionObserver(new MemoryConsumptionObserver());

                _preview.setCellToVoxelRatio(_cellToVoxelRatioField.getDoubleValue());
                _preview.setRefinementMetric( _refinmentMetricComboBox.getItemAt(_refinmentMetricComboBox.getSelectedIndex()));
                _preview.setMinimumVoxelSize(_minimumVoxelSizeField.getSIValue());
                final DoubleVector vctOrigin = new DoubleVector(_originEditor.getSILabValue());
                _preview.setOrigin(vctOrigin);
                final DoubleVector vctSize = new DoubleVector(_sizeEditor.getSILabValue());
                _preview.setSize(vctSize);
                final DoubleVector vctRotationAxis = new DoubleVector(_rotationAxisEditor.getSILabValue());
                _preview.setRotationAxis(vctRotationAxis);
                _preview.setRotationAngle(_rotationAngleEditor.getSIValue());
                _preview.setInputs(_creatorGroup);
                _preview.setVisible(true);
            }
            // When called from ItemEventHandler, the item event fired here is ignored because
            // _computingPreview is still set.
            _previewButton.setSelected(true);
        }
    }   // startResamplingPreview

    /**
     * Updates the widget display to reflect the geometrical
     * parameters entered in the dialog.
     */
    private void updateWidgetGeometry() {
        // The flag covers both the silent widget placement and the pipeline update, so no widget
        // notification during them reaches the editors.
        _inWidgetUpdate = true;
        final double[] origin = _originEditor.getSILabValue();
        final double[] size = _sizeEditor.getSIValue().toArray();
        final double[] axis = _rotationAxisEditor.getSIValue().toArray();
        final double angle = _rotationAngleEditor.getSIValue();
        
        final DoubleVector vctOrigin = new DoubleVector(origin);
        final DoubleVector vctSize = new DoubleVector(size);
        final DoubleVector vctAxis = new DoubleVector(axis);

        if (_boxWidget != null) {
            _boxWidget.placeWidgetSilent(vctOrigin, vctSize, vctAxis, angle);
        }
        
        if (_scene != null) {
            _scene.updatePipeline();
        }
        _inWidgetUpdate = false;
    }   // updateWidgetGeometry

    /**
     * Refresh geometry editor fields.
     */
    private void refreshGeometryEditors() {
        // The previous flag value is restored instead of being cleared, so a call made while an
        // outer update is running leaves that update's state intact.
        boolean prevState = _inCtrlUpdate;
        _inCtrlUpdate = true;

        // Copies the widget's SI position, size, axis and angle into the editors; _inCtrlUpdate
        // makes GeometryEditObserver ignore these edits.
        final DoubleVector pos = _boxWidget.getPosition();
        final DoubleVector size = _boxWidget.getSize();
        final DoubleVector rotationAxis = _boxWidget.getRotationAxis();
        final double angle = _boxWidget.getRotationAngle();

        _originEditor.setSILabValue(pos.toDoubleArray());
        _sizeEditor.setSIValue(new Vector3(size.toDoubleArray()));
        _rotationAxisEditor.setSIValue(new Vector3(rotationAxis.toDoubleArray()));
        _rotationAngleEditor.setSIValue(angle);

        _inCtrlUpdate = prevState;
    }   // refreshGeometryEditors

    /**
     * Controls the reaction to the snap-target list changing
     * selection.
     *
     * @param targets The collection of selected targets from the dialog.
     */
    private void notifySnapTargetsChanged(final Collection<NamedObject> targets) {
        // Null targets reset the widget to its default bounds; any other targets fit the box to
        // them. Only the resulting origin and size are then copied into the editors, and the
        // rotation is left unchanged.
        if (targets != null) {
            _boxWidget.configureBounds(targets);
        } else {
            _boxWidget.resetBounds();
        }
        final DoubleVector vctPosition = _boxWidget.getPosition();
        final DoubleVector vctSize = _boxWidget.getSize();
        _originEditor.setSILabValue(vctPosition.toDoubleArray());
        _sizeEditor.setSIValue(new Vector3(vctSize.toDoubleArray()));
    }   // notifySnapTargetsChanged

    //===========Inner classes===================

    private class GeometryEditObserver implements Observer {

        /**
         * Sends an editor edit to the widget and hides the preview. It does nothing while
         * refreshGeometryEditors is writing widget values, or before the widget exists.
         */
        @Override
        public void update(Observable observable, Object arg) {
            if (!_inCtrlUpdate) {
                if (_boxWidget != null) {
                    updateWidgetGeometry();

                    // Reset the preview
                    hideResamplingPreview();
                    _scene.updatePipeline();
                }
            }
        }

    }   // class GeometryEditObserver

    /**
     * Observer for the widget.
     */
    private class WidgetObserver implements Observer {

        /**
         * A change from the widget updates the editors and hides the preview, unless the change
         * was started by updateWidgetGeometry.
         */
        @Override
        public void update(Observable o, Object arg) {
            if (!_inWidgetUpdate) {
                refreshGeometryEditors();

                // Reset the preview
                hideResamplingPreview();
            }

        }

    }   // class WidgetObserver

    /**
     * Refreshes the voxel count label on every notification from the preview.
     */
    protected class MemoryConsumptionObserver implements Observer {

        @Override
        public void update(Observable observable, Object arg) {
            setVoxelCountLabel();
        }

    }

    /************  Control event handlers  **************/

    private class KeyEventHandler implements KeyListener {

        @Override
        public void keyTyped(KeyEvent evt) {

        }

        /**
         * Keys in the voxel option fields only hide the preview, while keys in the geometry
         * editors also move the widget. Nothing happens before a scene exists or while editors are
         * being refreshed.
         */
        @Override
        public void keyPressed(KeyEvent evt) {
            Object src = evt.getSource();

            if (_scene != null && !_inCtrlUpdate ) {
                if ( src != _minimumVoxelSizeField && src != _cellToVoxelRatioField ) {
                    // The geometry changed
                    updateWidgetGeometry();
                }

                // Reset the preview
                hideResamplingPreview();
            }

        }

        @Override
        public void keyReleased(KeyEvent evt) {

        }

    }   // private class KeyEventHandler

    /**
     * A metric change only hides the preview; the new metric reaches the preview at its next
     * start.
     */
    private class RefinementMetricActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            RefinementMetric m = _refinmentMetricComboBox.getItemAt(_refinmentMetricComboBox.getSelectedIndex());

            // Reset the preview
            hideResamplingPreview();

        }

    }

    /**
     * Handles changes of the snap-target selection.
     */
    private class ChangeEventHandler implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent evt) {
            Object src = evt.getSource();
            // Only events from the snap target panel are handled; the selected targets are passed
            // on, null included.
            if (src == _panSnapTarget) {
                notifySnapTargetsChanged(_panSnapTarget.getSelectedTargets());
            }
        }   // stateChanged

    }   // private class ChangeEventHandler

    /**
     * Handles toggling of the preview button.
     */
    private class ItemEventHandler implements ItemListener {


        @Override
        public void itemStateChanged(ItemEvent evt) {
            Object src = evt.getSource();
            if (src == _previewButton) {

                // _computingPreview is set for the whole handler, so the item events fired by the
                // start and hide calls inside it are dropped.
                if (!_computingPreview) {
                    _computingPreview = true;

                    if ( _scene != null ) {
                        if (_previewButton.isSelected()) {
                            // Start resampling preview
                            startResamplingPreview();  // commit changes to preview
                        } else {
                            hideResamplingPreview();
                        }
                    }

                    _computingPreview = false;
                }
            }
        }

    }   // class ItemEventHandler

}   // class ResampledVolumeCreatePanel
