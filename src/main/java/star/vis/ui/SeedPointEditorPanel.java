/*
 * Provides an editor for a single seed point: a position editor with per-axis locks, a checkbox
 * that shows or hides a draggable point widget in the 3D scene, and a snap-target selector that
 * bounds where the widget may move. Editor edits are pushed into the widget, and widget moves are
 * pulled back into the editor. Two flags, _inCtrlUpdate and _inWdgtUpdate, mark programmatic
 * updates so that each side's listeners ignore the echo of a change they caused. setSource, if
 * used, should come before setScene so the scene does not re-center the editor. onApply writes the
 * editor position into the edited point, or into a newly created one.
 */
package star.vis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.common.SeedPoint;
import star.common.SeedPointManager;
import star.common.Simulation;
import star.common.VectorPhysicalQuantity;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.common.ui.SnapTargetSelectionPanel;
import star.common.ui.XYZLockedEditor;
import star.coremodule.StarBeanNode;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.GraphicalSourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Bounds3D;
import star.vis.PartDisplayer;
import star.vis.PointNotifier;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;
import star.vis.scenegraph.ui.PointWidget;

/**
 * Editor panel for configuring seed points.
 */
public final
class SeedPointEditorPanel extends GraphicalSourceEditorPanel {
  @StarField("Parameters")
  private static final
  String PARAMETERS = Localizer.getField("PARAMETERS");

  @StarField("Position")
  private static final
  String POSITION = Localizer.getField("POSITION");

  @StarField("Display Point Tool")
  private static final
  String DISPLAY_POINT_TOOL = Localizer.getField("DISPLAY_POINT_TOOL");

  @StarField("Create a Seed Point")
  protected static final
  String CREATE_POINT = Localizer.getField("CREATE_POINT");

  /**
   * Used as a format pattern in setSource, with the edited point's toString() filling its
   * placeholder.
   */
  @StarField("Edit Seed Point")
  protected static final
  String EDIT_POINT = Localizer.getField("EDIT_POINT");

  private static final
  boolean CONFIG_BOUNDS_USE_REGIONS = false;

  private static final
  boolean CONFIG_BOUNDS_RECOMPUTE = false;

  /**
   * Null until setSource is called, which is how applyChanges tells editing apart from creating.
   */
  @SuppressWarnings("NonConstantFieldWithUpperCaseName")
  private SeedPoint _pointSource = null;

  private SeedPointManager _mngrPoints;

  private XYZLockedEditor _edtPostn = null;

  private JCheckBox _chkPointVsbl;

  private SnapTargetSelectionPanel _panSnapTrgt;

  /**
   * Taken from the scene in setScene; onClose restores its opacity and re-highlights the subjects
   * only when it is non-null.
   */
  private PartDisplayer _pd = null;

  /**
   * Created only in setScene when a scene exists, so handlers check it for null or for a scene
   * before using it.
   */
  @SuppressWarnings("NonConstantFieldWithUpperCaseName")
  private PointWidget _wdgtPoint = null;

  private PointObserver _obsvrPoint;

  private AxesLockedObserver _obsvrAxesLocked;

  private PositionEditObserver _obsvrPostnEdit;

  private ItemEventHandler _hndlrItem;

  private ChangeEventHandler _hndlrChng;

  private SelectorDescriptor _dscptSnapTrgts;

  private
  Simulation _sim;

  /**
   * Points this panel edited or created; onClose highlights them again after clearing all
   * highlights.
   */
  private
  Collection<NamedObject> _clctnSubjects;

  /**
   * True while code, not the user, sets the position editor, so the editor observers, the checkbox
   * handler and the snap handler skip their work.
   */
  private boolean _inCtrlUpdate;
  /**
   * True while the widget is moved by code, so PointObserver does not copy the widget's position
   * back into the editor.
   */
  private boolean _inWdgtUpdate;

