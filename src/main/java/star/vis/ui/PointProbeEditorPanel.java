/*
 * Edits a point probe by keeping a coordinate editor and an interactive point widget in the scene
 * in step. Editor edits flow to the widget through two observers, and widget drags flow back
 * through PointObserver. The flags _inControlUpdate and _inWidgetUpdate break the loop so that
 * each side's own updates are not echoed back. The widget exists only after setScene gets a
 * non-null scene, and closeWidgets removes it again. applyChanges writes position, units and
 * coordinate system to a new or existing PointPart.
 */
package star.vis.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.LocalCoordinateSystem;
import star.common.Part;
import star.common.Simulation;
import star.common.Units;
import star.coremodule.ui.CoordinateLockEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.PointNotifier;
import star.vis.PointPart;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.PointWidget;

public class PointProbeEditorPanel extends ProbeEditorPanel {
  
  @StarField("Create Point Probe")
  private static final String CREATE_POINT_PROBE = Localizer.getField("CREATE_POINT_PROBE");

  @StarField("Point")
  private static final String POINT = Localizer.getField("POINT");

  /**
   * Registered with the widget in setScene and removed again in closeWidgets.
   */
  private PointObserver _obsvrPoint = new PointObserver();
  
  protected CoordinateLockEditorPanel _edtPosition = null;
  /**
   * Stays null until setScene receives a scene, so the observers check it before touching the
   * widget.
   */
  private PointWidget _wdgtPoint = null;
  
  private AxesLockedObserver _obsvrAxesLocked;
  private PositionEditObserver _obsvrPositionEdit;
  
  /**
   * Set while the selected system is local and ORed into the gray-out in refreshLocationEditor, so
   * a widget refresh cannot re-enable the locks.
   */
  private boolean _forceGrayoutPointLocks = false;
 
  public PointProbeEditorPanel(Simulation sim) {
    super(sim);
        
    _obsvrAxesLocked =  new AxesLockedObserver();
    _obsvrPositionEdit =	new PositionEditObserver();
    	
    buildUI();
    
    setTitle(CREATE_POINT_PROBE);

    // Both guards start cleared so that later observer callbacks are processed.
    _inWidgetUpdate = false;
    _inControlUpdate = false;

    // now set the point locks.
    if (_edtPosition != null  && _csysLaboratory != null) {
      determineGrayOutCheckBoxes(_csysLaboratory);
    }
  }
  
  private  void determineGrayOutCheckBoxes(CoordinateSystem csys) {
    // A local coordinate system clears and disables every axis lock; any other system enables them
    // again.
    if (csys instanceof LocalCoordinateSystem) {
      _edtPosition.uncheckAllLocks();
      _edtPosition.grayoutPointLocks(true);
      _forceGrayoutPointLocks = true;
    }
    else {
      _edtPosition.grayoutPointLocks(false);
      _forceGrayoutPointLocks = false;
    }
  }

  /**
   * Implementation of abstract Method for placing Section specific parameters on the 
   * Editor Panel
   * @return JPanel to be displayed and placed in GUI
   */
  @Override
  protected JPanel createProbeParametersPanel() {
          
    _edtPosition = new CoordinateLockEditorPanel(POINT, PointWidget.DEFAULT_LOCATION,
                                                 _sim, _csysLaboratory, true, false);
    // Both observers share one edited observable, so a single edit runs both handlers.
    _edtPosition.getEditedObservable().addObserver(_obsvrAxesLocked);
    _edtPosition.getEditedObservable().addObserver(_obsvrPositionEdit);
    determineGrayOutCheckBoxes(_csysLaboratory);
    
    return _edtPosition;
  }
  
