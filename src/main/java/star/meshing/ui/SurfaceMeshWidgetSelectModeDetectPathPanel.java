/*
 * Builds the Find Leak Path tool panel. The user puts exactly one source face and any number of
 * target faces into two face sets, then runs a leak path search between them. Each set sub-panel
 * forwards add, remove, clear and select clicks to the shared leak finder controller and does not
 * change its own count. The controller reports set sizes and leak path display changes back
 * through two observers, which update the counts, swatch colours and the Find and Clear buttons.
 * Search, clear and depth-toggle actions run as SimulationLockOperation subclasses started with
 * execute(), and leaving the panel resets the widget to the default selection mode.
 */
package star.meshing.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.openide.util.ImageUtilities;

import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.common.StarColor;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceMeshWidgetLeakFinderController;
import star.meshing.SurfaceMeshWidgetSelectModeOption;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Repair options page for the leak path mode; enter() and leave() are the hooks that switch the
 * controller's face-set display on and off around the time this page is shown.
 */
public class SurfaceMeshWidgetSelectModeDetectPathPanel extends RepairOptionsPanelBase
{
    /**
     * Each visible string is looked up by its key through Localizer.getField, and the StarField
     * value carries the English wording for that key.
     */
    @StarField(value = "Find Leak Path")
    public final static String PANEL_NAME = Localizer.getField("PANEL_NAME");
    @StarField(value = "Close")
    public final static String CLOSE_BUTTON = Localizer.getField("CLOSE_BUTTON");

    @StarField(value = "Source Face")
    public final static String FACE_1_LABEL = Localizer.getField("FACE_1_LABEL");
    @StarField(value = "Target Face(s) ")
    public final static String FACE_2_LABEL = Localizer.getField("FACE_2_LABEL");

    @StarField(value = "Add selected face as source")
    public final static String ADD_SOURCE_FACE_TIP = Localizer.getField("ADD_SOURCE_FACE_TIP");
    @StarField(value = "Add selected face(s) as target")
    public final static String ADD_TARGET_FACE_TIP = Localizer.getField("ADD_TARGET_FACE_TIP");

    @StarField(value = "Remove selected faces from the set")
    public final static String REMOVE_FACES_TIP = Localizer.getField("REMOVE_FACES_TIP");
    @StarField(value = "Clear all faces from the set")
    public final static String CLEAR_FACES_TIP = Localizer.getField("CLEAR_FACES_TIP");

    @StarField(value = "Find Leak Path")
    public final static String FIND_LEAK_PATH = Localizer.getField("FIND_LEAK_PATH");
    @StarField(value = "Find Leak Path between selected faces (Alt-D)")
    public final static String FIND_LEAK_PATH_TIP = Localizer.getField("FIND_LEAK_PATH_TIP");
    @StarField(value = "Close leak path tool and return to default selection tools")
    public final static String CLOSE_TIP = Localizer.getField("CLOSE_TIP");
    @StarField(value = "Generate segments for leak path")
    public final static String GEN_REF_PATH = Localizer.getField("GEN_REF_PATH");
    @StarField(value = "Toggle between non-interactive segments and selected faces for the path display")
    public final static String GEN_REF_PATH_TIP = Localizer.getField("GEN_REF_PATH_TIP");

    @StarField(value = "Toggle leak path display depth")

    public final static String TOGGLE_DEPTH_CONTROL = Localizer.getField("TOGGLE_DEPTH_CONTROL");
    @StarField(value = "Toggle the leak path segment to be hidden or shown based on surface display depth")

    public final static String TOGGLE_DEPTH_CONTROL_TIP = Localizer.getField("TOGGLE_DEPTH_CONTROL_TIP");

    @StarField(value = "Clear Leak Path")
    public final static String CLEAR_REF_PATH = Localizer.getField("CLEAR_REF_PATH");
    @StarField(value = "Clear the leak path display elements from the scene (Alt-Backspace)")
    public final static String CLEAR_REF_PATH_TIP = Localizer.getField("CLEAR_REF_PATH_TIP");

    