  public SeedPointEditorPanel(Simulation sim, SeedPointManager mngr) {
    super();

    _sim      = sim;
    _mngrPoints = mngr;

    _clctnSubjects = new ArrayList<>();

    // The listeners must exist before buildUI, because buildUI and createParametersPanel register
    // them on the controls.
    _obsvrPoint     = new PointObserver();
    _obsvrAxesLocked = new AxesLockedObserver();
    _obsvrPostnEdit  = new PositionEditObserver();
    _hndlrItem  = new ItemEventHandler();
    _hndlrChng = new ChangeEventHandler();

    // Single selection only, so the snap panel yields at most one target for the widget's bounds.
    _dscptSnapTrgts = new SelectorDescriptor.Builder(_sim,_mngrPoints.getFilterModel())
      .multiSelect(false)
      .build();

    buildUI();

    _inWdgtUpdate = false;
    _inCtrlUpdate = false;
  }

  private void buildUI() {
    JPanel panCtrls = NeoGui.createVerticalBoxPanel();

    _chkPointVsbl = new JCheckBox(DISPLAY_POINT_TOOL);
    // The point tool starts hidden, and the snap panel is enabled or disabled only later, when the
    // checkbox changes.
    _chkPointVsbl.setSelected(false);
    _chkPointVsbl.addItemListener(_hndlrItem);

    _panSnapTrgt = new SnapTargetSelectionPanel(_dscptSnapTrgts);
    _panSnapTrgt.addChangeListener(_hndlrChng);

    JPanel panPointVsbl = new JPanel();
    panPointVsbl.add(_chkPointVsbl);

    JPanel panParams = createParametersPanel();

    panCtrls.add(panPointVsbl);
    panCtrls.add(_panSnapTrgt);
    panCtrls.add(panParams);

    add(panCtrls);
  }

  /**
   * Builds the parameters panel holding the position editor.
   */
  protected
  JPanel createParametersPanel()
  {
    JPanel panParams = NeoGui.createVerticalBoxPanel();
    TitledBorder border = BorderFactory.createTitledBorder(PARAMETERS);

    panParams.setBorder(border);

    // Creates one point entry, so every editor call in this class uses index 0.
    _edtPostn = new XYZLockedEditor(1, POSITION, LOCK);
    _edtPostn.getEditedObservable().addObserver(_obsvrAxesLocked);
    // Both observers listen to the same observable, so any edit, whether a value or a lock,
    // reaches both of them.
    _edtPostn.getEditedObservable().addObserver(_obsvrPostnEdit);

    panParams.add(_edtPostn);

    return panParams;
  }

  public void setSource(SeedPoint point) {
    _pointSource = point;
    // Adds the point to the subjects that onClose highlights again.
    _clctnSubjects.add(_pointSource);
    setTitle(String.format(EDIT_POINT, _pointSource.toString()));

    //
    // Set the position from the point
    //
    VectorPhysicalQuantity vpqPostn = _pointSource.getCoordinates();
    double[] postn = vpqPostn.getInternalVector().toDoubleArray();

    // The flag keeps this programmatic update from reaching the editor observers, which would
    // otherwise push it into the widget.
    _inCtrlUpdate = true;
    _edtPostn.setValue(0, postn);
    _inCtrlUpdate = false;
  }

  public void setScene(Scene scene) {
    super.setScene(scene);

    if(_scene != null) {
      _pd      = _scene.getCreatorDisplayer();
      _creatorGroup = _scene.getCreatorGroup();

      DrawableScene ds = _scene.getDrawableScene();

      // A new point starts at the center of the visible bounds; an edited point keeps the position
      // copied in setSource.
      if(_pointSource == null)
        configureEditors(ds);

      _wdgtPoint = new PointWidget(ds);
      _wdgtPoint.setSnapBehavior(Widget.BoundsSnapBehavior.RecenterAsNeeded);

      // The new widget takes the editor's current position and axis locks before it is added to
      // the interactor.
      updateWidget();

      ds.getInteractor().addFirst(_wdgtPoint);

      // A point tool ticked before the scene was set is shown now.
      if(_chkPointVsbl.isSelected())
        _wdgtPoint.show(_obsvrPoint);

      _scene.updatePipeline();
    }
  }

