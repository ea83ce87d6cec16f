package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.openide.util.ImageUtilities;

import star.base.neo.ClientServerObject;
import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.FilterModel;
import star.common.PartCurve;
import star.common.PartSurface;
import star.common.Simulation;
import star.common.StarColor;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.ApplyCloseSimulationDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.SimulationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetMergeImprintControllerBase;
import star.meshing.SurfaceMeshWidgetSubsetModeType;

/**
 * Base for the merge/imprint repair panel: face or edge subset panels plus object-selector dialogs
 * that edit the first and second subsets through the merge controller.
 */
public abstract class SurfaceMeshWidgetMergeImprintPanelBase extends RepairOptionsPanelBase
{

    @StarField("Add faces to the merge set using the object selector or current selection")
    public static final String ADD_FACES_TIP =
        Localizer.getField("ADD_FACES_TIP");

    @StarField("Remove faces from the merge set using the object selector or current selection")
    public static final String REMOVE_FACES_TIP =
        Localizer.getField("REMOVE_FACES_TIP");

    @StarField("Clear all faces from the merge set")
    public static final String CLEAR_FACES_TIP =
        Localizer.getField("CLEAR_FACES_TIP");

    @StarField("Add edges to the merge set using the object selector or current selection")
    public static final String ADD_EDGES_TIP =
        Localizer.getField("ADD_EDGES_TIP");

    @StarField("Remove edges from the merge set using the object selector or current selection")
    public static final String REMOVE_EDGES_TIP =
        Localizer.getField("REMOVE_EDGES_TIP");

    @StarField("Clear all edges from the merge set")
    public static final String CLEAR_EDGES_TIP =
        Localizer.getField("CLEAR_EDGES_TIP");

    @StarField("Choose edges or faces for set to imprint")
    public static final String SET_MODE_OPTIONS_TIP =
        Localizer.getField("SET_MODE_OPTIONS_TIP");

    @StarField("Mode")
    public static final String SET_MODE_OPTIONS =
        Localizer.getField("SET_MODE_OPTIONS");

    //==========================================
    //Loads of inner utility classes
    //==========================================

    public enum SubsetMode
    {
        ADD,
        REMOVE
    }

    /**
     * Selection counts used when a mode switch re-decides whether add and remove are enabled;
     * index 1 of the mode reads the edge count, any other index the face count.
     */
    int _numSelectedEdges = 0;
    int _numSelectedFaces = 0;
    JRadioButton _singleMerge;
    JRadioButton _browseMerge;
    /**
     * Null until assigned; the browse-merge checks call hasClosePartsGenerated on it, so it must
     * be set before browse merge can be selected.
     */
    SurfaceMeshWidgetMergeImprintControllerBase _mCont = null;

    /**
     * One merge subset: a count button, a face/edge mode combo and add, remove and clear buttons.
     * Mode index 1 means edges and 0 means faces throughout.
     */
    protected abstract class MergeSubsetPanel extends JPanel
    {

        CountButton _mergeCount;
        JButton _addButton;
        JButton _removeButton;
        JButton _clearButton;
        int _count;
        NeoComboBox _setMode;
        boolean _setModeEnabled;
        ModeDataChangedObserver _modeObserver;

