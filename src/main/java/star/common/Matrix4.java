package star.common;

import java.util.Arrays;

import star.base.neo.DoubleVector;

/**
 * A 4x4 matrix of doubles, mRC being row R and column C. It acts on column vectors
 * (p' = M p): the translation is in column 3. The 16 value constructor and set take the
 * values row by row; the array forms (the double[] constructor and toArray1D) hold them
 * column by column. The methods that take a <code>result</code> argument write into it and
 * return it, or return a new matrix (or array) when it is null.
 */
public class Matrix4
{
  public double m00, m01, m02, m03;
  public double m10, m11, m12, m13;
  public double m20, m21, m22, m23;
  public double m30, m31, m32, m33;

  /** A zero matrix. */
  public Matrix4()
  {
  }

  public Matrix4(double m00, double m01, double m02, double m03,
                 double m10, double m11, double m12, double m13,
                 double m20, double m21, double m22, double m23,
                 double m30, double m31, double m32, double m33)
  {
    set(m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33);
  }

  /**
   * Reads the first 16 entries, column by column (the layout of toArray1D).
   */
  public Matrix4(double[] a)
  {
    set(a[0], a[4], a[8], a[12],
        a[1], a[5], a[9], a[13],
        a[2], a[6], a[10], a[14],
        a[3], a[7], a[11], a[15]);
  }

  /** A new identity matrix. */
  public static Matrix4 identity()
  {
    Matrix4 m = new Matrix4();
    m.Identity();
    return m;
  }

  /** Makes this the identity. */
  public Matrix4 Identity()
  {
    return set(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1);
  }

  public Matrix4 set(double m00, double m01, double m02, double m03,
                     double m10, double m11, double m12, double m13,
                     double m20, double m21, double m22, double m23,
                     double m30, double m31, double m32, double m33)
  {
    this.m00 = m00; this.m01 = m01; this.m02 = m02; this.m03 = m03;
    this.m10 = m10; this.m11 = m11; this.m12 = m12; this.m13 = m13;
    this.m20 = m20; this.m21 = m21; this.m22 = m22; this.m23 = m23;
    this.m30 = m30; this.m31 = m31; this.m32 = m32; this.m33 = m33;
    return this;
  }

  private Matrix4 set(Matrix4 m)
  {
    return set(m.m00, m.m01, m.m02, m.m03, m.m10, m.m11, m.m12, m.m13,
               m.m20, m.m21, m.m22, m.m23, m.m30, m.m31, m.m32, m.m33);
  }

  /**
   * The 16 values column by column: index col*4+row, so the translation is at 12, 13, 14.
   */
  public double[] toArray1D(double[] result)
  {
    if (result == null)
      result = new double[16];
    result[0] = m00; result[1] = m10; result[2] = m20; result[3] = m30;
    result[4] = m01; result[5] = m11; result[6] = m21; result[7] = m31;
    result[8] = m02; result[9] = m12; result[10] = m22; result[11] = m32;
    result[12] = m03; result[13] = m13; result[14] = m23; result[15] = m33;
    return result;
  }

  public Matrix4 transpose(Matrix4 result)
  {
    return ret(result).set(m00, m10, m20, m30, m01, m11, m21, m31,
                           m02, m12, m22, m32, m03, m13, m23, m33);
  }

  /** this * m; result may be this or m. */
  public Matrix4 multiply(Matrix4 m, Matrix4 result)
  {
    double[] a = toArray1D(null);
    double[] b = m.toArray1D(null);
    double[] c = new double[16];
    for (int row = 0; row < 4; row++)
      for (int col = 0; col < 4; col++) {
        double s = 0;
        for (int k = 0; k < 4; k++)
          s += a[k * 4 + row] * b[col * 4 + k];
        c[col * 4 + row] = s;
      }
    return ret(result).set(new Matrix4(c));
  }

  /**
   * m * this: the transform of this followed by that of m. result may be this or m.
   */
  public Matrix4 postMultiply(Matrix4 m, Matrix4 result)
  {
    return m.multiply(this, result);
  }

