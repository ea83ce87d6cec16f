/*
 * Describes a spherical coordinate system (r, theta, phi) placed in a reference system by an
 * origin and basis vectors. The radial and R-theta plane inputs are stored as the base class's X
 * vector and XY plane. transformCoordinate converts spherical values to local Cartesian, applies
 * the basis matrix, adds the origin and passes the result through the reference system.
 * transformLabCoordinate runs the inverse path: it subtracts the lab-space origin, applies the
 * transposed lab transform and converts back to angles. The localized-name getters swap English
 * axis and component tokens for localized text.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Spherical Coordinate System", hint = "A Spherical Coordinate System", visualId = "SphericalCoordinateIcon")
public class SphericalCoordinateSystem extends LocalCoordinateSystem implements CurvilinearCoordinateSystem
{
  /**
   * getSymbol indexes this array by axis, so valid axes are 0, 1 and 2; any other index throws
   * ArrayIndexOutOfBoundsException.
   */
  private static final char THETA = '\u03B8';
  private static final char PHI   = '\u03C6';
  private static final char _symbols[] = {'r', THETA, PHI};

  /**
   * These tokens are passed to replaceFirst as regular expressions when coordinate names are
   * localized.
   */
  private static final String X = "r";
  private static final String Y = "theta";
  private static final String Z = "phi";

  private static final String C1 = "Radial";
  private static final String C2 = "Polar";
  private static final String C3 = "Azimuthal";

  @StarField(value=X)
  public static final String X_TEXT = Localizer.getField("X_TEXT");

  @StarField(value=Y)
  public static final String Y_TEXT = Localizer.getField("Y_TEXT");                         

  @StarField(value=Z)
  public static final String Z_TEXT = Localizer.getField("Z_TEXT");

  @StarField(value=C1)
  public static final String C1_TEXT = Localizer.getField("C1_TEXT");

  @StarField(value=C2)
  public static final String C2_TEXT = Localizer.getField("C2_TEXT");

  @StarField(value=C3)
  public static final String C3_TEXT = Localizer.getField("C3_TEXT");

  /**
   * Both arrays keep axis order: index 0 is radial, 1 is polar, 2 is azimuthal.
   */
  public static final String coordNames[] = new String[]{X_TEXT, Y_TEXT, Z_TEXT};
  public static final String dirNames[]   = new String[]{C1_TEXT, C2_TEXT, C3_TEXT};

  public SphericalCoordinateSystem(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public boolean hasExposedLocalCoordinateSystemManager()
  {
    return false;
  }

  @StarField(value = "Spherical")
  public static final String DEFAULT_NAME = Localizer.getField("DEFAULT_NAME");

  /**
   * The radial axis input is the base class's X vector input, as the link to XVector shows.
   */
  @StarBeanProperty(display = "Radial Axis Input", hint = "Input value for Radial axis direction", link = "XVector")
  public CoordinateSystemAxisInput getRadialVectorInput()
  {
    return super.getXVectorInput();
  }

  public void setRadialVectorInput(CoordinateSystemAxisInput v)
  {
    super.setXVectorInput(v);
  }

  /**
   * Any vector in the R-theta plane is enough; it is stored as the base class's XY plane input.
   */
  @StarBeanProperty(display = "Vector on R-Theta Plane Input", hint = "Input value for any vector on the R-Theta plane", link = "XyPlane")
  public CoordinateSystemAxisInput getRThetaPlaneInput()
  {
    return super.getXyPlaneInput();
  }

  public void setRThetaPlaneInput(CoordinateSystemAxisInput v)
  {
    super.setXyPlaneInput(v);
  }

  @Override
  @StarBeanProperty(readOnly = true, display = "Radial Axis Direction", hint = "Calculated value for Radial axis direction")
  public DoubleVector getBasis0()
  {
    return getDoubleVector("Basis0");
  }

  @Override
  @StarBeanProperty(readOnly = true, display = "Polar Axis Direction", hint = "Basis1")
  public DoubleVector getBasis1()
  {
    return getDoubleVector("Basis1");
  }

  @Override
  public final char getSymbol(int axis)
  {
    return _symbols[axis];
  }

  @Override
  public Dimensions getComponentDimensions(final int index)
  {
    // Index 0 (r) is a length, and every other index is an angle; for example, both 1 and 2 give
    // angle dimension 1.
    Dimensions dims = new Dimensions();

    if (index == 0)
      dims.setLength(1);
    else
      dims.setAngle(1);

    return dims;
  }

  @Override
  public Vector3 transformCoordinate(Vector3 localPosition)
  {
    // Accumulation starts at the origin in internal units, the frame the rotated offset is added
    // to.
    Vector3 result = new Vector3(getOriginInternalUnits().toDoubleArray());

    Vector3 basis0 = new Vector3(getBasis0().toDoubleArray());
    Vector3 basis1 = new Vector3(getBasis1().toDoubleArray());

    // The matrix built from Basis0 and Basis1 turns the local Cartesian point, which comes from
    // the spherical input, into the parent orientation.
    Matrix4 mt = new CartesianTransform(basis0, basis1);
    double[] res = new double[3];
    mt.multiplyPoint(getLocalCartesianCoordinate(localPosition).toArray(), res);
    // add writes origin plus rotated offset back into result.
    result.add(new Vector3(res), result);

    // transform further through the reference system
    return new Vector3(getReferenceSystem().transformCoordinate(result));
  }

  @Override
  public Vector3 transformLabCoordinate(Vector3 labPosition)
  {
    Vector3 labPos = new Vector3(labPosition);
    Vector3 origin = new Vector3(getOriginInternalUnits().toDoubleArray());

    // The origin is expressed in reference-system coordinates, so it is mapped to lab space before
    // being subtracted from a lab position.
    Vector3 originLab = getReferenceSystem().transformCoordinate(origin);
    labPos.sub(originLab, labPos);

    Matrix4 mt = getLabTransform();
    double[] local = new double[3];
    // The transpose of the lab transform maps the lab-space offset back onto this system's local
    // Cartesian axes.
    mt.transpose(null).multiplyPoint(labPos.toArray(), local);

    double[] result = new double[3];
    result[0] = Math.sqrt(local[0]*local[0] + local[1]*local[1] + local[2]*local[2]);

    // Positions within 1e-10 of the origin return (0, 0, 0), which avoids dividing by a near-zero
    // radius in acos.
    if (result[0] > 1.e-10)
    {
      result[1] = Math.acos(local[2]/result[0]);
      // acos gives theta in [0, pi], so the else branch runs where sin(theta) evaluates to zero,
      // as at theta = 0. Example: local (0, -1, 0) gives r = 1, theta = pi/2 and phi = atan2(-1,
      // 0) = -pi/2.
      if (Math.sin(result[1]) > 0.0)
        result[2] = Math.atan2(local[1],local[0]);
      else
        result[2] = Math.atan2(-local[1], -local[0]);

      // atan2 returns values in (-pi, pi]; adding 2*pi puts phi in [0, 2*pi), so -pi/2 becomes
      // 3*pi/2.
      if (result[2] < 0.0)
        result[2] += 2*Math.PI;
    }
    else
      result[2] = result[1] = result[0] = 0;

    return new Vector3 (result);
  }

  @Override
  public Vector3 getLocalFromCartesian(Vector3 position)
  {
    // Does the same conversion as transformLabCoordinate but with no origin or rotation; only an
    // exactly zero radius short-circuits here, not one below 1e-10.
    double[] pos = position.toArray();
    double[] result = new double[3];

    result[0] = Math.sqrt(pos[0]*pos[0] + pos[1]*pos[1] + pos[2]*pos[2]);
    if (result[0] == 0.0)
      return new Vector3(0.0, 0.0, 0.0);

    result[1] = Math.acos(pos[2]/result[0]);

    if (Math.sin(result[1]) > 0.0)
      result[2] = Math.atan2(pos[1], pos[0]);
    else
      result[2] = Math.atan2(-pos[1], -pos[0]);

    if (result[2] < 0.0)
      result[2] += 2*Math.PI;

    return new Vector3(result);
  }

  @Override
  @StarBeanProperty(display = "Azimuthal Axis Direction", readOnly = true, hint = "Basis2")
  public DoubleVector getBasis2()
  {
    return getDoubleVector("Basis2");
  }

  @Override
  public Matrix4 getLabTransform()
  {
    // The basis matrix is post-multiplied by the reference system's lab transform, so nested
    // reference systems compose down to the lab frame.
    Matrix4 mt = new CartesianTransform(getBasis0().toDoubleArray(), getBasis1().toDoubleArray());
    return mt.postMultiply(getReferenceSystem().getLabTransform(), mt);
  }

  @Override
  public Vector3 getLocalCartesianCoordinate(Vector3 localPosition)
  {
    // This is the inverse of getLocalFromCartesian: x = r sin(theta) cos(phi), y = r sin(theta)
    // sin(phi), z = r cos(theta). For example, (2, pi/2, 0) gives (2, 0, about 0).
    double[] result = new double[3];
    result[0] = localPosition.toArray()[0]*Math.sin(localPosition.toArray()[1])*Math.cos(localPosition.toArray()[2]);
    result[1] = localPosition.toArray()[0]*Math.sin(localPosition.toArray()[1])*Math.sin(localPosition.toArray()[2]);
    result[2] = localPosition.toArray()[0]*Math.cos(localPosition.toArray()[1]);

    return new Vector3(result);
  }

  @Override
  public String[] getLocalizedCoordinateNames()
  {
    // For each non-null, non-empty name, the first match of r, then theta, then phi is replaced in
    // turn; null or empty entries are left unchanged.
    String[] names = getCoordinateNames();
    for (int i=0; i<names.length; i++)
    {
      if (names[i] != null && !names[i].isEmpty())
      {
        names[i] = names[i].replaceFirst(X, X_TEXT);
        names[i] = names[i].replaceFirst(Y, Y_TEXT);
        names[i] = names[i].replaceFirst(Z, Z_TEXT);
      }
    }
    return names;
  }

  @Override
  public String[] getLocalizedComponentNames()
  {
    // Does the same as the coordinate names, but uses the Radial, Polar and Azimuthal tokens.
    String[] names = getComponentNames();
    for (int i=0; i<names.length; i++)
    {
      if (names[i] != null && !names[i].isEmpty())
      {
        names[i] = names[i].replaceFirst(C1, C1_TEXT);
        names[i] = names[i].replaceFirst(C2, C2_TEXT);
        names[i] = names[i].replaceFirst(C3, C3_TEXT);
      }
    }
    return names;
  }

  public VectorPhysicalQuantity getRadialVector()
  {
    return getXVector();
  }

  public VectorPhysicalQuantity getRThetaPlane()
  {
    return getXyPlane();
  }

  @Override
  protected String getMethodNameFor(ClientServerObject child)
  {
    // Children are matched by identity so that the aliased X vector and XY plane are named with
    // their spherical getters; any other child falls back to the base naming.
    String method = null;
    if (child == getRadialVector())
      method = "getRadialVector()";
    else if (child == getRThetaPlane())
      method = "getRThetaPlane()";
    else
      method = super.getMethodNameFor(child);
    return method;
  }
}
