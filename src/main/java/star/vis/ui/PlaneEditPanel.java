package star.vis.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;

import org.openide.util.ImageUtilities;

import star.annotation.Internal;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleWithUnitsNumberFormatter;
import star.base.neo.NeoGui;
import star.base.neo.NeoObservable;
import star.common.CartesianCoordinateSystem;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.CylindricalCoordinateSystem;
import star.common.Dimensions;
import star.common.DoubleVectorWith3Units;
import star.common.LabCoordinateSystem;
import star.common.RootObject;
import star.common.Simulation;
import star.common.SphericalCoordinateSystem;
import star.common.Units;
import star.common.UnitsManager;
import star.common.Vector3;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.GenericInteractor;
import star.vis.Interactor;
import star.vis.Scene;
import star.vis.ToolbarCutInteractor;
import star.vis.VisRegistry;

/**
 * Allows user to specify parameters of a planar dataset.
 */
@Internal
public class PlaneEditPanel extends JPanel
{
    /** Default caption for plane origin. */
    @StarField("Origin")
    static final String DEFAULT_ORIGIN_CAPTION = Localizer.getField("DEFAULT_ORIGIN_CAPTION");

    /** Default caption for plane normal. */
    @StarField("Normal")
    static final String DEFAULT_NORMAL_CAPTION = Localizer.getField("DEFAULT_NORMAL_CAPTION");

    /** Border title. */
    @StarField("Plane Parameters")
    private static final String PLANE_PARAMS = Localizer.getField("PLANE_PARAMS");

    /** Description of plane graphical specification button. */
    @StarField("Select plane using two mouse clicks")
    private static final String INTERACTIVE_DESCRIPTION = Localizer.getField("INTERACTIVE_DESCRIPTION");

    /** Resource location of plane graphical specification button icon. */
    private static final String INTERACTIVE_ICON_PATH = "star/vis/resources/DefinePlaneIcon.gif";

    /** Margins for axis lock components. */
    private static final Insets AXIS_LOCK_COMPONENT_MARGINS = new Insets(0, 0, 0, 0);

    /** Default position of plane origin (in Cartesian coordinate system). */
    private static final double[] DEFAULT_ORIGIN_VALUES = {0.0, 0.0, 0.0};

    /**
     * Default orientation of plane normal vector (in Cartesian coordinate
     * system).
     */
    private static final double[] DEFAULT_NORMAL_VALUES = {0.0, 0.0, 1.0};

    /**
     * Default flag indicating whether axis lock buttons are shown.
     */
    private static final boolean DEFAULT_AXIS_LOCK_ALLOWED = false;

    /** Mapping from coordinate systems to availability of axis locks. */
    private static final HashMap<Class<? extends CoordinateSystem>, Boolean[]> _mapAxisLockAllowed =
                new HashMap<>();

    // Array of axis locks supported: Lab, Cartesian, cylindrical and spherical.
    static
    {
        _mapAxisLockAllowed.put(LabCoordinateSystem.class, new Boolean[] {true, true, true});
        _mapAxisLockAllowed.put(CartesianCoordinateSystem.class, new Boolean[] {true, true, true});
        _mapAxisLockAllowed.put(CylindricalCoordinateSystem.class, new Boolean[] {false, false, true});
        _mapAxisLockAllowed.put(SphericalCoordinateSystem.class, new Boolean[] {false, false, false});
    }

    private static final int AXIS_COUNT = 3;

    private final RootObject _rootObject;
    private Scene _scene;

    private final JLabel _lblOrigin = new JLabel(DEFAULT_ORIGIN_CAPTION, JLabel.CENTER);
    private final JLabel _lblNormal = new JLabel(DEFAULT_NORMAL_CAPTION, JLabel.CENTER);
    private final DoubleWithUnitsField[] _originFields = new DoubleWithUnitsField[AXIS_COUNT];
    private final DoubleWithUnitsField[] _normalFields = new DoubleWithUnitsField[AXIS_COUNT];

    private final JToggleButton[] _axisButtons = new JToggleButton[AXIS_COUNT];
    private final JLabel[] _axisLabels = new JLabel[AXIS_COUNT];

    private JToggleButton _tgbGraphicalSpecify;

    private final AxisLockAction[] _actnAxisLock = new AxisLockAction[AXIS_COUNT];
    private final GraphicalSpecifyAction _actnSpecify = new GraphicalSpecifyAction();

    private CoordinateSystem _csys;
    private boolean _axisLockAllowed = DEFAULT_AXIS_LOCK_ALLOWED;

    private final NeoObservable _subjEdited = new NeoObservable();
    private final OriginValueChangedObserver _obsvrOriginValueChanged = new OriginValueChangedObserver();
    private final NormalValueChangedObserver _obsvrNormalValueChanged = new NormalValueChangedObserver();
    private final KeyEventForwarder _keyEventForwarder = new KeyEventForwarder();

    private final EscapeListener _lstnrEscape = new EscapeListener();

    private boolean _inFieldUpdate = false;

    /**
     * Creates a {@link PlaneEditPanel} with the default parameter labels.
     * @param sim The current simulation.
     * @param csys The coordinate system to initially use.
     * @param toggledButtons Whether axis lock buttons are shown instead of axis labels.
     */
    public PlaneEditPanel(Simulation sim, CoordinateSystem csys, boolean toggledButtons) {
        this(sim, csys, toggledButtons, true);
    }

