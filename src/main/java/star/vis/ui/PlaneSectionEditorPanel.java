package star.vis.ui;

import java.util.Collection;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.Part;
import star.common.Simulation;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Bounds3D;
import star.vis.PlaneNotifier;
import star.vis.PlaneSection;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.ImplicitPlaneWidget;

/**
 * Editor for creating or editing a plane section. It keeps the scene plane widget and the origin
 * and normal fields in step. _inControlUpdate and _inWidgetUpdate stop each side from echoing the
 * other's change back.
 */
public final class PlaneSectionEditorPanel extends SectionEditorPanel {

  @StarField("Create Plane Section")
  private static final String CREATE_PLANE_SECTION = Localizer.getField("CREATE_PLANE_SECTION");

  private PlaneEditPanel _edtPlane; // New object editor
  private final PlaneObserver _obsvrPlane;
  private final PlaneEditObserver _obsvrPlaneEdit;
 
  private ImplicitPlaneWidget _wdgtPlane = null;

  public PlaneSectionEditorPanel(Simulation sim) {
    super(sim);
    _obsvrPlane = new PlaneObserver();
    _obsvrPlaneEdit = new PlaneEditObserver();
    
    buildUI();
    
    setTitle(CREATE_PLANE_SECTION);
    // Both guards start cleared, so the first field edit or widget drag is passed on.
    _inControlUpdate = _inWidgetUpdate = false;
  }

  /**
   * Implementation of abstract Method for placing Section specific parameters
   * on the Editor Panel
   * @return JPanel to be displayed and placed in GUI
   */
  @Override
  protected final JPanel createSectionParametersPanel() {
    _edtPlane = new PlaneEditPanel(_sim,_csysLaboratory,true);
    _edtPlane.setOriginValue(ImplicitPlaneWidget.DEFAULT_ORIGIN);
    _edtPlane.setNormalValue(ImplicitPlaneWidget.DEFAULT_NORMAL);
    // Field edits reach the widget through PlaneEditObserver, which does nothing until setScene
    // has created a widget.
    _edtPlane.getEditedObservable().addObserver(_obsvrPlaneEdit);
    return _edtPlane;
  }

  /**
   * Implementation of abstract Method for setting Section specific parameters
   * on the Editor Panel using a Source <code>Part</code>
   * @param part 
   */
  @Override
  public void setSource(final Part part) {
    super.setSource(part);
    // Throws ClassCastException if the part is not a PlaneSection.
    PlaneSection planePart = (PlaneSection) part; 
    Coordinate crdsOrigin = planePart.getOriginCoordinate();
    Coordinate crdsNormal = planePart.getOrientationCoordinate();
    CoordinateSystem csys = planePart.getCoordinateSystem();
    setSelectedCoordinateSystem(csys);
    _edtPlane.setFromCoordinates(csys, crdsOrigin, crdsNormal);
    
    readSectionValuesFromPart(planePart);

    setTitle(String.format(EDIT_TITLE_FORMAT, planePart.toString()));

    Map<String,Object> map = getValueMap();
    map.put(PlaneEditPanel.DEFAULT_ORIGIN_CAPTION, crdsOrigin);
    map.put(PlaneEditPanel.DEFAULT_NORMAL_CAPTION, crdsNormal);
    showConvertedFieldsMessage(map);
  }  
  
  /**
   * Implementation of abstract Method for setting the current scene
   * being rendered.
   * 
   * @param scene Target scene to render and edit within
   */
  @Override
  public void setScene(Scene scene) {
    super.setScene(scene);
    _edtPlane.setScene(scene);
    if (_scene != null) {
      DrawableScene ds = _scene.getDrawableScene();
      // Only a new section is seeded from the visible bounds. An edited one keeps its stored
      // plane.
      if (getSource() == null) {
        configureEditors(ds);
      }
      // Create the widget after configuring editors to prevent
      // it from firing events and updating the control.
      _wdgtPlane = new ImplicitPlaneWidget(ds);
      updateWidget();
      ds.getInteractor().addFirst(_wdgtPlane);
      _wdgtPlane.show(_obsvrPlane);
      _scene.updatePipeline();
    }
  } 

  private void configureEditors(DrawableScene ds) {
    Bounds3D bounds = ds.computeVisibleBounds();

    // When nothing visible gives initialized bounds, the fields keep the widget defaults set in
    // createSectionParametersPanel.
    if (bounds.verifyInitialized()) {
      double[] origin = bounds.computeCenter();
      double[] normal = {0.0, 0.0, 0.0};

      // The origin is the bounds center and the normal is a unit vector on the primary axis. For
      // example, a primary axis of 2 gives a normal of {0, 0, 1}.
      int primary = bounds.findPrimaryAxis();
      normal[primary] = 1.0;
      refreshEditorFields(origin, normal);
    }
  }

