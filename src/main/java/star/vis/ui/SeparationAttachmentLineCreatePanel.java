/*
 * Provides the panel for creating or editing separation/attachment feature lines. It gathers a
 * vector field function, source parts, two display check boxes and three numeric thresholds, and
 * hands them all to a FeatureLineCreator. The constructor builds the widgets once through
 * makePanel. setSource copies an existing line part's settings into those widgets.
 * setSceneSpecific chooses create or edit mode, settles which displayer to use, and lays the panel
 * out. validateInput checks that a function is selected before createSpecific fills the creator
 * and applies it; update rebinds everything to another simulation.
 */
package star.vis.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.common.Dimensions;
import star.common.FieldFunction;
import star.common.FieldFunctionTypeOption;
import star.common.FilterModel;
import star.common.Part;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.common.ui.PartSelectorPanel;
import star.common.ui.StarDoubleField;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.FieldFunctionSelectorField;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Displayer;
import star.vis.FeatureLineCreator;
import star.vis.Scene;
import star.vis.SeparationAttachmentLinePart;

public class SeparationAttachmentLineCreatePanel extends DisplayerSourceEditorPanel {
    /**
     * _sim must be assigned before makePanel runs, because makePanel reads the simulation's units
     * manager and builds the selector descriptor from it.
     */
    public SeparationAttachmentLineCreatePanel(Simulation sim) {
        _sim = sim;
        _sm = sim.getSceneManager();
        _creator = new FeatureLineCreator(sim);
        makePanel();
    }

    @Override
    public void setSource(Part ds) {
        super.setSource(ds);
        SeparationAttachmentLinePart linePart = (SeparationAttachmentLinePart) getSource();
        _vectorManager.setSelected(linePart.getFieldFunction());
        _showSeparation.setSelected(linePart.getShowSeparation());
        _showAttachment.setSelected(linePart.getShowAttachment());
        _qualityAngle.setValue(linePart.getLineQuality());
        _strength.setValue(linePart.getLineStrength());
        // The length is set with the part's own units rather than the preferred length units
        // chosen in makePanel, so the stored value is shown unchanged.
        _length.set(linePart.getLineLength().getValue(), linePart.getLineLength().getUnits());
        // The line's length quantity is passed to showConvertedFieldsMessage, keyed by the same
        // label the length field shows.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(LENGTH_LABEL, linePart.getLineLength());
        showConvertedFieldsMessage(map);
    }

    @Override
    public void setSceneSpecific(Scene s) {
        boolean nullDisplayerSelected = false;
        SeparationAttachmentLinePart linePart = (SeparationAttachmentLinePart) getSource();

        if (linePart == null) {
            _needDisplayerPanel = true;
            setTitle(CREATE_LINE);
        } else {

            // for editing, if the line part has a displayer, use that displayer
            // otherwise, throw up a select displayer dialog.
            Collection<Displayer> displayers = s.getDisplayerManager().getDisplayersContaining(linePart);
            // When several displayers hold the part, the first one the iterator yields is used. It
            // is made opaque and initialized, and no displayer chooser is shown.
            if (displayers.size() > 0) {
                _pd = displayers.iterator().next();
                _pd.makeTransparent(false);
                _needDisplayerPanel = false;
                _pd.initialize();
            } else {
                // the line part has no displayer, so ask the user to select one.
                _pd = new SelectDisplayerDialog(true).selectDisplayer(_scene.getDisplayerManager(), LINE);
                _needDisplayerPanel = true;
                if (_pd != null) {
                    _needDisplayerPanel = false;
                    _pd.initialize();
                    if (!_pd.getParts().has(linePart)) {
                        Vector<SeparationAttachmentLinePart> vcpart_vec = new Vector<>();
                        vcpart_vec.add(linePart);
                        _pd.makeTransparent(false);
                        _pd.getParts().addObjects(vcpart_vec);
                    }
                } else
                    nullDisplayerSelected = true;
            }
            setTitle(String.format(EDIT_TITLE_FORMAT, linePart.toString()));
        }

        if (linePart == null) {
            // In create mode the function named WallShearStress is preselected. An edit keeps the
            // function that setSource loaded.
            FieldFunction vel = _sim.getFieldFunctionManager().getFunction("WallShearStress");
            _vectorManager.setSelected(vel);
        }

        // The scene's creator group holds the source parts that createSeparationAttachmentLine
        // later passes to the creator. Emptying it in create mode stops an earlier selection from
        // carrying over.
        _creatorGroup = _scene.getCreatorGroup();

        if (linePart == null) {
            _creatorGroup.setObjects(Collections.emptyList());
        }

        initSourceList(FilterModel.SeparationAttachmentLinePartFilterModel);

        // The displayer panel is built on first need and then reused. Each call refreshes it from
        // the scene's displayer manager.
        if (_needDisplayerPanel) {
            if (_displayerPanel == null) {
                _displayerPanel = new SelectDisplayerPanel(LINE);

                _displayerPanel.setUseStreamDisplayer();
                if (nullDisplayerSelected) _displayerPanel.setNoDisplayer();
            }

            // remake panel in case the set of displayers has changed in scene.
            _displayerPanel.update(_scene.getDisplayerManager());
        }
        // The layout is rebuilt last, because whether the displayer panel is included depends on
        // _needDisplayerPanel as set above.
        rebuildPanel();
    }