    /**
     * Creates a {@link PlaneEditPanel} with specified parameter labels.
     * @param sim The current simulation.
     * @param csys The coordinate system to initially use.
     * @param toggledButtons Whether axis lock buttons are shown instead of axis labels.
     * @param originLabel Label for plane origin.
     * @param normalLabel Label for plane normal.
     * @param titleBorder Whether the panel gets a titled border.
     */
    public PlaneEditPanel(Simulation sim, CoordinateSystem csys, boolean toggledButtons, String originLabel, String normalLabel,
            boolean titleBorder)
    {
        // The captions are replaced after full construction, which has already placed the labels
        // with their default text.
        this(sim, csys, toggledButtons, titleBorder);

        _lblOrigin.setText(originLabel);
        _lblNormal.setText(normalLabel);
    }

    /**
     * Creates a new {@link PlaneEditPanel}.
     * @param sim The current simulation.
     * @param csys The coordinate system to initially use.
     * @param toggledButtons Whether axis lock buttons are shown instead of axis labels.
     * @param titleBorder Whether the panel gets a titled border.
     */
    private PlaneEditPanel(Simulation sim, CoordinateSystem csys, boolean toggledButtons, boolean titleBorder)
    {
        _rootObject = sim;
        _csys = csys;
        _axisLockAllowed = toggledButtons;

        // Actions must exist before the panels, because the toggle buttons are built from them.
        // Focus traversal is configured last, once every component has been created.
        createActions();

        JPanel panParams = createParametersPanel();
        JPanel panSpecify = createInteractivePanel();

        setLayout(new BorderLayout(6, 2));
        add(panParams, BorderLayout.CENTER);
        add(panSpecify, BorderLayout.WEST);

        configureFocusTraversal();

        if (titleBorder) {
            setBorder(NeoGui.createTitledBorder(PLANE_PARAMS));
        }
    }

    /**
     * Creates local actions for use in panel.
     */
    private void createActions()
    {
            // Axis locks
        Boolean[] axisLocksAllowed = retrieveAxisLocksAllowed(_csys);
        for (int axis = 0; axis < AXIS_COUNT; ++axis) {
            String symbol = Character.toString(_csys.getSymbol(axis));
            _actnAxisLock[axis] = new AxisLockAction(axis);
            _actnAxisLock[axis].putValue(Action.NAME, symbol);
            _actnAxisLock[axis].putValue(Action.SELECTED_KEY, false);
            // Each lock is enabled only where the system allows it on that axis. All locks start
            // deselected.
            _actnAxisLock[axis].setEnabled(axisLocksAllowed[axis]);
        }

        // Graphical specification
        ImageIcon icon = new ImageIcon(ImageUtilities.loadImage(INTERACTIVE_ICON_PATH));
        _actnSpecify.putValue(Action.SELECTED_KEY, false);
        _actnSpecify.putValue(Action.LARGE_ICON_KEY, icon);
        _actnSpecify.putValue(Action.SHORT_DESCRIPTION, INTERACTIVE_DESCRIPTION);
        // Graphical specification stays disabled until setScene provides a scene.
        _actnSpecify.setEnabled(false); // initially disabled
    }

    /**
     * Creates and returns a new panel containing fields for the plane origin and normal fields, and toggle buttons for axis
     * locking.
     * @return Panel containing fields for the plane origin and normal fields, and toggle buttons for axis locking.
     */
    private JPanel createParametersPanel()
    {
        // Determine layout
        List<List<? extends Component>> components = new ArrayList<>();

        // Header row
        List<Component> row = new ArrayList<>();
        // The two glue cells keep the captions above the field columns, skipping the axis button
        // and axis label columns.
        row.add(Box.createHorizontalGlue());
        row.add(Box.createHorizontalGlue());
        row.add(_lblOrigin);
        row.add(_lblNormal);

        components.add(row);

        // Vector component rows
        for (int axis = 0; axis < AXIS_COUNT; ++axis) {
            row = new ArrayList<>();

            // Axis lock button
            _axisButtons[axis] = new JToggleButton(_actnAxisLock[axis]);
            _axisButtons[axis].setMargin(AXIS_LOCK_COMPONENT_MARGINS);
            // Both the lock button and the axis label are always added. Only one of each pair is
            // visible, chosen by _axisLockAllowed.
            _axisButtons[axis].setVisible(_axisLockAllowed);

            row.add(_axisButtons[axis]);

            // Axis label
            String symbol = Character.toString(_csys.getSymbol(axis));
            _axisLabels[axis] = new JLabel(symbol, SwingConstants.RIGHT);
            _axisLabels[axis].setVisible(!_axisLockAllowed);

            row.add(_axisLabels[axis]);

            // Shared units
            Dimensions dmsns = _csys.getComponentDimensions(axis);
            Units units = _rootObject.getUnitsManager().getPreferredUnits(dmsns);

            // Origin field
            CoordinateFieldFormatter originFormatter = new CoordinateFieldFormatter(_originFields, axis);

            _originFields[axis] = new DoubleWithUnitsField(DEFAULT_ORIGIN_VALUES[axis], units);
            _originFields[axis].getEditedObservable().addObserver(_obsvrOriginValueChanged);
            _originFields[axis].addKeyListener(_keyEventForwarder);
            _originFields[axis].setFormatterFactory(new DefaultFormatterFactory(originFormatter));

            row.add(_originFields[axis]);

            // Normal field
            CoordinateFieldFormatter normalFormatter = new CoordinateFieldFormatter(_normalFields, axis);

            _normalFields[axis] = new DoubleWithUnitsField(DEFAULT_NORMAL_VALUES[axis], units);
            _normalFields[axis].getEditedObservable().addObserver(_obsvrNormalValueChanged);
            _normalFields[axis].addKeyListener(_keyEventForwarder);
            _normalFields[axis].setFormatterFactory(new DefaultFormatterFactory(normalFormatter));

            row.add(_normalFields[axis]);

            components.add(row);
        }

        // Apply to panel
        JPanel panParams = new JPanel();

        // Columns 0 and 1 hold the lock buttons and the axis labels. They are passed as fixed
        // columns, apart from the field columns.
        List<Integer> fixedColumns = new ArrayList<>();
        fixedColumns.add(0);
        fixedColumns.add(1);

        NeoGui.applyGroupLayoutTo(panParams, components, 6, 6, fixedColumns);

        return panParams;
    }

