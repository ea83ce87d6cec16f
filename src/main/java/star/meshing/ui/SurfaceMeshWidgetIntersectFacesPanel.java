/*
 * Builds the option panel for intersecting two face sets, or the first set with a plane, and for
 * running Boolean operations on two face sets, all through the widget's intersect controller.
 * makePanel assembles an intersect card and a Boolean card, and the mode radio buttons swap which
 * card sits in the CardLayout. storePanelOptions copies the widget values into the shared
 * intersect options, and setPanelInitialState loads them back. The controller reports set sizes
 * and colours through SubsetsChangeObserver, which updates the counts and enables the buttons.
 * Both action buttons run IntersectOperation, which stores the options and then calls
 * intersectFaces or booleanFaces depending on the selected radio button.
 */
package star.meshing.ui;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.openide.util.ImageUtilities;

import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.UserException;
import star.common.CoordinateSystem;
import star.common.DataSource;
import star.common.PartSurface;
import star.common.Simulation;
import star.common.StarColor;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.meshing.SurfaceMeshWidgetIntersectController;
import star.meshing.SurfaceMeshWidgetIntersectOptions;
import star.vis.Scene;

public class SurfaceMeshWidgetIntersectFacesPanel extends RepairOptionsPanelBase {
    /**
     * Values written to the options by setIntersectMode: 0 when the intersect radio is selected, 1
     * for Boolean.
     */
    private static final int MODE_INTERSECT = 0;
    private static final int MODE_BOOLEAN = 1;

    /**
     * Index values of the Face Set 2 mode combo; storePanelOptions compares the selected index
     * with MODE_PLANE, so these must match the item order (Faces added first, Plane second).
     */
    private static final int MODE_FACES = 0;
    private static final int MODE_PLANE = 1;
    private static final int ORIGIN_NORMAL = 0;
    private static final int FOUR_PICKED_POINTS = 1;
    
    /**
     * Retained-faces mode written to the options: USE_DEFAULT_OPT when the "New" radio is
     * selected, SPECIFY_PART_OPT when "Specify Part" is selected; outside mode 2 it is always
     * USE_DEFAULT_OPT.
     */
    private static final int USE_DEFAULT_OPT = 0;
    private static final int SPECIFY_PART_OPT = 1;

    @StarField("Intersect/Boolean Faces Options")
    public final static String INTERSECT_OPTIONS =
            Localizer.getField("INTERSECT_OPTIONS");

    @StarField("Intersect/Boolean Faces Tool")
    public final static String INTERSECT_FACES_TOOL =
            Localizer.getField("INTERSECT_FACES_TOOL");

    @StarField("Intersect Mode")
    public final static String INTERSECT_MODE = 
            Localizer.getField("INTERSECT_MODE");

    @StarField("Intersect Faces   ")
    public final static String INTERSECT_FACES =
            Localizer.getField("INTERSECT_FACES");

    @StarField("Boolean Faces   ")
    public final static String BOOLEAN_FACES =
            Localizer.getField("BOOLEAN_FACES");

    @StarField("Intersect two open or closed face sets")
    public final static String INTERSECT_FACES_TIP =
            Localizer.getField("INTERSECT_FACES_TIP");

    @StarField("Boolean two closed face sets")
    public final static String BOOLEAN_FACES_TIP =
            Localizer.getField("BOOLEAN_FACES_TIP");

    @StarField("Face Set 1")
    public final static String FACE_SET1_LABEL =
            Localizer.getField("FACE_SET1_LABEL");

    @StarField("Face Set 2 ")
    public final static String FACE_SET2_LABEL =
            Localizer.getField("FACE_SET2_LABEL");

    @StarField("Target Face Set")
    public final static String FACE_SET3_LABEL =
            Localizer.getField("FACE_SET3_LABEL");

    @StarField("Tool Face Set")
    public final static String FACE_SET4_LABEL =
            Localizer.getField("FACE_SET4_LABEL");
    
    @StarField("Add selected faces to the set")    
    public final static String ADD_FACES_TIP = 
            Localizer.getField("ADD_FACES_TIP");

    @StarField("Remove selected faces from the set")    
    public final static String REMOVE_FACES_TIP = 
            Localizer.getField("REMOVE_FACES_TIP");

    @StarField("Clear all faces from the set")    
    public final static String CLEAR_FACES_TIP = 
            Localizer.getField("CLEAR_FACES_TIP");

    @StarField("Intersect")
    public final static String INTERSECT =
            Localizer.getField("INTERSECT");

    @StarField("Intersect selected face sets/plane")
    public final static String INTERSECT_TIP =
            Localizer.getField("INTERSECT_TIP");

    @StarField("Face Set 2 intersection type option")
    public final static String SET_MODE_OPTIONS_TIP =
            Localizer.getField("SET_MODE_OPTIONS_TIP");

    @StarField("Swap the target and tool face sets")
    public final static String SWAP_SETS_TIP =
            Localizer.getField("SWAP_SETS_TIP");
    
    @StarField(" Boolean ")
    public final static String BOOLEAN = Localizer.getField("BOOLEAN");

    @StarField("Perform the Boolean operation on the selected closed face sets")
    public final static String BOOLEAN_TIP =
            Localizer.getField("BOOLEAN_TIP");

    @StarField("Boolean Type")
    public final static String BOOLEAN_TYPE =
            Localizer.getField("BOOLEAN_TYPE");

    @StarField("Boolean type action to perform between the target and tool face sets")
    public final static String BOOLEAN_TYPE_TIP =
            Localizer.getField("BOOLEAN_TYPE_TIP");

    @StarField("Unite")
    public final static String TYPE_UNITE =
            Localizer.getField("TYPE_UNITE");

    @StarField("Intersect")
    public final static String TYPE_INTERSECT =
            Localizer.getField("TYPE_INTERSECT");

    @StarField("Subtract")
    public final static String TYPE_SUBTRACT =
            Localizer.getField("TYPE_SUBTRACT");

    /**
     * These two tags are the items of the Face Set 2 combo; every plane or faces check in this
     * class compares the selected item string against them with equals.
     */
    @StarField("Faces")
    private final static String SET_MODE_FACES_TAG =
            Localizer.getField("SET_MODE_FACES_TAG");

    @StarField("Plane")
    private final static String SET_MODE_PLANE_TAG =
            Localizer.getField("SET_MODE_PLANE_TAG");

    @StarField("Mode")
    public final static String SET_MODE_LABEL =
            Localizer.getField("SET_MODE_LABEL");

    @StarField("Display Plane Tool")
    public final static String DISPLAY_PLANE_TOOL =
            Localizer.getField("DISPLAY_PLANE_TOOL");

    @StarField("Display the plane selection tool in the scene (ALT+4)")
    public final static String DISPLAY_PLANE_TOOL_TIP =
            Localizer.getField("DISPLAY_PLANE_TOOL_TIP");

    @StarField("Plane Specification  ")
    private final static String PLANE_SPEC =
            Localizer.getField("PLANE_SPEC");

    @StarField("Specify how you want to define the intersection plane")
    private final static String PLANE_TYPE_TIP =
            Localizer.getField("PLANE_TYPE_TIP");

    @StarField("Origin and Normal")
    private final static String ORIGIN_AND_NORMAL =
            Localizer.getField("ORIGIN_AND_NORMAL");

    @StarField("Pick Origin and Plane Points")
    private final static String PICKED_POINTS =
            Localizer.getField("PICKED_POINTS");

