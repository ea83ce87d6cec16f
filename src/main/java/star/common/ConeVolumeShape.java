/*
 * Exposes a cone volume shape's start and end coordinates, start and end radii and coordinate
 * system as bean properties, reading each from the inherited cylinder-cone storage. getEditor
 * builds a creation panel bound to the simulation and the given scene. The two radius setters
 * check a constant radius against the current endpoints and the other radius with
 * DegenerateShapeChecker.checkCone, and drop the new input without firing a change when the check
 * fails.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.common.ui.ConeVolumeCreatePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.Scene;

/**
 * Volume shape based on a cone.
 */
@StarBean(
    display = "Cone",
    hint = "Cone volume shape"
)
public class ConeVolumeShape extends CylinderConeVolumeShape implements ConeDataProvider {

  /**
   * Default constructor.  This should <b>never</b>
   * be called directly.  Only the client server system should create
   * an object.
   *
   * @param key the object key.
   */
  public ConeVolumeShape(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * These overrides only add bean metadata; each value still comes from the superclass getter.
   */
  @Override
  @StarBeanProperty(display = "Start Coordinate",  hint = "Start Coordinate",
      link = "StartCoordinate")
  public CoordinateInput getStartCoordinateInput() {
    return super.getStartCoordinateInput();
  }

  @Override
  @StarBeanProperty(display = "Start Radius",  hint = "Start Radius",
      link = "StartRadius")
  public ScalarPhysicalQuantityInput getStartRadiusInput() {
    return super.getStartRadiusInput();
  }

  @Override
  @StarBeanProperty(display = "End Coordinate",  hint = "End Coordinate",
      link = "EndCoordinate")
  public CoordinateInput getEndCoordinateInput() {
    return super.getEndCoordinateInput();
  }

  @Override
  @StarBeanProperty(display = "End Radius",  hint = "End Radius",
      link = "EndRadius")
  public ScalarPhysicalQuantityInput getEndRadiusInput() {
    return super.getEndRadiusInput();
  }

  @Override
  @StarBeanProperty(display = "Coordinate System",  hint = "Coordinate System")
  public CoordinateSystem getCoordinateSystem() {
    return super.getCoordinateSystem();
  }

  @Override
  public SourceEditorPanel getEditor(Scene s) {
    Simulation sim = getSimulation();
    ConeVolumeCreatePanel panEditor = new ConeVolumeCreatePanel(sim, this);

    // The panel gets the scene before it is returned, so the caller receives an editor already
    // tied to that scene.
    panEditor.setScene(s);
    return panEditor;
  }

  @Override
  public boolean supportsPointIsIn() {
    return true;
  }

  public void setStartRadiusInput(ScalarPhysicalQuantityInput v) {
    Double value =  v.isConstantValue();
    // A null from isConstantValue means the input is not a constant, so the check is skipped and
    // the input is applied; a constant is tested with the current end radius.
    if ((value == null) || DegenerateShapeChecker.checkCone(getStartCoordinate().getValue(), getEndCoordinate().getValue(), value, getEndRadius().getValue())) {
          getStartRadius().setInput(v);
          firePropertyChange("StartRadiusInput");
      }
  }

  public void setEndRadiusInput(ScalarPhysicalQuantityInput v) {
    Double value =  v.isConstantValue();
    // Same rule as the start radius, but the new value is tested with the current start radius.
    if ((value == null) || DegenerateShapeChecker.checkCone(getStartCoordinate().getValue(), getEndCoordinate().getValue(), getStartRadius().getValue(), value)) {
          getEndRadius().setInput(v);
          firePropertyChange("EndRadiusInput");
      }
  }

}
