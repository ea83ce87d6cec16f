package star.meshing.ui;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.openide.util.ImageUtilities;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.ScalarRange;
import star.common.DoubleWithUnits;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetMergeImprintControllerBase;

/**
 * Base panel for the merge/imprint repair options. The constructor builds the whole UI and wires
 * every control straight to the merge/imprint options.
 */
public abstract class SurfaceMeshWidgetMergeImprintPanelBase extends RepairOptionsPanelBase {
    SurfaceMeshWidgetMergeImprintControllerBase _mCont = null;
    private MultiPartImprintReviewPanel _reviewModePanel = null;
    private String[] _dispString;

    public SurfaceMeshWidgetMergeImprintPanelBase(SurfaceMeshRepairPanel panel)
    {
        super(panel);
        // makePanel runs from the base constructor, so any method it calls runs before subclass
        // field initializers and constructor bodies.
        makePanel();
    }

    @Override
    public String getName()
    {
        return MERGE_IMPRINT_OPTIONS;
    }

    @Override
    public void enter()
    {
        enableRepairMode();
    }

    @Override
    public void leave()
    {
        disableRepairMode();
    }

    /**
     * Applying does nothing here. Each combo writes its choice into the options as soon as it
     * changes.
     */
    @Override
    public void onApply() {}

