/*
 * Swing panel that connects a surface-mesh repair widget to a 3D scene. setScene registers
 * selection and display observers on the widget, plus a select handler, a pick widget and a key
 * handler on the scene; onClose removes them again and then stops the widget under a simulation
 * lock. Mouse picks reach ManualRepairPickedObserver, which turns them into vertex, edge, face or
 * patch calls on the widget's select controller, or into a context menu. Lasso-style zone
 * selection goes through a SelectionLoopHandler that subscribes to the SelectionLoopInteractor for
 * one gesture. Selection and display counts flow back from the widget through the two observers to
 * each registered RepairAction.
 */
package star.meshing.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.KeyStroke;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStaticColorChooser;
import star.base.neo.NeoSubject;
import star.common.Boundary;
import star.common.CoordinateSystem;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetBase;
import star.meshing.SurfaceMeshWidgetSelectOptions;
import star.meshing.SurfaceMeshWidgetSelectionModeOption;
import star.meshing.SurfaceMeshWidgetThresholdBase;
import star.meshing.vis.RepairPanelPickWidget;
import star.meshing.vis.SurfaceMeshWidgetPanelSelectHandler;
import star.meshing.vis.SurfaceMeshWidgetSelectHandlerData;
import star.vis.AuxiliaryKeyHandler;
import star.vis.Scene;
import star.vis.SelectionLoopInteractor;
import star.vis.SelectionLoopNotifier;

/**
 * Editor panel for one surface-mesh widget; the widget passed to the constructor fixes the panel's
 * mode for its lifetime, since _widget has no setter.
 */
public class SurfaceMeshWidgetPanel extends SourceEditorPanel {

    /**
     * The widget being repaired; its concrete class decides getMode and which of getRegionWidget
     * or getPartWidget can run without a ClassCastException.
     */
    private SurfaceMeshWidgetBase _widget = null;
    /**
     * Set only while a zone-selection gesture is pending; the handler clears it itself through
     * stopObserving, so finishOnClose detaches only a handler whose gesture never ended.
     */
    private SelectionLoopHandler _selectionLoopHandler = null;
    /**
     * Detached from the SelectionLoopInteractor observable in finishOnClose; selectZone drops this
     * reference before it starts a new loop selection.
     */
    public SurfaceMeshWidgetRepairButtons.PatchFillerButton.PatchFillerAction.PatchFillerHandler _patchFillerHandler = null;
    private SurfaceMeshWidgetPanelSelectHandler _selectHandler;
    /**
     * Last object passed to update, and null until then; selectRange shows the threshold dialog
     * for it and StopWidgetOperation is built with it.
     */
    private SimulationProcessObject _simDataObj;
    private boolean _rightClickSelectionMenuActive = true;
    private RepairKeyHandler _keyHandler = null;
    /**
     * Created on the first selectRange call and reused; onClose closes it if it exists.
     */
    private ThresholdRangeDialog _thresholdRangeDialog = null;
    private NeoSubject _pickPointObservable = new NeoSubject();
    /**
     * Actions told of every selection or display count change; getWidgetActions hands out this
     * same vector, so callers register actions by adding to it.
     */
    private Vector<RepairAction> _widgetActions = new Vector<RepairAction>();
    private SelectChangeObserver _selectChangeObserver;
    private DisplayChangeObserver _displayChangeObserver;
    /**
     * Pick widget created in setScene and nulled in onClose, which is why enableSelectWidget and
     * disableSelectWidget check it for null.
     */
    private RepairPanelPickWidget _selectHandlerWidget = null;
    public ManualRepairPickedObserver _pickedObserver;
    /**
     * Coordinate systems recorded by addCsysToSceneArray, so that onClose can remove each one from
     * the scene and then empty the list.
     */
    private ArrayList<CoordinateSystem> _csysAddedToScene = null;
    private boolean _addCsysToScene = true;
    /**
     * Both choosers are created lazily together with their change observables, so the matching
     * observable getter returns null until the chooser getter has run.
     */
    private JColorChooser _partColorChooser = null;
    private JColorChooser _partSurfaceColorChooser = null;
    private NeoSubject _partColorChooserChangeObservable = null;
    private NeoSubject _partSurfaceColorChooserChangeObservable = null;
    protected SurfaceMeshWidgetRepairButtons.RepairSettingsButton _settingsButton = null;
    /**
     * Counts from the last selection-changed event, kept so that updateActionsAfterOptionsChange
     * can resend them without waiting for a new event.
     */
    public int _numSelectedFaces = 0;
    public int _numSelectedEdges = 0;
    public int _numSelectedVertices = 0;
    /**
     * Values returned by getMode: 1 for a region widget and 2 for any other widget.
     */
    public static final int REGION_MODE = 1;
    public static final int PART_MODE = 2;
    /**
     * These hold the same numbers as the codes compared in ManualRepairPickedObserver: mouse
     * button 2 opens the context menu, and pick types 0, 1, 2 and -1 take the vertex, edge, face
     * and nothing-hit branches.
     */
    public static final int LEFT = 0;
    public static final int MIDDLE = 1;
    public static final int RIGHT = 2;
    public static final int INVALID = -1;
    public static final int VERTEX = 0;
    public static final int EDGE = 1;
    public static final int FACE = 2;
    /**
     * Filled in the static block from the threshold face color table. Each row holds three
     * components that are passed as floats to java.awt.Color, which requires each one to lie
     * between 0 and 1.
     */
    protected static final double[][] _colorTable;
    /**
     * Built from row 0 of _colorTable and used as the starting color of both part color choosers.
     */
    public static Color slateGray;

