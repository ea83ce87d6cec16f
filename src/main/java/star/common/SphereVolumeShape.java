/*
 * Spherical volume shape backed by two child objects, an Origin coordinate and a Radius scalar
 * quantity, plus a coordinate-system reference. Setters write to those children and then fire
 * property changes named OriginInput or RadiusInput. Radius changes must first pass
 * DegenerateShapeChecker.checkSphere, and journalChild names the two children by their getter
 * calls.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.ui.SphereVolumeCreatePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.Scene;

@StarBean(display = "Sphere", hint = "Spherical volume shape")
public class SphereVolumeShape extends VolumeShape implements SphereDataProvider {

  
  public SphereVolumeShape(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public SourceEditorPanel getEditor(Scene s) {
    Simulation sim = getSimulation();
    // Builds a new editor panel for this shape on each call, then binds it to the given scene.
    SphereVolumeCreatePanel panEditor =
        new SphereVolumeCreatePanel(sim, this);

    panEditor.setScene(s);
    return panEditor;
  }

  @Override
  public boolean supportsPointIsIn() {
    return true; // spheres can definitely determine whether a point is inside or not.
  }

  @Override
  public Coordinate getOrigin() {
    return (Coordinate) getClientServerObject("Origin");
  }

  @StarBeanProperty(display = "Origin", hint = "Origin", editor=CoordinateInputEditor.class)
  public CoordinateInput getOriginInput()
  {
    return getOrigin().getInput();
  }

  public void setOriginInput(CoordinateInput v)
  {
    getOrigin().setInput(v);
    firePropertyChange("OriginInput");
  }

  public void setOrigin(DoubleVector pt) {
    getOrigin().setValue(pt);
    firePropertyChange("OriginInput");
  }

  public void setRadius(double radius) {
    // A radius the checker rejects is dropped with no change and no event.
    if (DegenerateShapeChecker.checkSphere(radius)) {
      getRadius().setValue(radius);
      firePropertyChange("RadiusInput");
    }
  }

  @Override
  public ScalarPhysicalQuantity getRadius() {
    return (ScalarPhysicalQuantity) getClientServerObject("Radius");
  }

  @StarBeanProperty(display="Radius", hint="Radius")
  public ScalarPhysicalQuantityInput getRadiusInput()
  {
    return getRadius().getInput();
  }

  public void setRadiusInput(ScalarPhysicalQuantityInput v)
  {
    // A null result marks a non-constant input, which skips the degenerate check and is applied as
    // is; a constant is applied only if the checker accepts it.
    Double value = v.isConstantValue();
    if (value == null || DegenerateShapeChecker.checkSphere(value)) {
      getRadius().setInput(v);
      firePropertyChange("RadiusInput");
    }
  }

  public void setCoordinateSystem(CoordinateSystem csys) {
    this.set("CoordinateSystem", csys);
    // Reported as OriginInput, the same change name the origin setters fire.
    firePropertyChange("OriginInput");
  }

  @Override
  @StarBeanProperty(display = "Coordinate System", hint = "Coordinate System")
  public CoordinateSystem getCoordinateSystem() {
    return (CoordinateSystem) getClientServerObject("CoordinateSystem");
  }

  @Override
  public double[] getCaptionAttachmentPoint() {
    // Captions attach at the origin, taken from its internal vector as a plain array.
    return getOrigin().getInternalVector().toDoubleArray();
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    if (child == getOrigin()) {
      j += "getOrigin()";
    }
    else if (child == getRadius()) {
      j += "getRadius()";
    }
    else {
      j = super.journalChild(child);
    }
    return j;
  }
}