  /**
   * This times the vector (x, y, z, w); missing components are 0. The result has 4 components.
   */
  public DoubleVector multiply(DoubleVector v)
  {
    double[] in = new double[4];
    for (int i = 0; i < Math.min(4, v.size()); i++)
      in[i] = v.getComponent(i);
    double[] a = toArray1D(null);
    double[] out = new double[4];
    for (int row = 0; row < 4; row++)
      for (int k = 0; k < 4; k++)
        out[row] += a[k * 4 + row] * in[k];
    return new DoubleVector(out);
  }

  /** The point p (x, y, z, 1) transformed: rotation/scale and translation. */
  public double[] multiplyPoint(double[] p, double[] result)
  {
    if (result == null)
      result = new double[3];
    double x = p[0], y = p[1], z = p[2];
    result[0] = m00 * x + m01 * y + m02 * z + m03;
    result[1] = m10 * x + m11 * y + m12 * z + m13;
    result[2] = m20 * x + m21 * y + m22 * z + m23;
    return result;
  }

  /** The direction v transformed by the upper 3x3 part (no translation). */
  public Vector3 multiplyVector(Vector3 v, Vector3 result)
  {
    if (result == null)
      result = new Vector3();
    return result.set(m00 * v.x + m01 * v.y + m02 * v.z,
                      m10 * v.x + m11 * v.y + m12 * v.z,
                      m20 * v.x + m21 * v.y + m22 * v.z);
  }

  /**
   * The inverse, or null when the determinant's magnitude is not above tolerance.
   */
  public Matrix4 invert(Matrix4 result, double tolerance)
  {
    double[] a = toArray1D(null);
    double[] inv = new double[16];
    // cofactor expansion (adjugate), column-major indices
    inv[0] = a[5] * a[10] * a[15] - a[5] * a[11] * a[14] - a[9] * a[6] * a[15]
        + a[9] * a[7] * a[14] + a[13] * a[6] * a[11] - a[13] * a[7] * a[10];
    inv[4] = -a[4] * a[10] * a[15] + a[4] * a[11] * a[14] + a[8] * a[6] * a[15]
        - a[8] * a[7] * a[14] - a[12] * a[6] * a[11] + a[12] * a[7] * a[10];
    inv[8] = a[4] * a[9] * a[15] - a[4] * a[11] * a[13] - a[8] * a[5] * a[15]
        + a[8] * a[7] * a[13] + a[12] * a[5] * a[11] - a[12] * a[7] * a[9];
    inv[12] = -a[4] * a[9] * a[14] + a[4] * a[10] * a[13] + a[8] * a[5] * a[14]
        - a[8] * a[6] * a[13] - a[12] * a[5] * a[10] + a[12] * a[6] * a[9];
    inv[1] = -a[1] * a[10] * a[15] + a[1] * a[11] * a[14] + a[9] * a[2] * a[15]
        - a[9] * a[3] * a[14] - a[13] * a[2] * a[11] + a[13] * a[3] * a[10];
    inv[5] = a[0] * a[10] * a[15] - a[0] * a[11] * a[14] - a[8] * a[2] * a[15]
        + a[8] * a[3] * a[14] + a[12] * a[2] * a[11] - a[12] * a[3] * a[10];
    inv[9] = -a[0] * a[9] * a[15] + a[0] * a[11] * a[13] + a[8] * a[1] * a[15]
        - a[8] * a[3] * a[13] - a[12] * a[1] * a[11] + a[12] * a[3] * a[9];
    inv[13] = a[0] * a[9] * a[14] - a[0] * a[10] * a[13] - a[8] * a[1] * a[14]
        + a[8] * a[2] * a[13] + a[12] * a[1] * a[10] - a[12] * a[2] * a[9];
    inv[2] = a[1] * a[6] * a[15] - a[1] * a[7] * a[14] - a[5] * a[2] * a[15]
        + a[5] * a[3] * a[14] + a[13] * a[2] * a[7] - a[13] * a[3] * a[6];
    inv[6] = -a[0] * a[6] * a[15] + a[0] * a[7] * a[14] + a[4] * a[2] * a[15]
        - a[4] * a[3] * a[14] - a[12] * a[2] * a[7] + a[12] * a[3] * a[6];
    inv[10] = a[0] * a[5] * a[15] - a[0] * a[7] * a[13] - a[4] * a[1] * a[15]
        + a[4] * a[3] * a[13] + a[12] * a[1] * a[7] - a[12] * a[3] * a[5];
    inv[14] = -a[0] * a[5] * a[14] + a[0] * a[6] * a[13] + a[4] * a[1] * a[14]
        - a[4] * a[2] * a[13] - a[12] * a[1] * a[6] + a[12] * a[2] * a[5];
    inv[3] = -a[1] * a[6] * a[11] + a[1] * a[7] * a[10] + a[5] * a[2] * a[11]
        - a[5] * a[3] * a[10] - a[9] * a[2] * a[7] + a[9] * a[3] * a[6];
    inv[7] = a[0] * a[6] * a[11] - a[0] * a[7] * a[10] - a[4] * a[2] * a[11]
        + a[4] * a[3] * a[10] + a[8] * a[2] * a[7] - a[8] * a[3] * a[6];
    inv[11] = -a[0] * a[5] * a[11] + a[0] * a[7] * a[9] + a[4] * a[1] * a[11]
        - a[4] * a[3] * a[9] - a[8] * a[1] * a[7] + a[8] * a[3] * a[5];
    inv[15] = a[0] * a[5] * a[10] - a[0] * a[6] * a[9] - a[4] * a[1] * a[10]
        + a[4] * a[2] * a[9] + a[8] * a[1] * a[6] - a[8] * a[2] * a[5];

    double det = a[0] * inv[0] + a[1] * inv[4] + a[2] * inv[8] + a[3] * inv[12];
    if (Math.abs(det) <= tolerance)
      return null;
    for (int i = 0; i < 16; i++)
      inv[i] /= det;
    return ret(result).set(new Matrix4(inv));
  }