    /**
     * The coordinate-system list is allocated here so that addCsysToSceneArray works even before
     * setScene.
     */
    public SurfaceMeshWidgetPanel(SurfaceMeshWidgetBase widget) {
        _widget = widget;
        _csysAddedToScene = new ArrayList<CoordinateSystem>();
    }

    public void addCsysToSceneArray(CoordinateSystem csys) {
        _csysAddedToScene.add(csys);
        return ;
    }

    public void setAddCsysToScene(boolean val) {
        _addCsysToScene = val;
        return ;
    }

    public boolean getAddCsysToScene() {
        return _addCsysToScene;
    }

    public void setRightClickSelectionMenuActive(boolean val) {
        _rightClickSelectionMenuActive = val;
        return ;
    }

    public boolean getRightClickSelectionMenuActive() {
        return _rightClickSelectionMenuActive;
    }

    public SimulationProcessObject getSimulationProcessObject() {
        return _simDataObj;
    }

    /**
     * Returns 1 (REGION_MODE) when the widget is a SurfaceMeshWidget and 2 (PART_MODE) otherwise,
     * including for a null widget, since instanceof is false for null.
     */
    public int getMode() {
        if (_widget instanceof SurfaceMeshWidget) {
            return 1;
        }
        return 2;
    }

    /**
     * Quad tools are offered only when getMode returns 2.
     */
    public boolean showQuadTools() {
        if (this.getMode() == 1) {
            return false;
        }
        return true;
    }

    public void enterSecondaryPanel() {
    }

    public void leaveSecondaryPanel() {
    }

    public SurfaceMeshWidgetBase getWidget() {
        return _widget;
    }

    /**
     * Casts without checking: call this only when getMode returns 1, or the cast throws
     * ClassCastException.
     */
    public SurfaceMeshWidget getRegionWidget() {
        return (SurfaceMeshWidget)_widget;
    }

    /**
     * Likewise needs a PartSurfaceMeshWidget; with a SurfaceMeshWidget this cast throws.
     */
    public PartSurfaceMeshWidget getPartWidget() {
        return (PartSurfaceMeshWidget)_widget;
    }

    /**
     * index picks a row of _colorTable; an index past the last row throws
     * ArrayIndexOutOfBoundsException.
     */
    Color getColorTableColor(int index) {
        return new Color((float)_colorTable[index][0], (float)_colorTable[index][1], (float)_colorTable[index][2]);
    }

    /**
     * The first call builds the chooser preset to slateGray and also creates the subject returned
     * by getPartColorChooserObservable; later calls return the same chooser.
     */
    public JColorChooser getPartColorChooser() {
        if (_partColorChooser == null) {
            _partColorChooser = NeoStaticColorChooser.getStaticChooser(Boolean.FALSE.booleanValue());
            _partColorChooser.setColor(slateGray);
            _partColorChooserChangeObservable = new NeoSubject();
        }
        return _partColorChooser;
    }

    public JColorChooser getPartSurfaceColorChooser() {
        if (_partSurfaceColorChooser == null) {
            _partSurfaceColorChooser = NeoStaticColorChooser.getStaticChooser(Boolean.FALSE.booleanValue());
            _partSurfaceColorChooser.setColor(slateGray);
            _partSurfaceColorChooserChangeObservable = new NeoSubject();
        }
        return _partSurfaceColorChooser;
    }

    /**
     * Null until getPartColorChooser has run once.
     */
    public NeoSubject getPartColorChooserObservable() {
        return _partColorChooserChangeObservable;
    }