    /**
     * Creates and returns new panel for graphical specification of the plane.
     * @return Panel for graphical specification of the plane.
     */
    private JPanel createInteractivePanel()
    {
        // Interactive specify button
        _tgbGraphicalSpecify = new JToggleButton(_actnSpecify);
        _tgbGraphicalSpecify.setPreferredSize(new Dimension(30, 30));

        // Interactive panel for balancing panel heights
        JPanel panSpecify = new JPanel();
        panSpecify.setLayout(new BoxLayout(panSpecify, BoxLayout.Y_AXIS));
        // The blank label and strut match the header row, so the button lines up with the field
        // rows rather than the captions.
        panSpecify.add(new JLabel(" "));
        panSpecify.add(NeoGui.relatedVerticalStrut());
        panSpecify.add(Box.createVerticalGlue());
        panSpecify.add(_tgbGraphicalSpecify);
        panSpecify.add(Box.createVerticalGlue());

        return panSpecify;
    }

    /**
     * Sets the focus traversal policy for the editor's components.
     */
    private void configureFocusTraversal()
    {
        // Add components to focus order
        ArrayList<Component> focusComponents = new ArrayList<>();
        // This is the traversal order: the interactive button, all axis buttons, then the origin
        // column and the normal column top to bottom. Axis buttons stay in the list even when they
        // are hidden.
        focusComponents.add(_tgbGraphicalSpecify);
        focusComponents.addAll(Arrays.asList(_axisButtons));
        focusComponents.addAll(Arrays.asList(_originFields));
        focusComponents.addAll(Arrays.asList(_normalFields));

        // Configure focus traversal for the editor
        setFocusTraversalPolicy(new EditorFocusTraversalPolicy(focusComponents));
        // The panel then provides this policy for its own components, without becoming a focus
        // cycle root.
        setFocusTraversalPolicyProvider(true);
    }

