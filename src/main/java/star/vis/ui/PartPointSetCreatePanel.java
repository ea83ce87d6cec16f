/*
 * Builds a form for creating a point set seeded from selected parts, or for editing and
 * regenerating an existing one. The constructor builds a multi-select part descriptor from the
 * seed-parts filter model, then makePanel lays out the part selector, representation, spacing,
 * maximum count and an offset check box whose offset row is shown only while it is checked.
 * createPointSet reads those fields: with no current point set it asks the PointSetManager for a
 * new one and adds it to created; otherwise it writes the values onto the existing
 * PartPointGenerator and runs a RegenerateOperation. updatePanelFromPointSet does the reverse,
 * loading the generator's values into the editors.
 */
package star.vis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.Dimensions;
import star.common.FilterModel;
import star.common.PartPointGenerator;
import star.common.PointSet;
import star.common.PointSetManager;
import star.common.Representation;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.common.ui.StarIntegerField;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Display a panel for creating a point set from a part
 *
 */
public class PartPointSetCreatePanel extends PointSetCreatePanel {

    /**
     * Public, unlike the other labels, so the title can be read from outside this class.
     */
    @StarField("Create Point Set from Part")
    public static final String CREATE_PART = Localizer.getField("CREATE_PART");

    @StarField("Input Part")
    private static final String INPUT_PART = Localizer.getField("INPUT_PART");

    @StarField("Offset from Part Surface")
    private static final String INCLUDE_OFFSET = Localizer.getField("INCLUDE_OFFSET");

    private ObjectSelectorField _lstInputTrgts = null;
    private DoubleWithUnitsField _targetSizeEditor;
    private DoubleWithUnitsField _surfaceOffsetEditor;
    private StarIntegerField _edtMaximum;
    private SelectorDescriptor _dscptInputTrgts;
    private NeoComboBox _repBox;
    private JCheckBox _chkIncludeOffset;
    /**
     * A single handler serves the offset check box; itemStateChanged checks the event source.
     */
    private ItemEventHandler _hndlrItem = new ItemEventHandler();
    private JPanel _offsetPanel;

    /**
     * Constructor for the create point set from part panel
     *
     * @param sim the simulation
     */
    public PartPointSetCreatePanel(Simulation sim) {
        super(sim);
        FilterModel filterModel = FilterModel.PointSetSeedPartsFilterModel;
        // The descriptor must exist before makePanel, which hands it to the part selector.
        _dscptInputTrgts = new SelectorDescriptor.Builder(sim, filterModel).multiSelect(true).build();
        makePanel();
        setTitle(CREATE_PART);
    }

    @Override
    public String getCreateTitle() {
        return CREATE_PART;
    }

    /**
     * This panel configures nothing scene-specific.
     */
    @Override
    protected void setSceneSpecific() {
    }

    @StarField("No input parts selected.")
    private static final String ERR_NO_PARTS = Localizer.getField("ERR_NO_PARTS");

    private void reportErrorNoParts() {
        ErrorDialog err = new ErrorDialog(ERR_NO_PARTS);
        err.show();
    }

    @StarField("Part Point Set")
    private static final String PART_POINT_SET = Localizer.getField("PART_POINT_SET");

    @Override
    protected void createPointSet() {
        // objCol feeds the edit path and the Vector copy objList feeds creation.
        Collection<NamedObject> objCol = _lstInputTrgts.getSelectedInstances();
        Vector<NamedObject> objList = new Vector<>(objCol);
        // With no parts selected an error dialog is shown and nothing is created or changed.
        if (!(_lstInputTrgts.hasSelection())) {
            reportErrorNoParts();
            return;
        }
        // Values are read in SI; the chosen units are kept separately so the edit path can store
        // them too.
        double size = _targetSizeEditor.getSIValue();
        Units unitSize = _targetSizeEditor.getUnits();
        boolean includeOffset = _chkIncludeOffset.isSelected();
        double offsetSize = _surfaceOffsetEditor.getSIValue();
        Units unitOffset = _surfaceOffsetEditor.getUnits();
        int max = _edtMaximum.getIntegerValue();
        // The cast holds because makePanel fills the combo box only with Representation objects.
        Representation rep = (Representation) _repBox.getSelectedItem();

        // A null point set means create mode; otherwise the panel edits the existing set.
        if (_pSet == null) {
            // Creation receives only SI values, so the units chosen in the editors are not passed
            // on here.
            PointSet pSet = _sim.get(PointSetManager.class).createPartPointSet(PART_POINT_SET, objList, size, max, includeOffset, offsetSize, rep);
            created.add(pSet);
        } else {
            // Get the point Generator from _PSet, set all fields from panel
            // Get an operation and regenerate
            PartPointGenerator pointGen = (PartPointGenerator) _pSet.getPointGenerator();

            pointGen.getInputParts().setObjects(objCol);
            pointGen.setMax(max);
            pointGen.setIncludeOffset(includeOffset);
            pointGen.setRepresentation(rep);

            // Units and SI value are written separately, matching how updatePanelFromPointSet
            // reads them back.
            pointGen.getSize().setUnits(unitSize);
            pointGen.getSize().setInternalValue(size);
            pointGen.getOffset().setUnits(unitOffset);
            pointGen.getOffset().setInternalValue(offsetSize);

            // The changes written above take effect only when this operation regenerates the
            // points.
            new RegenerateOperation(getSimulationProcessObject(), _pSet.getPointGenerator()).execute();
        }
    }