  /**
   * Sets the upper 3x3 part to the frame whose columns are the axes x, y and z, the rest
   * to the identity; local coordinates times this give coordinates in the frame's space.
   */
  public Matrix4 load_frame(Vector3 x, Vector3 y, Vector3 z)
  {
    return set(x.x, y.x, z.x, 0,
               x.y, y.y, z.y, 0,
               x.z, y.z, z.z, 0,
               0, 0, 0, 1);
  }

  /** As load_frame(x, y, z), with the origin as the translation. */
  public Matrix4 load_frame(Vector3 x, Vector3 y, Vector3 z, Vector3 origin)
  {
    load_frame(x, y, z);
    m03 = origin.x;
    m13 = origin.y;
    m23 = origin.z;
    return this;
  }

  /**
   * Multiplies this by the reflection about the plane a*x + b*y + c*z + d = 0 given as
   * {a, b, c, d} (d is 0 when absent); the normal need not be of unit length.
   */
  public Matrix4 reflect(double[] plane)
  {
    double a = plane[0], b = plane[1], c = plane[2];
    double d = plane.length > 3 ? plane[3] : 0.0;
    double nn = a * a + b * b + c * c;
    if (nn == 0.0)
      return this;
    double k = 2.0 / nn;
    Matrix4 r = new Matrix4(1 - k * a * a, -k * a * b, -k * a * c, -k * a * d,
                            -k * b * a, 1 - k * b * b, -k * b * c, -k * b * d,
                            -k * c * a, -k * c * b, 1 - k * c * c, -k * c * d,
                            0, 0, 0, 1);
    return multiply(r, this);
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof Matrix4 && Arrays.equals(toArray1D(null), ((Matrix4) o).toArray1D(null));
  }

  @Override
  public int hashCode()
  {
    return Arrays.hashCode(toArray1D(null));
  }

  @Override
  public String toString()
  {
    return "[" + m00 + " " + m01 + " " + m02 + " " + m03 + "; "
        + m10 + " " + m11 + " " + m12 + " " + m13 + "; "
        + m20 + " " + m21 + " " + m22 + " " + m23 + "; "
        + m30 + " " + m31 + " " + m32 + " " + m33 + "]";
  }

  private static Matrix4 ret(Matrix4 result)
  {
    return result == null ? new Matrix4() : result;
  }
}