    /**
     * Allows a single selection, limited to vector, array and position field functions.
     */
    private FieldFunctionSelectorDescriptor createVectorSelectorDescriptor(Simulation sim) {
        return new FieldFunctionSelectorDescriptor.Builder(sim).multiSelect(false).types(FieldFunctionTypeOption.Vector,
                                                                                         FieldFunctionTypeOption.Array,
                                                                                         FieldFunctionTypeOption.Position).build();
    }

    /**
     * Only creates the widgets and sets their starting state, with both check boxes selected.
     * rebuildPanel adds them to the panel.
     */
    public final void makePanel() {
        NeoGui.setVerticalLayout(this, 6);

        _vectorManager = new FieldFunctionSelectorField(createVectorSelectorDescriptor(_sim));
        _sourceList = new PartSelectorPanel();

        _showSeparation = new JCheckBox(SHOW_SEPARATION);
        _showAttachment = new JCheckBox(SHOW_ATTACHMENT);
        _showSeparation.setEnabled(true);
        _showSeparation.setSelected(true);
        _showAttachment.setEnabled(true);
        _showAttachment.setSelected(true);

        _qualityAngle = new StarDoubleField(0.0, 90.0, 2, 90.0);
        _strength = new StarDoubleField(0.0, 1.0, 2, 0.0);

        // A Dimensions object with only its length exponent set to 1 describes a plain length, so
        // the length field starts in the simulation's preferred length units.
        Dimensions dims = new Dimensions();
        dims.setLength(1);
        Units units = _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
        _length = new DoubleWithUnitsField(0.0, 1.0e12, 2, 0.0, units);

        _qualityAngleLabel = new JLabel(ANGLE_LABEL);
        _strengthLabel = new JLabel(STRENGTH_LABEL);
        _lengthLabel = new JLabel(LENGTH_LABEL);
    }

    /**
     * Clears the panel and re-adds its sections in a fixed order: vector selector, source list,
     * options, then the displayer chooser if one is needed. The final revalidate makes the new
     * children lay out.
     */
    private void rebuildPanel() {
        removeAll();

        JPanel vectorPanel = new JPanel(new BorderLayout());
        vectorPanel.add(_vectorManager, BorderLayout.CENTER);
        vectorPanel.setBorder(NeoGui.createTitledBorder(VECTOR_FIELD));
        add(vectorPanel);

        add(_sourceList);

        // Each inner list is one label-and-field row for the group layout.
        List<List<? extends Component>> components = new ArrayList<>();

        components.add(Arrays.asList(new JComponent[]{_strengthLabel, _strength}));
        components.add(Arrays.asList(new JComponent[]{_lengthLabel, _length}));
        components.add(Arrays.asList(new JComponent[]{_qualityAngleLabel, _qualityAngle}));

        JPanel checkPanel = NeoGui.createVerticalPanel(2);
        checkPanel.add(_showAttachment);
        checkPanel.add(_showSeparation);
        // Capping the maximum size at the preferred size keeps the vertical layout from stretching
        // the check-box block.
        checkPanel.setMaximumSize(checkPanel.getPreferredSize());

        JPanel filterPanel = NeoGui.createVerticalPanel(12);
        filterPanel.add(NeoGui.createGroupLayoutPanel(components, 6, 2));
        filterPanel.add(NeoGui.createCenteredHorizontalBoxPanel(checkPanel));
        filterPanel.setBorder(NeoGui.createTitledBorder(LINE_OPTIONS));
        add(filterPanel);

        // The same lazy creation as in setSceneSpecific, used if the layout is built before that
        // method has made the chooser.
        if (_needDisplayerPanel) {
            if (_displayerPanel == null) {
                _displayerPanel = new SelectDisplayerPanel(LINE);
                _displayerPanel.setUseStreamDisplayer();
            }
            add(_displayerPanel);
        }
        revalidate();
    }

    @Override
    public Vector<?> getCreated() {
        // Copies the creator's created list into a new Vector. After update replaces the creator,
        // this list starts over.
        return new Vector<>(_creator.getCreated());
    }