    public final void makePanel()
    {
        // Set first, from the widget type. This overwrites the field's default of true.
        _partsMode = getWidget() instanceof PartSurfaceMeshWidget;
        // Every newly built panel resets the imprint method to the normal method, whatever the
        // options held before.
        getMergeImprintOptions().setImprintMethod("NormalImprintMethod");
        JPanel vertPanel = NeoGui.createVerticalBoxPanel();
        _mCont = getWidget().getMergeImprintController();
        JPanel modeSelectPanel = createModeSelectPanel();
        vertPanel.add(modeSelectPanel);
        int src = _mCont.getSourceColorIndex();
        _srcMergeSetPanel = new SrcMergeSubsetPanel(SRC_LABEL, getPanel().getColorTableColor(src));
        int dest = _mCont.getTargetColorIndex();
        _destMergeSetPanel = new DestMergeSubsetPanel(DEST_LABEL, getPanel().getColorTableColor(dest));
        // Both subset panels start at zero faces. Nothing is selected when the panel is built.
        _srcMergeSetPanel.setFaceCount(0);
        _destMergeSetPanel.setFaceCount(0);
        JPanel mergeSetPanel = NeoGui.createVerticalBoxPanel();
        mergeSetPanel.add(_srcMergeSetPanel);
        mergeSetPanel.add(_destMergeSetPanel);
        _swapButton = new JButton(new ImageIcon(ImageUtilities.loadImage
                ("star/coremodule/icons/swapsets.gif")));
        _swapButton.setToolTipText(SWAP_SETS_TIP);
        _swapButton.setMargin(new Insets(2, 2, 2, 2));
        _swapButton.setAlignmentX(0.0f);
        _swapButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                swapSrcAndDest();
            }
        });
        // Swap starts disabled. Nothing in this method enables it.
        _swapButton.setEnabled(false);
        _srcDestPanel = NeoGui.createHorizontalBoxPanel();
        _srcDestPanel.add(_swapButton);
        _srcDestPanel.add(NeoGui.relatedHorizontalStrut());
        _srcDestPanel.add(mergeSetPanel);
        vertPanel.add(_srcDestPanel);
        vertPanel.add(NeoGui.relatedVerticalStrut());
        _dispString = new String[]{DELETE_MERGED_FACES,
                String.format(MERGE_TO_DEST_BNDRY, getTypeName(TypeNameString.SECONDARY_TITLECASE)),
                String.format(ADD_TO_EXISTING_BNDRY, getTypeName(TypeNameString.SECONDARY_TITLECASE))};
        vertPanel.add(NeoGui.relatedVerticalStrut());
        _partModeSelectPanel = createPartModeSelectPanel();
        vertPanel.add(_partModeSelectPanel);
        _mergeModePanel = new MergeModePanel();
        _mergeModeButtonPanel = createMergeModeButtonPanel();
        _mergeModeButtonPanel.setAlignmentX(1.0f);
        JPanel multiRegionModePanel = createMultiRegionModePanel();
        // These card names are the only keys for the modes in _mergeModePanel. Code that switches
        // modes must use the same strings.
        _mergeModePanel.addMode(multiRegionModePanel, "browse_mode");
        JPanel singleModePanel = createSingleRegionModePanel();
        _mergeModePanel.addMode(singleModePanel, "single_mode");
        JPanel multiPartModePanel = createMultiPartModePanel();
        _mergeModePanel.addMode(multiPartModePanel, "multipart_mode");
        JPanel reviewModePanel = createMultiPartReviewPanel();
        _mergeModePanel.addMode(reviewModePanel, "review_mode");
        vertPanel.add(_mergeModePanel);
        // Merge angle starts from the options' value and units, limited to 1 to 85 in angle units.
        // The advanced field uses the same range.
        _mergeAngleField = new DoubleWithUnitsField(new DoubleWithUnits(getMergeImprintOptions()
                .getMergeAngleQuantity().getValue(), getMergeImprintOptions().getMergeAngleQuantity().getUnits()),
                new ScalarRange(1.0, 85.0, getAngleUnits()));
        _mergeAngleField.setToolTipText(MERGE_ANGLE_TIP);
        // Height is pinned to 20 and width to the preferred width. The maximum size matters
        // because box layouts stretch children up to their maximum.
        _mergeAngleField.setPreferredSize(new Dimension(_mergeAngleField.getPreferredSize().width, 20));
        _mergeAngleField.setMaximumSize(new Dimension(_mergeAngleField.getPreferredSize().width, 20));
        _mergeAngle = NeoGui.createHorizontalBoxPanel();
        _mergeAngleLabel = new JLabel(MERGE_ANGLE_LABEL);
        _mergeAngle.add(Box.createHorizontalGlue());
        _mergeAngle.add(_mergeAngleLabel);
        _mergeAngle.add(NeoGui.relatedHorizontalStrut());
        _mergeAngle.add(_mergeAngleField);
        _mergeAngle.setAlignmentX(0.0f);
        JPanel tolerance = NeoGui.createHorizontalBoxPanel();
        // Tolerance starts at a fixed 0.01 in length units, not at a value read from the options.
        _toleranceField = new DoubleWithUnitsField(0.01, getLengthUnits());
        _toleranceField.setToolTipText(TOLERANCE_TIP);
        _toleranceField.getEditedObservable().addObserver(new ToleranceChangeObserver(_toleranceField));
        _toleranceField.setPreferredSize(new Dimension(_toleranceField.getPreferredSize().width, 20));
        _toleranceField.setMaximumSize(new Dimension(_toleranceField.getPreferredSize().width, 20));
        _toleranceLabel = new JLabel(TOLERANCE_LABEL);
        tolerance.add(Box.createHorizontalGlue());
        tolerance.add(_toleranceLabel);
        tolerance.add(NeoGui.relatedHorizontalStrut());
        tolerance.add(_toleranceField);
        tolerance.setAlignmentX(0.0f);
        _useAdvancedOptions = new JCheckBox(SHOW_ADVANCED_OPTIONS, false);
        _useAdvancedOptions.setAlignmentX(0.0f);
        ShowOptionsItemListener showListener = new ShowOptionsItemListener();
        _useAdvancedOptions.addItemListener(showListener);
        // The box is already unselected, and Swing fires item events only on a real state change.
        // So this call does not trigger showAdvancedOptions.
        _useAdvancedOptions.setSelected(false);

        _basicOptionsPanel = NeoGui.createVerticalBoxPanel();
        _basicOptionsPanel.add(Box.createVerticalGlue());
        _basicOptionsPanel.add(NeoGui.relatedVerticalStrut());
        _basicOptionsPanel.add(tolerance);
        _basicOptionsPanel.add(NeoGui.relatedVerticalStrut());
        _basicOptionsPanel.add(_mergeAngle);
        // The advanced options checkbox is offered only for part widgets.
        if(getWidget() instanceof PartSurfaceMeshWidget){
            _basicOptionsPanel.add(_useAdvancedOptions);
        }
        _basicOptionsPanel.add(Box.createVerticalGlue());
        _cardAdvancedLO = new CardLayout(0, 0);
        _optionCards = NeoGui.createHorizontalBoxPanel();
        _optionCards.setLayout(_cardAdvancedLO);
        _emptyPanel = NeoGui.createHorizontalBoxPanel();
        List<JLabel> labels = new ArrayList<>();
        List<Component> components = new ArrayList<>();

        labels.add(new JLabel(FACE_IMPRINT_TYPE));
        _faceImprintTypeCombo = new NeoComboBox<>();
        _faceImprintTypeCombo.setToolTipText(FACE_IMPRINT_TYPE_TIP);
        // The combo index is passed as the option input index. Items must be added in tag order,
        // and each option must have at least as many tags as items, or the array access throws.
        _faceImprintTypeCombo.addItem(getMergeImprintOptions().getMergeImprintMethod().getTags()[0]);
        _faceImprintTypeCombo.addItem(getMergeImprintOptions().getMergeImprintMethod().getTags()[1]);
        // Listeners are attached only after the items are added. Adding the first item selects it,
        // and attaching earlier would push index 0 into the options during construction.
        _faceImprintTypeCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                getMergeImprintOptions().setMergeImprintMethodInput(_faceImprintTypeCombo.getSelectedIndex());
                changedFaceImprintType();
            }
        });
        components.add(_faceImprintTypeCombo);

        labels.add(new JLabel(CONTACT_TYPE));
        _contactTypeCombo = new NeoComboBox<>();
        _contactTypeCombo.setToolTipText(CONTACT_TYPE_TIP);
        _contactTypeCombo.addItem(getMergeImprintOptions().getResultingMeshType().getTags()[0]);
        _contactTypeCombo.addItem(getMergeImprintOptions().getResultingMeshType().getTags()[1]);
        _contactTypeCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                getMergeImprintOptions().setResultingMeshTypeInput(_contactTypeCombo.getSelectedIndex());
                changedContactType();
            }
        });
        components.add(_contactTypeCombo);

        labels.add(new JLabel(PRE_PROCESS_TYPE));
        _preProcessTypeCombo = new NeoComboBox<>();
        _preProcessTypeCombo.setToolTipText(PRE_PROCESS_TYPE_TIP);
        _preProcessTypeCombo.addItem(getMergeImprintOptions().getPreProcessType().getTags()[0]);
        _preProcessTypeCombo.addItem(getMergeImprintOptions().getPreProcessType().getTags()[1]);
        _preProcessTypeCombo.addItem(getMergeImprintOptions().getPreProcessType().getTags()[2]);
        _preProcessTypeCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                getMergeImprintOptions().setPreProcessTypeInput(_preProcessTypeCombo.getSelectedIndex());
                changedPreProcessType();
            }
        });
        components.add(_preProcessTypeCombo);

        labels.add(new JLabel(OUTPUT_TYPE));
        _outputTypeCombo = new NeoComboBox<>();
        _outputTypeCombo.setToolTipText(OUTPUT_TYPE_TIP);
        _outputTypeCombo.addItem(getMergeImprintOptions().getResultingPartSurfaces().getTags()[0]);
        _outputTypeCombo.addItem(getMergeImprintOptions().getResultingPartSurfaces().getTags()[1]);
        _outputTypeCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                getMergeImprintOptions().setResultingPartSurfacesInput(_outputTypeCombo.getSelectedIndex());
                changedOutputType();
            }
        });
        components.add(_outputTypeCombo);

        labels.add(new JLabel(FACE_ORIENTATION));

        // Despite its name, this combo sets the face orientation input, not the merge angle.
        _mergeAngleTypeCombo = new NeoComboBox<>();
        _mergeAngleTypeCombo.setToolTipText(FACE_ORIENTATION_TIP);
        _mergeAngleTypeCombo.addItem(getMergeImprintOptions().getFaceOrientation().getTags()[0]);
        _mergeAngleTypeCombo.addItem(getMergeImprintOptions().getFaceOrientation().getTags()[1]);
        _mergeAngleTypeCombo.addItem(getMergeImprintOptions().getFaceOrientation().getTags()[2]);
        _mergeAngleTypeCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                getMergeImprintOptions().setFaceOrientationInput(_mergeAngleTypeCombo.getSelectedIndex());
                changedMergeAngleType();
            }
        });
        components.add(_mergeAngleTypeCombo);

        labels.add(new JLabel(MERGE_ANGLE_LABEL));
        _mergeAngleAdvancedField = new DoubleWithUnitsField(new DoubleWithUnits(getMergeImprintOptions()
                .getMergeAngleQuantity().getValue(), getMergeImprintOptions().getMergeAngleQuantity().getUnits()),
                new ScalarRange(1.0, 85.0, getAngleUnits()));
        _mergeAngleAdvancedField.setToolTipText(MERGE_ANGLE_TIP);
        _mergeAngleAdvancedField.setPreferredSize(new Dimension(_mergeAngleAdvancedField.getPreferredSize().width, 20));
        _mergeAngleAdvancedField.setMaximumSize(new Dimension(_mergeAngleAdvancedField.getPreferredSize().width, 20));
        // Keep the basic and advanced merge angle fields in sync
        _mergeAngleField.getEditedObservable().addObserver(
                new MergeAngleChangeObserver(_mergeAngleField, _mergeAngleAdvancedField));
        _mergeAngleAdvancedField.getEditedObservable().addObserver(
                new MergeAngleChangeObserver(_mergeAngleAdvancedField, _mergeAngleField));
        components.add(_mergeAngleAdvancedField);
        _advancedOptionsPanel = NeoGui.createVerticalBoxPanel();
        JPanel options = NeoGui.createHorizontalBoxPanel();
        options.add(Box.createHorizontalGlue());
        // Labels and components are paired by position. Both lists must stay the same length and
        // in matching order.
        JPanel panel = NeoGui.createGroupLayoutPanel(labels, components, 6);
        options.add(panel);
        options.add(Box.createHorizontalGlue());
        _advancedOptionsPanel.add(options);
        _advancedOptionsPanel.add(NeoGui.unrelatedVerticalStrut());
        _optionCards.add(_emptyPanel,"EmptyPanel");

        JPanel hPanel = NeoGui.createHorizontalPanel();
        hPanel.add(_basicOptionsPanel);
        hPanel.add(NeoGui.unrelatedHorizontalStrut());
        hPanel.add(_mergeModeButtonPanel);
        JPanel subPanel = NeoGui.createVerticalBoxPanel();
        // Replacing the box layout with FlowLayout centres hPanel instead of stretching it.
        subPanel.setLayout(new FlowLayout());
        subPanel.add(hPanel);
        vertPanel.add(subPanel);
        // The extra gap appears only for part widgets, the same case that shows the advanced
        // options checkbox.
        if(getWidget() instanceof PartSurfaceMeshWidget){
            vertPanel.add(Box.createVerticalStrut(6));
        }
        vertPanel.add(_optionCards);
        add(vertPanel);
        _subsetsObserver = new SubsetsChangeObserver();
        // Changes to the source and destination subsets reach this panel through this observer.
        getMergeController().getSubsetsChangedObservable().addObserver(_subsetsObserver);
        // _singleMerge is not assigned in this method. One of the create calls above must set it,
        // or this line throws.
        _singleMerge.setSelected(true);
        // This must come after every combo and field exists, because the panel is then filled from
        // the current options.
        changedFaceImprintType();
        setPanelFromMergeImprintOptions();
    } // End of method makePanel

    private CardLayout _cardAdvancedLO;
    private JPanel _optionCards;
    private JPanel _emptyPanel;
    private JPanel _basicOptionsPanel;
    private JPanel _advancedOptionsPanel;
    /**
     * Item events fire on both select and deselect. showAdvancedOptions is called for either and
     * has to read the checkbox state itself.
     */
    private class ShowOptionsItemListener implements ItemListener
    {
        @Override
        public void itemStateChanged(ItemEvent evt)
        {
            showAdvancedOptions();
        }
    }

    JButton _swapButton = null;
    SrcMergeSubsetPanel _srcMergeSetPanel = null;
    DestMergeSubsetPanel _destMergeSetPanel = null;
    DoubleWithUnitsField _toleranceField = null;
    DoubleWithUnitsField _mergeAngleField = null;
    DoubleWithUnitsField _mergeAngleAdvancedField = null;
    JCheckBox _useAdvancedOptions = null;
    Boolean _partsMode = true;
    private JPanel _partModeSelectPanel = null;
    protected NeoComboBox _contactTypeCombo;
    protected NeoComboBox _faceImprintTypeCombo;
    protected NeoComboBox _preProcessTypeCombo;
    protected NeoComboBox _outputTypeCombo;
    protected NeoComboBox _mergeAngleTypeCombo;
    JPanel _mergeAngle = null;
    JLabel _toleranceLabel = null;
    JLabel _mergeAngleLabel = null;

    SubsetsChangeObserver _subsetsObserver = null;
    JRadioButton _singleMerge;
    MergeModePanel _mergeModePanel;
    JPanel _mergeModeButtonPanel = null;
    ClosePartBrowserPanel _closePartBrowserPanel = null;
    JPanel _srcDestPanel = null;
    PriorityIndexingPanel _priorityPanel = null;

    // Localizer fields
    @StarField("Merge/Imprint Options")
    public static final String MERGE_IMPRINT_OPTIONS = Localizer.getField("MERGE_IMPRINT_OPTIONS");
    @StarField("Tolerance")
    public static final String TOLERANCE_LABEL = Localizer.getField("TOLERANCE_LABEL");
    @StarField("Maximum distance source can be from destination in order to be merged ")
    public static final String TOLERANCE_TIP = Localizer.getField("TOLERANCE_TIP");
    @StarField("Merge Angle")
    public static final String MERGE_ANGLE_LABEL = Localizer.getField("MERGE_ANGLE_LABEL");
    @StarField("Maximum angle that a src face can make with dest face for merging ")
    public static final String MERGE_ANGLE_TIP = Localizer.getField("MERGE_ANGLE_TIP");
    @StarField("Delete Merged Faces")
    public static final String DELETE_MERGED_FACES = Localizer.getField("DELETE_MERGED_FACES");
    /**
     * %1$s is filled with the secondary type name in title case when the display strings are
     * built.
     */
    @StarField("Use Destination %1$s")
    public static final String MERGE_TO_DEST_BNDRY = Localizer.getField("MERGE_TO_DEST_BNDRY");
    @StarField("Specify %1$s")
    public static final String ADD_TO_EXISTING_BNDRY = Localizer.getField("ADD_TO_EXISTING_BNDRY");

    @StarField("Source")
    public static final String SRC_LABEL = Localizer.getField("SRC_LABEL");
    @StarField("Destination")
    public static final String DEST_LABEL = Localizer.getField("DEST_LABEL");
    @StarField("Swap the destination and source sets")
    public static final String SWAP_SETS_TIP = Localizer.getField("SWAP_SETS_TIP");
    @StarField("Show Advanced Parameters")
    public static final String SHOW_ADVANCED_OPTIONS = Localizer.getField("SHOW_ADVANCED_OPTIONS");
    @StarField("Resulting Mesh Type")
    public static final String CONTACT_TYPE = Localizer.getField("CONTACT_TYPE");
    @StarField("Type of mesh to be created by this imprint")
    public static final String CONTACT_TYPE_TIP = Localizer.getField("CONTACT_TYPE_TIP");
    @StarField("Method")
    public static final String FACE_IMPRINT_TYPE = Localizer.getField("FACE_IMPRINT_TYPE");
    @StarField("Method for finding matching faces for imprinting")
    public static final String FACE_IMPRINT_TYPE_TIP = Localizer.getField("FACE_IMPRINT_TYPE_TIP");
    @StarField("Pre-process")
    public static final String PRE_PROCESS_TYPE = Localizer.getField("PRE_PROCESS_TYPE");
    @StarField("Pre-processing operation to take place before imprinting")
    public static final String PRE_PROCESS_TYPE_TIP = Localizer.getField("PRE_PROCESS_TYPE_TIP");
    @StarField("Resulting Surfaces")
    public static final String OUTPUT_TYPE = Localizer.getField("OUTPUT_TYPE");
    @StarField("Make new part surfaces for the imprinted faces or add to existing ones")
    public static final String OUTPUT_TYPE_TIP = Localizer.getField("OUTPUT_TYPE_TIP");
    @StarField("Face Orientation")
    public static final String FACE_ORIENTATION = Localizer.getField("FACE_ORIENTATION");
    @StarField("Method used to restrict merged faces based on orientation")
    public static final String FACE_ORIENTATION_TIP = Localizer.getField("FACE_ORIENTATION_TIP");
}
