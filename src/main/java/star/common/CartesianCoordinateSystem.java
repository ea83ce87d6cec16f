package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 *This class represents a Cartesian coordinate system.
 * 
 */
@StarBean(display = "Cartesian Coordinate System", hint = "A Cartesian Coordinate System", visualId = "CartesianCoordinateIcon")
public class CartesianCoordinateSystem extends LocalCoordinateSystem implements CurvilinearCoordinateSystem
{
  /**
   * The array is indexed by axis 0, 1, 2; any other index passed to getSymbol throws
   * ArrayIndexOutOfBoundsException.
   */
  private static final char[] _symbols =
  {'x', 'y', 'z'};

  // constants for X,Y,Z
  public static final String X = "X";
  public static final String Y = "Y";
  public static final String Z = "Z";

  /**
   * These tokens are replaced in component names by getLocalizedComponentNames.
   */
  public static final String C1 = "i";
  public static final String C2 = "j";
  public static final String C3 = "k";

  @StarField("X")
  public static final String X_TEXT = Localizer.getField("X_TEXT");
  @StarField("Y")
  public static final String Y_TEXT = Localizer.getField("Y_TEXT");
  @StarField("Z")
  public static final String Z_TEXT = Localizer.getField("Z_TEXT");
  @StarField("i")
  public static final String C1_TEXT = Localizer.getField("C1_TEXT");
  @StarField("j")
  public static final String C2_TEXT = Localizer.getField("C2_TEXT");
  @StarField("k")
  public static final String C3_TEXT = Localizer.getField("C3_TEXT");

  /**
   * Entries follow X, Y, Z order, matching the axis index.
   */
  public static final String[] coordNames =
  {X_TEXT, Y_TEXT, Z_TEXT};
  public static final String[] dirNames =
  {C1_TEXT, C2_TEXT, C3_TEXT};