  private void configureEditors(DrawableScene ds) {
    Bounds3D bounds = ds.computeVisibleBounds();

    // Without initialized bounds, such as an empty scene, the editor keeps its current value.
    if(bounds.verifyInitialized()) {
      _inCtrlUpdate = true;
      _edtPostn.setValue(0, bounds.computeCenter());
      _inCtrlUpdate = false;
    }
  }

  private void updateWidget() {
  	double[] postn = _edtPostn.getValue(0);
    boolean[] locks = _edtPostn.getLockedAxes(0);
    updateWidget(postn, locks);
  }

  private void updateWidget(double[] postn, boolean[] locks) {
  	// The position and locks set next may raise widget notifications; the flag makes PointObserver
  	// ignore them.
  	_inWdgtUpdate = true;
  	_wdgtPoint.setPosition(new DoubleVector(postn));
    _wdgtPoint.lockAxes(locks);
    _inWdgtUpdate = false;
  }

  public void onApply() {
    _inApply = true;
    try {
      applyChanges();
    } catch (NeoException ex) {
      NeoErrorManager.getSingleton().notify(ex);
    }
    // Reached after success or after a NeoException has been reported, because the catch swallows
    // it.
    _inApply = false;
  }

  protected void applyChanges() {
    //
    // Convert editor state to a Vector
    //
    double[] postnValue = _edtPostn.getValue(0);
    DoubleVector vctPostn = new DoubleVector(postnValue);

    //
    // If no point, create one and add to the point manager
    //
    SeedPoint point;
    // With no source, each apply asks the manager for a new point and adds it to the subjects so
    // it is highlighted on close.
    boolean creating = _pointSource == null;

    if(creating) {
      point = _mngrPoints.createSeedPoint();
      _clctnSubjects.add(point);
    }
    else
      point = _pointSource;

    //
    // Update its state
    //
    VectorPhysicalQuantity vpqPostn = point.getCoordinates();
    // The position is written in internal units, the same form setSource reads with
    // getInternalVector.
    vpqPostn.setInternalVector(vctPostn);
  }

  protected
  void closeWidgets() {
    if(_wdgtPoint != null) {
      // Hides the widget before it is removed and finished.
      _wdgtPoint.hide(_obsvrPoint);

      if(_scene != null)
        _scene.getDrawableInteractor().removeWidget(_wdgtPoint);

      _wdgtPoint.finish();
    }
  }

  public void onClose() {
    clearSourceGetter();
    closeWidgets();

    //
    // Select the edited point's node in the simulation tree.
    //
    if(_pointSource != null) {
      // The tree selection runs before super.onClose and before the highlights are reset.
      _pointSource.setShowingEditor(false);

      SimulationProcessNode simNode = SimulationProcessNodeManager.getSingleton().getSimulationNode(_sim);
      StarBeanNode node = StarBeanNode.getNode(simNode, _pointSource);
      simNode.getSimulationView().selectNode(node);
    }

    super.onClose();

    //
    //Unhighlight all parts and unhide parts in the 3D displayer
    //in case they were hidden
    //
    if(_scene != null) {
      // An empty collection clears every highlight before the subjects are highlighted again.
      _scene.highlightPart(new Vector<NamedObject>());

      if(_pd != null) {
        _pd.restoreOpacity();
        _scene.highlightPart(_clctnSubjects);
      }
    }

    if(_applyEnabler != null)
      _applyEnabler.kill();
  }

  private
  void refreshLocationEditor() {
    // Reads the widget's state, which may differ from what was set after snapping or bounds
    // recentering, so the editor shows where the point really is.
    double[] postn = _wdgtPoint.getPosition().toDoubleArray();
    boolean cnfgd = _wdgtPoint.boundsConfigured();
    boolean[] lckd = _wdgtPoint.getAxesLocked().toBooleanArray();
    refreshLocationEditor(postn, lckd, cnfgd);
  }

  private
  void refreshLocationEditor(double[] postn) {
    boolean cnfgd = _wdgtPoint.boundsConfigured();
    boolean[] lckd = _wdgtPoint.getAxesLocked().toBooleanArray();
    refreshLocationEditor(postn, lckd, cnfgd);
  }