  /**
   * Implementation of abstract Method for specific logic used to apply
   * the values in the panel to a plane section object.
   * 
   * @param clctnInputParts Collection of Parts to be used as the Inputs to the
   *                        Section being applied
   */
  @Override
  protected void applyChanges(final Collection<NamedObject> clctnInputParts) {
    Units[] originUnits = _edtPlane.getOriginUnits();
    Units[] normalUnits = _edtPlane.getNormalUnits();
    double[] originValue = _edtPlane.getOriginValue();
    double[] normalValue = _edtPlane.getNormalValue();
    CoordinateSystem csys = getSelectedCoordinateSystem();
    DoubleVector vctOrigin = new DoubleVector(originValue);
    DoubleVector vctNormal = new DoubleVector(normalValue);

    PlaneSection part = (PlaneSection)getSource();
    // A null source means a new part is made; new parts are recorded in _vctPartsCreated.
    boolean creating = (part==null);
    boolean batched = false;

    if (creating) {
      part = (PlaneSection)_mngrParts.createPlaneSection();
    }
    
    Coordinate crdsOrigin = part.getOriginCoordinate();
    Coordinate crdsNormal = part.getOrientationCoordinate();

    // Only an existing part is batched, so the setters below reach it as one batch.
    if (!creating) {
      part.setBatched(true);
      batched = true;
    }
    try {

    part.setCoordinateSystem(csys);
    part.setInputPartsCollection(clctnInputParts);
    crdsOrigin.setValue(vctOrigin);
    crdsOrigin.setUnits(originUnits);
    crdsOrigin.setCoordinateSystem(csys);
    crdsNormal.setValue(vctNormal);
    crdsNormal.setUnits(normalUnits);
    crdsNormal.setCoordinateSystem(csys);

    writeSectionValuesToPart(part);
    if (creating) {
      _vctPartsCreated.add(part);
    }
    } finally {
    if (batched) {
      part.setBatched(false);
    }
    }
  }
  

  private void updateWidget(double[] origin, double[] normal) {
    // Marks widget changes as made by this panel, so PlaneObserver does not write them back into
    // the fields.
    _inWidgetUpdate = true;
    _wdgtPlane.setOrigin(new DoubleVector(origin));
    _wdgtPlane.setNormal(new DoubleVector(normal));
    _inWidgetUpdate = false;
  }

  private void updateWidget() {
    // The widget works in SI laboratory values, whatever units and coordinate system the fields
    // show.
    double[] origin = _edtPlane.getOriginSILabValue();
    double[] normal = _edtPlane.getNormalSILabValue();
    updateWidget(origin, normal);
  }

  private void refreshEditorFields(double[] origin, double[] normal) {
    // The previous state is restored rather than cleared, so a caller that already set the guard
    // keeps it set.
    boolean prevState = _inControlUpdate;

    _inControlUpdate = true;
    _edtPlane.setOriginSILabValue(origin);
    _edtPlane.setNormalSILabValue(normal);
    _inControlUpdate = prevState;
  }

  private void refreshEditorFields() {
    // Reads back what the widget holds, so the fields show the plane the widget accepted.
    double[] normal = _wdgtPlane.getNormal().toDoubleArray();
    double[] origin = _wdgtPlane.getOrigin().toDoubleArray();
    refreshEditorFields(origin, normal);
  }

  /**
   * Implementation of abstract Method for specific logic used to close widgets
   * in use within the panel handled through the use of an external reference
   * <code>DrawableScene</code> held by the editor panel.
   * Should be called prior to closing the Editor
   */
  @Override
  public void closeWidgets() {
    // The widget is null when no scene was ever set, and then there is nothing to remove.
    if (_wdgtPlane != null) {
      _wdgtPlane.hide(_obsvrPlane);
      _scene.getDrawableInteractor().removeWidget(_wdgtPlane);
      _wdgtPlane.finish();
    }
  }


  private final class PlaneObserver extends PlaneNotifier.PlaneNotifyReceiver {
    @Override
    protected void changedEvent(double[] origin, double[] normal) {
      if (!_inWidgetUpdate) {
        refreshEditorFields(origin, normal);
      }
    }
  }

  private final class PlaneEditObserver implements Observer {
    @Override
    public void update(Observable observable, Object arg) {
      // Ignores changes this panel makes to the fields itself, and any edits made before the
      // widget exists.
      if (!_inControlUpdate && _wdgtPlane!=null) {
        updateWidget();
        refreshEditorFields();
        _scene.updatePipeline();
      }
    }
  }

  @Override
  protected void notifyCoordinateSystemChanged(final CoordinateSystem csys) {
    // The guard mutes PlaneEditObserver while the fields are re-expressed in the new system. The
    // widget is then updated once.
    _inControlUpdate = true;
    _edtPlane.resetCoordinateSystem(csys);
    _inControlUpdate = false;
    updateWidget();
    _scene.updatePipeline();
  }

  @Override
  protected final void notifySnapTargetsChanged(
    final Collection<NamedObject> clctn)
  {
    if (_wdgtPlane!=null) {
      // A null collection restores the default widget bounds; otherwise the widget is bounded by
      // the given targets.
      if (clctn!=null) {
        _wdgtPlane.configureBounds(clctn);
      }
      else {
        _wdgtPlane.resetBounds();
      }
      _scene.updatePipeline();
      refreshEditorFields();
    }
  }
}
