package star.common;

/**
 * An affine transform built up step by step. Each translate is applied before what was
 * set so far (as in OpenGL: M = M * T), and setRotation replaces the rotation part, so
 * translate(p), setRotation(R), translate(-p) gives the rotation R about the point p.
 */
public class Transform3D
{
  private final Matrix4 _matrix = Matrix4.identity();

  public void translate(double x, double y, double z)
  {
    Matrix4 t = Matrix4.identity();
    t.m03 = x;
    t.m13 = y;
    t.m23 = z;
    _matrix.multiply(t, _matrix);
  }

  /**
   * Sets the upper 3x3 part from the rotation matrix.
   */
  public void setRotation(Matrix4 r)
  {
    _matrix.m00 = r.m00; _matrix.m01 = r.m01; _matrix.m02 = r.m02;
    _matrix.m10 = r.m10; _matrix.m11 = r.m11; _matrix.m12 = r.m12;
    _matrix.m20 = r.m20; _matrix.m21 = r.m21; _matrix.m22 = r.m22;
  }

  public Matrix4 getMatrix()
  {
    return _matrix;
  }
}