  /**
   * Implementation of abstract Method for setting Section specific parameters on the 
   * Editor Panel using a Source <code>Part</code>
   * @param part 
   */
  @Override
  public void setSource(Part part) {
    super.setSource(part);
    PointPart point = (PointPart)part;
    Coordinate crdsOrigin = point.getPointCoordinate();
    CoordinateSystem csys = crdsOrigin.getCoordinateSystem();
    // The guard keeps the observers from pushing to the widget while the editor is loaded from the
    // part.
    _inControlUpdate = true;
    
    _edtPosition.setFromCoordinate(crdsOrigin);
    setSelectedCoordinateSystem(csys);
    _inControlUpdate = false;
    setTitle(String.format(EDIT_TITLE_FORMAT, point.toString()));
    // The lock state follows the point's own coordinate system, not the laboratory system.
    determineGrayOutCheckBoxes(csys);

    Map<String,Object> map = new HashMap<String,Object>();
    map.put(POINT,crdsOrigin);
    showConvertedFieldsMessage(map);
  }
  
  /**
   * Implementation of abstract Method for setting the current scene
   * being rendered.
   * 
   * @param s Target scene to render and edit within
   */
  @Override 
  public void setScene(Scene s) {
    super.setScene (s);
    if (_scene != null) {
      DrawableScene ds = _scene.getDrawableScene();
      // Only a new probe starts at the centre of the visible bounds; an edited part keeps its
      // stored position.
      if (getSource() == null) {
        configureEditors(ds);
      }
      // Create the widget after configuring editors to prevent
      // it from firing events and updating the control.
      _wdgtPoint = new PointWidget(ds);
      // The widget takes the editor's SI laboratory position before it is shown.
      updateWidget();
      ds.getInteractor().addFirst(_wdgtPoint);
      _wdgtPoint.show(_obsvrPoint);
      _scene.updatePipeline();
    }
  } 

  private void configureEditors(DrawableScene ds)
  {
    _edtPosition.setSILabValue(ds.computeVisibleBounds().computeCenter());
  }
  
  /**
   * Implementation of abstract Method for specific logic used to apply
   * the values in the panel to a point Position part object.
   * 
   * @param clctnInputParts Collection of Parts to be used as the Inputs to the
   *                        Section being applied
   */
  @Override
  public void applyChanges(Collection<NamedObject> clctnInputParts) {
    // Values stay in the editor's units and are written together with those units, so the
    // coordinate interprets them correctly.
    double[] postnValue = _edtPosition.getValue();
    Units[] postnUnits = _edtPosition.getUnits();
    CoordinateSystem csys = getSelectedCoordinateSystem();
    DoubleVector vctPostn = new DoubleVector(postnValue);
    
    PointPart part = (PointPart)getSource();
    // No source means a new part, which is recorded in _vctPartsCreated.
    boolean creating = (part==null);
    boolean batched = false;
    
    if (creating) {
      part = (PointPart)_mngrParts.createPointPart();
    }

    Coordinate crdsOrigin = part.getPointCoordinate();

    // Only existing parts are batched, and the finally block always lifts the batching, even when
    // a setter throws.
    if (!creating) {
      part.setBatched(true);
      batched = true;
    }
    try {
    
    crdsOrigin.setCoordinateSystem(csys);
    crdsOrigin.setValue(vctPostn);
    crdsOrigin.setUnits(postnUnits);
    part.setCoordinateSystem(csys);
   
    part.setInputPartsCollection(clctnInputParts); 
      
    if (creating) {
      _vctPartsCreated.add(part);
    }
      
    } finally {
    if (batched) {
      part.setBatched(false);
    }  
    }
  }

  /**
   * Implementation of abstract Method for specific logic used to close widgets
   * in use within the panel handled through the use of an external reference
   * <code>DrawableScene</code> held by the editor panel.
   * Should be called prior to closing the Editor
   */
  @Override
  public void closeWidgets()
  {
    if (_wdgtPoint != null) {
      _wdgtPoint.hide(_obsvrPoint);
      _scene.getDrawableInteractor().removeWidget(_wdgtPoint);
      _wdgtPoint.finish();
    }
  }

