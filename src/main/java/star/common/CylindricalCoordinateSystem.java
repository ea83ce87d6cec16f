package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Local Cylindrical Coordinate System
 */
@StarBean(display = "Cylindrical Coordinate System", hint = "A Cylindrical Coordinate System", visualId = "CylindricalCoordinateIcon")
public class CylindricalCoordinateSystem extends LocalCoordinateSystem implements CurvilinearCoordinateSystem
{
  /**
   * Unicode Greek small theta, shown as the symbol of the angular axis.
   */
  private static final char THETA = 0x3B8;

  /**
   * Indexed by axis: 0 is r, 1 is theta, 2 is z. getSymbol and getComponentDimensions rely on this
   * order.
   */
  private static final char[] _symbols = new char[]
  { 'r', THETA, 'z' };
  /**
   * These are used as replaceFirst patterns, so they are read as regular expressions. They contain
   * no metacharacters.
   */
  private static final String X = "r";
  private static final String Y = "theta";
  private static final String Z = "z";
  private static final String C1 = "Radial";
  private static final String C2 = "Tangential";
  private static final String C3 = "Axial";
  /**
   * Localized name for x coordinate axis
   */
  @StarField(X)
  public static final String X_TEXT = Localizer.getField("X_TEXT");
  /**
   * Localized name for y coordinate axis
   */
  @StarField(Y)
  public static final String Y_TEXT = Localizer.getField("Y_TEXT");
  /**
   * Localized name for z coordinate axis
   */
  @StarField(Z)
  public static final String Z_TEXT = Localizer.getField("Z_TEXT");
  /**
   * Localized name for x coordinate axis direction component
   */
  @StarField(C1)
  public static final String C1_TEXT = Localizer.getField("C1_TEXT");
  /**
   * Localized name for y coordinate axis direction component
   */
  @StarField(C2)
  public static final String C2_TEXT = Localizer.getField("C2_TEXT");
  /**
   * Localized name for z coordinate axis direction component
   */
  @StarField(C3)
  public static final String C3_TEXT = Localizer.getField("C3_TEXT");

  /**
   * Indexed by axis in the same order as _symbols.
   */
  public static final String[] coordNames =
  { X_TEXT, Y_TEXT, Z_TEXT };
  public static final String[] dirNames =
  { C1_TEXT, C2_TEXT, C3_TEXT };

  /**
   * Local coordinate systems of this coordinate system are not exposed to users.
   * @return true if users should be able to access any local coordinate systems in this manager
   */
  @Override
  public boolean hasExposedLocalCoordinateSystemManager()
  {
    return false;
  }

