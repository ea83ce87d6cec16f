package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.LatticePointSetCreatePanel;
import star.vis.ui.PointSetCreatePanel;

/**
 * Lattice pointset.  Creates a grid of regularly spaced points
 */
@StarBean(display = "Lattice Point Set Generator",
          hint    = "Generates point set along a regular lattice")
public class LatticePointGenerator extends PointGeneratorBase {
  /**
   * Construct a new lattice point generator.
   *
   * @param key the associated primary keys for this object.
   */
  public LatticePointGenerator(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Children are looked up by name on every call. If the child is of another type, the cast throws
   * ClassCastException.
   */
  public Coordinate getOrigin() {
    return (Coordinate)getClientServerObject("Origin");
  }

  @StarBeanProperty(readOnly      = true,
                    display       = "Origin",
                    hint          = "Origin",
                    editor        = NodePropertyEditorSupport.class)
  public CoordinateInput getOriginInput() {
    // The Input getters go through the child getters, so they depend on that child existing.
    return getOrigin().getInput();
  }

  public VectorPhysicalQuantity getSize() {
    return (VectorPhysicalQuantity)getClientServerObject("Size");
  }

  @StarBeanProperty(readOnly      = true,
                    display       = "Size",
                    hint          = "Size of lattice",
                    editor        = NodePropertyEditorSupport.class)
  public VectorPhysicalQuantityInput getSizeInput() {
    return getSize().getInput();
  }

  public VectorPhysicalQuantity getAxis() {
    return (VectorPhysicalQuantity)getClientServerObject("Axis");
  }

  @StarBeanProperty(readOnly      = true,
                    display       = "Axis",
                    hint          = "Rotation axis of lattice",
                    editor        = NodePropertyEditorSupport.class)
  public VectorPhysicalQuantityInput getAxisInput() {
    return getAxis().getInput();
  }

  public ScalarPhysicalQuantity getAngle() {
    return (ScalarPhysicalQuantity)getClientServerObject("Angle");
  }

  @StarBeanProperty(readOnly      = true,
                    display       = "Angle",
                    hint          = "Rotation angle of lattice",
                    editor        = NodePropertyEditorSupport.class)
  public ScalarPhysicalQuantityInput getAngleInput() {
    return getAngle().getInput();
  }

  /**
   * Returns the number of points in the x index direction of the lattice.
   *
   * @return the number of points in the x index direction of the lattice
   */
  @StarBeanProperty(readOnly      = true,
                    display       = "Number in X",
                    hint          = "Number of points in X direction")
  public int getNumberX() {
    // readOnly only affects the property sheet. setNumberX and the Y and Z setters still write the
    // value from code.
    return getInt("NumberX");
  }

  /**
   * @param nx The number of points in the x index direction of the lattice to set
   */
  public void setNumberX(int nx) {
    set("NumberX", nx);
  }


  /**
   * Returns the number of points in the y index direction of the lattice.
   *
   * @return the number of points in the y index direction of the lattice
   */
  @StarBeanProperty(readOnly      = true,
                    display       = "Number in Y",
                    hint          = "Number of points in Y direction")
  public int getNumberY() {
    return getInt("NumberY");
  }

  /**
   * @param ny The number of points in the y index direction of the lattice to set
   */
  public void setNumberY(int ny) {
    set("NumberY", ny);
  }

  /**
   * Returns the number of points in the z index direction of the lattice.
   *
   * @return the number of points in the z index direction of the lattice
   */
  @StarBeanProperty(readOnly      = true,
                    display       = "Number in Z",
                    hint          = "Number of points in Z direction")
  public int getNumberZ() {
    return getInt("NumberZ");
  }

  /**
   * @param nz The number of points in the z index direction of the lattice to set
   */
  public void setNumberZ(int nz) {
    set("NumberZ", nz);
  }

  @Override
  public PointSetCreatePanel getEditor(Simulation sim) {
    // A new panel is built on every call.
    return new LatticePointSetCreatePanel(sim);
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Children are matched by identity against the objects the getters return. For the Size child
    // the result is "<symbol>.getSize()". Any other child is handed to the superclass, which
    // replaces the prefix built here.
    String j = asJournalSymbol() + ".";
    if (child == getOrigin()) j += "getOrigin()";
    else if (child == getSize()) j += "getSize()";
    else if (child == getAxis()) j += "getAxis()";
    else if (child == getAngle()) j += "getAngle()";
    else j = super.journalChild(child);
    return j;
  }
}