  private void updateWidget() {
    double[] postn = _edtPosition.getSILabValue();
    boolean[] lckd = _edtPosition.getLockedAxes();
    updateWidget(postn, lckd);
  }

  private void updateWidget(double[] postn, boolean[] lckd)
  {
    // The flag makes PointObserver ignore the change events raised by these setters.
    _inWidgetUpdate = true;
    _wdgtPoint.setPosition(new DoubleVector(postn));
    // The current position is passed along so the locked axes are pinned at its values.
    _wdgtPoint.lockAxes(lckd, postn);
    _inWidgetUpdate = false;
  }
  
  private void refreshLocationEditor() {
    // Reads position, locks and bounds state all from the widget, unlike the overload that takes
    // the event's position.
    double[] postn = _wdgtPoint.getPosition().toDoubleArray();
    boolean[] lckd = _wdgtPoint.getAxesLocked().toBooleanArray();
    boolean cnfgd = _wdgtPoint.boundsConfigured();
    refreshLocationEditor(postn, lckd, cnfgd);
  }

  private void refreshLocationEditor(double[] postn) {
    boolean[] lckd = _wdgtPoint.getAxesLocked().toBooleanArray();
    boolean cnfgd = _wdgtPoint.boundsConfigured();
    refreshLocationEditor(postn, lckd, cnfgd);
  }

  private void refreshLocationEditor(double[] postn, boolean[] lckd, boolean cnfgd) {
    // The prior state is restored rather than cleared, so a caller that already set the guard
    // keeps it set.
    boolean prevState = _inControlUpdate;
    _inControlUpdate = true;
    _edtPosition.setSILabValue(postn);
    // This class's own observers return early here because the guard is set.
    _edtPosition.getEditedObservable().notifyObservers();
    _edtPosition.lockAxes(lckd);
    // Locks are grayed out when the widget's bounds are configured by snap targets or when a local
    // system forces it.
    _edtPosition.grayoutPointLocks(cnfgd | _forceGrayoutPointLocks);
    _inControlUpdate = prevState;
  }

  private class AxesLockedObserver implements Observer {
    public void update(Observable observable, Object arg) {
      // Pushes lock changes to the widget without reading values back into the editor.
      if (!_inControlUpdate && _wdgtPoint!=null) {
        updateWidget();
        _scene.updatePipeline();
       }
    }
  }
  
   private class PointObserver extends PointNotifier.PointNotifyReceiver {
    @Override
    protected void changedEvent(double[] postn) {
      // Ignored while updateWidget is running, so the widget's echo of an editor change is
      // dropped.
      if (!_inWidgetUpdate) {
        refreshLocationEditor(postn);
      }
    }
   }
 
  private class PositionEditObserver implements Observer {
    public void update(Observable observable, Object arg) {
      if (!_inControlUpdate && _wdgtPoint!=null) {
        updateWidget();
        _scene.updatePipeline();
        // Reads the widget's resulting position, locks and bounds state back into the editor.
        refreshLocationEditor();
       }
     }
	}

  @Override
  protected void notifyCoordinateSystemChanged(final CoordinateSystem csys) {
    // Guarded so that re-expressing the editor in the new system does not drive the widget; the
    // widget is then refreshed from SI laboratory values.
    _inControlUpdate = true;
    _edtPosition.resetCoordinateSystem(csys);
    determineGrayOutCheckBoxes(csys);
    _inControlUpdate = false;
    updateWidget();
  }

  @Override
  protected void notifySnapTargetsChanged(
    final Collection<NamedObject> trgts
  ) {
    if (_wdgtPoint != null) {
      // A null collection clears the snap bounds, and a non-null one constrains the widget to
      // those targets; the editor refresh then updates the lock gray-out.
      if (trgts == null) {
        _wdgtPoint.resetBounds();
      }
      else {
        _wdgtPoint.configureBounds(trgts);
      }
      _scene.updatePipeline();
      refreshLocationEditor();
    }
  }
}