    @StarField("Target Point Set Spacing")
    private static final String SIZE = Localizer.getField("SIZE");
    @StarField("Surface Offset")
    private static final String OFFSET = Localizer.getField("OFFSET");
    @StarField("Representation")
    private static final String REP = Localizer.getField("REP");
    @StarField("Maximum Number of Points")
    private static final String MAX = Localizer.getField("MAX");

    @Override
    protected void makePanel() {
        // Create an editor with physical dimensions and default value
        Dimensions dims = new Dimensions();
        // A length dimension of 1 makes the preferred units below length units for both size and
        // offset.
        dims.setLength(1);
        Units units = _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());

        // Size
        _targetSizeEditor = new DoubleWithUnitsField(0.1, units);
        JPanel sizePanel = NeoGui.createNamedHorizontalPair(SIZE, 83, _targetSizeEditor);

        // Surface Offset
        _surfaceOffsetEditor = new DoubleWithUnitsField(0.0, units);
        _chkIncludeOffset = new JCheckBox(INCLUDE_OFFSET);
        _chkIncludeOffset.setSelected(false);
        _chkIncludeOffset.setBorder(null);
        _chkIncludeOffset.addItemListener(_hndlrItem);
        _offsetPanel = NeoGui.createNamedHorizontalPair(OFFSET, 83, _surfaceOffsetEditor);
        _offsetPanel.setBorder(NeoGui.createSpacedBorder());
        // The check box starts unselected, so the offset row starts hidden until ItemEventHandler
        // shows it.
        _offsetPanel.setVisible(_chkIncludeOffset.isSelected());

        //Input Targets
        _lstInputTrgts = new ObjectSelectorField();
        _lstInputTrgts.setEnabled(true);
        _lstInputTrgts.setCompact(true);

        // The selector draws its choices from the multi-select descriptor built in the
        // constructor.
        _lstInputTrgts.setModelDescriptor(_dscptInputTrgts);
        JPanel InputPart = NeoGui.createNamedHorizontalPair(INPUT_PART, _lstInputTrgts);
        InputPart.setBorder(NeoGui.createSpacedBorder());
        InputPart.setVisible(true);

        // Representation
        _repBox = new NeoComboBox();
        Collection<Representation> reps = _sim.getRepresentationManager().getLeafRepresentations();
        _repBox.setItems(reps);
        // The default finite-volume representation is preselected for new point sets.
        _repBox.setSelectedItem(_sim.getRepresentationManager().getDefaultFvRepresentation());
        JPanel repPanel = NeoGui.createNamedHorizontalPair(REP, 83, _repBox);

        // Maximum
        _edtMaximum = new StarIntegerField(0, 1000000, 1000);
        JPanel lblMaximumCptn = NeoGui.createNamedHorizontalPair(MAX, 82, _edtMaximum);

        // add all the components to this panel
        add(InputPart);
        add(NeoGui.relatedVerticalStrut());
        add(repPanel);
        add(NeoGui.relatedVerticalStrut());
        add(sizePanel);
        add(NeoGui.relatedVerticalStrut());
        add(lblMaximumCptn);
        add(NeoGui.relatedVerticalStrut());
        add(_chkIncludeOffset);
        add(NeoGui.relatedVerticalStrut());
        add(_offsetPanel);

        // We don't allow the creation of displayers here.
        _displayerPanel.setVisible(false);
        // The displayer panel is hidden and set to no displayer, so point sets made here get no
        // displayer.
        _displayerPanel.setNoDisplayer();
        add(NeoGui.unrelatedVerticalStrut());
        add(_displayerPanel);
    }

    @Override
    protected void updatePanelFromPointSet() {
        // In create mode there is no point set and the editors keep their defaults.
        if (_pSet != null) {
            PartPointGenerator pointGen = (PartPointGenerator) _pSet.getPointGenerator();

            _lstInputTrgts.setSelected(pointGen.getInputParts().getParts());
            _targetSizeEditor.setSIValue(pointGen.getSize().getInternalValue());
            _targetSizeEditor.setUnits(pointGen.getSize().getUnits());

            _edtMaximum.setValue(pointGen.getMax());
            // Changing the check box state fires ItemEventHandler, which shows or hides the offset
            // row to match.
            _chkIncludeOffset.setSelected(pointGen.getIncludeOffset());

            _surfaceOffsetEditor.setSIValue(pointGen.getOffset().getInternalValue());
            _surfaceOffsetEditor.setUnits(pointGen.getOffset().getUnits());

            Representation rep = pointGen.getRepresentation();
            // A null representation leaves the combo box on its current selection.
            if (rep != null) {
                _repBox.setSelectedItem(pointGen.getRepresentation());
            }
        }
    }

    /**
     * Keeps the offset row's visibility in step with the include-offset check box.
     */
    class ItemEventHandler implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent evt) {
            Object src = evt.getSource();
            if (src == _chkIncludeOffset) {
                boolean slctd = _chkIncludeOffset.isSelected();
                _offsetPanel.setVisible(slctd);
            }
        }
    }

}
