/*
 * A Swing panel for choosing one source face and one or more target faces, then finding a leak
 * path between them through the leak finder controller of the mesh widget. Two subset panels send
 * their select, add, remove and clear actions to the controller's first and second face sets. The
 * controller reports the set sizes back through an observable, and the observer refreshes the face
 * counts and the Find Leak Path button from them. setScene hides the scene's aux panel and turns
 * on merge-set display. onClose undoes both, hands the scene back to the mesh widget panel and
 * uncolors the face sets.
 */
package star.meshing.ui;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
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
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceMeshWidgetLeakFinderController;
import star.vis.Scene;

/**
 * Each instance owns one controller reference and one observer, which makePanel registers on that
 * controller's subsets-changed observable.
 */
public class SelectLeakPathForSBSTPanel extends SourceEditorPanel
{
    @StarField("Find Leak Path Tool")
    public static final String FIND_LEAK_PATH_TOOL = Localizer.getField("FIND_LEAK_PATH_TOOL");
    @StarField("Source Face")
    public static final String FACE_1_LABEL = Localizer.getField("FACE_1_LABEL");
    @StarField("Target Face(s) ")
    public static final String FACE_2_LABEL = Localizer.getField("FACE_2_LABEL");
    @StarField("Add selected face as source")
    public static final String ADD_FACE_TIP = Localizer.getField("ADD_FACE_TIP");
    @StarField("Remove selected faces from the set")
    public static final String REMOVE_FACES_TIP = Localizer.getField("REMOVE_FACES_TIP");
    @StarField("Clear all faces from the set")
    public static final String CLEAR_FACES_TIP = Localizer.getField("CLEAR_FACES_TIP");
    @StarField("Find Leak Path")
    public static final String FIND_LEAK_PATH = Localizer.getField("FIND_LEAK_PATH");
    @StarField("Find Leak Path between selected faces (Alt-F)")
    public static final String FIND_LEAK_PATH_TIP = Localizer.getField("FIND_LEAK_PATH_TIP");

    /**
     * Each colour is a new Color built from the RGB of the named constant. Green marks the source
     * set and red marks the target set, and each is passed to its set's count swatch.
     */
    final Color _srcColor = new Color(Color.green.getRGB());
    final Color _destColor = new Color(Color.red.getRGB());

    /**
     * Only updateButtonsFromFaceCounts enables this button, so it reflects the set sizes last
     * reported by the controller.
     */
    JButton _leakButton = null;

    SrcMergeSubsetPanel _src1SetPanel = null;
    DestMergeSubsetPanel _src2SetPanel = null;
    /**
     * Holds the face count from the latest updateAfterSelectionChange call.
     */
    int _numSelectedFaces = 0;
    SurfaceMeshWidgetLeakFinderController _controller = null;
    SubsetsChangeObserver _subsetsObserver = null;
    private SurfaceMeshWidgetPanel _meshWidgetPanel = null;

    /**
     * Holds the aux panel that setScene removes, so that onClose can put it back.
     */
    private JPanel _auxPanel = null;

    // constructor
    public SelectLeakPathForSBSTPanel(SurfaceMeshWidgetPanel meshWidgetPanel) {
        super();
        _meshWidgetPanel = meshWidgetPanel;
        // The controller must be fetched before makePanel, because makePanel registers the subsets
        // observer on it.
        _controller = _meshWidgetPanel.getWidget().getLeakFinderController();
        makePanel();
    }

    public void setScene(Scene scene) {
        _scene = scene;
        // A null scene returns before any change, which leaves the aux panel and the merge-set
        // display as they were.
        if (_scene == null) return;

        // remove aux panel
        _auxPanel = getAuxPanel();
        // The current aux panel is saved before it is cleared, so onClose has something to
        // restore.
        setAuxPanel(null);

        // Merge-set display stays on until onClose turns it off.
        _controller.setMergeSetDisplayActive(true);
    }

