package star.common;

import java.util.Arrays;

/**
 * A three component vector of doubles with public x, y and z. The methods that take a
 * <code>result</code> argument write into it and return it, or return a new vector when it is
 * null; the <code>...Local</code> methods change this vector and return it.
 */
public class Vector3
{
  public double x;
  public double y;
  public double z;

  public Vector3()
  {
  }

  public Vector3(double x, double y, double z)
  {
    set(x, y, z);
  }

  /**
   * A point in a plane: z is 0.
   */
  public Vector3(double x, double y)
  {
    set(x, y, 0.0);
  }

  /**
   * Takes the first three entries of the array.
   */
  public Vector3(double[] v)
  {
    set(v);
  }

  public Vector3(Vector3 v)
  {
    set(v);
  }

  public Vector3 set(double x, double y, double z)
  {
    this.x = x;
    this.y = y;
    this.z = z;
    return this;
  }

  public Vector3 set(double[] v)
  {
    return set(v[0], v[1], v[2]);
  }

  public Vector3 set(Vector3 v)
  {
    return set(v.x, v.y, v.z);
  }

  public double[] toArray()
  {
    return new double[] {x, y, z};
  }

  /** this + v */
  public Vector3 add(Vector3 v, Vector3 result)
  {
    return ret(result).set(x + v.x, y + v.y, z + v.z);
  }

  public Vector3 addLocal(Vector3 v)
  {
    return add(v, this);
  }

  /** this - v */
  public Vector3 sub(Vector3 v, Vector3 result)
  {
    return ret(result).set(x - v.x, y - v.y, z - v.z);
  }

  public Vector3 subLocal(Vector3 v)
  {
    return sub(v, this);
  }

  public Vector3 scale(double s, Vector3 result)
  {
    return ret(result).set(x * s, y * s, z * s);
  }

  public Vector3 scaleLocal(double s)
  {
    return scale(s, this);
  }

  public double dot(Vector3 v)
  {
    return x * v.x + y * v.y + z * v.z;
  }

  /** this × v; result may be this or v. */
  public Vector3 cross(Vector3 v, Vector3 result)
  {
    return ret(result).set(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
  }

  public Vector3 crossLocal(Vector3 v)
  {
    return cross(v, this);
  }

  public double lengthSqr()
  {
    return dot(this);
  }

  public double length()
  {
    return Math.sqrt(lengthSqr());
  }

  /**
   * This vector scaled to unit length; a zero vector stays zero.
   */
  public Vector3 normalize(Vector3 result)
  {
    double len = length();
    return len == 0.0 ? ret(result).set(this) : scale(1.0 / len, result);
  }

  public Vector3 normalizeLocal()
  {
    return normalize(this);
  }

  /** The distance between this point and p. */
  public double getL2Distance(Vector3 p)
  {
    return Math.sqrt(getL2DistanceSqr(p));
  }

  /** The squared distance between this point and p. */
  public double getL2DistanceSqr(Vector3 p)
  {
    return sub(p, null).lengthSqr();
  }

  public boolean isEqual(Vector3 v)
  {
    return v != null && x == v.x && y == v.y && z == v.z;
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof Vector3 && isEqual((Vector3) o);
  }

  @Override
  public int hashCode()
  {
    return Arrays.hashCode(new double[] {x + 0.0, y + 0.0, z + 0.0});
  }

  @Override
  public String toString()
  {
    return "(" + x + ", " + y + ", " + z + ")";
  }

  private static Vector3 ret(Vector3 result)
  {
    return result == null ? new Vector3() : result;
  }
}
