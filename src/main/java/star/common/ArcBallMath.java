package star.common;

/**
 * The arcball (virtual trackball) used for rotating the camera with the mouse. Points are
 * normalized window coordinates; the ball is centered at the pixel where the drag began.
 */
public class ArcBallMath
{
  /**
   * The rotation angle (radians) of the last quaternion built.
   */
  public static double phi;

  /**
   * Projects the point (x, y), taken relative to center, onto a ball of the given radius,
   * or onto the hyperbolic sheet that joins it smoothly outside r/sqrt(2), into result.
   */
  public static Vector3 projectToSphere(double radius, double[] center, double x, double y, Vector3 result)
  {
    double dx = x - center[0];
    double dy = y - center[1];
    double d = Math.sqrt(dx * dx + dy * dy);
    double z;
    if (d < radius * Math.sqrt(0.5)) {
      z = Math.sqrt(radius * radius - d * d);
    } else {
      z = radius * radius / (2.0 * d);
    }
    if (result == null)
      result = new Vector3();
    return result.set(dx, dy, z);
  }

  /**
   * The rotation that takes the ball point from to the ball point to: about from × to, by
   * an angle that grows with the distance between the points. Sets phi.
   */
  public static Quaternion buildQuaternion(double radius, Vector3 from, Vector3 to, Quaternion result)
  {
    if (result == null)
      result = new Quaternion();
    Vector3 axis = from.cross(to, null);
    double t = to.sub(from, null).length() / (2.0 * radius);
    t = Math.max(-1.0, Math.min(1.0, t));
    phi = 2.0 * Math.asin(t);
    if (axis.lengthSqr() == 0.0) {
      phi = 0.0;
      return result.set(0d, 0d, 0d, 1d);
    }
    return result.createQuaternionFromAxisAndAngle(axis.normalizeLocal(), phi, result);
  }

  /**
   * Where the line through p1 and p2 meets the sphere of the given center and radius:
   * {count, x, y, z, x', y', z'}, count being 0, 1 or 2. The first point is the one on the
   * side of p2 (the larger line parameter). Null when p1 and p2 coincide.
   */
  public static double[] sphere_line_intersection(double[] p1, double[] p2, double[] center, double radius)
  {
    double[] d = new double[3];
    double a = 0, b = 0, c = -radius * radius;
    for (int i = 0; i < 3; i++) {
      d[i] = p2[i] - p1[i];
      a += d[i] * d[i];
      b += 2.0 * d[i] * (p1[i] - center[i]);
      c += (p1[i] - center[i]) * (p1[i] - center[i]);
    }
    if (a == 0.0)
      return null;
    double disc = b * b - 4.0 * a * c;
    if (disc < 0.0)
      return new double[] {0};
    double sq = Math.sqrt(disc);
    double[] mu = disc == 0.0 ? new double[] {-b / (2.0 * a)}
                              : new double[] {(-b + sq) / (2.0 * a), (-b - sq) / (2.0 * a)};
    double[] result = new double[1 + 3 * mu.length];
    result[0] = mu.length;
    for (int k = 0; k < mu.length; k++)
      for (int i = 0; i < 3; i++)
        result[1 + 3 * k + i] = p1[i] + mu[k] * d[i];
    return result;
  }
}