  private
  void refreshLocationEditor(double[] postn, boolean[] lckd, boolean cnfgd) {
    // The previous flag value is restored rather than cleared, so a call made inside another
    // programmatic update does not end that update's protection early.
    final boolean prevState = _inCtrlUpdate;
    _inCtrlUpdate = true;
    _edtPostn.setValue(0, postn);
    _edtPostn.lockAxes(0, lckd);
    // Greys out the lock controls according to whether the widget has snap bounds configured.
    _edtPostn.grayoutPointLocks(0, cnfgd);
    _inCtrlUpdate = prevState;
  }

  private class AxesLockedObserver implements Observer {
    public void update(Observable observable, Object arg) {
      //
      //disregard programmatic changes
      //
      if(!_inCtrlUpdate) {
        //
        //axis locking only affects the widget when it exists
        //
        if(_wdgtPoint != null) {
        	// A lock toggled in the editor is pushed into the widget together with the current
        	// position, and the scene is redrawn.
        	updateWidget();
        	_scene.updatePipeline();
        }
      }
    }
  }

  private class PointObserver extends PointNotifier.PointNotifyReceiver {
    protected void changedEvent(double[] postn)
    {
    	// Copies a dragged widget position into the editor; moves made by updateWidget are
    	// skipped.
    	if(!_inWdgtUpdate)
    		refreshLocationEditor(postn);
    }
  }

  private class ItemEventHandler implements ItemListener {
    public void itemStateChanged(ItemEvent evt) {
      Object src = evt.getSource();
      //
      // Disregard intentional selection changes
      //
      if(!_inCtrlUpdate) {
        //
        // Watch the widget checkbox
        //
        if(src == _chkPointVsbl) {
          //
          // Toggle the widget visibility
          //
          boolean slctd = _chkPointVsbl.isSelected();
          // Snap targets can be chosen only while the point tool is shown.
          _panSnapTrgt.setEnabled(slctd);

          // Without a scene there is no widget yet; setScene shows it if the box is ticked.
          if(_scene == null)
            return;

          if(slctd)
            _wdgtPoint.show(_obsvrPoint);
          else
            _wdgtPoint.hide(_obsvrPoint);

          //
          // Update the scene so the widget is visible
          //
          _scene.updatePipeline();

          // Showing or hiding may change the widget's position or bounds, so the editor is synced
          // back from it.
          refreshLocationEditor();
        }
      }
    } // End itemStateChanged
  }  // End ItemEventHandler

  private class PositionEditObserver implements Observer {
    public void update(Observable observable, Object arg) {
      //
      //disregard events when not attached to the scene
      //
      if(_scene != null && !_inCtrlUpdate) {
        //
        //object could be locked even if widget isn't visible
        //
        updateWidget();
        // The widget may have clamped or recentered the typed position; refreshing from it shows
        // the value the widget accepted.
        _scene.updatePipeline();
        // Notifications the widget sends while the editor is refreshed are ignored, which stops a
        // loop from the widget back into the editor.
        _inWdgtUpdate = true;
        refreshLocationEditor();
        _inWdgtUpdate = false;
      }
    }
  }

  private class ChangeEventHandler implements  ChangeListener {
    public void stateChanged(ChangeEvent evt) {
      if(!_inCtrlUpdate) {
        Object src = evt.getSource();

        if(src == _panSnapTrgt) {
          if(_wdgtPoint != null) {
            Collection<NamedObject> clctnTrgts = _panSnapTrgt.getSelectedTargets();

            // A null selection means no snap target: the widget's bounds are reset and all its
            // axes unlocked, which frees every coordinate again.
            if(clctnTrgts != null) {
              _wdgtPoint.configureBounds(clctnTrgts);
            }
            else {
              _wdgtPoint.resetBounds();
              _wdgtPoint.unlockAllAxes();
            }

            //Update the pipeline so the moved point is rendered in its new position
            _scene.updatePipeline();

            //Reflect the updated point position in the editor
            refreshLocationEditor();
          }
        }
      }
    }
  }
};