        MergeSubsetPanel(String name, String tip, Color color)
        {

            _setMode = null;
            _count = 0;
            _setModeEnabled = true;
            _modeObserver = null;
            setBorder(NeoGui.createTitledNoSpacedBorder(name));
            _mergeCount = new CountButton(color, tip);
            _addButton = new JButton(new ImageIcon(ImageUtilities
                .loadImage("star/coremodule/icons/addfaces.gif")));
            _addButton.setToolTipText(ADD_FACES_TIP);
            _addButton.setMargin(new Insets(2, 2, 2, 2));
            _removeButton = new JButton(new ImageIcon(ImageUtilities
                .loadImage("star/coremodule/icons/removefaces.gif")));
            _removeButton.setToolTipText(REMOVE_FACES_TIP);
            _removeButton.setMargin(new Insets(2, 2, 2, 2));
            _clearButton = new JButton(new ImageIcon(ImageUtilities
                .loadImage("star/coremodule/icons/clearfaces.gif")));
            _clearButton.setToolTipText(CLEAR_FACES_TIP);
            _clearButton.setMargin(new Insets(2, 2, 2, 2));
            //  set layout
            BoxLayout layout = new BoxLayout(this, BoxLayout.X_AXIS);
            this.setLayout(layout);

            JPanel horizPanel = NeoGui.createHorizontalBoxPanel();
            horizPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 6, 6));
            horizPanel.add(_mergeCount);
            horizPanel.add(NeoGui.unrelatedHorizontalStrut());
// add controls
            _setMode = new NeoComboBox();
            _setMode.setToolTipText(SET_MODE_OPTIONS_TIP);
            // Combo indices must follow the tag order of the mode type, because the selected index
            // is written straight back with setSelected.
            _setMode.addItem(getSetMode().getTags()[0]);
            _setMode.addItem(getSetMode().getTags()[1]);
            _setMode.addActionListener(new SetModeOptionListener());
            _setMode.setVisible(true);

            _setMode.setMinimumSize(_setMode.getPreferredSize());
            // Pins the combo width to its preferred size so the horizontal box does not stretch
            // it; only the height may grow.
            _setMode.setMaximumSize(new Dimension(_setMode.getPreferredSize().width, Short.MAX_VALUE));

            JLabel comboLabel = new JLabel(SET_MODE_OPTIONS);
            comboLabel.setVisible(true);
            horizPanel.add(comboLabel);
            horizPanel.add(NeoGui.relatedHorizontalStrut());
            horizPanel.add(_setMode);
            horizPanel.add(NeoGui.unrelatedHorizontalStrut());
            horizPanel.add(_addButton);
            horizPanel.add(NeoGui.minimumHorizontalStrut());
            horizPanel.add(_removeButton);
            horizPanel.add(NeoGui.minimumHorizontalStrut());
            horizPanel.add(_clearButton);
            this.add(horizPanel);
            // The count button's text is blank until setFaceCount runs, and getValue would fail to
            // parse it. Passing false skips the haveEntitiesToRemove check, so the blank text is
            // never parsed here.
            setSetManipulatorsEnabled(false);
// set controls to disabled until count > 0
            _clearButton.setEnabled(false);
            _mergeCount.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    boolean append;
                    // With Ctrl held, the set's entities are added to the current selection;
                    // without it they replace it.
                    if ((e.getModifiers() & ActionEvent.CTRL_MASK) == 0)
                    {
                        append = false;
                    }
                    else
                    {
                        append = true;
                    }
                    selectFacesInSet(append);
                }

            });
            _addButton.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    addSelectedFaces();
                }

            });
            _removeButton.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    removeSelectedFaces();
                }

            });
            _clearButton.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    clearAllFacesInSet();
                }

            });