  /**
    * Construct a CartesianCoordinateSystem
    * 
    * @param key The object key
    */
  public CartesianCoordinateSystem(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarField("Cartesian")
  public static final String DEFAULT_NAME = Localizer.getField("DEFAULT_NAME");

  /**
    * Gets the coordinate system input for the X axis direction
    * 
    * @return The coordinate system input for the X axis direction
    */
  @StarBeanProperty(display = "X Axis Input", hint = "Input value for X axis direction")
  public CoordinateSystemAxisInput getXVectorInput()
  {
    return super.getXVectorInput();
  }

  /**
    * Gets the coordinate system input for a vector on the X-Y plane
    * 
    * @return The coordinate system input for a vector on the X-Y plane
    */
  @StarBeanProperty(display = "Vector on X-Y Plane Input", hint = "Input value for any vector on the X-Y plane")
  public CoordinateSystemAxisInput getXyPlaneInput()
  {
    return super.getXyPlaneInput();
  }

  /**
    * Gets the calculated X axis direction
    * 
    * @return The calculated X axis direction
    */
  @StarBeanProperty(readOnly = true, display = "X Axis Direction", hint = "Calculated value for X axis direction")
  public DoubleVector getBasis0()
  {
    return getDoubleVector("Basis0");
  }

  /**
    * Retrieves the calculated Y axis direction
    * 
    * @return The calculated Y axis direction
    */
  @StarBeanProperty(readOnly = true, display = "Y Axis Direction", hint = "Basis1")
  public DoubleVector getBasis1()
  {
    return getDoubleVector("Basis1");
  }

  /**
    * Retrieves the axis symbol of the corresponding axis
    * 
    * @param axis The index of the axis
    * @return The axis symbol of the corresponding axis
    */
  public final char getSymbol(int axis)
  {
    return _symbols[axis];
  }

  /**
    * Retrieves the CartesianCoordinateSystem dimension given a component index
    * 
    * @param index Not used 
    * @return A Length Dimention
    */
  @Override
  public Dimensions getComponentDimensions(int index)
  {
    // Every component has dimension length, whatever the index.
    Dimensions dims = new Dimensions();
    dims.setLength(1);
    return dims;
  }

  /**
    * Tranforms the local coordinates into global coordinates for the 
    * CartesianCoordinateSystem 
    * 
    * @param localPosition The initial coordinate (x, y, z)
    * @return The transformed coordinate
    */
  @Override
  public Vector3 transformCoordinate(Vector3 localPosition)
  {
    // The local point is rotated by the basis built from Basis0 and Basis1, shifted by the origin,
    // then mapped through the reference system. This yields lab coordinates even for nested
    // systems.
    Vector3 result = new Vector3(getOriginInternalUnits().toDoubleArray());

    Vector3 basis0 = new Vector3(getBasis0().toDoubleArray());
    Vector3 basis1 = new Vector3(getBasis1().toDoubleArray());
    Matrix4 mt = new CartesianTransform(basis0, basis1);
    double[] res = new double[3];
    mt.multiplyPoint(localPosition.toArray(), res);
    // The sum is written back into result.
    result.add(new Vector3(res), result);

    return new Vector3(getReferenceSystem().transformCoordinate(result));
  }

  /**
    * Transforms global coordinates to local coordinates for the CartesianCoordinateSystem 
    * 
    * @param labPosition The initial coordinate (x, y, z)
    * @return The transformed coordinate
    */
  @Override
  public Vector3 transformLabCoordinate(Vector3 labPosition)
  {
    Vector3 labPos = new Vector3(labPosition);
    Vector3 origin = new Vector3(getOriginInternalUnits().toDoubleArray());
    // The origin is first moved into lab space so it can be subtracted from a lab position.
    Vector3 originLab = getReferenceSystem().transformCoordinate(origin);

    // The subtraction writes into labPos, which is a new Vector3 built from labPosition.
    labPos.sub(originLab, labPos);

    Matrix4 mt = getLabTransform();
    double[] result = new double[3];
    // The transpose of the lab transform stands in for its inverse. This holds only while that
    // matrix is a pure rotation with orthonormal axes.
    mt.transpose(null).multiplyPoint(labPos.toArray(), result);
    return new Vector3(result);
  }

  /**
    * Retrieves the calculated Z axis direction
    * 
    * @return The calculated Z axis direction
    */
  @StarBeanProperty(readOnly = true, display = "Z Axis Direction", hint = "Basis2")
  public DoubleVector getBasis2()
  {
    return getDoubleVector("Basis2");
  }

  /**
    * Retrieves a matrix for global to local transformation
    * 
    * @return A matrix for global to local transformation
    */
  public Matrix4 getLabTransform()
  {
    // The local basis is combined with the reference system's lab transform, so nested coordinate
    // systems chain down to lab space.
    Matrix4 mt = new CartesianTransform(getBasis0().toDoubleArray(), getBasis1().toDoubleArray());

    return mt.postMultiply(getReferenceSystem().getLabTransform(), mt);
  }

  /**
    * Retrieves the local coordinates
    * 
    * @param localPosition The initial coordinate (x, y, z)
    * @return The local coordinates
    */

  public Vector3 getLocalCartesianCoordinate(Vector3 localPosition)
  {
    // In a Cartesian system local and Cartesian coordinates coincide, so the same object is
    // returned.
    return localPosition;
  }

  /**
    * Transforms local coordinates into Cartesian coordinates 
    * 
    * @param pos The initial coordinate (x, y, z)
    * @return The transformed coordinate
    */
  public Vector3 getLocalFromCartesian(Vector3 pos)
  {
    // This is the identity in a Cartesian system; the same object is returned.
    return pos;
  }

  /**
    * Retrieves the localized coordinate names
    * 
    * @return A table of Strings containing the localized names
    */
  public String[] getLocalizedCoordinateNames()
  {
    // Null and empty names are skipped. replaceFirst reads its arguments as a regex and a
    // replacement pattern, and each step works on the previous step's output, so only the first X,
    // Y and Z are replaced, in that order.
    String[] names = getCoordinateNames();
    for(int i = 0; i < names.length; i++)
    {
      if(names[i] != null && !names[i].isEmpty())
      {
        names[i] = names[i].replaceFirst(X, X_TEXT).replaceFirst(Y, Y_TEXT).replaceFirst(Z, Z_TEXT);
      }
    }
    return names;
  }

  /**
    * Retrieves the localized component names
    * 
    * @return A table of Strings containing the localized names
    */
  public String[] getLocalizedComponentNames()
  {
    // Null and empty names are skipped. Only the first i, j and k are replaced, in that order,
    // each step working on the previous step's output.
    String[] names = getComponentNames();
    for(int i = 0; i < names.length; i++)
    {
      if(names[i] != null && !names[i].isEmpty())
      {
        names[i] = names[i].replaceFirst(C1, C1_TEXT).replaceFirst(C2, C2_TEXT).replaceFirst(C3, C3_TEXT);
      }
    }
    return names;
  }

  /**
   * Children are matched by identity. The two input vectors get their getter names, and anything
   * else goes to the parent.
   */
  protected String getMethodNameFor(ClientServerObject child)
  {
    if(child == getXVector())
    {
      return "getXVector()";
    }

    if(child == getXyPlane())
    {
      return "getXyPlane()";
    }

    return super.getMethodNameFor(child);
  }
}