    public void onClose() {
        if (_auxPanel != null) {
            setAuxPanel(_auxPanel);
        }
        // This step needs both the mesh widget panel and a scene from setScene. Without a non-null
        // scene, only the aux panel restore and the controller cleanup below run.
        if (_meshWidgetPanel != null && _scene != null) {
            _scene.getSceneWidgetControl().setNullifyWidgetPanelOnClose(false);
            _scene.setWidgetPanel(_meshWidgetPanel);
            _scene.setWidgetPanelToApplyClose();
            _scene.setWidgetPanelAcceptEnabled(false);
            _scene.showWidgetPanel();
        }
        // The face sets are uncoloured and the display turned off whether or not the scene was
        // handed back.
        _controller.uncolorFaceSets();
        _controller.setMergeSetDisplayActive(false);
    }

    @StarOperation(title = "Find Leak Path")
    private class LeakPathOperation extends SimulationLockOperation {

        public LeakPathOperation(SimulationProcessObject spo) {
            super(spo);
        }

        protected void performAction() {
            SelectLeakPathForSBSTPanel.this._controller.findLeakPathForSBST();
        }
    }

    /**
     * Delegates to the controller, which colours the face sets.
     */
    public void recolorSubsets() {
        _controller.colorFaceSets();
    }

    // private methods
    private void makePanel() {
        setTitle(FIND_LEAK_PATH_TOOL);
        JPanel vertPanel = NeoGui.createVerticalBoxPanel();

        _src1SetPanel = new SrcMergeSubsetPanel(FACE_1_LABEL, _srcColor);
        _src2SetPanel = new DestMergeSubsetPanel(FACE_2_LABEL, _destColor);
        // Starting both counts at zero also disables both clear buttons, since setFaceCount
        // enables clear only when the count is above zero.
        _src1SetPanel.setFaceCount(0);
        _src2SetPanel.setFaceCount(0);
        JPanel intersectSetPanel = NeoGui.createVerticalBoxPanel();
        intersectSetPanel.add(_src1SetPanel);
        intersectSetPanel.add(_src2SetPanel);

        vertPanel.add(intersectSetPanel);

        vertPanel.add(NeoGui.unrelatedVerticalStrut());

        _leakButton = new JButton(FIND_LEAK_PATH);
        _leakButton.setToolTipText(FIND_LEAK_PATH_TIP);
        // The button starts disabled until the observer reports two non-empty sets and an empty
        // result set.
        _leakButton.setEnabled(false);
        _leakButton.setMnemonic('D');
        _leakButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // Each click builds its operation from the mesh widget panel's current simulation
                // process object.
                LeakPathOperation faceIntersectOperation = new LeakPathOperation(_meshWidgetPanel.getSimulationProcessObject());
                faceIntersectOperation.execute();
            }
        });
        _leakButton.setAlignmentX(0.5f);

        JPanel intersectPanel = NeoGui.createVerticalBoxPanel();
        intersectPanel.add(Box.createVerticalGlue());
        intersectPanel.add(_leakButton);
        intersectPanel.setAlignmentX(0.5f);

        vertPanel.add(intersectPanel);
        add(vertPanel);

        // The observer is registered last, so both subset panels and the leak button exist before
        // any update can reach updateButtonsFromFaceCounts.
        _subsetsObserver = new SubsetsChangeObserver();
        _controller.getSubsetsChangedObservable().addObserver(_subsetsObserver);
    }

    // pass the widget selection update on to both subset panels
    public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
        _numSelectedFaces = numSelectedFaces;
        // Each subset panel applies its own enabling rule to the same counts. The source panel
        // needs exactly one selected face, while the target panel needs at least one.
        _src2SetPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
        _src1SetPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
    }

    /**
     * Binds the subset row to the controller's first face set and limits that set to a single
     * source face.
     */
    protected class SrcMergeSubsetPanel extends LeakPathSubsetPanel {

        SrcMergeSubsetPanel(String name, Color color) {
            super(name, color);
        }

        public void selectFacesInSet(boolean append) {
            SelectLeakPathForSBSTPanel.this._controller.selectFirstFaceSet(append);
        }

        public void addSelectedFaces() {
            // _count is the set size last reported through setFaceCount. At 0 the add goes ahead;
            // at 1 or more it throws a NeoException and the controller is not called.
            if (_count < 1) {
                SelectLeakPathForSBSTPanel.this._controller.addSelectedToFirstFaceSet();
            } else {
                throw new NeoException("Cannot have more than 1 Source Face");
            }
        }

        public void removeSelectedFaces() {
            SelectLeakPathForSBSTPanel.this._controller.removeSelectedFromFirstFaceSet();
        }

        public void clearAllFacesInSet() {
            SelectLeakPathForSBSTPanel.this._controller.clearFirstFaceSet();
        }

        public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
            // Add and remove are enabled only for exactly one selected face. For example, 0 or 2
            // selected faces disable both.
            if (numSelectedFaces == 1) {
                setSetManipulatorsEnabled(true);
            } else {
                setSetManipulatorsEnabled(false);
            }
        }

    }

    /**
     * Binds the subset row to the controller's second face set. It keeps the base rule that any
     * positive face selection enables add and remove.
     */
    protected class DestMergeSubsetPanel extends LeakPathSubsetPanel {

        DestMergeSubsetPanel(String name, Color color) {
            super(name, color);
        }

        public void selectFacesInSet(boolean append) {
            SelectLeakPathForSBSTPanel.this._controller.selectSecondFaceSet(append);
        }

        public void addSelectedFaces() {
            SelectLeakPathForSBSTPanel.this._controller.addSelectedToSecondFaceSet();
        }

        public void removeSelectedFaces() {
            SelectLeakPathForSBSTPanel.this._controller.removeSelectedFromSecondFaceSet();
        }

        public void clearAllFacesInSet() {
            SelectLeakPathForSBSTPanel.this._controller.clearSecondFaceSet();
        }

    }

    /**
     * One row per face set: a coloured count button, then add, remove and clear buttons.
     * Subclasses decide which controller set each action touches.
     */
    protected abstract class LeakPathSubsetPanel extends JPanel {

        CountButton _faceCount;
        JButton _addButton;
        JButton _removeButton;
        JButton _clearButton;

        /**
         * Mirrors the controller's set size. It changes only through setFaceCount, not when add or
         * remove are clicked.
         */
        int _count;
        boolean _setModeEnabled = true;

        LeakPathSubsetPanel(String name, Color color) {
            super();

            _count = 0;
            setBorder(NeoGui.createTitledNoSpacedBorder(name));
            _faceCount = new CountButton(color);

            // The icons are loaded by classpath resource path through ImageUtilities.
            _addButton = new JButton(new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/addfaces.gif")));
            _addButton.setToolTipText(ADD_FACE_TIP);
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
            horizPanel.add(NeoGui.unrelatedHorizontalStrut());
            horizPanel.add(_addButton);
            horizPanel.add(NeoGui.relatedHorizontalStrut());
            horizPanel.add(_removeButton);
            horizPanel.add(NeoGui.relatedHorizontalStrut());
            horizPanel.add(_clearButton);
            horizPanel.add(NeoGui.minimumHorizontalStrut());
            add(horizPanel);

            // Add and remove stay disabled until a selection update, and clear stays disabled
            // until a positive face count arrives.
            setSetManipulatorsEnabled(false);
            _clearButton.setEnabled(false);

            // Clicking the count swatch selects the faces of this set in the widget.
            _faceCount.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){

                    // control key appends the set's faces to the current selection
                    boolean append;
                    // For example, a click with Ctrl held has CTRL_MASK set in its modifiers, so
                    // append is true.
                    if ((e.getModifiers() & ActionEvent.CTRL_MASK) == 0) append = false;
                    else append = true;

                    selectFacesInSet(append);
                }
            });
            _addButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    addSelectedFaces();
                }
            });
            _removeButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    removeSelectedFaces();
                }
            });
            _clearButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    clearAllFacesInSet();
                }
            });

        }

        public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
            // Default rule: any positive number of selected faces enables add and remove; edges
            // and vertices are not considered.
            boolean enabled = (numSelectedFaces > 0);
            setSetManipulatorsEnabled(enabled);
        }

        public void setFaceCount(int count) {
            _count = count;
            _faceCount.setValue(count);
            boolean enabled = (count > 0);
            // The clear button follows the count. For example, a count of 0 disables it and a
            // count of 2 enables it.
            _clearButton.setEnabled(enabled);
        }

        public int getFaceCount() {
            return _count;
        }

        /**
         * Both tooltips are reset to the fixed add and clear texts for any mode value.
         */
        public void setModeSpecificTips(int mode) {
            String addTip = ADD_FACE_TIP;
            String clearTip = CLEAR_FACES_TIP;
            _addButton.setToolTipText(addTip);
            _clearButton.setToolTipText(clearTip);
        }

        public void setModeSelectorEnabled(boolean enabled) {
            _setModeEnabled = enabled;
        }

        public void setClearButtonEnabled(boolean enabled) {
            _clearButton.setEnabled(enabled);
        }

        /**
         * Only add and remove are switched here; clear is governed by setFaceCount and
         * setClearButtonEnabled.
         */
        public void setSetManipulatorsEnabled(boolean enabled) {
            _addButton.setEnabled(enabled);
            _removeButton.setEnabled(enabled);
        }

        public abstract void selectFacesInSet(boolean append);

        public abstract void addSelectedFaces();

        public abstract void removeSelectedFaces();

        public abstract void clearAllFacesInSet();

        // The CountButton class provides the set count and colored swatch.
        private class CountButton extends JButton {

            /**
             * The three-space text is a placeholder until setValue shows a count. The button is
             * opaque without a filled content area, so its own background is painted behind the
             * count.
             */
            public CountButton(Color color) {
                super("   ");
                setFocusPainted(false);
                setMargin(new Insets(0, 7, 0, 7));
                setContentAreaFilled(false);
                setOpaque(true);
                // Not focusable, so clicking the swatch does not take keyboard focus.
                setFocusable(false);
                StarColor.setColorsForComponent(this, color);
            }

            public void setValue(int value) {
                setText(String.valueOf(value));
            }

        }

    }

    // update based on observer updates
    void updateButtonsFromFaceCounts(int numSrcFaces, int numDestFaces, int numMergedFaces) {

        _src1SetPanel.setFaceCount(numSrcFaces);
        _src2SetPanel.setFaceCount(numDestFaces);
        // For example, 1 source, 3 target and 0 merged faces enable the button. Any merged faces,
        // or an empty source or target set, disable it.
        boolean leakEnabled = numSrcFaces > 0 && numDestFaces > 0 && numMergedFaces == 0;
        _leakButton.setEnabled(leakEnabled);

    }

    /**
     * Receives the controller's set sizes whenever its face sets change and passes them on to the
     * panel.
     */
    private class SubsetsChangeObserver extends NeoObserver {

        public void update(NeoSubject subject, Object arg) {

            // The argument must be a NeoProperty; any other type throws a ClassCastException at
            // this cast.
            NeoProperty props = (NeoProperty)arg;
            int numSrcFaces = props.getInt("FirstSetSize");   // Get source set face number
            int numDestFaces = props.getInt("SecondSetSize");   // Get destination set face number
            int numMergedFaces = props.getInt("ResultSetSize");   // Get merged / intersected set face number

            updateButtonsFromFaceCounts(numSrcFaces, numDestFaces, numMergedFaces);

        }

    }

}