    @Override
    public void createSpecific() {
        createSeparationAttachmentLine();
    }

    @Override
    public boolean validateInput() {
        // Fails on the first problem found: the inherited checks, then a missing function, which
        // shows an error dialog. The function is given to the creator before its own check runs,
        // so that check covers the chosen function.
        if (!super.validateInput()) {
            return false;
        }

        if (!_vectorManager.hasSelection()) {
            new ErrorDialog(ERR_NO_FUNCTION).show();
            return false;
        }

        FieldFunction fun = _vectorManager.getSelectedFieldFunction();
        _creator.setFieldFunction(fun);
        return _creator.validateInput();
    }

    /**
     * Copies every widget value into the creator and sets the feature line type before applying.
     * The sources come from _creatorGroup, so setSceneSpecific must already have run. A
     * NeoException from apply is reported through NeoErrorManager and not rethrown.
     */
    private void createSeparationAttachmentLine() {

        // fill the feature line creator
        FieldFunction fun = _vectorManager.getSelectedFieldFunction();
        _creator.setFieldFunction(fun);
        _creator.setSources(new Vector<>(_creatorGroup.getObjects()));
        _creator.setShowSeparation(_showSeparation.isSelected());
        _creator.setShowAttachment(_showAttachment.isSelected());
        _creator.setLineQuality(_qualityAngle.getDoubleValue());
        _creator.setLineStrength(_strength.getDoubleValue());
        _creator.setLineLength(_length.getDoubleValue(), _length.getUnits());
        _creator.setFeatureLineType(star.vis.FeatureLineCreator.featureLineType.SEPARATION_ATTACHMENT_LINE);

        SeparationAttachmentLinePart linePart = (SeparationAttachmentLinePart) getSource();
        // In edit mode the creator modifies the existing part instead of making a new one. In
        // create mode the modify source is set back to null, so a target from an earlier edit on
        // the same creator is not reused.
        if (linePart != null) {
            _creator.setModify(true);
            _creator.setModifySource(linePart);
        } else {
            _creator.setModify(false);
            _creator.setModifySource(null);
        }

        try {
            _creator.apply();
        } catch (NeoException ex) {
            NeoErrorManager.getSingleton().notify(ex);
        }
    }

    @Override
    public void closeSpecific() {
    }

    @Override
    public void closeWidgets() {
    }

    @Override
    public void update(SimulationProcessObject simDataObj) {
        update(simDataObj.getSimulation());
    }

    @Override
    public void update(Simulation sim) {
        // Replacing the creator drops its earlier created list. The widgets keep their values, and
        // only the selector descriptor is rebuilt against the new simulation.
        _sim = sim;
        _sm = sim.getSceneManager();
        _creator = new FeatureLineCreator(sim);
        _vectorManager.setModelDescriptor(createVectorSelectorDescriptor(sim));
    }

    private Simulation _sim;
    private FeatureLineCreator _creator = null;
    private FieldFunctionSelectorField _vectorManager;
    private StarDoubleField _qualityAngle;
    private StarDoubleField _strength;
    private DoubleWithUnitsField _length;
    private JLabel _qualityAngleLabel;
    private JLabel _strengthLabel;
    private JLabel _lengthLabel;
    private JCheckBox _showAttachment;
    private JCheckBox _showSeparation;
    /**
     * The UI strings below are resolved through Localizer by field name; each StarField annotation
     * carries the default English text.
     */
    @StarField("No vector function selected. Please select a vector function.")

    private static final String ERR_NO_FUNCTION = Localizer.getField("ERR_NO_FUNCTION");
    @StarField("Vector Field")
    private static final String VECTOR_FIELD = Localizer.getField("VECTOR_FIELD");
    @StarField("Options")
    private static final String LINE_OPTIONS = Localizer.getField("LINE_OPTIONS");
    @StarField("Extract Separation/Attachment Lines")
    public static final String CREATE_LINE = Localizer.getField("CREATE_LINE");
    @StarField("Line Quality")
    private static final String ANGLE_LABEL = Localizer.getField("ANGLE_LABEL");
    @StarField("Line Strength")
    private static final String STRENGTH_LABEL = Localizer.getField("STRENGTH_LABEL");
    @StarField("Minimum Line Length")
    private static final String LENGTH_LABEL = Localizer.getField("LENGTH_LABEL");
    @StarField("Separation/Attachment Lines")
    private static final String LINE = Localizer.getField("LINE");
    @StarField("Display Attachment Lines")
    private static final String SHOW_ATTACHMENT = Localizer.getField("SHOW_ATTACHMENT");
    @StarField("Display Separation Lines")
    private static final String SHOW_SEPARATION = Localizer.getField("SHOW_SEPARATION");
}