    @StarField("Plane Origin")
    private final static String PLANE_ORIGIN =
            Localizer.getField("PLANE_ORIGIN");

    @StarField("Plane Point #1")
    private final static String PLANE_POINT1 =
            Localizer.getField("PLANE_POINT1");

    @StarField("Plane Point #2")
    private final static String PLANE_POINT2 =
            Localizer.getField("PLANE_POINT2");

    @StarField("Plane Point #3")
    private final static String PLANE_POINT3 =
            Localizer.getField("PLANE_POINT3");

    @StarField("Coordinate System")
    public final static String COORDINATE_SYSTEM = 
            Localizer.getField("COORDINATE_SYSTEM");

    @StarField("Keep Tool Faces")
    public final static String KEEP_TOOL_FACES =
            Localizer.getField("KEEP_TOOL_FACES");

    @StarField("Retain the tool faces when doing the subtract operation")
    public final static String KEEP_TOOL_FACES_TIP =
            Localizer.getField("KEEP_TOOL_FACES_TIP");

    @StarField("Resulting Part Surface")
    public final static String RETAINED_FACE_TYPE =
            Localizer.getField("RETAINED_FACE_TYPE");

    /**
     * Labelled "New" and maps to USE_DEFAULT_OPT; its tip describes creating a new part surface
     * for each subtracted part.
     */
    @StarField("New")
    public final static String MAINTAIN_EXISTING_PART =
            Localizer.getField("MAINTAIN_EXISTING_PART");

    @StarField("Specify Part")
    public final static String SPECIFY_PART =
            Localizer.getField("SPECIFY_PART");

    @StarField("Create new part surface for each subtracted part")
    public final static String MAINTAIN_EXISTING_PART_TIP =
            Localizer.getField("MAINTAIN_EXISTING_PART_TIP");

    @StarField("Specify single part surface for all subtracted parts")
    public final static String SPECIFY_PART_TIP =
            Localizer.getField("SPECIFY_PART_TIP");

    /**
     * Reported by IntersectOperation when Subtract, Keep Tool Faces and Specify Part are all
     * chosen but the selector holds no part surface.
     */
    @StarField("No part surface specified. Please select one using the object selector.")
    public final static String NO_PS_SELECTED =
            Localizer.getField("NO_PS_SELECTED");
    
    /**
     * the sim this panel is attached to
     */
    private Simulation _sim = null;
    
    private JLabel booleanTypeLabel = null;
    private JLabel planeTypeLabel = null;

    /**
     * Items are added as Unite, Intersect, Subtract, so the stored Boolean type index is 0, 1 or 2
     * in that order.
     */
    public NeoComboBox booleanTypeCombo = null;

    JButton _intersectButton = null;
    JButton _booleanButton = null;

    /**
     * Radio pair that chooses between the intersect card and the Boolean card; the ButtonGroup
     * keeps exactly one selected after construction.
     */
    ButtonGroup modeButtonGroup;
    JRadioButton _intersectFaces;
    JRadioButton _booleanFaces;

    /**
     * cardMainLO lays out optionCards, which holds only one of intersectPanel or booleanPanel at a
     * time; the mode listener adds one and removes the other.
     */
    private CardLayout cardMainLO;
    private JPanel optionCards;
    private JPanel finalPanel;
    private JPanel intersectPanel;
    private JPanel booleanPanel;   
    
    /**
     * The keep-tool-faces checkbox, the retained-face radios, their group, the selector and its
     * panel are created only when the panel's mode is 2 and stay null otherwise; every use is
     * guarded by the same mode check.
     */
    private JCheckBox _keepToolFaces = null;
    private JRadioButton _maintainExistingPartButton = null;
    private JRadioButton _specifyPartButton = null;
    private ButtonGroup _buttonGroup = null;
    private SpecifySurfaceSelectorBase _specifyPartSurfaceSelector = null;
    private JPanel _retainedFaceTypePanel = null;      

    /**
     * Holds the plane specification widgets (origin, normal, three picked points, coordinate
     * system), shown only when Face Set 2 is in Plane mode.
     */
    private UnifiedPlanePanel _unifiedPlanePanel;

    // The face set managers
    SrcMergeSubsetPanel _src1SetPanel = null;
    /**
     * _src1SetPanel and _src2SetPanel belong to the intersect card; _src3SetPanel and
     * _src4SetPanel belong to the Boolean card. Panels 1 and 3 drive the controller's first set
     * and panels 2 and 4 its second, so each pair shows the same count.
     */
    DestMergeSubsetPanel _src2SetPanel = null;
    SrcMergeSubsetPanel _src3SetPanel = null;
    DestMergeSubsetPanel _src4SetPanel = null;

    JButton _swapButton = null;

    private CardLayout cardPlaneLO;
    /**
     * The four pick points in the order point 3, point 2, point 1, origin; used to hide them all
     * together and to push coordinate-system changes to each.
     */
    private Vector<PickPointPanelWithActor> _planePickPoints = null;
    public Vector<DataSource> dsrcs = null;

    // Number of currently selected entities (sent to us by the Widget)
    int _numSelectedEdges = 0;
    /**
     * _numSelectedFaces is kept so that changedIntersectMode can re-enable the add/remove buttons
     * without waiting for a new selection event.
     */
    int _numSelectedFaces = 0;
    int _numSelectedVertices = 0;

    // The observer that receives updates from the widget
    SubsetsChangeObserver _subsetsObserver = null;

    // The intersect controller
    SurfaceMeshWidgetIntersectController _iCont ;

    /**
     * Names the card currently shown, "IntersectMethod" or "BooleanMethod"; makePanel and the mode
     * listener set it.
     */
    String intersectMode = null;

    /**
     * Takes the simulation from the panel's widget, then builds every component; getWidget must
     * already work after super(panel) because makePanel uses it.
     */
    public SurfaceMeshWidgetIntersectFacesPanel(SurfaceMeshWidgetPanel panel) {
        super(panel);
        _sim = panel.getWidget().getSimulation();
        makePanel();
    }

    public String getName() {
        return INTERSECT_OPTIONS;
    }

    /**
     * Called when this options page becomes active; turns the face set display back on and
     * restores the plane tool to the current mode.
     */
    public void enter() {
        enableRepairMode();
    }

    /**
     * Called when the page is left; hides the face set display, plane tool and pick points.
     */
    public void leave() {
        disableRepairMode();
    }

    /**
     * Nothing happens here; options are stored when a control changes and when an operation
     * starts.
     */
    public void onApply() {
    }
    
