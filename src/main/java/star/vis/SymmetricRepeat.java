/*
 * Defines a visualization transform that mirrors geometry across a plane and always reports itself
 * as symmetric. The plane comes from a stored vector, and an all-zero vector read in a writable
 * root object makes the transform call update() once and read the vector again. getMatrix()
 * reflects the identity matrix through that stored plane. getMatrix(Representation) instead takes
 * the plane from the boundary's data source in the given representation. Equality compares the
 * reflection matrices, and the inherited coordinate-system, rotation, translation and scale
 * properties are re-declared as read-only bean properties.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.Boundary;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.CoordinateSystem;
import star.common.DataSource;
import star.common.Matrix4;
import star.common.Representation;
import star.common.Simulation;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Symmetric Repeat", 
          hint="A Symmetric Repeat Transform")
public class SymmetricRepeat extends VisTransform
{
  public static final String BOUNDARY_TAG = "Boundary";
  public static final String PLANE_TAG = "Plane";

  public SymmetricRepeat(ClientServerObjectKey key)
  {
    super(key);
  }

  public boolean isSymmetric()
  {
    return true;
  }

  //--------------------- _Boundary --------------------------------------------

  @StarBeanProperty(readOnly=true,
                    display="Boundary",
                    hint="Symmetric Boundary")
  public Boundary getBoundary()
  {
    return (Boundary) getClientServerObject(BOUNDARY_TAG);
  }

  //--------------------- _Plane -----------------------------------------------

  private boolean _updated = false;

  /**
   * The lazy refresh depends on _updated. If the root object is read-only, the flag stays false,
   * so the zero check runs again on later calls until a writable call happens.
   */
  @StarBeanProperty(readOnly=true,
                    display="Plane",
                    hint="Symmetry Plane")
  public DoubleVector getPlane()
  {
    DoubleVector p = getDoubleVector(PLANE_TAG);
    if ( !_updated && !ApplicationManager.getSingleton().getRootObject(this).isReadOnly() )
    {
      // Only the first three components are tested. When all three are exactly 0.0, update() is
      // called, and the vector must be fetched again at the next line because p still holds the
      // old values.
      if (p.get(0).doubleValue() == 0.0 &&
          p.get(1).doubleValue() == 0.0 &&
          p.get(2).doubleValue() == 0.0)
      {
        update();
        p = getDoubleVector(PLANE_TAG);
      }
      // This is set whether or not update() ran, so after the first writable call a plane that
      // later becomes zero is returned as it is.
      _updated = true;
    }
    return p;
  }

  //------------------------------- _SymmetricStuff ----------------------------

  public Matrix4 getMatrix()
  {
    // Going through getPlane() means this may trigger the one-time update above before reflecting.
    Matrix4 mat = Matrix4.identity();
    mat.reflect(getPlane().toDoubleArray());
    return mat;
  }

  private DataSource getDataSource(Representation rep)
  {
    Simulation sim = Simulation.getInstance(this);
    Boundary bnd = getBoundary();
    return sim.getDataSourceManager().getDataSource(bnd, rep);
  }

  /**
   * Unlike getMatrix(), the plane here comes from the data source for the boundary and the given
   * representation. If the manager finds no data source, the identity matrix is returned
   * unchanged.
   */
  public Matrix4 getMatrix(Representation rep)
  {
    Matrix4 mat = Matrix4.identity();

    DataSource bds = getDataSource(rep);
    if (bds != null)
    {
      DoubleVector p = bds.getPlane();
      mat.reflect(p.toDoubleArray());
    }

    return mat;
  }

  /**
   * Two repeats count as equal when their reflection matrices from getMatrix() match, even if they
   * belong to different boundaries. Each side may trigger the lazy plane update.
   */
  public boolean equals(Object object)
  {
    if (object == null)
      return false;

    if (object instanceof SymmetricRepeat)
    {
      SymmetricRepeat c = (SymmetricRepeat)object;
      return c.getMatrix().equals(getMatrix());
    }

    return false;
  }

  //------------ Hides --------------------------

  @Override
  @StarBeanProperty(readOnly=true,
                    display="Coordinate System",
                    hint="Coordinate system properties are specified in")
  public CoordinateSystem getCoordinateSystem()
  {
    return super.getCoordinateSystem();
  }

  /**
   * This override, like the coordinate-system one above, only delegates to the superclass. Its
   * sole effect is the readOnly flag on the bean property.
   */
  @Override
  @StarBeanProperty(readOnly=true,
                    display="Rotation Origin",
                    hint="Axis of Rotation Origin",
                    editor=CoordinateInputEditor.class)
  public CoordinateInput getRotationOriginInput()
  {
    return super.getRotationOriginInput();
  }

  @Override
  @StarBeanProperty(readOnly=true,
                    display="Rotation Axis",
                    hint="Axis of Rotation",
                    editor=CoordinateInputEditor.class)
  public CoordinateInput getRotationAxisInput()
  {
    return super.getRotationAxisInput();
  }

  @Override
  @StarBeanProperty(readOnly=true,
                    display="Translation",
                    hint="Translation Vector",
                    editor=CoordinateInputEditor.class)
  public CoordinateInput getTranslationInput()
  {
    return super.getTranslationInput();
  }

  /**
   * Besides being read-only, scale sets suppressCustomEditor to true through the bean's boolean
   * values.
   */
  @Override
  @StarBeanProperty(readOnly=true,
                    display="Scale",
                    hint="Scaling Vector",
                    booleanValues={@StarBeanProperty.BooleanValue(
                                      key="suppressCustomEditor",
                                      value=true)})
  public DoubleVector getScale()
  {
    return super.getScale();
  }
}