    /**
     * Null until getPartSurfaceColorChooser has run once.
     */
    public NeoSubject getPartSurfaceColorChooserObservable() {
        return _partSurfaceColorChooserChangeObservable;
    }

    protected SelectionLoopHandler getSelectionLoopHandler() {
        return _selectionLoopHandler;
    }

    public void setPatchFillerHandler(SurfaceMeshWidgetRepairButtons.PatchFillerButton.PatchFillerAction.PatchFillerHandler handler) {
        _patchFillerHandler = handler;
        return ;
    }

    /**
     * Delegates to the settings button, so _settingsButton must be assigned before this runs; this
     * class only declares it. Double-click face picks and patch picks call this method.
     */
    public SurfaceRepairSettingsDialog getRepairSettings() {
        return _settingsButton.getRepairSettings();
    }

    public SurfaceMeshWidgetRepairButtons.PatchFillerButton.PatchFillerAction.PatchFillerHandler getPatchFillerHandler() {
        return _patchFillerHandler;
    }

    public SurfaceMeshWidgetPanelSelectHandler getSelectHandler() {
        return _selectHandler;
    }

    public RepairPanelPickWidget getSelectHandlerWidget() {
        return _selectHandlerWidget;
    }

    /**
     * Returns the live vector, not a copy, so a caller's additions change which actions the
     * observers notify.
     */
    public Vector<RepairAction> getWidgetActions() {
        return _widgetActions;
    }