    /**
     * Widgets read later by the operations and observers; the two check boxes are read when an
     * operation runs, not when it is created.
     */
    private JCheckBox _refSegments = null;
    private JCheckBox _refDepthControl = null;
    private JButton _leakButton = null;
    private JButton _clearButton = null;

    /**
     * The source and target set panels; makePanel fills them and they must exist before any
     * observer update, which writes their face counts.
     */
    SrcMergeSubsetPanel _src1SetPanel = null;
    DestMergeSubsetPanel _src2SetPanel = null;
    /**
     * Last face selection count seen, cached so the source panel can recompute its button state
     * when only its set size changes.
     */
    int _numSelectedFaces = 0;

    /**
     * Shared controller that owns both face sets and the leak path display; it is fetched before
     * makePanel because makePanel reads its colour indexes and registers observers on it.
     */
    SurfaceMeshWidgetLeakFinderController _controller = null;

    /**
     * Observers are held in fields so the instances registered in makePanel stay referenced by
     * this panel.
     */
    SubsetsChangeObserver _subsetsObserver = null;
    LeakPathDisplayChangeObserver _leakDisplayObserver = null;

    protected SurfaceMeshWidgetPanel _panel;
    private Scene _scene;

    /**
     * Order matters: _panel and _controller must be set before makePanel, which uses both.
     */
    public SurfaceMeshWidgetSelectModeDetectPathPanel(SurfaceMeshWidgetPanel panel)
    {
        super(panel);
        _panel = panel;
        _controller = _panel.getWidget().getLeakFinderController();
        makePanel();
    }

    /**
     * Entering the page binds the widget's current scene, which turns the face-set display on when
     * that scene is not null.
     */
    @Override
    public void enter()
    {
        Scene scene = _panel.getScene();
        setScene(scene);
    }

    /**
     * Leaving runs the same teardown as Close, so the face colouring and selection mode are reset
     * either way.
     */
    @Override
    public void leave()
    {
        onClose();
    }

    @Override
    public void onApply()
    {
        //nothing
    }

    /**
     * A null scene is stored but leaves the face-set display as it was.
     */
    public void setScene(Scene scene)
    {
        _scene = scene;
        if (_scene == null)
        {
            return;
        }
        _controller.setMergeSetDisplayActive(true);
    }

    @Override
    public void onClose() 
    {
        onMainClose();
    }

    /**
     * Teardown order: remove set colouring, switch the set display off, then put the selection
     * controller back to the DEFAULT option by its ordinal.
     */
    public void onMainClose()
    {
        _controller.uncolorFaceSets();
        _controller.setMergeSetDisplayActive(false);
        getPanel().getWidget().getSelectController().setSelectionMode(SurfaceMeshWidgetSelectModeOption.DEFAULT.ordinal());
    }

    /**
     * Runs the search between the two face sets; the segments check box state at execution time
     * tells the controller whether to build reference segments or show the path as selected faces.
     */
    @StarOperation(title = "Find Leak Path")
    private class LeakPathOperation extends SimulationLockOperation
    {
        public LeakPathOperation(SimulationProcessObject spo)
        {
            super(spo);
        }

        @Override
        protected void performAction()
        {
            _controller.findLeakPathForSBST(_refSegments.isSelected());
        }
    }

    /**
     * Removes the leak path display from the scene, then clears keyboard focus.
     */
    @StarOperation(title = "Clear Leak Path")
    private class ClearPathOperation extends SimulationLockOperation
    {
        public ClearPathOperation(SimulationProcessObject spo)
        {
            super(spo);
        }

        @Override
        protected void performAction()
        {
            _controller.clearLeakPath();

            //Clear the global focus owner on the event dispatch thread
            EdtUtils.invokeLater(new Runnable()
            {
                @Override
                public void run() {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
                }
            });
        }
    }

