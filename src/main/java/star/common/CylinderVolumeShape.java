package star.common;

import star.base.neo.ClientServerObjectKey;
import star.common.ui.CylinderVolumeCreatePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.Scene;

/**
 * Defines a cylinder volume shape.
 */
@StarBean(display = "Cylinder", hint = "Cylinder volume shape")
public class CylinderVolumeShape extends CylinderConeVolumeShape implements CylinderDataProvider
{

  /**
   * Constructs a new cylinder volume shape object in the specified
   * simulation for deserialising.
   *
   * @param key Object key used for server/client communication.
   */
  public CylinderVolumeShape(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Returns the edit panel responsible for changing the attributes of
   * this source.
   */
  @Override
  public SourceEditorPanel getEditor(final Scene s)
  {
    // Create an editor for this source.
    Simulation sim = getSimulation();
    // A new editor is built on every call, bound to this shape and its simulation. The scene is
    // attached before the panel is returned.
    CylinderVolumeCreatePanel panEditor = new CylinderVolumeCreatePanel(sim, this);
    panEditor.setScene(s);
    return panEditor;
  }

  /**
   * Returns the start radius for this cylinder volume.
   *
   * @return The start radius for this cylinder volume.
   */
  @Override
  public ScalarPhysicalQuantity getRadius()
  {
    // A cylinder has one radius, held in the inherited start radius. setRadiusInput keeps the end
    // radius equal to it.
    return super.getStartRadius();
  }

  /**
   * Returns the radius input for this cylinder volume.
   *
   * @return The radius input for this cylinder volume.
   */
  @StarBeanProperty(display = "Radius", hint = "Radius", link = "StartRadius")
  public ScalarPhysicalQuantityInput getRadiusInput()
  {
    return super.getStartRadiusInput();
  }

  /**
   * Sets the radius input for this cylinder volume.
   *
   * @param v The radius input for this cylinder volume.
   */
  public void setRadiusInput(ScalarPhysicalQuantityInput v)
  {
    // A constant radius is only applied if it gives a non-degenerate cylinder
    Double value = v.isConstantValue();
    // A null from isConstantValue means the input is not constant, and it is applied without the
    // degeneracy check. A constant radius that checkCylinder rejects changes nothing and fires no
    // event.
    if (value == null || 
        DegenerateShapeChecker.checkCylinder(getStartCoordinate().getValue(), getEndCoordinate().getValue(), value))
    {
      // Start and end radius get the same input so the inherited cylinder/cone geometry stays a
      // true cylinder. Each change fires its own property event.
      getStartRadius().setInput(v);
      firePropertyChange("StartRadiusInput");
      getEndRadius().setInput(v);
      firePropertyChange("EndRadiusInput");
    }
  }

  /**
   * Returns true if this object can evaluate whether a point
   * is inside it or outside it. This will be used for highlighting
   * and similar tasks.
   */
  @Override
  public boolean supportsPointIsIn()
  {
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @StarBeanProperty(display = "Start Coordinate", hint = "Start Coordinate", autolink = false)
  @Override
  public CoordinateInput getStartCoordinateInput()
  {
    return super.getStartCoordinateInput();
  }

  /**
   * {@inheritDoc}
   */
  @StarBeanProperty(display = "End Coordinate", hint = "End Coordinate", autolink = false)
  @Override
  public CoordinateInput getEndCoordinateInput()
  {
    return super.getEndCoordinateInput();
  }

  /**
   * {@inheritDoc}
   */
  @StarBeanProperty(display = "Coordinate System", hint = "Coordinate System", autolink = false)
  @Override
  public CoordinateSystem getCoordinateSystem()
  {
    return super.getCoordinateSystem();
  }

}