    final KeyStroke CTRL_F = KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK);
    // Key strokes consumed by this panel when no binding handles them
    final Collection<KeyStroke> BLOCKED_KEYSTROKES = new ArrayList<KeyStroke>(Arrays.asList(new KeyStroke[]{CTRL_F}));
    /**
     * Localized text that getPresentationName returns for a null object; it is assigned in the
     * static block.
     */
    @StarField("UNSPECIFIED")
    private static final String UNSPECIFIED;

    /**
     * Swing stops offering a key event to further bindings once this method reports it processed,
     * so returning true for an unbound Ctrl+F keeps it from reaching containers above this panel.
     * Every other stroke keeps whatever super returned.
     */
    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        boolean processed = super.processKeyBinding(ks, e, condition, pressed);
        if (!processed && BLOCKED_KEYSTROKES.contains(ks)) {
            processed = true;
        }
        return processed;
    }

    /**
     * A null scene is stored and nothing else happens. Otherwise each call creates new observers,
     * a new select handler and a new pick widget, while the key handler is created once and then
     * reused.
     */
    @Override
    public void setScene(Scene s) {
        _scene = s;
        if (_scene == null) {
            return ;
        }
        // Selection counts from the widget feed SelectChangeObserver and display counts feed
        // DisplayChangeObserver.
        _selectChangeObserver = new SelectChangeObserver();
        this.getWidget().getSelectionChangedObservable().addObserver(_selectChangeObserver);
        _displayChangeObserver = new DisplayChangeObserver();
        this.getWidget().getDisplayChangedObservable().addObserver(_displayChangeObserver);
        _selectHandler = new SurfaceMeshWidgetPanelSelectHandler(this.getWidget(), this);
        _scene.addAuxiliarySelectHandler(_selectHandler);
        _pickedObserver = new ManualRepairPickedObserver();
        // The pick widget works on the surface named DisplayedFaces. It copies vertex and edge
        // selectability from the controller's options only at this point in each setScene call.
        _selectHandlerWidget = new RepairPanelPickWidget(_scene.getDrawableScene());
        _selectHandlerWidget.setSurfaceName("DisplayedFaces");
        SurfaceMeshWidgetSelectOptions selectOptions = this.getWidget().getSelectController().getOptions();
        _selectHandlerWidget.setCanSelectVertices(selectOptions.getCanSelectVertices());
        _selectHandlerWidget.setCanSelectEdges(selectOptions.getCanSelectEdges());
        _selectHandlerWidget.getSelectionChangedObservable().addObserver(_pickedObserver);
        // The pick widget goes at the head of the drawable interactor's widget list;
        // enableSelectWidget re-adds it the same way.
        _scene.getDrawableInteractor().addFirst(_selectHandlerWidget);
        // The vertical scroll bar stays disabled while the panel is attached; onClose turns it
        // back on.
        _scene.getSceneWidgetControl().setVerticalScrollBarEnabled(false);
        if (_keyHandler == null) {
            _keyHandler = new RepairKeyHandler();
        }
        _scene.getGenericInteractor().addAuxiliaryKeyHandler(_keyHandler);
    }

    public boolean isBoundaryEmpty(Boundary boundary) {
        return true;
    }

    /**
     * Re-adds the pick widget that disableSelectWidget removed; it does nothing before setScene or
     * after onClose, while the widget is null.
     */
    public void enableSelectWidget() {
        if (_selectHandlerWidget == null) {
            return ;
        }
        _selectHandlerWidget.setSurfaceName("DisplayedFaces");
        _scene.getDrawableInteractor().addFirst(_selectHandlerWidget);
        return ;
    }

    public void disableSelectWidget() {
        if (_selectHandlerWidget == null) {
            return ;
        }
        _scene.getDrawableInteractor().removeWidget(_selectHandlerWidget);
        return ;
    }

    /**
     * Does nothing when no scene was set. Otherwise it detaches what setScene attached, removes
     * the recorded coordinate systems, and then runs StopWidgetOperation, whose finish step calls
     * finishOnClose.
     */
    @Override
    public void onClose() {
        if (_scene == null) {
            return ;
        }
        if (_thresholdRangeDialog != null) {
            _thresholdRangeDialog.onClose();
        }
        for (CoordinateSystem csys : _csysAddedToScene) {
            _scene.getCoordinateSystemGroup().removeCoordinateSystem(csys);
        }
        _csysAddedToScene.clear();
        _scene.removeAuxiliarySelectHandler(_selectHandler);
        _scene.getSceneWidgetControl().setVerticalScrollBarEnabled(true);
        // The pick observer is removed before finish and the field is then nulled, so later enable
        // and disable calls do nothing.
        if (_selectHandlerWidget != null) {
            if (_pickedObserver != null) {
                _selectHandlerWidget.getSelectionChangedObservable().deleteObserver(_pickedObserver);
            }
            _scene.getDrawableInteractor().removeWidget(_selectHandlerWidget);
            _selectHandlerWidget.finish();
            _selectHandlerWidget = null;
        }
        _scene.getGenericInteractor().removeAuxiliaryKeyHandler(_keyHandler);
        this.getWidget().getSelectionChangedObservable().deleteObserver(_selectChangeObserver);
        this.getWidget().getDisplayChangedObservable().deleteObserver(_displayChangeObserver);
        // Runs after all scene hooks are removed; its finish step then detaches any pending loop
        // handler or patch filler handler.
        new StopWidgetOperation(this.getSimulationProcessObject()).execute();
    }

    /**
     * Called from StopWidgetOperation.finish. For each pending handler it turns off the
     * interactor's cross, when an interactor is returned, and unsubscribes the handler from the
     * SelectionLoopInteractor observable.
     */
    protected void finishOnClose() {
        if (_selectionLoopHandler != null) {
            SelectionLoopInteractor inter = (SelectionLoopInteractor)_scene.getGenericInteractor().toolbarAction(SelectionLoopInteractor.class, true);
            if (inter != null) {
                inter.turnOffCross();
            }
            _scene.getGenericInteractor().getInteractorObservable(SelectionLoopInteractor.class).deleteObserver(_selectionLoopHandler);
        }
        if (_patchFillerHandler != null) {
            SelectionLoopInteractor inter = (SelectionLoopInteractor)_scene.getGenericInteractor().toolbarAction(SelectionLoopInteractor.class, true);
            if (inter != null) {
                inter.turnOffCross();
            }
            _scene.getGenericInteractor().getInteractorObservable(SelectionLoopInteractor.class).deleteObserver(_patchFillerHandler);
        }
        return ;
    }

    /**
     * Unhooks the select and key handlers without discarding them; restoreHandlers adds the same
     * objects back. Neither method does anything without a scene.
     */
    public void disableHandlers() {
        if (_scene == null) {
            return ;
        }
        _scene.removeAuxiliarySelectHandler(_selectHandler);
        _scene.getGenericInteractor().removeAuxiliaryKeyHandler(_keyHandler);
        return ;
    }

    public void restoreHandlers() {
        if (_scene == null) {
            return ;
        }
        _scene.addAuxiliarySelectHandler(_selectHandler);
        _scene.getGenericInteractor().addAuxiliaryKeyHandler(_keyHandler);
        return ;
    }

    /**
     * Only records the object; selectRange and onClose use it later.
     */
    @Override
    public void update(SimulationProcessObject simDataObj) {
        _simDataObj = simDataObj;
        return ;
    }

    /**
     * Does nothing here. SelectChangeObserver calls it after every RepairAction has been updated,
     * passing the same three counts.
     */
    public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
    }

    /**
     * A null bounds array resets the camera; otherwise the view is centered on the given bounds.
     */
    public void resetViewToBounds(double[] bounds) {
        if (bounds == null) {
            _scene.resetCamera(false, 1);
        } else {
            _scene.centerViewOn(bounds, 1);
        }
        return ;
    }

    /**
     * When the controller reports null bounds, the call falls through to a camera reset.
     */
    public void resetViewToSelected() {
        double[] bounds = this.getWidget().getSelectController().getSelectedBounds();
        this.resetViewToBounds(bounds);
        return ;
    }

    /**
     * Starts one loop selection. Its booleanMode chooses the controller call in
     * SelectionLoopHandler.actionComplete: 3 calls selectZone, 1 multiSelectZone, 2 deselectZone
     * and 0 subsetSelectZone.
     */
    public void selectZone(int booleanMode, ActionEvent e) {
        SelectionLoopInteractor inter = (SelectionLoopInteractor)_scene.getGenericInteractor().toolbarAction(SelectionLoopInteractor.class, true);
        // For any modifier value other than 16, the hotkey flag and the interactor's cross are
        // toggled together: the first call turns both on and the next turns both off.
        if (e.getModifiers() != 16) {
            if (!_scene.getGenericInteractor().wasHotkeyPressed()) {
                _scene.getGenericInteractor().setHotkeyPressed(true);
                inter.turnOnCross();
            } else {
                _scene.getGenericInteractor().setHotkeyPressed(false);
                inter.turnOffCross();
            }
        }
        if (_patchFillerHandler != null) {
            _patchFillerHandler = null;
        }
        // A fresh handler replaces any earlier reference; it subscribes now and unsubscribes
        // itself when the gesture completes or finishes.
        _selectionLoopHandler = new SelectionLoopHandler();
        _selectionLoopHandler.setMode(booleanMode);
        _scene.getGenericInteractor().getInteractorObservable(SelectionLoopInteractor.class).addObserver(_selectionLoopHandler);
        return ;
    }

    public NeoSubject getPickPointObservable() {
        return _pickPointObservable;
    }

    public void makeCurrent(ClientServerObject obj) {
    }

    /**
     * A null object yields the localized UNSPECIFIED text instead of throwing.
     */
    protected static String getPresentationName(NamedObject x) {
        if (x == null) {
            return UNSPECIFIED;
        }
        return x.getPresentationName();
    }

    /**
     * Resends the counts cached from the last selection event to every action; for example, after
     * three faces were selected each action gets (3, 0, 0) again.
     */
    public void updateActionsAfterOptionsChange() {
        for (RepairAction action : _widgetActions) {
            action.updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges, _numSelectedVertices);
        }
        return ;
    }

    static {
        // Loads the native ManualRepairClient library when the class is first initialized; the
        // color table, slateGray and UNSPECIFIED are set up in the same block.
        System.loadLibrary("ManualRepairClient");
        _colorTable = SurfaceMeshWidgetThresholdBase.FaceColorTable;
        slateGray = new Color((float)SurfaceMeshWidgetPanel._colorTable[0][0], (float)SurfaceMeshWidgetPanel._colorTable[0][1], (float)SurfaceMeshWidgetPanel._colorTable[0][2]);
        UNSPECIFIED = Localizer.getField("UNSPECIFIED");
    }

    /**
     * Receives one loop-selection gesture from the SelectionLoopInteractor; selectZone sets _mode
     * before subscribing it.
     */
    protected class SelectionLoopHandler extends SelectionLoopNotifier.SelectionLoopNotifyReceiver
    {
        private int _mode;

        public SelectionLoopHandler() {
            super();
        }

        public void setMode(int mode) {
            _mode = mode;
            return ;
        }

        @Override
        protected void actionComplete(DoubleVector points, double[] matrix, int mods) {
            if (points.size() > 6) {
                // The view matrix is wrapped as a DoubleVector for whichever controller call the
                // mode chooses.
                DoubleVector matrixVector = new DoubleVector(matrix);
                if (_mode == 3) {
                    SurfaceMeshWidgetPanel.this.getWidget().getSelectController().selectZone(points, matrixVector);
                } else if (_mode == 1) {
                    SurfaceMeshWidgetPanel.this.getWidget().getSelectController().multiSelectZone(points, matrixVector);
                } else if (_mode == 2) {
                    SurfaceMeshWidgetPanel.this.getWidget().getSelectController().deselectZone(points, matrixVector);
                } else if (_mode == 0) {
                    SurfaceMeshWidgetPanel.this.getWidget().getSelectController().subsetSelectZone(points, matrixVector);
                }
            }
            SurfaceMeshWidgetPanel.this._scene.getGenericInteractor().setHotkeyPressed(false);
            this.stopObserving();
        }

        @Override
        protected void actionFinished() {
            this.stopObserving();
        }

        /**
         * Clearing the panel's field tells finishOnClose that no loop handler is pending.
         */
        public void stopObserving() {
            SurfaceMeshWidgetPanel.this._scene.getGenericInteractor().getInteractorObservable(SelectionLoopInteractor.class).deleteObserver(this);
            SurfaceMeshWidgetPanel.this._selectionLoopHandler = null;
            return ;
        }
    }

    /**
     * The dialog is created once per panel and reused. Each call updates its mode and shows it for
     * the current _simDataObj, which stays null until update has run.
     */
    public void selectRange(int booleanMode) {
        if (_thresholdRangeDialog == null) {
            _thresholdRangeDialog = new ThresholdRangeDialog(this.getWidget().getSimulation(), this);
        }
        _thresholdRangeDialog.setMode(booleanMode);
        _thresholdRangeDialog.show(_simDataObj);
        return ;
    }

    /**
     * Reacts to the widget's selection-changed notice by casting arg to NeoProperty and reading
     * NumSelectedFaces, NumSelectedEdges and NumSelectedVertices from it.
     */
    private class SelectChangeObserver extends NeoObserver
    {
        public void update(NeoSubject subject, Object arg) {
            NeoProperty props = (NeoProperty)arg;

            // The counts are cached first so that updateActionsAfterOptionsChange can replay them;
            // then each action, and after them the panel hook, receives the same three values.
            SurfaceMeshWidgetPanel.this._numSelectedFaces = props.getInt("NumSelectedFaces");
            SurfaceMeshWidgetPanel.this._numSelectedEdges = props.getInt("NumSelectedEdges");
            SurfaceMeshWidgetPanel.this._numSelectedVertices = props.getInt("NumSelectedVertices");
            for (RepairAction action : SurfaceMeshWidgetPanel.this._widgetActions) {
                action.updateAfterSelectionChange(SurfaceMeshWidgetPanel.this._numSelectedFaces, SurfaceMeshWidgetPanel.this._numSelectedEdges, SurfaceMeshWidgetPanel.this._numSelectedVertices);
            }
            SurfaceMeshWidgetPanel.this.updateAfterSelectionChange(SurfaceMeshWidgetPanel.this._numSelectedFaces, SurfaceMeshWidgetPanel.this._numSelectedEdges, SurfaceMeshWidgetPanel.this._numSelectedVertices);
            return ;
        }
    }

    /**
     * Passes the displayed counts straight to each action's updateAfterDisplayChange; unlike the
     * selection counts, these are not stored on the panel.
     */
    private class DisplayChangeObserver extends NeoObserver
    {
        public void update(NeoSubject subject, Object arg) {
            NeoProperty props = (NeoProperty)arg;
            int numDisplayedFaces = props.getInt("NumDisplayedFaces");
            int numDisplayedEdges = props.getInt("NumDisplayedEdges");
            int numDisplayedVertices = props.getInt("NumDisplayedVertices");
            for (RepairAction action : SurfaceMeshWidgetPanel.this._widgetActions) {
                action.updateAfterDisplayChange(numDisplayedFaces, numDisplayedEdges, numDisplayedVertices);
            }
            return ;
        }
    }

    /**
     * Lock operation run by onClose: performAction stops the widget, and finish detaches any
     * pending loop handlers before the base class finishes.
     */
    @StarOperation(title = "Stop Surface Repair")
    private class StopWidgetOperation extends SimulationLockOperation
    {
        public StopWidgetOperation(SimulationProcessObject sim) {
            super(sim);
        }

        protected void performAction() {
            SurfaceMeshWidgetPanel.this.getWidget().stop();
            return ;
        }

        @Override
        protected void finish() {
            SurfaceMeshWidgetPanel.this.finishOnClose();
            super.finish();
            return ;
        }
    }

    /**
     * Reports a fixed set of key codes as handled when the modifier value is exactly 1 or 2; every
     * other key returns false.
     */
    private class RepairKeyHandler extends AuxiliaryKeyHandler
    {
        public RepairKeyHandler() {
            super();
        }

        @Override
        public boolean handleKeyPress(KeyEvent e) {
            // The value must equal 1 or 2 exactly, so a value holding both bits, or no modifier at
            // all, falls through to false.
            if (e.getModifiers() == 1 || e.getModifiers() == 2) {
                switch (e.getKeyCode()) {
                    case 84:
                    case 72:
                    case 83:
                    case 82:
                    case 67:
                    case 70: {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Turns each normal pick from the pick widget into either a context menu or select-controller
     * calls; picks whose type is not PICKNORMAL are ignored.
     */
    private class ManualRepairPickedObserver implements Observer
    {
        @Override
        public void update(Observable o, Object arg) {
            if (SurfaceMeshWidgetPanel.this._selectHandlerWidget.getThisPick() != RepairPanelPickWidget.thisPick.PICKNORMAL) {
                return ;
            }
            // Mouse button value 2 builds a repair context menu and returns without touching the
            // selection.
            if (SurfaceMeshWidgetPanel.this._selectHandlerWidget.getMouseButton() == 2) {
                SurfaceMeshWidgetSelectHandlerData data = new SurfaceMeshWidgetSelectHandlerData(SurfaceMeshWidgetPanel.this._selectHandlerWidget.getPickedCellId(), SurfaceMeshWidgetPanel.this._selectHandlerWidget.getPickedEdgeVertIds(), SurfaceMeshWidgetPanel.this._selectHandlerWidget.getPickedVertexId(), SurfaceMeshWidgetPanel.this._selectHandlerWidget.getXPosition(), SurfaceMeshWidgetPanel.this._selectHandlerWidget.getYPosition(), SurfaceMeshWidgetPanel.this._scene.getDrawableScene());
                SurfaceMeshWidgetRepairObjectMenu rom = new SurfaceMeshWidgetRepairObjectMenu(SurfaceMeshWidgetPanel.this);
                // Edge and vertex picks first try the feature-curve or feature-point menu and fall
                // back to the face menu when none is found; a pick type outside 0 to 2 builds no
                // menu.
                if (SurfaceMeshWidgetPanel.this._selectHandlerWidget.getPickType() == 2) {
                    rom.createFaceMenu(data);
                } else if (SurfaceMeshWidgetPanel.this._selectHandlerWidget.getPickType() == 1) {
                    boolean foundFeatureCurve = rom.createEdgeMenu(data);
                    if (!foundFeatureCurve) {
                        rom.createFaceMenu(data);
                    }
                } else if (SurfaceMeshWidgetPanel.this._selectHandlerWidget.getPickType() == 0) {
                    boolean foundFeaturePoint = rom.createVertexMenu(data);
                    if (!foundFeaturePoint) {
                        rom.createFaceMenu(data);
                    }
                }
                return ;
            }
            // multiSelect comes from the Ctrl state and goes to every controller call below; it
            // also blocks each clearing branch.
            boolean multiSelect = SurfaceMeshWidgetPanel.this._selectHandlerWidget.getCtrlButtonPressed();
            int pickType = -1;
            pickType = SurfaceMeshWidgetPanel.this._selectHandlerWidget.getPickType();
            // In PATCH selection mode any hit goes to the patch calls and returns early, so the
            // vertex, edge and face branches never run. A single click uses handlePatchPick and a
            // double click uses the smart patch pick with the break rules from the repair
            // settings.
            if (SurfaceMeshWidgetPanel.this.getWidget().getSelectController().getOptions().getSelectionMode() == SurfaceMeshWidgetSelectionModeOption.PATCH && pickType != -1) {
                int faceId = SurfaceMeshWidgetPanel.this._selectHandlerWidget.getPickedCellId();
                if (!SurfaceMeshWidgetPanel.this._selectHandlerWidget.getDoubleClick()) {
                    SurfaceMeshWidgetPanel.this.getWidget().getSelectController().handlePatchPick(SurfaceMeshWidgetPanel.this._selectHandlerWidget.getPickedPosition(), multiSelect, faceId);
                } else {
                    // The four break settings are read fresh from the repair settings on each
                    // double click.
                    boolean breakAtFeatureCurves = SurfaceMeshWidgetPanel.this.getRepairSettings().getBreakAtFeatureCurves();
                    boolean breakAtNonManifoldEdges = SurfaceMeshWidgetPanel.this.getRepairSettings().getBreakAtNonManifoldEdges();
                    boolean breakAtSharpAngles = SurfaceMeshWidgetPanel.this.getRepairSettings().getBreakAtSharpAngles();
                    double breakAngle = SurfaceMeshWidgetPanel.this.getRepairSettings().getBreakAngle();
                    SurfaceMeshWidgetPanel.this.getWidget().getSelectController().handleSmartSelectPatchPick(SurfaceMeshWidgetPanel.this._selectHandlerWidget.getPickedPosition(), multiSelect, faceId, breakAtFeatureCurves, breakAtNonManifoldEdges, breakAtSharpAngles, breakAngle);
                }
                return ;
            }
            // Vertex pick: toggles the vertex when vertices are selectable; otherwise a plain
            // click clears only the selected vertices, if there are any.
            if (pickType == 0) {
                int vertId = SurfaceMeshWidgetPanel.this._selectHandlerWidget.getPickedVertexId();
                if (SurfaceMeshWidgetPanel.this.getWidget().getSelectController().getCanSelectVertices()) {
                    SurfaceMeshWidgetPanel.this.getWidget().getSelectController().toggleVertex(vertId, multiSelect);
                } else if (SurfaceMeshWidgetPanel.this.getWidget().getSelectController().getNumSelectedVertices() > 0 && !multiSelect) {
                    SurfaceMeshWidgetPanel.this.getWidget().getSelectController().clearSelectedVertices();
                }
            }
            // Edge pick: a single click toggles the edge and a double click smart-selects from it.
            // When edges are not selectable, a plain click clears only the selected edges.
            if (pickType == 1) {
                IntVector edgeVertIds = SurfaceMeshWidgetPanel.this._selectHandlerWidget.getPickedEdgeVertIds();
                if (SurfaceMeshWidgetPanel.this.getWidget().getSelectController().getCanSelectEdges()) {
                    if (!SurfaceMeshWidgetPanel.this._selectHandlerWidget.getDoubleClick()) {
                        SurfaceMeshWidgetPanel.this.getWidget().getSelectController().toggleEdge(edgeVertIds, multiSelect);
                    } else {
                        SurfaceMeshWidgetPanel.this.getWidget().getSelectController().smartSelectEdge(edgeVertIds, multiSelect);
                    }
                } else if (SurfaceMeshWidgetPanel.this.getWidget().getSelectController().getNumSelectedEdges() > 0 && !multiSelect) {
                    SurfaceMeshWidgetPanel.this.getWidget().getSelectController().clearSelectedEdges();
                }
            }
            // Face pick: when faces are not selectable, a plain click clears the whole selection,
            // not just faces, provided anything is selected.
            if (pickType == 2) {
                int faceId = SurfaceMeshWidgetPanel.this._selectHandlerWidget.getPickedCellId();
                if (SurfaceMeshWidgetPanel.this.getWidget().getSelectController().getCanSelectFaces()) {
                    if (!SurfaceMeshWidgetPanel.this._selectHandlerWidget.getDoubleClick()) {
                        SurfaceMeshWidgetPanel.this.getWidget().getSelectController().toggleFace(faceId, multiSelect);
                    } else {
                        boolean breakAtFeatureCurves = SurfaceMeshWidgetPanel.this.getRepairSettings().getBreakAtFeatureCurves();
                        boolean breakAtNonManifoldEdges = SurfaceMeshWidgetPanel.this.getRepairSettings().getBreakAtNonManifoldEdges();
                        boolean breakAtSharpAngles = SurfaceMeshWidgetPanel.this.getRepairSettings().getBreakAtSharpAngles();
                        double breakAngle = SurfaceMeshWidgetPanel.this.getRepairSettings().getBreakAngle();
                        SurfaceMeshWidgetPanel.this.getWidget().getSelectController().smartSelectFace(faceId, multiSelect, breakAtFeatureCurves, breakAtNonManifoldEdges, breakAtSharpAngles, breakAngle);
                    }
                } else if ((SurfaceMeshWidgetPanel.this.getWidget().getSelectController().getNumSelectedFaces() > 0 || SurfaceMeshWidgetPanel.this.getWidget().getSelectController().getNumSelectedEdges() > 0 || SurfaceMeshWidgetPanel.this.getWidget().getSelectController().getNumSelectedVertices() > 0) && !multiSelect) {
                    SurfaceMeshWidgetPanel.this.getWidget().getSelectController().clearSelected();
                }
            }
            // Nothing hit: a plain click clears everything when anything is selected. For example,
            // with two selected faces and no Ctrl, this calls clearSelected; with Ctrl held, the
            // selection stays.
            if (pickType == -1 && (SurfaceMeshWidgetPanel.this.getWidget().getSelectController().getNumSelectedFaces() > 0 || SurfaceMeshWidgetPanel.this.getWidget().getSelectController().getNumSelectedEdges() > 0 || SurfaceMeshWidgetPanel.this.getWidget().getSelectController().getNumSelectedVertices() > 0) && !multiSelect) {
                SurfaceMeshWidgetPanel.this.getWidget().getSelectController().clearSelected();
            }
            return ;
        }
    }
}