// set to update when the  setmode is changed
            _modeObserver = new ModeDataChangedObserver();
            // Keeps the combo in step with the mode data. Pair this with
            // removeSetModeChangeObserver when the panel is discarded, or the mode keeps calling
            // updateModeFromData on it.
            getSetMode().getChangedObservable().addObserver(_modeObserver);

        }

        public void removeSetModeChangeObserver()
        {
            getSetMode().getChangedObservable().deleteObserver(_modeObserver);
        }

        public abstract void selectFacesInSet(boolean append);

        public abstract SurfaceMeshWidgetSubsetModeType getSetMode();

        public abstract void addSelectedFaces();

        public abstract void removeSelectedFaces();

        public abstract void clearAllFacesInSet();

        public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges,
            int numSelectedVertices)
        {
            boolean enabled = false;

            // update the add and remove faces buttons
            if (_singleMerge.isSelected() && getWidget() instanceof PartSurfaceMeshWidget) {
                enabled = true;
            } else if (_setMode.getSelectedIndex() == 1) {
                enabled = numSelectedEdges > 0 ? true : false;
            } else {
                enabled = numSelectedFaces > 0 ? true : false;
            }
            // The browse-merge checks come last so they override any earlier result. They need
            // generated close parts and a pre-process type of 0.
            if (_browseMerge.isSelected() && !_mCont.hasClosePartsGenerated()) {
                enabled = false;
            }
            //disable if a pre-process type is selected
            if(_browseMerge.isSelected() &&  getMergeImprintOptions().getPreProcessTypeInput() != 0) {
                enabled = false;
                setClearButtonEnabled(false);
            }
            // enable the buttons
            setSetManipulatorsEnabled(enabled);
        }

        /**
         * Count 0 disables clear and remove. Any positive count, for example 3, locks the mode
         * combo, so faces and edges never mix in one set.
         */
        public void setFaceCount(int count)
        {
            // update the  count on the button
            _count = count;
            _mergeCount.setValue(count);
            // enable the clear button, that clears the whole set
            boolean enabled = count > 0 ? true : false;
            // In browse merge a nonzero pre-process type keeps clear and remove off even when the
            // set is not empty.
            if(_browseMerge.isSelected() &&  getMergeImprintOptions().getPreProcessTypeInput() != 0) {
                enabled = false;
            }
            _clearButton.setEnabled(enabled);
            _removeButton.setEnabled(enabled);
            // disable the mode choseer if there are entities in the set
            _setMode.setEnabled(count == 0 && _setModeEnabled);
        }

        public int getFaceCount()
        {
            return _count;
        }

        public void setModeSpecificTips(int mode)
        {
            String addTip, removeTip, clearTip;

            if (mode == 1)
            {
                addTip = ADD_EDGES_TIP;
                removeTip = REMOVE_EDGES_TIP;
                clearTip = CLEAR_EDGES_TIP;
            }
            else
            {
                addTip = ADD_FACES_TIP;
                removeTip = REMOVE_FACES_TIP;
                clearTip = CLEAR_FACES_TIP;
            }
            // update tooltips
            _addButton.setToolTipText(addTip);
            _removeButton.setToolTipText(removeTip);
            _clearButton.setToolTipText(clearTip);

        }

        /**
         * The flag is stored so that later setFaceCount calls still respect it. The combo is
         * enabled only when the flag is true and the set is empty.
         */
        public void setModeSelectorEnabled(boolean enabled)
        {
            _setMode.setEnabled(enabled && getFaceCount() == 0);
            _setModeEnabled = enabled;
        }

        public void setClearButtonEnabled(boolean enabled)
        {
            _clearButton.setEnabled(enabled);

        }
        /**
         * Remove needs both the caller's permission and a count above zero on the count button.
         */
        public void setSetManipulatorsEnabled(boolean enabled)
        {
            _addButton.setEnabled(enabled);
            _removeButton.setEnabled(enabled && haveEntitiesToRemove());
        }

        /**
         * Applies a mode coming from the data: selects the matching combo entry, switches the
         * tooltips and re-decides add and remove.
         */
        public void setModeDisplay(int mode)
        {
            // update the mode selector and tooltips
            if (mode != _setMode.getSelectedIndex())
            {
                _setMode.setSelectedIndex(mode);
            }
            setModeSpecificTips(mode);
            boolean enabled = false;
            // update the add and remove faces buttons
            if (_singleMerge.isSelected()) {
                if (getWidget() instanceof PartSurfaceMeshWidget) {
                    enabled = true;
                } else if (mode == 1) {
                    enabled = _numSelectedEdges > 0;
                } else {
                    enabled = _numSelectedFaces > 0;
                }
            } else if (_browseMerge.isSelected()) {
                if (mode == 1) {
                    enabled = _numSelectedEdges > 0;
                } else {
                    enabled = _numSelectedFaces > 0;
                    
                }
                //disable if a pre-process type is selected
                if(getMergeImprintOptions().getPreProcessTypeInput() != 0) {
                    enabled = false;
                    setClearButtonEnabled(false);
                } else if (!_mCont.hasClosePartsGenerated()) enabled = false;
            }
            // enable the buttons
            setSetManipulatorsEnabled(enabled);
        }

        public void updateModeFromData()
        {
            // synchronise the setpanels to data changes
// get the current mode from data
            int mode = getSetMode().getSelected();

            setModeDisplay(mode);

        }

        /**
         * Shows the subset size as its text. getValue parses that text, so setValue must have run
         * before it is read.
         */
        private class CountButton extends JButton
        {
            public CountButton(Color color, String tip)
            {
                super("   ");

                setFocusPainted(false);
                setContentAreaFilled(false);
                setOpaque(true);
                setRolloverEnabled(false);
                setFocusable(false);

                StarColor.setColorsForComponent(this, color);

                setToolTipText(tip);
                // Fixes the height to the preferred height; only the width can stretch.
                setMaximumSize(new Dimension(Short.MAX_VALUE, this.getPreferredSize().height));
            }

            public void setValue(int value)
            {
                setText(String.valueOf(value));
            }

            public int getValue()
            {
                return Integer.parseInt(getText());
            }
        }

        public CountButton getCountButton() {
            return _mergeCount;
        }

        public boolean haveEntitiesToRemove()
        {
            return (_mergeCount.getValue() > 0);
        }

        /**
         * Writes the chosen index into the mode only when it differs, then re-decides the buttons.
         * updateForModeChange runs on every action, even when nothing changed.
         */
        private class SetModeOptionListener implements ActionListener
        {

            public void actionPerformed(ActionEvent e)
            {
                int selected = _setMode.getSelectedIndex();
                boolean enabled = false;
                // update the data in the controller
                SurfaceMeshWidgetSubsetModeType mode = getSetMode();
                if (mode.getSelected() != selected)
                {
                    mode.setSelected(selected);

                    if (selected == 1)
                    {
                        enabled = _numSelectedEdges > 0;
                    }
                    else
                    {
                        enabled = _numSelectedFaces > 0;
                    }
                    //disable if a pre-process type is selected
                    if(_browseMerge.isSelected() &&  getMergeImprintOptions().getPreProcessTypeInput() != 0) {
                        setClearButtonEnabled(false);
                        enabled=false;
                    }
                    // Checked last, so single merge on a part surface mesh widget always ends with
                    // add and remove enabled.
                    if (_singleMerge.isSelected() && getWidget() instanceof PartSurfaceMeshWidget) {
                        enabled = true;
                    }
                    setSetManipulatorsEnabled(enabled);
                }
                updateForModeChange();
            }

        }

        private class ModeDataChangedObserver extends NeoObserver
        {
            public void update(NeoSubject subj, Object obj)
            {
                updateModeFromData();
            }
        }

    }

    // Object selector that adds to or removes from the first subset
    @StarDialog(title="Source Object Selector")
    public class SourceObjectSelector extends InteractiveModeObjectSelector
    {
        private SubsetMode _subsetMode;

        public SourceObjectSelector(SubsetMode subsetMode, int modeType)
        {
            super(modeType);

            _subsetMode = subsetMode;
        }

        @Override
        public void onApply()
        {
            if(_subsetMode == SubsetMode.ADD) {
                // The controller receives a new Vector holding the selection, not the dialog's own
                // collection.
                getMergeController().addObjectsToFirstSubset(new Vector<NamedObject>(getSelectedObjects()));
            } else {
                getMergeController().removeObjectsFromFirstSubset(new Vector<NamedObject>(getSelectedObjects()));
            }
        }
    }

    // Object selector that adds to or removes from the second subset
    @StarDialog(title="Destination Object Selector")
    public class DestObjectSelector extends InteractiveModeObjectSelector
    {
        private SubsetMode _subsetMode;

        public DestObjectSelector(SubsetMode subsetMode, int modeType)
        {
            super(modeType);

            _subsetMode = subsetMode;
        }

        @Override
        public void onApply()
        {
            if(_subsetMode == SubsetMode.ADD) {
                getMergeController().addObjectsToSecondSubset(new Vector<NamedObject>(getSelectedObjects()));
            } else {
                getMergeController().removeObjectsFromSecondSubset(new Vector<NamedObject>(getSelectedObjects()));
            }
        }
    }

    /**
     * Apply/close dialog that wraps an object selector. Mode type 1 filters part curves; mode type
     * 0 filters and returns part surfaces.
     */
    private abstract class InteractiveModeObjectSelector extends ApplyCloseSimulationDialog
    {
        private SimPanel _simPanel;
        protected PartSurfaceMeshWidget _psmw;

        private int _modeType;

        public InteractiveModeObjectSelector(int modeType)
        {
            _simPanel = null;
            _psmw = null;
            _modeType = 0;
            _modeType = modeType;
            //for the model type based object selector
            _psmw = (PartSurfaceMeshWidget) SurfaceMeshWidgetMergeImprintPanelBase.this.getPanel().getWidget();
        }

        @Override
        protected SimulationPanel createPanel()
        {
            // Built once and reused, so getSelectedObjects reads the same panel that the dialog
            // shows.
            if (_simPanel == null) {
                _simPanel = new SimPanel();
            }
            return _simPanel;
        }

        @Override
        public void onApply()
        {
        }

        public Collection<NamedObject> getSelectedObjects()
        {
            // Usable only after createPanel has built the panel; before that _simPanel is null.
            return _simPanel.getSelectedObjects();
        }

        private class SimPanel extends SimpleSimulationPanel
        {
            private ObjectSelector _selector;
            private Simulation _sim;

            public SimPanel()
            {
                _selector = null;
                _sim = null;
            }

            @Override
            public void update(SimulationProcessObject simDataObj)
            {
                super.update(simDataObj);

                _sim = SurfaceMeshWidgetMergeImprintPanelBase.this.getPanel().getWidget().getSimulation();
                
                //for the model type based object selector
                FilterModel filterModel = _psmw.getActivePartSurfacesFilterModel();
                if(_modeType == 1)
                {
                    filterModel = _psmw.getActivePartCurvesFilterModel();
                }
                // The selector offers only what the chosen filter model accepts, and it is scoped
                // to the widget through its context.
                SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim, filterModel)
                .context(_psmw).build();
                _selector = new ObjectSelector(descriptor);
                _selector.addSelectionListener(new SelectionListener()
                {

                    public void selectionChanged(SelectionEvent e)
                    {
                        // Apply stays enabled only while something is selected.
                        enableApply(_selector.hasSelection());
                    }

                });
                // Sets the initial Apply state, since the listener fires only on later changes.
                enableApply(_selector.hasSelection());

                setLayout(new BorderLayout());
                add(_selector, java.awt.BorderLayout.CENTER);
            }

            public Collection<NamedObject> getSelectedObjects()
            {
                List<NamedObject> returnObjects = new ArrayList<NamedObject>();
                // Turns the selector's entries into simulation objects. Anything not of the mode's
                // type is dropped, and an empty selection gives an empty list.
                List<ClientServerObject> selected = SelectorUtils.createObjects(_sim, _selector.getSelected());
                for (Iterator<ClientServerObject> it = selected.iterator(); it.hasNext();)
                {
                    ClientServerObject obj = it.next();
                    if (_modeType == 0)
                    {
                        if (obj instanceof PartSurface)
                        {
                            returnObjects.add((PartSurface) obj);
                        }
                    }
                    else
                    {
                        if (obj instanceof PartCurve)
                        {
                            returnObjects.add((PartCurve) obj);
                        }
                    }
                }
                return returnObjects;
            }
        }
    }
}