    /**
     * Applies the depth check box state to the leak path segments.
     */
    @StarOperation(title = "Toggle path depth")
    private class TogglePathDepthOperation extends SimulationLockOperation
    {
        public TogglePathDepthOperation(SimulationProcessObject spo)
        {
            super(spo);
        }

        @Override
        protected void performAction()
        {
            // The check box listener fires after the click has changed the state, so isSelected()
            // is the new value; the controller is fetched from the widget, the same source the
            // constructor used for _controller.
            _panel.getWidget().getLeakFinderController().toggleLeakPathSegmentDepth(_refDepthControl.isSelected());
        }
    }

    /**
     * Reapplies the source and target colours to the faces in both sets.
     */
    public void recolorSubsets()
    {
        _controller.colorFaceSets();
    }


    /**
     * Builds the layout top to bottom: the two set panels, the two path option check boxes, then
     * the Find and Clear buttons, each centred between glue.
     */
    private void makePanel()
    {
        JPanel vertPanel = NeoGui.createVerticalBoxPanel();

        // Swatch colours come from the panel colour table at the controller's source and target
        // indexes, so they match the face colouring in the scene.
        Color srcColor = _panel.getColorTableColor(_controller.getSourceColorIndex());
        Color trgColor = _panel.getColorTableColor(_controller.getTargetColorIndex());
        _src1SetPanel = new SrcMergeSubsetPanel(FACE_1_LABEL, srcColor);
        _src2SetPanel = new DestMergeSubsetPanel(FACE_2_LABEL, trgColor);

        // Start both counts at zero; for the source panel this also disables add and remove,
        // because the cached selection count is still 0.
        _src1SetPanel.setFaceCount(0);
        _src2SetPanel.setFaceCount(0);

        JPanel intersectSetPanel = NeoGui.createVerticalBoxPanel();
        intersectSetPanel.add(_src1SetPanel);
        intersectSetPanel.add(_src2SetPanel);

        vertPanel.add(intersectSetPanel);
        vertPanel.add(NeoGui.unrelatedVerticalStrut());

        //Reference Leak Path
        _refSegments = new JCheckBox(GEN_REF_PATH, true);
        _refSegments.setToolTipText(GEN_REF_PATH_TIP);

        _refDepthControl = new JCheckBox(TOGGLE_DEPTH_CONTROL, false);
        _refDepthControl.setToolTipText(TOGGLE_DEPTH_CONTROL_TIP);
        _refDepthControl.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                new TogglePathDepthOperation(_panel.getSimulationProcessObject()).execute();
            }
        });

        // Two rows, one column, with 3 pixels between the check boxes.
        JPanel p2 = new JPanel(new GridLayout(2, 1, 0, 3));
        p2.add(_refSegments);
        p2.add(_refDepthControl);
        vertPanel.add(p2);

        vertPanel.add(NeoGui.unrelatedVerticalStrut());

        _leakButton = new JButton(FIND_LEAK_PATH);
        _leakButton.setToolTipText(FIND_LEAK_PATH_TIP);
        // Disabled until an observer update reports both sets non-empty and an empty result set.
        _leakButton.setEnabled(false);
        // Alt-D triggers the search, as the tooltip states.
        _leakButton.setMnemonic(KeyEvent.VK_D);
        _leakButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                new LeakPathOperation(_panel.getSimulationProcessObject()).execute();
            }
        });
        _leakButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        JPanel intersectPanel = NeoGui.createHorizontalBoxPanel();
        intersectPanel.add(Box.createHorizontalGlue());
        intersectPanel.add(_leakButton);
        intersectPanel.add(Box.createHorizontalGlue());

        _clearButton = new JButton(CLEAR_REF_PATH);
        _clearButton.setToolTipText(CLEAR_REF_PATH_TIP);
        // Starts from the controller's current display state, so a path already shown can be
        // cleared on entry.
        _clearButton.setEnabled(_controller.isDisplayLeakPathActive());
        // Alt-Backspace clears the path, as the tooltip states.
        _clearButton.setMnemonic(KeyEvent.VK_BACK_SPACE);
        _clearButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                new ClearPathOperation(_panel.getSimulationProcessObject()).execute();
            }
        });
        _clearButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        JPanel clearPanel = NeoGui.createHorizontalBoxPanel();
        clearPanel.add(Box.createHorizontalGlue());
        clearPanel.add(_clearButton);
        clearPanel.add(Box.createHorizontalGlue());

        JPanel p = new JPanel(new GridLayout(2, 1, 0, 6));
        p.add(intersectPanel);
        p.add(clearPanel);
        vertPanel.add(p);

        add(vertPanel);

        // Observers are registered last, because their updates write to set panels and buttons
        // that have to exist by then.
        _subsetsObserver = new SubsetsChangeObserver();
        _controller.getSubsetsChangedObservable().addObserver(_subsetsObserver);

        _leakDisplayObserver = new LeakPathDisplayChangeObserver();
        _controller.getLeakPathDisplayChangedObservable().addObserver(_leakDisplayObserver);

    }

    @Override
    public String getName()
    {
        return PANEL_NAME;
    }

    /**
     * The count is cached before the sub-panels update, so a later setFaceCount on the source
     * panel uses the current value; edge and vertex counts are passed on but ignored by both set
     * rules.
     */
    @Override
    public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
        _numSelectedFaces = numSelectedFaces;
        _src2SetPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
        _src1SetPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
    }
    

    /**
     * Source set panel, limited to a single face.
     */
    protected class SrcMergeSubsetPanel extends LeakPathSubsetPanel
    {
        
        SrcMergeSubsetPanel(String name, Color color)
        {
            super(name, color);
            _addButton.setToolTipText(ADD_SOURCE_FACE_TIP);
        }
        
        @Override
        public void selectFacesInSet(boolean append)
        {
            _controller.selectFirstFaceSet(append);
        }
        
        /**
         * Only an empty set accepts a face; otherwise a NeoException is thrown. Add and remove are
         * disabled at once, and _count changes only when the observer later calls setFaceCount.
         */
        @Override
        public void addSelectedFaces()
        {
            if(_count < 1) 
            {
                _controller.addSelectedToFirstFaceSet();
                setSetManipulatorsEnabled(false);
            }
            else throw new NeoException("Cannot have more than 1 Source Face");
        }
        
        @Override
        public void removeSelectedFaces()
        {
            _controller.removeSelectedFromFirstFaceSet();
        }
        
        
        @Override
        public void clearAllFacesInSet()
        {
            _controller.clearFirstFaceSet();
        }
        
        /**
         * After the count changes, the single-face rule is run again with the cached selection
         * count, because the set size affects whether add is allowed.
         */
        @Override
        public void setFaceCount(int count)
        {
            super.setFaceCount(count);
            updateAfterSelectionChange(_numSelectedFaces, 0,0);
            
        }
        
        /**
         * Add and remove are enabled only when exactly one face is selected and the set is empty;
         * for example, 1 selected with 0 in the set enables them, while 2 selected, or a set that
         * already holds 1, disables them.
         */
        @Override
        public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
        {
            if (numSelectedFaces == 1 && this.getFaceCount() == 0)
                setSetManipulatorsEnabled(true);
            else 
                setSetManipulatorsEnabled(false);
        }
    }
    /**
     * Target set panel with no size limit; it keeps the base rule, which enables add and remove
     * whenever at least one face is selected.
     */
    protected class DestMergeSubsetPanel extends LeakPathSubsetPanel
    {
        DestMergeSubsetPanel(String name, Color color)
        {
            super(name, color);
            _addButton.setToolTipText(ADD_TARGET_FACE_TIP);
        }
        
        @Override
        public void selectFacesInSet(boolean append)
        {
            _controller.selectSecondFaceSet(append);
        }
        
        @Override
        public void addSelectedFaces()
        {
            _controller.addSelectedToSecondFaceSet();
        }
        
        @Override
        public void removeSelectedFaces()
        {
            _controller.removeSelectedFromSecondFaceSet();
        }
        
        
        @Override
        public void clearAllFacesInSet()
        {
            _controller.clearSecondFaceSet();
        }
    }

    /**
     * Common row for one face set: a coloured count button that selects the set's faces, and add,
     * remove and clear icon buttons. Subclasses bind those actions to one controller set.
     */
    protected abstract class LeakPathSubsetPanel extends JPanel
    {
        CountButton _faceCount;
        protected  JButton _addButton, _removeButton, _clearButton;

        /**
         * Mirrors the size last pushed in by setFaceCount; the controller set itself is the real
         * state.
         */
        int _count = 0;
        boolean _setModeEnabled = true;

        /**
         * The row starts with add, remove and clear all disabled; selection changes and count
         * updates enable them later.
         */
        LeakPathSubsetPanel(String name, Color color)
        {
            setBorder(NeoGui.createTitledNoSpacedBorder(name));
            
            _faceCount = new CountButton(color);
            _addButton = new JButton(new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/addfaces.gif")));
            _addButton.setMargin(new Insets(2, 2, 2, 2));
            _removeButton = new JButton(new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/removefaces.gif")));
            _removeButton.setToolTipText(REMOVE_FACES_TIP);
            _removeButton.setMargin(new Insets(2, 2, 2, 2));
            _clearButton = new JButton(new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/clearfaces.gif")));
            _clearButton.setToolTipText(CLEAR_FACES_TIP);
            _clearButton.setMargin(new Insets(2, 2, 2, 2));
            
            BoxLayout layout = new BoxLayout(this, BoxLayout.X_AXIS);
            setLayout(layout);
            
            JPanel horizPanel = NeoGui.createHorizontalBoxPanel();
            horizPanel.add(NeoGui.relatedHorizontalStrut());
            horizPanel.add(_faceCount);
            horizPanel.add(Box.createHorizontalStrut(15));
            horizPanel.add(_addButton);
            horizPanel.add(NeoGui.relatedHorizontalStrut());
            horizPanel.add(_removeButton);
            horizPanel.add(NeoGui.relatedHorizontalStrut());
            horizPanel.add(_clearButton);
            horizPanel.add(NeoGui.minimumHorizontalStrut());
            add(horizPanel);
            // This method is final, so the call from this constructor cannot reach a subclass
            // override before the subclass is initialised.
            setSetManipulatorsEnabled(false);
            _clearButton.setEnabled(false);

            // Clicking the count selects the set's faces; holding Ctrl adds them to the current
            // selection instead of replacing it.
            _faceCount.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    boolean append = false;
                    if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0)
                    {
                        append = true;
                    }
                    selectFacesInSet(append);
                }
            });

            _addButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    addSelectedFaces();
                }
            });
            
            _removeButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    removeSelectedFaces();
                }
            });
            
            _clearButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    clearAllFacesInSet();
                }
            });
            
        }

        /**
         * Default rule: add and remove need at least one selected face, for example 0 disables
         * them and 3 enables them.
         */
        public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
        {
            boolean enabled = numSelectedFaces > 0;
            setSetManipulatorsEnabled(enabled);
        }

        /**
         * Clear is tied to the set size, enabled only for a count above 0, separately from the add
         * and remove state.
         */
        public void setFaceCount(int count)
        {
            _count = count;
            _faceCount.setValue(count);
            boolean enabled = count > 0;
            _clearButton.setEnabled(enabled);
        }

        public int getFaceCount()
        {
            return _count;
        }

        public void setModeSelectorEnabled(boolean enabled)
        {
            _setModeEnabled = enabled;
        }

        public void setClearButtonEnabled(boolean enabled)
        {
            _clearButton.setEnabled(enabled);
        }

        /**
         * Add and remove always share one enabled state.
         */
        public final void setSetManipulatorsEnabled(boolean enabled)
        {
            _addButton.setEnabled(enabled);
            _removeButton.setEnabled(enabled);
        }

        public abstract void selectFacesInSet(boolean append);
        public abstract void addSelectedFaces();
        public abstract void removeSelectedFaces();
        public abstract void clearAllFacesInSet();

        /**
         * Count display drawn as a flat coloured swatch; it never takes focus, and it shows three
         * spaces until the first setValue call.
         */
        private class CountButton extends JButton
        {

            public CountButton(Color color)
            {
                super("   ");
                this.setFocusPainted(false);
                this.setMargin(new Insets(0, 7, 0, 7));
                this.setContentAreaFilled(false);
                this.setOpaque(true);
                this.setRolloverEnabled(false);
                this.setFocusable(false);
                StarColor.setColorsForComponent(this, color);
            }

            public void setValue(int value)
            {
                setText(String.valueOf(value));
            }
        }
        
        public CountButton getCountButton() 
        {
            return _faceCount;
        }
    }

    /**
     * Find is enabled only when both sets hold faces and the result set is empty; for example, (1,
     * 3, 0) enables it, while (1, 3, 2) or (0, 3, 0) disable it.
     */
    void updateButtonsFromFaceCounts(int numSrcFaces, int numDestFaces, int numMergedFaces)
    {
        _src1SetPanel.setFaceCount(numSrcFaces);
        _src2SetPanel.setFaceCount(numDestFaces);

        boolean leakEnabled = numSrcFaces > 0 && numDestFaces > 0 && numMergedFaces == 0;

        _leakButton.setEnabled(leakEnabled);
    }
    

    /**
     * Recolours the two count swatches from colour table indexes, keeping them matched to the
     * scene colouring when the controller changes the indexes.
     */
    void updateButtonColors(int srcIndex, int trgIndex)
    {
        Color srcColor = _panel.getColorTableColor(srcIndex);
        Color trgColor = _panel.getColorTableColor(trgIndex);
        StarColor.setColorsForComponent(_src1SetPanel.getCountButton(), srcColor);
        StarColor.setColorsForComponent(_src2SetPanel.getCountButton(), trgColor);
    }

    /**
     * Receives set change notices whose argument is a NeoProperty holding FirstSetSize,
     * SecondSetSize and ResultSetSize.
     */
    private class SubsetsChangeObserver extends NeoObserver
    {

        SubsetsChangeObserver()
        {
        }

        @Override
        public void update(NeoSubject subject, Object arg)
        {
            NeoProperty props = (NeoProperty) arg;

            int numSrcFaces = props.getInt("FirstSetSize");
            int numDestFaces = props.getInt("SecondSetSize");
            int numMergedFaces = props.getInt("ResultSetSize");
            
            updateButtonsFromFaceCounts(numSrcFaces, numDestFaces, numMergedFaces);

            // Colour indexes are optional; the swatches are recoloured only when both keys are
            // present.
            if (props.containsKey("SourceColorIndex") && props.containsKey("TargetColorIndex"))
            {
                int srcIndex = props.getInt("SourceColorIndex");
                int trgIndex = props.getInt("TargetColorIndex");

                updateButtonColors(srcIndex, trgIndex);
            }
        }
    }

    /**
     * Receives leak path display changes; the argument is ignored and the state is read again from
     * the controller.
     */
    private class LeakPathDisplayChangeObserver extends NeoObserver
    {

        LeakPathDisplayChangeObserver()
        {

        }

        @Override
        public void update(NeoSubject subject, Object arg)
        {
            // Here _clearButton is the outer panel's Clear Leak Path button, not the clear button
            // inside a set panel.
            _clearButton.setEnabled(_controller.isDisplayLeakPathActive());
        }

    }
}