    /**
     * Builds both cards, wires the listeners and the controller observer, and finally loads saved
     * options. The order matters: setPanelInitialState fires listeners that use finalPanel,
     * _planePickPoints and the subset panels, so it must run last.
     */
    public final void makePanel() {
        // Starts in intersect mode, matching the radio button that is selected a few steps later.
        intersectMode = "IntersectMethod";
        intersectPanel = NeoGui.createVerticalBoxPanel();
        booleanPanel = NeoGui.createVerticalBoxPanel();
        // The controller is fetched first because its colour indices colour the count buttons and
        // its observable feeds the face counts.
        _iCont = getWidget().getIntersectController();

        // Create the TOP panel (with the "Intersect/Boolean Faces" Selector)
        _intersectFaces = new JRadioButton();
        _booleanFaces = new JRadioButton();
        modeButtonGroup = new ButtonGroup();
        modeButtonGroup.add(_intersectFaces);
        modeButtonGroup.add(_booleanFaces);

        JPanel modeSelectPanel = NeoGui.createHorizontalBoxPanel();
        _intersectFaces.setText(INTERSECT_FACES);
        _intersectFaces.setToolTipText(INTERSECT_FACES_TIP);
        _booleanFaces.setText(BOOLEAN_FACES);
        _booleanFaces.setToolTipText(BOOLEAN_FACES_TIP);
        modeSelectPanel.add(_intersectFaces);
        modeSelectPanel.add(_booleanFaces);

        modeSelectPanel.setBorder(NeoGui.createTitledNoSpacedBorder(INTERSECT_MODE));

        IntersectModeItemListener modeListener =
               new IntersectModeItemListener();

        // The listener is attached before setSelected(true), so selecting fires itemStateChanged.
        // At that point cardMainLO is still null, so both card branches are skipped, and
        // storePanelOptions returns early because _src2SetPanel is null.
        _intersectFaces.addItemListener(modeListener);
        _booleanFaces.addItemListener(modeListener);
        _intersectFaces.setSelected(true);

        JPanel vertPanel = NeoGui.createVerticalBoxPanel();

        vertPanel.add(modeSelectPanel);
        
        // Create the BOTTOM panel (with the dynamic options/card-layouts)
        cardMainLO = new CardLayout(0,0);
        // A CardLayout with no gaps replaces the box layout the panel was created with.
        optionCards = NeoGui.createVerticalBoxPanel();
        optionCards.setLayout(cardMainLO);

        // Both cards use the same two controller colour indices, so the first set has one colour
        // in both cards and the second set has the other.
        int src = _iCont.getSourceColorIndex();
        _src3SetPanel =
              new SrcMergeSubsetPanel(FACE_SET3_LABEL,
                                      getPanel().getColorTableColor(src),
                                      false);

        int trg = _iCont.getTargetColorIndex();
        _src4SetPanel =
              new DestMergeSubsetPanel(FACE_SET4_LABEL,
                                       getPanel().getColorTableColor(trg),
                                       false);

        // A count of 0 also disables each panel's clear button.
        _src3SetPanel.setFaceCount(0);
        _src4SetPanel.setFaceCount(0);

        JPanel booleanSetPanel = NeoGui.createVerticalBoxPanel();

        booleanSetPanel.add(_src3SetPanel);

        booleanSetPanel.add(_src4SetPanel);

        // The swap button starts disabled; updateButtonsFromFaceCounts enables it once either set
        // has faces.
        _swapButton =
           new JButton(new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/swapsets.gif")));
        _swapButton.setToolTipText(SWAP_SETS_TIP);
        _swapButton.setMargin(new Insets(2, 2, 2 ,2));
        _swapButton.setAlignmentX(0.0f);
        _swapButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                swapSrcAndDest();
            }
        });
        _swapButton.setEnabled(false);

        JPanel swapPanel = NeoGui.createHorizontalBoxPanel();

        swapPanel.add(_swapButton);
        swapPanel.add(Box.createHorizontalStrut(5));
        swapPanel.add(booleanSetPanel);
        booleanPanel.add(swapPanel);
        
        List<JLabel> labels = new ArrayList<JLabel>();
        List<Component> components = new ArrayList<Component>();
        
        booleanTypeLabel = new JLabel(BOOLEAN_TYPE);
        booleanTypeLabel.setAlignmentX(0.0f);
        booleanTypeCombo = new NeoComboBox<String>();
        booleanTypeCombo.setToolTipText(BOOLEAN_TYPE_TIP);
        booleanTypeCombo.addItem(new String(TYPE_UNITE));
        booleanTypeCombo.addItem(new String(TYPE_INTERSECT));
        booleanTypeCombo.addItem(new String(TYPE_SUBTRACT));
        // In mode 2, choosing Subtract enables Keep Tool Faces and any other type disables it; the
        // retained-face widgets are then re-evaluated. In every mode the new choice is written to
        // the options.
        booleanTypeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (_panel.getMode() == 2) {
                    if (((String)booleanTypeCombo.getSelectedItem()).
                          equals(TYPE_SUBTRACT))
                       _keepToolFaces.setEnabled(true);
                    else
                       _keepToolFaces.setEnabled(false);
                    updateRetainedFacesPanel();
                }

                storePanelOptions();
            }
        });
        labels.add(new JLabel(BOOLEAN_TYPE));
        components.add(booleanTypeCombo);
                
        // The Keep Tool Faces checkbox starts unchecked and disabled; it is enabled only while
        // Subtract is selected.
        if(_panel.getMode() == 2) {
            _keepToolFaces = new JCheckBox(KEEP_TOOL_FACES);
            _keepToolFaces.setEnabled(false);
            _keepToolFaces.setSelected(false);
            _keepToolFaces.setToolTipText(KEEP_TOOL_FACES_TIP);
            KeepToolFacesListener keepToolFacesListener = new KeepToolFacesListener();
            _keepToolFaces.addActionListener(keepToolFacesListener);

            // An empty label keeps the group layout's label and component lists the same length,
            // so the checkbox lines up under the combo.
            labels.add(new JLabel(""));
            components.add(_keepToolFaces);
        }

        JPanel booleanTypePanel = NeoGui.createHorizontalBoxPanel();
        booleanTypePanel.add(Box.createHorizontalGlue());
        booleanTypePanel.add(NeoGui.createGroupLayoutPanel(labels, components, 6));
        booleanTypePanel.add(Box.createHorizontalGlue());
        // Add the above panel.
        booleanPanel.add(Box.createVerticalStrut(12));
        booleanPanel.add(booleanTypePanel);
        
        // The retained-face group starts fully disabled; updateRetainedFacesPanel enables it only
        // when Subtract is chosen and Keep Tool Faces is checked.
        if(_panel.getMode() == 2) {
            // part surface selection options
            _retainedFaceTypePanel = NeoGui.createVerticalPanel();
            _retainedFaceTypePanel.setBorder(NeoGui.createTitledNoSpacedBorder(RETAINED_FACE_TYPE));
            _retainedFaceTypePanel.setEnabled(false);

            _maintainExistingPartButton = new JRadioButton(MAINTAIN_EXISTING_PART);
            _maintainExistingPartButton.setToolTipText(MAINTAIN_EXISTING_PART_TIP);
            // "New" is selected by default, so the stored retained mode is USE_DEFAULT_OPT until
            // the user picks Specify Part.
            _maintainExistingPartButton.setSelected(true);

            _specifyPartButton = new JRadioButton(SPECIFY_PART);
            _specifyPartButton.setToolTipText(SPECIFY_PART_TIP);

            RetainedFacesItemListener typeListener= new RetainedFacesItemListener();
            _maintainExistingPartButton.addItemListener(typeListener);
            _specifyPartButton.addItemListener(typeListener);

            _buttonGroup = new ButtonGroup();
            _buttonGroup.add(_maintainExistingPartButton);
            _buttonGroup.add(_specifyPartButton);       
            
            _maintainExistingPartButton.setEnabled(false);
            _specifyPartButton.setEnabled(false);

            JPanel modeSelectPanel2 = NeoGui.createVerticalBoxPanel();
            
            modeSelectPanel2.add(NeoGui.relatedVerticalStrut());
            modeSelectPanel2.add(_maintainExistingPartButton);
            modeSelectPanel2.add(_specifyPartButton);
            modeSelectPanel2.add(NeoGui.relatedVerticalStrut());

            JPanel h1 = NeoGui.createHorizontalBoxPanel();
            h1.add(Box.createHorizontalStrut(20));
            h1.add(modeSelectPanel2);
            h1.add(Box.createHorizontalGlue());

            JPanel v1 = NeoGui.createVerticalBoxPanel();
            v1.add(h1);

            // The surface selector is taken from the owning panel, which in mode 2 must be a
            // SurfaceMeshRepairPanel or this cast throws ClassCastException.
            _specifyPartSurfaceSelector =
              ((SurfaceMeshRepairPanel)_panel).getSurfaceSelector();
            _specifyPartSurfaceSelector.enableComponents(false);

            v1.add(NeoGui.relatedVerticalStrut());
            v1.add(_specifyPartSurfaceSelector);
            v1.add(NeoGui.relatedVerticalStrut());

            _retainedFaceTypePanel.add(v1);

            JPanel h2 = NeoGui.createHorizontalBoxPanel();
            h2.add(Box.createHorizontalStrut(30));
            h2.add(_retainedFaceTypePanel);
            h2.add(Box.createHorizontalStrut(30));
            
            booleanPanel.add(Box.createVerticalStrut(6));
            booleanPanel.add(h2);
        }

        _booleanButton = new JButton();
        
        // The Boolean action stays disabled until the observer reports both sets non-empty.
        BooleanAction booleanAction  = new BooleanAction(getPanel());
        _booleanButton.setAction(booleanAction);
        _booleanButton.setText(BOOLEAN);
        _booleanButton.getAction().setEnabled(false);
        _booleanButton.setAlignmentX(0.5f);
        
        JPanel booleanButtonPanel = NeoGui.createVerticalBoxPanel();
        booleanButtonPanel.add(Box.createVerticalGlue());
        booleanButtonPanel.add(_booleanButton);
        booleanButtonPanel.add(NeoGui.relatedVerticalStrut());
        booleanButtonPanel.setAlignmentX(0.5f);
        
        booleanPanel.add(Box.createVerticalStrut(20));
        booleanPanel.add(booleanButtonPanel);
        booleanPanel.add(Box.createVerticalGlue());

        // Only _src2SetPanel is built with planeOpt true, so it alone owns the Faces/Plane mode
        // combo; every _setMode access on it relies on that.
        _src1SetPanel =
              new SrcMergeSubsetPanel(FACE_SET1_LABEL, 
                                      getPanel().getColorTableColor(src),
                                      false);

        _src2SetPanel =
              new DestMergeSubsetPanel(FACE_SET2_LABEL, 
                                       getPanel().getColorTableColor(trg),
                                       true);
             
        _src1SetPanel.setFaceCount(0);
        _src2SetPanel.setFaceCount(0);

        JPanel intersectSetPanel = NeoGui.createVerticalBoxPanel();

        intersectSetPanel.add(_src1SetPanel);
        intersectSetPanel.add(_src2SetPanel);
        intersectPanel.add(intersectSetPanel);                       
        intersectPanel.add(Box.createVerticalStrut(6));
        
        _unifiedPlanePanel =
           new UnifiedPlanePanel(_panel, PLANE_SPEC);

        intersectPanel.add(_unifiedPlanePanel);

        // Collects the plane's pick points so that hidePlanePickPoints and changedCoordSystem can
        // act on all four in one loop.
        _planePickPoints = new Vector<PickPointPanelWithActor>();
        _planePickPoints.add(_unifiedPlanePanel.getPickedPointsPanel().getPickPoint3());
        _planePickPoints.add(_unifiedPlanePanel.getPickedPointsPanel().getPickPoint2());
        _planePickPoints.add(_unifiedPlanePanel.getPickedPointsPanel().getPickPoint1());
        _planePickPoints.add(_unifiedPlanePanel.getOriginPickPoint());

        _intersectButton = new JButton();

        IntersectAction intersectAction = new IntersectAction(getPanel());
        _intersectButton.setAction(intersectAction);
        _intersectButton.setText(INTERSECT);
        // Intersect starts disabled; updateButtonsFromFaceCounts decides when it becomes
        // available.
        _intersectButton.getAction().setEnabled(false);
        _intersectButton.setAlignmentX(0.5f);

        JPanel intersectButtonPanel = NeoGui.createVerticalBoxPanel();
        intersectButtonPanel.add(Box.createVerticalGlue());
        intersectButtonPanel.add(_intersectButton);
        intersectButtonPanel.add(NeoGui.relatedVerticalStrut());
        intersectButtonPanel.setAlignmentX(0.5f);
        
        intersectPanel.add(Box.createVerticalStrut(12));
        intersectPanel.add(intersectButtonPanel);
        intersectPanel.add(Box.createVerticalGlue());
        
        // Only the intersect card is added at first, matching the selected radio; the Boolean card
        // is added when the user switches mode.
        optionCards.add(intersectPanel, "IntersectFaces");   
        
        // Finish up with the whole final panel!
        vertPanel.add(NeoGui.unrelatedVerticalStrut());
        finalPanel = NeoGui.createVerticalBoxPanel();
        finalPanel.add(vertPanel);
        finalPanel.add(Box.createVerticalStrut(5));
        finalPanel.add(optionCards);
        add(finalPanel);

        // Hook up observer for updating the subset panel stats
        _subsetsObserver = new SubsetsChangeObserver();
        // Registered here and removed in onClose; from then on every set change in the controller
        // updates the counts and button states.
        getIntersectController().getSubsetsChangedObservable().
                addObserver(_subsetsObserver);
        
        // Loads saved options into the widgets; setting the Face Set 2 combo index fires
        // changedIntersectMode, which shows or hides the plane widgets to match.
        setPanelInitialState();
    }

    /**
     * Writes the current widget state into the shared intersect options. Returns early while the
     * panel is still being built, which the mode listener hits during construction. Plane values
     * are written only in intersect mode with Face Set 2 set to Plane; in Faces mode, for example,
     * only intersect mode 0 and face set 2 mode 0 are written, and the stored plane values stay as
     * they were.
     */
    public void storePanelOptions() {
        if (_src2SetPanel == null || booleanTypeCombo == null)
           return;

        SurfaceMeshWidgetIntersectOptions opts = getIntersectOptions();
        if (_intersectFaces.isSelected()) {
            opts.setIntersectMode(MODE_INTERSECT);
            opts.setFaceSet2Mode(_src2SetPanel._setMode.getSelectedIndex());
            // Compares the combo index with MODE_PLANE (1), so this relies on Plane being the
            // second combo item.
            if (_src2SetPanel._setMode.getSelectedIndex() == MODE_PLANE) {
                opts.setIntersectPlaneSpec(_unifiedPlanePanel.getNormalSpecCombo().getSelectedIndex());
                opts.setPlaneNormal(new DoubleVector(_unifiedPlanePanel.getNormalVectorPanel().getEditorPlaneNormalSILabValue()));
                opts.setIntersectPlaneOrigin(new DoubleVector(_unifiedPlanePanel.getOriginPickPoint().getPointPanel().getSILabValue()));
                opts.setIntersectPlanePoint1(new DoubleVector(_unifiedPlanePanel.getPickedPointsPanel().getPickPoint1().getPointPanel().getSILabValue()));
                opts.setIntersectPlanePoint2(new DoubleVector(_unifiedPlanePanel.getPickedPointsPanel().getPickPoint2().getPointPanel().getSILabValue()));
                opts.setIntersectPlanePoint3(new DoubleVector(_unifiedPlanePanel.getPickedPointsPanel().getPickPoint3().getPointPanel().getSILabValue()));
                boolean useOrigin = _unifiedPlanePanel.getPickedPointsPanel().getPlanePointOriginCB().isSelected();
                opts.setUseOriginForPlanePoint(useOrigin);
                // The coordinate system is stored by presentation name; getCsysBasedOnName can
                // turn such a name back into an object.
                opts.setPlaneCoordinateSystem(getCoordinateSystem().getPresentationName());
            }
        } else {
            opts.setIntersectMode(MODE_BOOLEAN);
            opts.setBooleanType(booleanTypeCombo.getSelectedIndex());
            // Outside mode 2 the keep and retained widgets do not exist, so fixed values (false
            // and USE_DEFAULT_OPT) are stored instead.
            if (_panel.getMode() == 2) {
                opts.setKeepToolFaces(_keepToolFaces.isSelected());
                opts.setRetainedFacesMode(
                     (_maintainExistingPartButton.isSelected() ?
                      USE_DEFAULT_OPT :
                      SPECIFY_PART_OPT)
                );
            } else {
                opts.setKeepToolFaces(false);
                opts.setRetainedFacesMode(USE_DEFAULT_OPT);
            }
        }
    }

    /**
     * Restores the Face Set 2 mode and every plane value from the options. The plane spec combo is
     * set last and initialisation is flagged done only after all values are in place.
     */
    public void setPanelInitialState() {
        SurfaceMeshWidgetIntersectOptions opts = getIntersectOptions();

        // OPTION: Using a set mode for 2nd face set
        _src2SetPanel._setMode.setSelectedIndex(opts.getFaceSet2Mode());
        
        // OPTION: Plane normal
        _unifiedPlanePanel.getNormalVectorPanel().getXYZPointEditor().setValue(0, opts.getPlaneNormal().toDoubleArray());
        
        // OPTION: Intersection plane origin
        _unifiedPlanePanel.getOriginPickPoint().getPointPanel().setSILabValue(opts.getIntersectPlaneOrigin().toDoubleArray());
        
        // OPTION: Intersection plane 1st point
        _unifiedPlanePanel.getPickedPointsPanel().getPickPoint1().getPointPanel().setSILabValue(opts.getIntersectPlanePoint1().toDoubleArray());
        
        // OPTION: Intersection plane 2nd point
        _unifiedPlanePanel.getPickedPointsPanel().getPickPoint2().getPointPanel().setSILabValue(opts.getIntersectPlanePoint2().toDoubleArray());
        
        // OPTION: Intersection plane 3rd point
        _unifiedPlanePanel.getPickedPointsPanel().getPickPoint3().getPointPanel().setSILabValue(opts.getIntersectPlanePoint3().toDoubleArray());
        
        // OPTION: Whether to use origin for 2nd point
        _unifiedPlanePanel.getPickedPointsPanel().getPlanePointOriginCB().setSelected(opts.getUseOriginForPlanePoint());

        // OPTION: User input plane spec
        _unifiedPlanePanel.getNormalSpecCombo().setSelectedIndex(opts.getIntersectPlaneSpec());   

        // Marks the plane panel as initialised only after every saved value has been loaded.
        _unifiedPlanePanel.setInitializationDone(true);
    }
 
    /**
     * Returns whichever coordinate system is currently chosen in the plane panel.
     */
    public CoordinateSystem getCoordinateSystem() {
        return _unifiedPlanePanel.getPlanePanelCsys();
    }
    
    /**
     * Collects the local coordinate systems from the lab coordinate system's local manager and
     * returns the first whose presentation name equals csysName. If none matches it returns the
     * first entry, and an empty list makes elementAt(0) throw ArrayIndexOutOfBoundsException.
     */
    public CoordinateSystem getCsysBasedOnName(String csysName) {
        Vector<CoordinateSystem> allCsysList = new Vector<CoordinateSystem>();
        
        allCsysList.addAll(
             getSimulation().getCoordinateSystemManager().
             getLabCoordinateSystem().getLocalCoordinateSystemManager().
             getObjectsTree()
           );
        
        CoordinateSystem csys = null;
        for(int i = 0; i < allCsysList.size(); i++){
            if(allCsysList.elementAt(i).getPresentationName().equals(csysName)){
                return allCsysList.elementAt(i);
            }
        }
        
        // Fall back to the first coordinate system in the list
        return allCsysList.elementAt(0);
    }

    /**
     * Applies the plane panel's coordinate system to each of the four pick points and refreshes
     * each actor, then updates the scene pipeline once so the moved points are drawn together.
     */
    public void changedCoordSystem() {
        for (PickPointPanelWithActor p : _planePickPoints) {
            p.setCoordinateSystem(getCoordinateSystem());
            p.updatePickPointActor();
        }

        Scene scene = _panel.getScene();
        scene.updatePipeline();
    }

    /**
     * Shows the origin and plane pick points only when the intersect radio is selected and Face
     * Set 2 is in Plane mode; in any other state it does nothing.
     */
    public void showPlanePickPoints() {
        if (_intersectFaces.isSelected()
            && ((String)_src2SetPanel._setMode.getSelectedItem()).equals(SET_MODE_PLANE_TAG))
        {
            _unifiedPlanePanel.showOriginPickPoint();
            _unifiedPlanePanel.showPickPoints();

            if (_panel.getScene() != null) {
                _panel.getScene().updatePipeline();
            }
        }
    }

    /**
     * Hides all four pick points whatever the mode; the scene refresh is skipped when the panel
     * has no scene.
     */
    public void hidePlanePickPoints() {
        for (PickPointPanelWithActor p : _planePickPoints) {
            p.showActor(0);
        }

        if(_panel.getScene() != null){
            _panel.getScene().updatePipeline();
        }
    }

    /**
     * Enables the retained-face radios and their panel only when Keep Tool Faces is checked and
     * Subtract is chosen. For example, with Unite chosen they are disabled even if the checkbox is
     * still checked. The surface selector is then re-evaluated.
     */
    public void updateRetainedFacesPanel() {
        if (_panel.getMode() == 2) {
            boolean state =
               _keepToolFaces.isSelected() && 
               ((String)booleanTypeCombo.getSelectedItem()).equals(TYPE_SUBTRACT);    

            _maintainExistingPartButton.setEnabled(state);
            _specifyPartButton.setEnabled(state);
            _retainedFaceTypePanel.setEnabled(state);
            updateSurfaceSelectorComponents();
        }
    }

    /**
     * The selector is enabled only when all three hold: Specify Part is selected, Keep Tool Faces
     * is checked and Subtract is chosen; otherwise it is disabled.
     */
    public void updateSurfaceSelectorComponents() {
        if (_panel.getMode() == 2) {
            if (_specifyPartButton.isSelected() &&
                _keepToolFaces.isSelected() && 
                ((String)booleanTypeCombo.getSelectedItem()).equals(TYPE_SUBTRACT))
            {
                _specifyPartSurfaceSelector.enableComponents(true);
            } else {
                _specifyPartSurfaceSelector.enableComponents(false);
            }
        }
    }

    /**
     * Remembers the widget's current selection counts and passes them to all four subset panels,
     * each of which enables add/remove only when at least one face is selected.
     */
    public void updateAfterSelectionChange(int numSelectedFaces,
                                           int numSelectedEdges,
                                           int numSelectedVertices)                                           
    {
        _numSelectedEdges = numSelectedEdges;
        _numSelectedFaces = numSelectedFaces;
        _numSelectedVertices = numSelectedVertices;

        _src2SetPanel.updateAfterSelectionChange(numSelectedFaces,
                                                 numSelectedEdges,
                                                 numSelectedVertices);
        _src1SetPanel.updateAfterSelectionChange(numSelectedFaces,
                                                 numSelectedEdges,
                                                 numSelectedVertices);
        _src4SetPanel.updateAfterSelectionChange(numSelectedFaces,
                                                 numSelectedEdges,
                                                 numSelectedVertices);
        _src3SetPanel.updateAfterSelectionChange(numSelectedFaces,
                                                 numSelectedEdges,
                                                 numSelectedVertices);
    }

    /**
     * The options object is reached through the widget's repair controller; storePanelOptions
     * writes to it and setPanelInitialState reads from it.
     */
    SurfaceMeshWidgetIntersectOptions getIntersectOptions() {
        return getWidget().getRepairController().getOptions().getIntersectOptions();
    }

    /**
     * Turns on the colored face set scene repair actors.
     */
    public void enableRepairMode() {
         // Turns the set display on. In intersect mode, changedIntersectMode decides from the Face
         // Set 2 combo whether the plane tool and points appear; in Boolean mode they are hidden.
         getIntersectController().setMergeSetDisplayActive(true);
         
         // Check the plane panel
         if (_intersectFaces.isSelected()) {
            _src2SetPanel.changedIntersectMode();
         } else {
            _unifiedPlanePanel.showPlaneWidgetTool(false);
            hidePlanePickPoints();
         }
    }

    /**
     * Turns off the colored face set scene repair actors and hides the
     * plane tool and pick points.
     */
    public void disableRepairMode() {
          getIntersectController().setMergeSetDisplayActive(false);

          _unifiedPlanePanel.showPlaneWidgetTool(false);
          hidePlanePickPoints();
    }
    
    public Simulation getSimulation(){
        return getWidget().getSimulation();
    }
    
    /**
     * Passes the close request to the plane panel so it can drop its own coordinate-system
     * observers.
     */
    public void removeLocalCsysChangeObservers(){ 
        _unifiedPlanePanel.onClose();  
    }
    
    /** Detaches the subsets observer and closes the plane tool and pick points. */
    public void onClose() {
        // Stops this panel from receiving set-size updates, hides the plane tool and closes each
        // pick point; the null check allows for closing before the pick points were built.
        SurfaceMeshWidgetIntersectController iCont = getIntersectController();
        iCont.getSubsetsChangedObservable().deleteObserver(_subsetsObserver);
        _unifiedPlanePanel.showPlaneWidgetTool(false);

        if (_planePickPoints != null)
           for (PickPointPanelWithActor p : _planePickPoints)
               p.onClose(true);
    }

    public final SurfaceMeshWidgetIntersectController getIntersectController() {
        return _iCont;
    }


    private class KeepToolFacesListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            updateRetainedFacesPanel();
        }
    }


    /**
     * Runs on the Intersect button or Alt+U.
     */
    private class IntersectAction extends BasicAction {
        /**
         * Creates the intersect action
         */
        public IntersectAction(SurfaceMeshWidgetPanel panel1) {
            super(INTERSECT_TIP, panel1);

            addKeyBinding(KeyEvent.VK_U, InputEvent.ALT_MASK, true);
        }

        /**
         * Runs the same operation as the Boolean action; IntersectOperation chooses intersect or
         * Boolean from the radio state.
         */
        public void actionPerformedSpecific(ActionEvent e) {
            new IntersectOperation(getPanel().getSimulationProcessObject(), getPanel()).
                  execute();
        }
    }


    /**
     * Runs on the Boolean button or Alt+V.
     */
    private class BooleanAction extends BasicAction {
        public BooleanAction(SurfaceMeshWidgetPanel panel1) {
            super(BOOLEAN_TIP, panel1);

            addKeyBinding(KeyEvent.VK_V, InputEvent.ALT_MASK, true);
        }

        public void actionPerformedSpecific(ActionEvent e) {
            new IntersectOperation(getPanel().getSimulationProcessObject(), getPanel()).
                  execute();
        }
    }

    /**
     * Locked repair operation shared by both buttons.
     */
    @StarOperation(title = "Intersect Faces")
    private class IntersectOperation
        extends ManualRepairLockOperation {

        public IntersectOperation(SimulationProcessObject spo,
                                  SurfaceMeshWidgetPanel panel1) {
            super(spo, panel1);
        }

        /**
         * Writes the panel's current choices into the shared options before the base operation
         * starts.
         */
        protected void start() {
            storePanelOptions();
            super.start();
        }

        /**
         * In intersect mode the controller intersects the sets. Otherwise a Boolean runs with the
         * part surface chosen in the selector, which is null outside mode 2.
         */
        protected void performAction() {
            if (_intersectFaces.isSelected())
               getIntersectController().intersectFaces();
            else {
                PartSurface partSurface = null;

                // In mode 2 the selector's surface is read even when Specify Part is not active;
                // only the combined Subtract, Keep Tool Faces and Specify Part state requires it
                // to be non-null.
                if(_panel.getMode() == 2) {
                    partSurface =
                          _specifyPartSurfaceSelector.getSelectedSurface();
                    
                    // Check whether the "Specify part" option is chosen
                    boolean state =
                          ((String)booleanTypeCombo.getSelectedItem()).
                          equals(TYPE_SUBTRACT) &&
                          _keepToolFaces.isSelected() &&
                          _specifyPartButton.isSelected();

                    // With Specify Part active and no surface chosen, the user sees NO_PS_SELECTED
                    // and no Boolean is run.
                    if(state && partSurface == null) {
                        // Nothing was selected, report an error
                        NeoErrorManager.getSingleton().
                              notify(new UserException(NO_PS_SELECTED));

                        // Return before running the operation
                        return;
                    }
                }

                // Run the operation after grabbing any selected part surface
                getIntersectController().booleanFaces(partSurface);
            }
        }
    }

    /**
     * The controller swaps the two sets; new counts and colours come back through the subsets
     * observer.
     */
    public void swapSrcAndDest() {
        getIntersectController().swapFirstAndSecondFaces();
    }

    /**
     * Chooses the card from the radios' current state rather than from the event, so the result
     * depends only on which radio is selected. The options are stored after every event.
     */
    private class IntersectModeItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent evt) {
            if(_intersectFaces.isSelected() && (cardMainLO != null)){
                // The new card is added before the old one is removed, then shown by name and laid
                // out again.
                optionCards.add(intersectPanel, "IntersectFaces");
                optionCards.remove(booleanPanel);
                cardMainLO.show(optionCards, "IntersectFaces");
                intersectMode = "IntersectMethod";
                finalPanel.revalidate();

                // show plane widget
                _unifiedPlanePanel.showPlaneWidgetTool(
                    ((String)_src2SetPanel._setMode.getSelectedItem()).equals(SET_MODE_PLANE_TAG));
                showPlanePickPoints();
            }

            else if(_booleanFaces.isSelected() && (cardMainLO != null)){
                optionCards.add(booleanPanel, "BooleanFaces");
                optionCards.remove(intersectPanel);
                cardMainLO.show(optionCards, "BooleanFaces");
                intersectMode = "BooleanMethod";
                finalPanel.revalidate();

                // hide plane widget
                _unifiedPlanePanel.showPlaneWidgetTool(false);
                hidePlanePickPoints();
            }

            storePanelOptions();
        }
    }

    /**
     * Either retained-face radio changing re-evaluates whether the part surface selector is
     * usable.
     */
    private class RetainedFacesItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent evt) {         
            updateSurfaceSelectorComponents();
        }
    }


    /**
     * One face-set row: a coloured count button plus add, remove and clear buttons. Subclasses
     * connect these to the controller's first or second set. With planeOpt the row also has the
     * Faces/Plane mode combo.
     */
    protected abstract class IntersectSubsetPanel extends JPanel {
        CountButton _faceCount;
        JButton _addButton;
        JButton _removeButton;
        JButton _clearButton;
        int _count;

        NeoComboBox _setMode = null;
        boolean _setModeEnabled = true;

        /**
         * The add and remove buttons start disabled until faces are selected, and clear starts
         * disabled until the set has faces.
         */
        IntersectSubsetPanel(String name, Color color, boolean planeOpt) {
            _count = 0;
            setBorder(NeoGui.createTitledNoSpacedBorder(name));

            _faceCount = new CountButton(color);

            // Add the Intersect Method: Mode Selector Panel...
            JPanel comboPanel = NeoGui.createHorizontalBoxPanel();

            // ...if Face Set #2 is to be included in panel.
            if (planeOpt) {
               _setMode = new NeoComboBox();
               _setMode.setToolTipText(SET_MODE_OPTIONS_TIP);
               _setMode.addItem(SET_MODE_FACES_TAG);
               _setMode.addItem(SET_MODE_PLANE_TAG);

               // Changing the Faces/Plane combo re-runs changedIntersectMode, which shows or hides
               // the plane widgets.
               _setMode.addActionListener ( new ActionListener () {
                 public void actionPerformed(ActionEvent evt) {
                     changedIntersectMode();
                 }
               });

               JLabel comboLabel = new JLabel(SET_MODE_LABEL);

               comboPanel.add(Box.createHorizontalGlue());
               comboPanel.add(NeoGui.unrelatedHorizontalStrut());
               comboPanel.add(comboLabel);
               comboPanel.add(NeoGui.relatedHorizontalStrut());
               comboPanel.add(_setMode);
               comboPanel.add(NeoGui.unrelatedHorizontalStrut());
               comboPanel.add(Box.createHorizontalGlue());
            }

            _addButton =
               new JButton(new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/addfaces.gif")));
            _addButton.setToolTipText(ADD_FACES_TIP);
            _addButton.setMargin(new Insets(2, 2, 2 ,2));

            _removeButton =
               new JButton(new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/removefaces.gif")));
            _removeButton.setToolTipText(REMOVE_FACES_TIP);
            _removeButton.setMargin(new Insets(2, 2, 2 ,2));

            _clearButton =
               new JButton(new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/clearfaces.gif")));
            _clearButton.setToolTipText(CLEAR_FACES_TIP);
            _clearButton.setMargin(new Insets(2, 2, 2 ,2));

            BoxLayout layout = new BoxLayout(this, BoxLayout.X_AXIS);

            setLayout(layout);

            JPanel horizPanel = NeoGui.createHorizontalBoxPanel();

            horizPanel.add(NeoGui.relatedHorizontalStrut());
            horizPanel.add(_faceCount);
            horizPanel.add(Box.createHorizontalGlue());

            if (planeOpt)
               horizPanel.add(comboPanel);

            horizPanel.add(Box.createHorizontalGlue());
            horizPanel.add(_addButton);
            horizPanel.add(NeoGui.relatedHorizontalStrut());
            horizPanel.add(_removeButton);
            horizPanel.add(NeoGui.relatedHorizontalStrut());
            horizPanel.add(_clearButton);
            horizPanel.add(NeoGui.minimumHorizontalStrut());

            add(horizPanel);

            setSetManipulatorsEnabled(false);
            _clearButton.setEnabled(false);

            // Clicking the count button selects this set's faces in the scene; with Ctrl held,
            // append is true so they are added to the current selection.
            _faceCount.addActionListener(
                  new ActionListener () {
                        public void actionPerformed(ActionEvent e) {
                            boolean append;
                            // check if ctrl is held
                            if ((e.getModifiers() &
                                 ActionEvent.CTRL_MASK) == 0)
                                append = false;
                            else
                                append = true;

                            selectFacesInSet(append);
                        }
                  });

            _addButton.addActionListener(
                  new ActionListener () {
                        public void actionPerformed(ActionEvent e) {
                            addSelectedFaces();
                        }
                  }
            );

            _removeButton.addActionListener(
                  new ActionListener () {
                        public void actionPerformed(ActionEvent e) {
                            removeSelectedFaces();
                        }
                  }
            );

            _clearButton.addActionListener(
                  new ActionListener () {
                        public void actionPerformed(ActionEvent e) {
                            clearAllFacesInSet();
                        }
                  }
            );
        }

        /**
         * Only the face count matters here; edge and vertex counts are accepted but do not affect
         * the buttons.
         */
        public void updateAfterSelectionChange(
                       int numSelectedFaces,
                       int numSelectedEdges,
                       int numSelectedVertices)
        {
                boolean enabled =  numSelectedFaces > 0;
                setSetManipulatorsEnabled(enabled);
        }

        /**
         * Caches the count, shows it on the coloured button and enables clear only for a positive
         * count: 0 disables it, 4 enables it.
         */
        public void setFaceCount(int count) {
            _count = count;
            _faceCount.setValue(count);
            boolean enabled = count > 0;
            _clearButton.setEnabled(enabled);
        }

        public int getFaceCount() {
            return _count;
        }


        /**
         * Always restores the three default add, remove and clear tips, whatever mode value is
         * passed.
         */
        public void setModeSpecificTips(int mode) {
           String addTip, removeTip, clearTip;

           addTip = ADD_FACES_TIP;
           removeTip = REMOVE_FACES_TIP;
           clearTip = CLEAR_FACES_TIP;

           _addButton.setToolTipText(addTip);
           _removeButton.setToolTipText(removeTip);
           _clearButton.setToolTipText(clearTip);
        }

        /**
         * Only records the flag; nothing shown here reads _setModeEnabled.
         */
        public void setModeSelectorEnabled(boolean enabled) {
           _setModeEnabled = enabled;
        }

        public void setClearButtonEnabled(boolean enabled) {
           _clearButton.setEnabled(enabled);  
        }

        /**
         * In Plane mode add and remove stay disabled whatever is passed, since the plane replaces
         * the second set; otherwise they follow the flag. Rows without a combo always follow the
         * flag.
         */
        public final void setSetManipulatorsEnabled(boolean enabled) {
           if (_setMode != null &&
               ((String)_setMode.getSelectedItem()).equals(SET_MODE_PLANE_TAG)) {
                _addButton.setEnabled(false);
                _removeButton.setEnabled(false);
            } else {
                _addButton.setEnabled(enabled);
                _removeButton.setEnabled(enabled);
            }
        }

        /**
         * Always acts on _src2SetPanel's combo, whichever row it is called on. Plane mode clears
         * the second set, disables its count button and shows the plane panel, tool and points;
         * Faces mode reverses this. Add and remove on this row are then re-enabled from the last
         * known selected-face count.
         */
        public void changedIntersectMode() {
            if ((_src2SetPanel._setMode != null) &&
                ((String)_src2SetPanel._setMode.getSelectedItem()).
                    equals(SET_MODE_PLANE_TAG))
            {
                // clear the second face set; the plane replaces it
                _src2SetPanel.clearAllFacesInSet();

                _src2SetPanel._faceCount.setEnabled(false);
                _unifiedPlanePanel.setVisible(true);

                // show plane widget
                _unifiedPlanePanel.showPlaneWidgetTool(true);
                showPlanePickPoints();
            }

            if ((_src2SetPanel._setMode != null) &&
                ((String)_src2SetPanel._setMode.getSelectedItem()).
                    equals(SET_MODE_FACES_TAG))
            {
                _src2SetPanel._faceCount.setEnabled(true);
                _unifiedPlanePanel.setVisible(false);

                // hide plane widget
                _unifiedPlanePanel.showPlaneWidgetTool(false);
                hidePlanePickPoints();
            }

            boolean enabled = _numSelectedFaces > 0;
            setSetManipulatorsEnabled(enabled);
            finalPanel.revalidate();
        }

        public abstract void selectFacesInSet(boolean append);
        public abstract void addSelectedFaces();
        public abstract void removeSelectedFaces();
        public abstract void clearAllFacesInSet();
        /**
         * Implementations return the set mode stored in the intersect options.
         */
        public abstract int  getSetMode();

        /**
         * A fixed-width (130 px) coloured button whose text is the set's face count; it takes no
         * focus and shows no rollover, so it works as a clickable counter.
         */
        private class CountButton extends JButton {
            public CountButton(Color color) {
                super("   ");
                setFocusPainted(false);
                setMargin(new Insets(0, 7, 0, 7));
                setContentAreaFilled(false);
                setOpaque(true);
                setRolloverEnabled(false);
                setFocusable(false);
                StarColor.setColorsForComponent(this, color);
                setPreferredSize(new Dimension(130, getPreferredSize().height));
                setMaximumSize(new Dimension(130, getPreferredSize().height));
                setMinimumSize(new Dimension(130, getPreferredSize().height));
            }

            public void setValue(int value) {
                setText(String.valueOf(value));
            }
        }

        public CountButton getCountButton() {
            return _faceCount;
        }
    }

    /**
     * Row bound to the controller's first face set.
     */
    protected class SrcMergeSubsetPanel extends IntersectSubsetPanel {
       SrcMergeSubsetPanel(String name, Color color, boolean planeOpt) {
           super(name, color, planeOpt);
       }

       public void selectFacesInSet(boolean append) {
           // Ask the intersect controller to select first set of faces
           getIntersectController().selectFirstFaceSet(append);
       }
 
       public void addSelectedFaces() {
           getIntersectController().addSelectedToFirstFaceSet();
       }
 
       public void removeSelectedFaces() {
           getIntersectController().removeSelectedFromFirstFaceSet();
       }
 
       public void clearAllFacesInSet() {
           getIntersectController().clearFirstFaceSet();
       }
 
       public int getSetMode() {
           return getIntersectOptions().getFaceSet1Mode();
       }
    }

    /**
     * Row bound to the controller's second face set.
     */
    protected class DestMergeSubsetPanel extends IntersectSubsetPanel {
       DestMergeSubsetPanel(String name, Color color, boolean planeOpt) {
           super(name, color, planeOpt);
       }
 
       public void selectFacesInSet(boolean append) {
           // Ask the intersect controller to select second set of faces
           getIntersectController().selectSecondFaceSet(append);
       }

       public void addSelectedFaces() {
           getIntersectController().addSelectedToSecondFaceSet();
       }

       public void removeSelectedFaces() {
           getIntersectController().removeSelectedFromSecondFaceSet();
       }

       public void clearAllFacesInSet() {
           getIntersectController().clearSecondFaceSet();
       }
 
       public int getSetMode() {
           return getIntersectOptions().getFaceSet2Mode();
       }
    }

    /**
     * Sets all four counts, then enables the buttons. In Faces mode Intersect needs both sets
     * non-empty and an empty result set, so src 5, dest 3, merged 0 enables it, while merged 2
     * disables it. In Plane mode only the first set must be non-empty. Boolean needs both sets
     * non-empty; swap needs either.
     */
    void updateButtonsFromFaceCounts(int numSrcFaces,
                                     int numDestFaces,
                                     int numMergedFaces)
    {
        _src1SetPanel.setFaceCount(numSrcFaces);
        _src2SetPanel.setFaceCount(numDestFaces);
        _src3SetPanel.setFaceCount(numSrcFaces);
        _src4SetPanel.setFaceCount(numDestFaces);

        boolean intersectEnabled = false;
        if ((_src2SetPanel._setMode != null) &&
            ((String)_src2SetPanel._setMode.getSelectedItem()).equals(SET_MODE_FACES_TAG))
        {
            intersectEnabled = numSrcFaces > 0 && numDestFaces > 0 && 
                  numMergedFaces == 0;
        } else if ((_src2SetPanel._setMode != null) &&
                   ((String)_src2SetPanel._setMode.getSelectedItem()).
                         equals(SET_MODE_PLANE_TAG))
        {
            intersectEnabled = numSrcFaces > 0 && 
                 numMergedFaces == 0;             
        }

        _intersectButton.getAction().setEnabled(intersectEnabled);

        // In Faces mode a non-empty second set locks the mode combo so faces are not silently
        // dropped by switching to Plane; an empty second set unlocks it. The combo always exists
        // here because _src2SetPanel was built with planeOpt true.
        if(numDestFaces > 0){
            if ((_src2SetPanel._setMode != null) &&
                ((String)_src2SetPanel._setMode.getSelectedItem()).
                    equals(SET_MODE_FACES_TAG))
            {
                _src2SetPanel._setMode.setEnabled(false);
            }
        } else {
            _src2SetPanel._setMode.setEnabled(true);
        }

        // Also handle the Boolean part of the panel.

        boolean booleanEnabled = numSrcFaces > 0 && numDestFaces > 0;
        _booleanButton.getAction().setEnabled(booleanEnabled);

        // Update the swap button
        boolean swapEnabled = numSrcFaces > 0 || numDestFaces > 0;
        _swapButton.setEnabled(swapEnabled);
    }

    /**
     * Recolours the count buttons from the controller's colour table: the first-set rows get the
     * source colour and the second-set rows the target colour.
     */
    void updateButtonColors(int srcIndex, int trgIndex) {
        Color srcColor = getPanel().getColorTableColor(srcIndex);
        Color trgColor = getPanel().getColorTableColor(trgIndex);
        StarColor.setColorsForComponent(_src1SetPanel.getCountButton(),
                                        srcColor);
        StarColor.setColorsForComponent(_src2SetPanel.getCountButton(),
                                        trgColor);
        StarColor.setColorsForComponent(_src3SetPanel.getCountButton(),
                                        srcColor);
        StarColor.setColorsForComponent(_src4SetPanel.getCountButton(),
                                        trgColor);
    }

    /**
     * Receives face set size and color updates from the widget and updates
     * the buttons in this pane.
     */
    private class SubsetsChangeObserver extends NeoObserver {
        SubsetsChangeObserver() {
        }

        /**
         * The argument must be a NeoProperty with FirstSetSize, SecondSetSize and ResultSetSize.
         * Colours are updated only when both colour index keys are present, so a size-only update
         * keeps the current colours.
         */
        public void update(NeoSubject subject, Object arg) {
            NeoProperty props = (NeoProperty)arg;
            int numSrcFaces = props.getInt("FirstSetSize");
            int numDestFaces = props.getInt("SecondSetSize");
            int numMergedFaces = props.getInt("ResultSetSize");
            updateButtonsFromFaceCounts(numSrcFaces, numDestFaces, numMergedFaces);
            if(props.containsKey("SourceColorIndex") &&
               props.containsKey("TargetColorIndex"))
            {
                int srcIndex = props.getInt("SourceColorIndex");
                int trgIndex = props.getInt("TargetColorIndex");
                updateButtonColors(srcIndex, trgIndex);
            }
        }
    }
}