  /**
   * Constructs a new cylindrical coordinate system object in the specified
   * simulation for deserialising.
   *
   * @param key Object key used for server/client communication.
   */
  public CylindricalCoordinateSystem(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Default name of coordinate system if user does not provide a name 
   */
  @StarField("Cylindrical")
  public static final String DEFAULT_NAME = Localizer.getField("DEFAULT_NAME");

  /**
   * Vector which defines the Radial (x) axis basis vector for local coordinate system.
   * 
   * @return Vector which defines the Radial axis for local coordinate system.
   */
  @StarBeanProperty(display = "Radial Axis Input", hint = "Input value for Radial axis direction", link = "XVector")
  public CoordinateSystemAxisInput getRadialVectorInput()
  {
    // The radial axis is stored as the inherited X vector. The Radial accessors are aliases for
    // it.
    return super.getXVectorInput();
  }

  /**
   * Sets the Vector which defines the Radial (x) axis basis vector for local
   * coordinate system.
   *
   * @param v a CoordinateSystemAxisInput instance which specifies the Radial
   * axis
   */
  public void setRadialVectorInput(CoordinateSystemAxisInput v)
  {
    super.setXVectorInput(v);
  }

  /**
   * Vector which defines R-Theta Plane for local coordinate system construction.
   * 
   * @return Vector which defines R-Theta plane for local coordinate system.
   */
  @StarBeanProperty(display = "Vector on R-Theta Plane Input", hint = "Input value for any vector on the R-Theta plane", link = "XyPlane")
  public CoordinateSystemAxisInput getRThetaPlaneInput()
  {
    // The R-Theta plane vector is stored as the inherited XY-plane vector.
    return super.getXyPlaneInput();
  }

  /**
   * Sets the Vector which defines R-Theta plane for local coordinate system construction.
   *
   * @param v a CoordinateSystemAxisInput instance which specifies R-Theta Plane
   */
  public void setRThetaPlaneInput(CoordinateSystemAxisInput v)
  {
    super.setXyPlaneInput(v);
  }

  /**
   * A calculated value for Radial axis direction.
   * 
   * @return A calculated value for Radial axis direction
   */
  @Override
  @StarBeanProperty(readOnly = true, display = "Radial Axis Direction", hint = "Calculated value for Radial axis direction")
  public DoubleVector getBasis0()
  {
    return getDoubleVector("Basis0");
  }

  /**
   * A calculated value for Tangential axis direction.
   * 
   * @return A calculated value for Tangential axis direction
   */
  @Override
  @StarBeanProperty(readOnly = true, display = "Tangential Axis Direction", hint = "Basis1")
  public DoubleVector getBasis1()
  {
    return getDoubleVector("Basis1");
  }

  /**
   * Returns the symbol of the given axis.
   * @param axis the axis index
   */
  @Override
  public final char getSymbol(int axis)
  {
    // Valid axes are 0 to 2. Any other index throws ArrayIndexOutOfBoundsException.
    return _symbols[axis];
  }

  @Override
  public Dimensions getComponentDimensions(int index)
  {
    Dimensions dims = new Dimensions();
    // r and z are lengths and theta is an angle. Every index other than 0 or 2 is given angle
    // dimensions, including out-of-range ones.
    if (index == 0 || index == 2)
    {
      dims.setLength(1);
    }
    else
    {
      dims.setAngle(1);
    }
    return dims;
  }

  /**
   * Transforms a Local coordinate into global value.
   *
   * @param localPosition local coordinates
   * @return global coordinates
   */
  @Override
  public Vector3 transformCoordinate(Vector3 localPosition)
  {
    // Order matters. Convert cylindrical to local Cartesian, rotate by the basis, add the origin,
    // then let the reference system map the result onward. This is how chained systems reach
    // global coordinates.
    Vector3 result = new Vector3(getOriginInternalUnits().toDoubleArray());
    Vector3 basis0 = new Vector3(getBasis0().toDoubleArray());
    Vector3 basis1 = new Vector3(getBasis1().toDoubleArray());

    Matrix4 mt = new CartesianTransform(basis0, basis1);

    double[] res = new double[3];
    mt.multiplyPoint(getLocalCartesianCoordinate(localPosition).toArray(), res);
    // At this point the result is origin plus the rotated point, still expressed in the reference
    // system.
    result.add(new Vector3(res), result);
    return getReferenceSystem().transformCoordinate(result);
  }

  /**
   * Transforms a lab system coordinate to local cylindrical coordinates.
   *
   * @param labPosition coordinates in lab system, internal units
   * @return local coordinates in internal units
   */
  @Override
  public Vector3 transformLabCoordinate(Vector3 labPosition)
  {
    Vector3 labPos = new Vector3(labPosition);

    Vector3 origin = new Vector3(getOriginInternalUnits().toDoubleArray());
    // The origin is stored in reference-system coordinates, so it is mapped to the lab system
    // before it is subtracted.
    Vector3 originLab = getReferenceSystem().transformCoordinate(origin);
    labPos.sub(originLab, labPos);

    Matrix4 mt = getLabTransform();
    double[] local = new double[3];
    // The transpose serves as the inverse. This holds only while the combined lab transform is a
    // pure rotation, that is, an orthonormal basis.
    mt.transpose(null).multiplyPoint(labPos.toArray(), local);

    return getLocalFromCartesian(new Vector3(local));
  }

  /**
   * A calculated value for Axial axis direction.
   * 
   * @return A calculated value for Axial axis direction
   */
  @Override
  @StarBeanProperty(readOnly = true, display = "Axial Axis Direction", hint = "Basis2")
  public DoubleVector getBasis2()
  {
    return getDoubleVector("Basis2");
  }

  /**
   * Returns the aggregate transform from this local Cartesian coordinate
   * system to the lab system. This is the product of the transform 
   * associated with the local basis vectors and the lab transform for
   * the reference CS.
   *
   * @return transform from this local CS to the lab system.
   */
  @Override
  public Matrix4 getLabTransform()
  {
    Matrix4 mt = new CartesianTransform(getBasis0().toDoubleArray(), getBasis1().toDoubleArray());
    // The local basis rotation is combined with the reference system's lab transform, so nested
    // systems compose down to the lab system.
    return mt.postMultiply(getReferenceSystem().getLabTransform(), mt);
  }

  /**
   * Returns the local Cartesian coordinates corresponding to the given local
   * coordinate system dependent coordinates. The result is undefined if the 
   * input point is not in the domain of the underlying coordinate system.
   *
   * @param localPosition local coordinates, internal units
   * @return local Cartesian coordinates, internal units
   */
  @Override
  public Vector3 getLocalCartesianCoordinate(Vector3 localPosition)
  {
    double[] result = new double[3];
    // x = r·cos θ, y = r·sin θ, z unchanged, with θ in radians. For example, r=2 and θ=π/2 gives
    // roughly (0, 2, z).
    result[0] = (localPosition.toArray()[0]) * Math.cos(localPosition.toArray()[1]);
    result[1] = (localPosition.toArray()[0]) * Math.sin(localPosition.toArray()[1]);
    result[2] = localPosition.toArray()[2];
    return new Vector3(result);
  }

  /**
   * Returns the cylindrical coordinates corresponding to the given local
   * Cartesian coordinate.
   *
   * @param position local Cartesian coordinates in internal units
   * @return local coordinates in internal units
   */
  @Override
  public Vector3 getLocalFromCartesian(Vector3 position)
  {
    double[] pos = position.toArray();
    double result[] = new double[3];
    result[2] = pos[2];
    // r is the distance from the axis. atan2 returns a value in (-π, π].
    result[0] = Math.sqrt(pos[0] * pos[0] + pos[1] * pos[1]);
    result[1] = Math.atan2(pos[1], pos[0]);
    // This shifts θ into [0, 2π). For example, (0, -1) gives atan2 = -π/2, which becomes 3π/2. A
    // point on the axis gets θ = 0.
    if (result[1] < 0)
    {
      result[1] += 2 * Math.PI;
    }

    return new Vector3(result);
  }

  /**
   * Returns the localized coordinate names e.g. r, theta, z.
   *
   * @return The localized coordinate names.
   */
  @Override
  public String[] getLocalizedCoordinateNames()
  {
    String[] names = getCoordinateNames();

    for (int i = 0; i < names.length; i++)
    {
      // Null and empty names are left unchanged.
      if (names[i] != null && !names[i].isEmpty())
      {
        // Each replaceFirst runs on the output of the previous one. Text inserted by an earlier
        // replacement can therefore be matched by a later pattern.
        names[i] = names[i].replaceFirst(X, X_TEXT).replaceFirst(Y, Y_TEXT).replaceFirst(Z, Z_TEXT);
      }
    }

    return names;
  }

  /**
   * Returns the localized component names e.g. Radial, Tangential, Axial.
   *
   * @return The localized component names.
   */
  @Override
  public String[] getLocalizedComponentNames()
  {
    String[] names = getComponentNames();
    for (int i = 0; i < names.length; i++)
    {
      if (names[i] != null && !names[i].isEmpty())
      {
        names[i] = names[i].replaceFirst(C1, C1_TEXT).replaceFirst(C2, C2_TEXT).replaceFirst(C3, C3_TEXT);
      }
    }

    return names;
  }

  /**
   * Returns the vector which defines the Radial axis.
   */
  public VectorPhysicalQuantity getRadialVector()
  {
    return getXVector();
  }

  /**
   * Returns the vector which defines the R-Theta plane.
   */
  public VectorPhysicalQuantity getRThetaPlane()
  {
    return getXyPlane();
  }

  /**
   * Returns the journal method name for the given child object.
   *
   * @param child The child object.
   * @return The method name.
   */
  @Override
  protected String getMethodNameFor(ClientServerObject child)
  {
    // Children are matched by identity, so the journal records the cylindrical accessor names
    // instead of the inherited XVector/XyPlane names.
    if (child == getRadialVector())
    {
      return "getRadialVector()";
    }
    else if (child == getRThetaPlane())
    {
      return "getRThetaPlane()";
    }
    else
    {
      return super.getMethodNameFor(child);
    }
  }

}