    ////////////////////////////////////////////////////////////////////////////
    /**
     * Sets the scene for which plane definition is done.
     * @param scene Scene for which plane definition is done.
     */
    public void setScene(Scene scene)
    {
        _scene = scene;
        // The scene may be null. Graphical specification is enabled only while a scene is set.
        _actnSpecify.setEnabled(_scene != null);
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the origin of the plane as a vector 3 of doubles.
     * @return Plane origin as a vector 3 of doubles.
     */
    public double[] getOriginValue()
    {
        double[] values = new double[AXIS_COUNT];
        for (int axis = 0; axis < AXIS_COUNT; ++axis) {
            values[axis] = _originFields[axis].getDoubleValue();
        }
        return values;
    }

    /**
     * Sets the origin of the plane to a vector 3 of doubles.
     * @param values Plane origin as a vector 3 of doubles.
     */
    public void setOriginValue(double[] values)
    {
        // The previous flag value is saved and restored rather than reset to false. When this is
        // called from inside another guarded update, such as an observer's validate(), the outer
        // guard then stays in force until that caller finishes.
        boolean prevState = _inFieldUpdate;
        _inFieldUpdate = true;

        for (int axis = 0; axis < AXIS_COUNT; ++axis) {
            _originFields[axis].setDoubleValue(values[axis]);
        }

        _inFieldUpdate = prevState;
    }

    /**
     * Returns the units of the plane origin as an array of three Units instances.
     * @return Units of the plane origin as an array of three Units instances.
     */
    public Units[] getOriginUnits()
    {
        Units[] units = new Units[AXIS_COUNT];        for (int axis = 0; axis < AXIS_COUNT; ++axis) {
            units[axis] = _originFields[axis].getUnits();
        }
        return units;
    }

    /**
     * Sets the units of the plane origin fields.
     * @param units Units of the plane origin as an array of three Units instances.
     */
    public void setOriginUnits(Units[] units)
    {
        boolean prevState = _inFieldUpdate;
        _inFieldUpdate = true;

        for (int axis = 0; axis < AXIS_COUNT; ++axis) {
            _originFields[axis].setUnits(units[axis]);
        }

        _inFieldUpdate = prevState;
    }

    /**
     * Returns the normal of the plane as a vector of three doubles.
     * @return Normal of the plane as a vector of three doubles.
     */
    public double[] getNormalValue()
    {
        double[] values = new double[AXIS_COUNT];
        for (int axis = 0; axis < AXIS_COUNT; ++axis) {
            values[axis] = _normalFields[axis].getDoubleValue();
        }
        return values;
    }

    /**
     * Sets the normal of the plane to a vector three of doubles.
     * @param values Normal of the plane as a vector three of doubles.
     */
    public void setNormalValue(double[] values)
    {
        boolean prevState = _inFieldUpdate;
        _inFieldUpdate = true;

        for (int axis = 0; axis < AXIS_COUNT; ++axis) {
            _normalFields[axis].setDoubleValue(values[axis]);
        }

        _inFieldUpdate = prevState;
    }

    /**
     * Returns the units of the plane normal as an array of three Units instances.
     * @return Units of the plane normal as an array of three Units instances.
     */
    public Units[] getNormalUnits()
    {
        Units[] units = new Units[AXIS_COUNT];        for (int axis = 0; axis < AXIS_COUNT; ++axis) {
            units[axis] = _normalFields[axis].getUnits();
        }
        return units;
    }

    /**
     * Sets the units of the plane normal fields.
     * @param units Units of the plane normal as an array of three Units instances.
     */
    public void setNormalUnits(Units[] units)
    {
        boolean prevState = _inFieldUpdate;
        _inFieldUpdate = true;

        for (int axis = 0; axis < AXIS_COUNT; ++axis) {
            _normalFields[axis].setUnits(units[axis]);
        }

        _inFieldUpdate = prevState;
    }

    /**
     * Returns reference coordinate system.
     * @return Reference coordinate system.
     */
    public CoordinateSystem getCoordinateSystem()
    {
        return _csys;
    }

    /**
     * Sets reference coordinate system.
     * @param csys Reference coordinate system.
     */
    public void setCoordinateSystem(CoordinateSystem csys)
    {
        // A null system, or the one already in use, is ignored. Otherwise the field values are
        // kept as numbers and reinterpreted in the new system without conversion. Locks are
        // cleared and all fields are re-enabled.
        if ((csys != null) && (csys != _csys)) {
            _csys = csys;

            clearAxisLocks();

            updateLabels();
        }
    }

    /**
     * Returns the origin of the plane in base SI units as a vector of three doubles.
     * @return Origin of the plane in base SI units as a vector of three doubles.
     */
    private double[] getOriginSIValue()
    {
        double[] values = new double[AXIS_COUNT];
        for (int axis = 0; axis < AXIS_COUNT; ++axis) {
            values[axis] = _originFields[axis].getSIValue();
        }
        return values;
    }

    /**
     * Sets the origin of the plane to a value represented in base SI units as vector of three doubles.
     * @param values Origin of the plane in base SI units as vector of three doubles.
     */
    private void setOriginSIValue(double[] values)
    {
        boolean prevState = _inFieldUpdate;
        _inFieldUpdate = true;

        for (int axis = 0; axis < AXIS_COUNT; ++axis) {
            _originFields[axis].setSIValue(values[axis]);
        }

        _inFieldUpdate = prevState;
    }

    /**
     * Returns the origin of the plane in base SI units as a vector of three doubles in the laboratory coordinate system.
     * @return Origin of the plane in base SI units as a vector of three doubles in the laboratory coordinate system.
     */
    public double[] getOriginSILabValue()
    {
        Vector3 v3Local = new Vector3(getOriginSIValue());
        // The fields hold local SI values, and transformCoordinate maps them to lab coordinates.
        Vector3 v3Lab = _csys.transformCoordinate(v3Local);

        return v3Lab.toArray();
    }

    /**
     * Sets the origin of the plane to a value represented in base SI units as vector of three doubles in the laboratory
     * coordinate system.
     * @param values Origin of the plane in base SI units as vector of three doubles in the laboratory coordinate system.
     */
    public void setOriginSILabValue(double[] values)
    {
        Vector3 v3Lab = new Vector3(values);
        // Lab values are mapped into the current system and stored without validation.
        Vector3 v3Local = _csys.transformLabCoordinate(v3Lab);

        setOriginSIValue(v3Local.toArray());
    }

    /**
     * Returns the normal to the plane in base SI units as a vector of three doubles.
     * @return Normal to the plane in base SI units as a vector of three doubles.
     */
    private double[] getNormalSIValue()
    {
        double[] values = new double[AXIS_COUNT];
        for (int axis = 0; axis < AXIS_COUNT; ++axis) {
            values[axis] = _normalFields[axis].getSIValue();
        }
        return values;
    }

    /**
     * Sets the normal of the plane to a value represented in base SI units as vector of three doubles.
     * @param values Normal to the plane in base SI units as vector of three doubles.
     */
    private void setNormalSIValue(double[] values)
    {
        // The normal is validated against the current _csys before any field is written. Observers
        // are notified only when validation altered the values.
        boolean changed = validateNormal(_csys, values);

        boolean prevState = _inFieldUpdate;
        _inFieldUpdate = true;

        for (int axis = 0; axis < AXIS_COUNT; ++axis) {
            _normalFields[axis].setSIValue(values[axis]);
        }

        _inFieldUpdate = prevState;

        if (changed) {
            _subjEdited.notifyObservers();
        }
    }

    /**
     * Returns the normal to the plane in base SI units as a vector of three doubles. If the origin of the coordinate system is
     * not the laboratory origin, the normal is projected from the local origin.
     * @return Normal to the plane in base SI units as a vector of three doubles.
     */
    public double[] getNormalSILabValue()
    {
        Vector3 v3Local = new Vector3(getNormalSIValue());
        Vector3 v3Lab = _csys.transformCoordinate(v3Local);
        double[] labValues = v3Lab.toArray();

        // Project lab (0,0,0) to local reference system.
        double[] csysOrigin = _csys.getOriginVector().toDoubleArray();

        for (int axis = 0; axis < AXIS_COUNT; ++axis) {
            labValues[axis] -= csysOrigin[axis];
        }

        return labValues;
    }

    /**
     * Sets the normal of the plane to a value represented in base SI units as vector of three doubles in the laboratory
     * coordinate system. If the origin of the coordinate system is not the laboratory origin, the normal is projected from the
     * local origin.
     * @param values Normal to the plane in base SI units as vector of three doubles in the laboratory coordinate system.
     */
    public void setNormalSILabValue(double[] values)
    {
        // Project lab (0,0,0) to local reference system.
        double[] csysOrigin = _csys.getOriginVector().toDoubleArray();
        double[] labValues = new double[AXIS_COUNT];

        for (int axis = 0; axis < AXIS_COUNT; ++axis) {
            labValues[axis] = values[axis] + csysOrigin[axis];
        }

        Vector3 v3Lab = new Vector3(labValues);
        Vector3 v3Local = _csys.transformLabCoordinate(v3Lab);

        setNormalSIValue(v3Local.toArray());
    }

    // Sets the origin fields to the units and SI value of the coordinate.
    public void setOriginFromCoordinate(Coordinate crds)
    {
        // The units are set before the SI value, so the SI value is shown converted into the
        // coordinate's units.
        setOriginUnits(crds.getUnitsArray());

        DoubleVector val = crds.getSIValue();
        setOriginSIValue(val.toDoubleArray());
    }

    // Sets the normal fields to the units and SI value of the coordinate.
    public void setNormalFromCoordinate(Coordinate crds)
    {
        setNormalUnits(crds.getUnitsArray());

        DoubleVector val = crds.getSIValue();
        setNormalSIValue(val.toDoubleArray());
    }

    // Sets the coordinate system, then the origin and normal from the coordinates.
    public void setFromCoordinates(CoordinateSystem csys, Coordinate origin, Coordinate normal)
    {
        // The coordinate system must be set first, because setNormalFromCoordinate validates the
        // normal against _csys.
        setCoordinateSystem(csys);
        setOriginFromCoordinate(origin);
        setNormalFromCoordinate(normal);
    }

    /**
     * Resets the coordinate system of origin and normal according to a new coordinate system, maintaining the reference
     * Cartesian coordinates.
     * @param csys New reference coordinate system.
     */
    public void resetCoordinateSystem(CoordinateSystem csys)
    {
        if ((csys != null) && (csys != _csys)) {
            Vector3 v3OriginCurrent = new Vector3(getOriginSIValue());
            Vector3 v3NormalCurrent = new Vector3(getNormalSIValue());

            // Convert coordinates to Cartesian coordinates.
            Vector3 v3OriginCartesianSIValue = _csys.getLocalCartesianCoordinate(v3OriginCurrent);
            Vector3 v3NormalCartesianSIValue = _csys.getLocalCartesianCoordinate(v3NormalCurrent);

            // Convert from Cartesian coordinates to coordinates of the new coordinate system.
            _csys = csys;
            Vector3 v3OriginNew = _csys.getLocalFromCartesian(v3OriginCartesianSIValue);
            Vector3 v3NormalNew = _csys.getLocalFromCartesian(v3NormalCartesianSIValue);

            double[] originValues = v3OriginNew.toArray();
            double[] normalValues = v3NormalNew.toArray();

            UnitsManager mngrUnits = _rootObject.getUnitsManager();

            // The fields are written with observers suppressed, so there is no validation or
            // notification for each field. updateLabels below then sends a single notification.
            boolean prevState = _inFieldUpdate;
            _inFieldUpdate = true;

            for (int axis = 0; axis < AXIS_COUNT; ++axis) {
                Dimensions dmsns = _csys.getComponentDimensions(axis);
                // Each field switches to the preferred units for the new system's dimension on
                // that axis. An example is an angle axis that replaces a length axis.
                // convertOutput turns the SI value into those units.
                Units units = mngrUnits.getPreferredUnits(dmsns.getDimensions());

                _originFields[axis].set(units.convertOutput(originValues[axis]), units);
                _normalFields[axis].set(units.convertOutput(normalValues[axis]), units);
            }

            _inFieldUpdate = prevState;

            clearAxisLocks();

            updateLabels();
        }
    }

    /**
     * Returns {@link Observable} subject that notifies when part definition has changed.
     * @return {@link Observable} subject that notifies when part definition has changed.
     */
    public NeoObservable getEditedObservable()
    {
        return _subjEdited;
    }

    ////////////////////////////////////////////////////////////////////////////

    private void clearAxisLocks()
    {
        for (int axis = 0; axis < AXIS_COUNT; ++axis) {
            // Every field is re-enabled and every lock deselected, since a lock from the old
            // system may not be allowed in the new one.
            _originFields[axis].setEnabled(true);
            _normalFields[axis].setEnabled(true);
            _actnAxisLock[axis].setSelected(false);
        }
    }

    private void updateLabels()
    {
        Boolean[] locksAllowed = retrieveAxisLocksAllowed(_csys);

        for (int axis = 0; axis < AXIS_COUNT; ++axis) {
            String symbol = Character.toString(_csys.getSymbol(axis));

            _actnAxisLock[axis].putValue(Action.NAME, symbol);
            _actnAxisLock[axis].setEnabled(locksAllowed[axis]);

            _axisLabels[axis].setText(symbol);
        }

        // Observers are notified on every relabel, because the meaning of the field values has
        // changed.
        _subjEdited.notifyObservers();
    }

    /**
     * Defines the action to graphically select the plane with two mouse clicks.
     */
    private class GraphicalSpecifyAction extends AbstractAction
    {
        /**
         * Initiates the toolbar mode for specification of two points to define a part.
         * @param evt Action event.
         */
        @Override
        public void actionPerformed(ActionEvent evt)
        {
            VisRegistry registry = VisRegistry.getDefault();

            if (isSelected()) {
                // _scene is non-null here because setScene enables this action only for a non-null
                // scene. The cast relies on toolbarAction returning the interactor of the class
                // requested.
                GenericInteractor gi = _scene.getGenericInteractor();
                Interactor interactor = gi.toolbarAction(ToolbarCutInteractor.class, true);
                ((ToolbarCutInteractor)interactor).setCallback(this::updatePart);

                // The escape listener is registered only while the toggle is on, and it is removed
                // when the toggle is turned off.
                registry.addPropertyChangeListener(_lstnrEscape);
            } else {
                registry.removePropertyChangeListener(_lstnrEscape);

                _scene.getGenericInteractor().setToolbarMode(false);
            }
        }

        /**
         * Returns the state of the action. Used by toggle buttons.
         * @return The state of the action.
         */
        private boolean isSelected()
        {
            boolean selected = false;
            Object obj = getValue(Action.SELECTED_KEY);
            if (obj instanceof Boolean) {
                selected = (Boolean)obj;
            }
            return selected;
        }

        /**
         * Sets the state of the action. Used by toggle buttons.
         * @param selected The new state of the action.
         */
        private void setSelected(boolean selected)
        {
            putValue(Action.SELECTED_KEY, selected);
        }

        /**
         * Updates the plane origin and normal from the interactively selected plane.
         * @param point Point on the selected plane, in the laboratory coordinate system.
         * @param normal Normal of the selected plane, in the laboratory coordinate system.
         */
        public void updatePart(Vector3 point, Vector3 normal)
        {
            // The origin is set before the normal. Both are given in lab coordinates and are
            // converted into the current _csys.
            setOriginSILabValue(point.toArray());
            setNormalSILabValue(normal.toArray());

            // putValue on SELECTED_KEY updates the toggle button's state without calling
            // actionPerformed.
            _actnSpecify.setSelected(false);
            _actnSpecify.actionPerformed(null);
            _subjEdited.notifyObservers();
        }
    }

    /**
     * Returns the {@link CoordinateSystem} subclass for which the specified {@link CoordinateSystem} is an instance.
     * @param keys Set of {@link CoordinateSystem} subclasses.
     * @param csysActual A {@link CoordinateSystem} instance.
     * @return {@link CoordinateSystem} subclass for which the specified {@link CoordinateSystem} is an instance.
     */
    private static Class<? extends CoordinateSystem> findReferenceSystemClass(Collection<Class<? extends CoordinateSystem>> keys,
            CoordinateSystem csysActual)
    {
        Class<? extends CoordinateSystem> clsActualSystem = csysActual.getClass();
        Class<? extends CoordinateSystem> clsRfrncSystem = null;

        boolean found = false;
        Iterator<Class<? extends CoordinateSystem>> itrClasses = keys.iterator();
        while (itrClasses.hasNext() && !found) {
            Class<? extends CoordinateSystem> cls = itrClasses.next();
            // A key matches if it is the class of the system or one of its superclasses.
            // Subclasses therefore share the entry of the class they extend. The first match found
            // in the map's iteration order wins.
            if (cls.isAssignableFrom(clsActualSystem)) {
                clsRfrncSystem = cls;
                found = true;
            }
        }

        return clsRfrncSystem;
    }

    /**
     * Returns per axis whether axis locks may be set for the specified coordinate system.
     * @param csysActual Coordinate system of the panel.
     * @return Per-axis flags for the coordinate system, or {@code null} if the coordinate system is not recognized.
     */
    private static Boolean[] retrieveAxisLocksAllowed(CoordinateSystem csysActual)
    {
        // The result is null when no key class matches the system.
        Boolean[] allowed = null;

        Class<? extends CoordinateSystem> clsRfrncSystem = findReferenceSystemClass(_mapAxisLockAllowed.keySet(), csysActual);

        if (clsRfrncSystem != null) {
            allowed = _mapAxisLockAllowed.get(clsRfrncSystem);
        }

        return allowed;
    }

    /**
     * Handles validation of plane origin.
     * @param csys Reference coordinate system.
     * @param values Plane origin.
     * @return {@code true} if a validation change was required, {@code false} otherwise.
     */
    private static boolean validateOrigin(CoordinateSystem csys, double[] values)
    {
        boolean changed = false;

        // Only the first component of a spherical or cylindrical origin is constrained. A negative
        // value is clamped to 0, and the other components are never altered.
        if (((csys instanceof SphericalCoordinateSystem) || (csys instanceof CylindricalCoordinateSystem)) && (values[0] < 0.0)) {
            values[0] = 0.0;
            changed = true;
        }

        return changed;
    }

    /**
     * Handles validation of plane normal.
     * @param csys Reference coordinate system.
     * @param values Plane normal.
     * @return {@code true} if a validation change was required, {@code false} otherwise.
     */
    private static boolean validateNormal(CoordinateSystem csys, double[] values)
    {
        boolean changed = false;

        // The values array is corrected in place, and the caller writes it back. In a spherical
        // system the first component must be strictly positive, so a zero or negative value
        // becomes 1.
        if (csys instanceof SphericalCoordinateSystem) {
            if (values[0] <= 0.0) {
                values[0] = 1.0;
                changed = true;
            }
        } else if (csys instanceof CylindricalCoordinateSystem) {
            // In a cylindrical system a negative first component is clamped to 0. If both the
            // first and third components are then 0, the vector has zero length whatever the
            // second component is, so the third is set to 1. For example, (0, 45, 0) becomes (0,
            // 45, 1).
            if (values[0] < 0.0) {
                values[0] = 0.0;
                changed = true;
            }

            if ((values[0] == 0.0) && (values[2] == 0.0)) {
                values[2] = 1.0;
                changed = true;
            }
        } else {    // Treat other coordinate systems as Cartesian
            if ((values[0] == 0.0) && (values[1] == 0.0) && (values[2] == 0.0)) {
                values[2] = 1.0;
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Listens for the application {@code "Escape"} type to turn off part definition when escape keystroke is entered.
     */
    private class EscapeListener implements PropertyChangeListener
    {
        /**
         * Can listen for an {@code "Escape"} type and turn off part definition.
         * @param evt Latest property change event.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            String name = evt.getPropertyName();

            // Escape clears the selected state of the action and ends the interactive selection.
            if ((name != null) && (name.equals("Escape"))) {
                _actnSpecify.setSelected(false);
                _actnSpecify.actionPerformed(null);
            }
        }
    };

    /**
     * {@link DoubleWithUnitsNumberFormatter} which, upon stringToNumber operation failing, sets a full set of three coordinate
     * values if the string can be parsed as such and returns the requested part of that coordinate.
     */
    private class CoordinateFieldFormatter extends DoubleWithUnitsNumberFormatter
    {
        private final DoubleWithUnitsField[] _fields;
        private final int _axis;

        /**
         * Creates a {@link CoordinateFieldFormatter} that handles string to number conversion for the field corresponding
         * to the specified axis and, upon failure of single number conversion, handles conversion of the specified field set to
         * the panel's coordinate system.
         * @param fields The array of fields to set.
         * @param axis The axis of the field whose value is requested.
         */
        private CoordinateFieldFormatter(DoubleWithUnitsField[] fields, int axis)
        {
            _fields = fields;
            _axis = axis;
        }

        /**
         * Converts the string to a number, where conversion fails, converts the string to a coordinate in the panel's
         * coordinate system and sets the enabled, editable fields to the corresponding component values.
         * @param text String to convert.
         * @return Number equivalent of the string, or, if the string contains three dimensions, then the value corresponding
         *         to the field represented by the formatter.
         * @throws ParseException Upon failure of string to number and coordinate conversion.
         */
        @Override
        protected Number stringToNumber(String text) throws ParseException
        {
            Number number;

            try {
                number = super.stringToNumber(text);
            } catch (ParseException ex) {
                number = setCoordinateFields(text);
            }

            return number;
        }

        /**
         * Sets the coordinate fields for the specified field set to the coordinate string. If the string holds units only,
         * only the units of the fields are set.
         * @param text Coordinate string.
         * @return Value of the requested field.
         * @throws ParseException Upon failure of string to coordinate conversion.
         */
        private Number setCoordinateFields(String text) throws ParseException
        {
            // Parsing a single number failed, so the text is tried as a full three-component
            // coordinate. The current units of all three fields serve as defaults.
            try {
                Units[] units = new Units[] {_fields[0].getUnits(), _fields[1].getUnits(), _fields[2].getUnits()};

                DoubleVectorWith3Units coordinate = new DoubleVectorWith3Units(text, units, _csys);

                // If the text gave units but no values, only units change. Otherwise each field
                // takes its own component and its units.
                boolean setUnits = coordinate.getRawValues().isEmpty();

                for (int axis = 0; axis < AXIS_COUNT; ++axis) {
                    // Fields that are disabled by an axis lock, or not editable, keep their values
                    // even when the text supplies all three components.
                    if (_fields[axis].isEnabled() && _fields[axis].isEditable()) {
                        if (setUnits) {
                            _fields[axis].setUnits(coordinate.getUnits(axis));
                        } else {
                            _fields[axis].set(coordinate.getRawValues().get(axis).doubleValue(), coordinate.getUnits(axis));
                        }
                    }
                }
            } catch (ParseException ex)
            {
                // On failure the error is reported and the field's current value is returned
                // unchanged, so no exception leaves this method.
                reportInvalid(ex.getMessage(), ex.getErrorOffset());
            }

            // The returned value is this formatter's own axis, read after the update, so the field
            // being edited shows its share of the parsed coordinate.
            return _fields[_axis].getDoubleWithUnits();
        }
    }

    /**
     * Action providing functionality for locking an axis for the plane definition.
     */
    private class AxisLockAction extends AbstractAction
    {
        private final int _axis;

        /**
         * Creates an action to lock the specified axis.
         * @param axis The axis to lock.
         */
        AxisLockAction(int axis)
        {
            _axis = axis;
        }

        /**
         * Disables editing for all fields other than the axis for which the method has been called and enables
         * editing for this axis. For the enabled component, the normal is set to a vector in the axial direction.
         * @param e Initiating event.
         */
        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (isSelected()) {
                double[] values = new double[AXIS_COUNT];

                // Locking one axis deselects every other lock, so at most one lock is selected at
                // a time. Only the origin and normal fields of the locked axis stay editable.
                for (int axis = 0; axis < AXIS_COUNT; ++axis) {
                    _originFields[axis].setEnabled(axis == _axis);
                    _normalFields[axis].setEnabled(axis == _axis);

                    if (axis != _axis) {
                        _actnAxisLock[axis].setSelected(false);
                    }

                    // The normal becomes the unit vector along the locked axis. For example, a
                    // lock on the third axis gives (0, 0, 1). This is written in the fields'
                    // display units through setNormalValue.
                    values[axis] = (axis == _axis) ? 1.0 : 0.0;
                }

                setNormalValue(values);
            } else {
                // Unlocking re-enables every field but leaves the normal at its locked value.
                for (int axis = 0; axis < AXIS_COUNT; ++axis) {
                    _originFields[axis].setEnabled(true);
                    _normalFields[axis].setEnabled(true);
                }
            }

            // Observers are notified on both lock and unlock.
            _subjEdited.notifyObservers();
        }

        /**
         * Returns the state of the action. Used by toggle buttons.
         * @return The state of the action.
         */
        private boolean isSelected()
        {
            boolean selected = false;
            Object obj = getValue(Action.SELECTED_KEY);
            if (obj instanceof Boolean) {
                selected = (Boolean)obj;
            }
            return selected;
        }

        /**
         * Sets the state of the action. Used by toggle buttons.
         * @param selected The new state of the action.
         */
        private void setSelected(boolean selected)
        {
            putValue(Action.SELECTED_KEY, selected);
        }
    }

    /**
     * Defines observers of value changes triggering validations.
     */
    private abstract class AbstractValueChangedObserver implements Observer
    {
        /**
         * Method invoked to perform validations. To be implemented by subclasses.
         */
        protected abstract void validate();

        /**
         * Validates parameters and notifies observers of the edit.
         * @param subj {@link Observable} subject that sent this notification (expected: {@link DoubleWithUnitsField}).
         * @param arg Notification argument (<i>unused</i>).
         */
        @Override
        public void update(Observable subj, Object arg)
        {
            // Validation and the edit notification are skipped while _inFieldUpdate is set. The
            // panel sets this flag whenever it writes fields itself, so only user edits reach
            // validate(). This also stops validate() from calling itself again when it writes
            // corrected values back.
            if (!_inFieldUpdate) {
                validate();
                _subjEdited.notifyObservers();
            }
        }
    }

    /**
     * Notifies observers when the origin coordinates are modified.
     */
    private class OriginValueChangedObserver extends AbstractValueChangedObserver
    {
        /**
         * Validates changes to origin fields.
         */
        @Override
        protected void validate()
        {
            // Values are validated in display units. Corrected values are written back through
            // setOriginValue, whose guard stops this observer from running again.
            double[] values = getOriginValue();
            boolean changed = validateOrigin(_csys, values);

            if (changed) {
                setOriginValue(values);
            }
        }
    }

    /**
     * Notifies observers when the normal coordinates are modified.
     */
    private class NormalValueChangedObserver extends AbstractValueChangedObserver
    {
        /**
         * Validates changes to normal fields.
         */
        @Override
        protected void validate()
        {
            // Corrected normal values are written back under the same guard, so this observer does
            // not run again.
            double[] values = getNormalValue();
            boolean changed = validateNormal(_csys, values);

            if (changed) {
                setNormalValue(values);
            }
        }
    }

    /**
     * Forwards key events to all registered components.
     */
    private class KeyEventForwarder implements KeyListener
    {
        /**
         * Notifies registered listeners of the component, typically the "OK" button, that a key has just been typed.
         * @param e Event to forward to registered listeners.
         */
        @Override
        public void keyTyped(KeyEvent e)
        {
            // Keys typed in the fields are passed to the panel's own key listeners. Code that
            // registers on the panel therefore sees keystrokes even when a field has focus.
            Arrays.stream(PlaneEditPanel.this.getKeyListeners()).forEach((listener) -> {
                listener.keyTyped(e);
            });
        }

        /**
         * Notifies registered listeners of the component, typically the "OK" button, that a key has just been depressed.
         * @param e Event to forward to registered listeners.
         */
        @Override
        public void keyPressed(KeyEvent e)
        {
            Arrays.stream(PlaneEditPanel.this.getKeyListeners()).forEach((listener) -> {
                listener.keyPressed(e);
            });
        }

        /**
         * Notifies registered listeners of the component, typically the "OK" button, that a key has just been released.
         * @param e Event to forward to registered listeners.
         */
        @Override
        public void keyReleased(KeyEvent e)
        {
            Arrays.stream(PlaneEditPanel.this.getKeyListeners()).forEach((listener) -> {
                listener.keyReleased(e);
            });
        }
    }

    /**
     * Defines editor focus traversal.
     */
    private class EditorFocusTraversalPolicy extends FocusTraversalPolicy
    {
        private final ArrayList<Component> _focusOrder = new ArrayList<>();

        /**
         * Creates an editor focus traversal for the specified component order.
         * @param order Component order for focus traversal.
         */
        EditorFocusTraversalPolicy(List<Component> order)
        {
            _focusOrder.addAll(order);
        }

        @Override
        public Component getComponentAfter(Container container, Component component)
        {
            // A component not in the list gives an index of -1, so "after" returns the first
            // component. "After" the last component returns null.
            int index = _focusOrder.indexOf(component) + 1;

            return (index < _focusOrder.size()) ? _focusOrder.get(index) : null;
        }

        @Override
        public Component getComponentBefore(Container container, Component component)
        {
            // "Before" the first component, or before a component not in the list, returns null.
            int index = _focusOrder.indexOf(component) - 1;

            return (index >= 0) ? _focusOrder.get(index) : null;
        }

        @Override
        public Component getFirstComponent(Container container)
        {
            return _focusOrder.get(0);
        }

        @Override
        public Component getLastComponent(Container container)
        {
            return _focusOrder.get(_focusOrder.size() - 1);
        }

        @Override
        public Component getDefaultComponent(Container container)
        {
            return getFirstComponent(container);
        }
    }
}
