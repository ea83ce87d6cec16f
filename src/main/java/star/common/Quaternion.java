package star.common;

/**
 * Quaternion with public x, y, z vector part and w scalar part. Most operations write into a
 * caller-supplied result and allocate one only when it is null.
 */
public class Quaternion
{
  public double x;
  public double y;
  public double z;
  public double w;
  
  public Quaternion(double x, double y, double z, double w)
  {
      set(x, y, z, w);
  }
  
  /**
   * The default value is the all-zero quaternion, not the identity, so normalize returns null for
   * it until it is set.
   */
  public Quaternion()
  {
      set(0d, 0d, 0d, 0d);
  }
  
  public Quaternion(Quaternion q)
  {
      set(q.x, q.y, q.z, q.w);
  }
  
  @Override
  public String toString()
  {
      return "[" + x + ", " + y + ", " + z + ", " + w + "]";
  }
  
  // length of the quaternion.
  public double length()
  {
      return Math.sqrt((x * x + y * y + z * z + w * w));
  }

  // square length of the quaternion.
  public double length_sqr()
  {
      return (x * x + y * y + z * z + w * w);
  }

  /**
   * Writes the unit quaternion into r and returns it. For zero length it returns null and leaves r
   * untouched.
   */
  public Quaternion normalize(Quaternion r)
  {
      if (r == null)
      {
          r = new Quaternion();
      }

      double f = length();
      if (f == 0d)
      {
          r = null;
      }
      else
      {
          r.set(x / f, y / f, z / f, w / f);
      }
      return r;
  }

  // the dot product of this quaternion and the specified
  // quaternion.
  public double dot(Quaternion r)
  {
      // A null argument acts as the zero quaternion, so the result is 0.
      if (r == null)
      {
          r = new Quaternion();
      }
      return x * r.x + y * r.y + z * r.z + w * r.w;
  }

  // negate the quaternion.
  public void negate()
  {
      x = -x;
      y = -y;
      z = -z;
      w = -w;
  }

  // the matrix equivalent of this quaternion.
  public Matrix4 toMatrix(Matrix4 m)
  {
      // Works for non-unit quaternions because the products are scaled by 2 / Nq. For the zero
      // quaternion s is 0 and the result is the identity matrix.
      if (m == null)
      {
          m = new Matrix4();
      }

      double s;
      double xs, ys, zs;
      double wx, wy, wz;
      double xx, xy, xz;
      double yy, yz, zz;

      double Nq = x * x + y * y + z * z + w * w;
      // For the identity (0,0,0,1), Nq = 1 and s = 2, but every product is 0, so the identity
      // matrix is built.
      s = (Nq > 0d) ? (2d / Nq) : 0d;

      xs = x * s; ys = y * s; zs = z * s;
      wx = w * xs; wy = w * ys; wz = w * zs;
      xx = x * xs; xy = x * ys; xz = x * zs;
      yy = y * ys; yz = y * zs; zz = z * zs;

      return m.set(1d - (yy + zz), xy - wz, xz + wy, 0d,
                     xy + wz, 1d - (xx + zz), yz - wx, 0d,
                     xz - wy, yz + wx, 1d - (xx + yy), 0d,
                     0d, 0d, 0d, 1d);
  }

  // multiplies two quaternions
  public Quaternion multiply(Quaternion q, Quaternion r)
  {
      if (r == null)
      {
          r = new Quaternion();
      }
      // All four arguments are computed before set assigns anything, so r may be this or q. The
      // result is this * q.
      return r.set(w * q.x + x * q.w + y * q.z - z * q.y,
                     w * q.y + y * q.w + z * q.x - x * q.z,
                     w * q.z + z * q.w + x * q.y - y * q.x,
                     w * q.w - x * q.x - y * q.y - z * q.z);
  }

  // inverts this rotation quaternion.
  public void invert()
  {
      double d = 1d / length_sqr();

      x = -x * d;
      y = -y * d;
      z = -z * d;
      w = w * d;
  }

  // inverts the passed rotation quaternion.
  public void invert(Quaternion q)
  {
      double d = 1d / q.length_sqr();

      if (Double.isInfinite(d))
      {
          return;
      }

      x = -q.x * d;
      y = -q.y * d;
      z = -q.z * d;
      w = q.w * d;
  }

  // identity quaternion.
  public void identity()
  {
      x = 0d; y = 0d; z = 0d; w = 1d;
  }

  // conjugate of this quaternion.
  public Quaternion conjugate(Quaternion r)
  {
      if (r == null)
      {
          r = new Quaternion();
      }
      return r.set(-x, -y, -z, w);
  }

  public Quaternion add(Quaternion r)
  {
      if (r == null)
      {
          r = new Quaternion();
      }
      return r.set(x + r.x, y + r.y, z + r.z, w + r.w);
  }

  public Quaternion sub(Quaternion r)
  {
      if (r == null)
      {
          r = new Quaternion();
      }
      return r.set(x - r.x, y - r.y, z - r.z, w - r.w);
  }

  /**
   * A zero divisor returns r unchanged instead of producing infinities.
   */
  public Quaternion div(Quaternion r, double v)
  {
      if (r == null)
      {
          r = new Quaternion();
      }
      if (v == 0d)
      {
          return r;
      }

      return r.set(x / v, y / v, z / v, w / v);
  }

  public Quaternion set(double x, double y, double z, double w)
  {
      this.x = x;
      this.y = y;
      this.z = z;
      this.w = w;
      return this;
  }

  public Quaternion set(Quaternion q)
  {
      this.x = q.x;
      this.y = q.y;
      this.z = q.z;
      this.w = q.w;
      return this;
  }

  /**
   * Builds the pure quaternion (v, 0) that transform uses to carry a vector.
   */
  public Quaternion set(Vector3 v)
  {
      this.x = v.x;
      this.y = v.y;
      this.z = v.z;
      this.w = 0d;
      return this;
  }

  /**
   * Each tr value is four times the square of one component. The four tr values always sum to 4,
   * so at least one exceeds 0.0625 and one branch always runs.
   */
  public void setMatrix2(Matrix4 mat)
  {
      double s;
      double tr = mat.m00 + mat.m11 + mat.m22 + 1d;
      // check the diagonal
      if (tr > 0.0625d)
      {
          s = Math.sqrt(tr);
          w = s * 0.5d;
          s = 0.5d / s;
          x = (mat.m12 - mat.m21) * s;
          y = (mat.m20 - mat.m02) * s;
          z = (mat.m01 - mat.m10) * s;
          return;
      }

      tr = -mat.m00 - mat.m11 + mat.m22 + 1d;
      // check the diagonal
      if (tr > 0.0625d)
      {
          s = Math.sqrt(tr);
          z = s * 0.5d;
          s = 0.5d / s;
          x = (mat.m20 + mat.m02) * s;
          y = (mat.m21 + mat.m12) * s;
          w = (mat.m01 - mat.m10) * s;
          return;
      }

      tr = -mat.m00 + mat.m11 - mat.m22 + 1d;
      // check the diagonal
      if (tr > 0.0625d)
      {
          s = Math.sqrt(tr);
          y = s * 0.5d;
          s = 0.5d / s;
          x = (mat.m10 + mat.m01) * s;
          z = (mat.m21 + mat.m12) * s;
          w = (mat.m20 - mat.m02) * s;
          return;
      }

      tr = mat.m00 - mat.m11 - mat.m22 + 1d;
      // check the diagonal
      if (tr > 0.0625d)
      {
          s = Math.sqrt(tr);
          x = s * 0.5d;
          s = 0.5d / s;
          y = (mat.m10 + mat.m01) * s;
          z = (mat.m20 + mat.m02) * s;
          w = (mat.m12 - mat.m21) * s;
          return;
      }
  }

  /**
   * Sets the value of the quaternion to that represented by the rotational
   * components of the given matrix, then normalizes it.
   *
   * @param m
   *            the matrix to set this quaternion to.
   */
  public void setMatrix(Matrix4 m)
  {

      // tr equals 4w² for a rotation matrix. For the identity, tr = 4 and s = 0.25, giving w = 1.
      double tr = (m.m00 + m.m11 + m.m22 + 1d);

      // check the diagonal
      if (tr > 1e-6d)
      {
          double s = 0.5d / Math.sqrt(tr);
          w = 0.25d / s;
          x = (m.m12 - m.m21) * s;
          y = (m.m20 - m.m02) * s;
          z = (m.m01 - m.m10) * s;
      }
      else
      {
          // diagonal is negative
          int col = 0;

          if (m.m11 > m.m00)
              col = 1;

          double comp = (col == 1) ? m.m11 : m.m00;

          if (m.m22 > comp)
              col = 2;

          if (col == 0)
          {
              double s = 2d * Math.sqrt(1d + m.m00 - m.m11 - m.m22);
              x = 0.25d * s;
              y = (m.m01 + m.m10) / s;
              z = (m.m02 + m.m20) / s;
              w = (m.m12 - m.m21) / s;
          }
          if (col == 1)
          {
              double s = 2d * Math.sqrt(1d - m.m00 + m.m11 - m.m22);
              x = (m.m01 + m.m10) / s;
              y = 0.25d * s;
              z = (m.m12 + m.m21) / s;
              w = (m.m20 - m.m02) / s;
          }
          if (col == 2)
          {
              double s = 2d * Math.sqrt(1d - m.m00 - m.m11 + m.m22);
              x = (m.m02 + m.m20) / s;
              y = (m.m12 + m.m21) / s;
              z = 0.25d * s;
              w = (m.m01 - m.m10) / s;
          }
      }

      // Normalizing corrects any drift when the matrix is not exactly orthonormal.
      normalize(this);
  }

  
  /**
   * Rotates the provided Vector by this quaternion
   * 
   * @param vec Vector to transform
   */
  public void transform (Vector3 vec)
  {
      //v' = q v q'
      Quaternion vecQuat = new Quaternion(0d, 0d, 0d, 1d);
      // invert(this) leaves tmpQuat holding the inverse of this, which is the conjugate for a
      // unit quaternion.
      Quaternion tmpQuat = new Quaternion(0d, 0d, 0d, 1d);
    
      // Construct a temporary Quaternion v
      // from the vector to be rotated
      vecQuat.set(vec);
      
      // store q' in temp
      tmpQuat.invert(this);
      
      // put v q' in temp
      vecQuat.multiply(tmpQuat, tmpQuat);
      
      // put q v q' in temp
      multiply(tmpQuat, tmpQuat);
      
      // put vector in vect
      tmpQuat.get(vec);
  }
  
  
  /**
   * Rotates the provided point by this quaternion
   * 
   * @param pt point to transform
   */
  public void transform (double [] pt)
  {
      //v' = q v q'
      Quaternion vecQuat = new Quaternion(0d, 0d, 0d, 1d);
      // Same steps as the Vector3 overload. Only pt[0..2] are read and written, so pt needs at
      // least three elements.
      Quaternion tmpQuat = new Quaternion(0d, 0d, 0d, 1d);
    
      // Construct a temporary Quaternion v
      // from the vector to be rotated
      vecQuat.set(pt[0], pt[1], pt[2], 0d);
      
      // store q' in temp
      tmpQuat.invert(this);
      
      // put v q' in temp
      vecQuat.multiply(tmpQuat, tmpQuat);
      
      // put q v q' in temp
      multiply(tmpQuat, tmpQuat);
      
      // put vector in vect
      pt[0] = tmpQuat.x;
      pt[1] = tmpQuat.y;
      pt[2] = tmpQuat.z;
  }
  
  /**
   * Copies only the vector part and drops w.
   */
  public void get(Vector3 vec)
  {
      vec.set(x, y, z);
  }
  
  /**
   * Order is x, y, z, w, the same as toString.
   */
  public double [] toArray()
  {
      double [] d = new double[4];
      d[0] = x;
      d[1] = y;
      d[2] = z;
      d[3] = w;
      return d;
  }
  
  /**
   * Creates a quaternion given an axis and an angle in radians
   * 
   * @param axis the axis of rotation
   * @param angle the angle to rotate about the axis in radians
   */
  public Quaternion createQuaternionFromAxisAndAngle(Vector3 axis, double angle)
  {
    Quaternion q = new Quaternion();
    return createQuaternionFromAxisAndAngle(axis, angle, q);
  }
 
  
    /**
   * createQuaternionFromAxisAndAngle
   * Creates a quaternion given an axis and an angle in radians
   * 
   * @param axis the axis of rotation
   * @param angle the angle to rotate about the axis in radians
   * @param q Quaternion to set the answer in
   */
  public Quaternion createQuaternionFromAxisAndAngle(Vector3 axis, double angle, Quaternion q)
  {
    // Uses the half angle. For a quarter turn about z this gives (0, 0, 0.7071, 0.7071).
    double sin_a = Math.sin(angle/2d);
    double cos_a = Math.cos(angle/2d);
    q.x = axis.x * sin_a;
    q.y = axis.y * sin_a;
    q.z = axis.z * sin_a;
    q.w = cos_a;
    // Normalizing allows a non-unit axis. If cos_a is 0 and the axis is zero, normalize returns
    // null and q keeps the zero components.
    q.normalize(q);
    return q;
  }
 
 
  /**
   * 
   * @param angleX radians to rotate about the x axis.
   * @param angleY radians to rotate about the y axis.
   * @param angleZ radians to rotate about the z axis.
   * @return the combined rotation
   */
  public Quaternion createQuaternionFromEuler(double angleX, double angleY, double angleZ)
  {
    Quaternion qx = createQuaternionFromAxisAndAngle(new Vector3(1d,0d,0d), angleX);
    Quaternion qy = createQuaternionFromAxisAndAngle(new Vector3(0d,1d,0d), angleY);
    Quaternion qz = createQuaternionFromAxisAndAngle(new Vector3(0d,0d,1d), angleZ);
    // After both calls qx holds qx * qy * qz.
    qx.multiply(qy,qx);
    qx.multiply(qz,qx);
    return qx;
  }
  
  public Quaternion fromCoordinateSystem(CoordinateSystem cs)
  {
    // Get the coordinate system transformation 
    Quaternion ret = new Quaternion();
    ret.setMatrix(cs.getLabTransform());
    return ret;
  }
  
  public Quaternion fromAxes(Vector3 xAxis, Vector3 yAxis, Vector3 zAxis)
  {
    Matrix4 mat = new Matrix4();
    mat.load_frame(xAxis, yAxis, zAxis);
    Quaternion ret = new Quaternion();
    ret.setMatrix(mat);
    return ret;
  }
 
   public Quaternion createQuaternionFromEuler(double angleX, double angleY, double angleZ, CoordinateSystem cs)
  {
    // The result is the inverse of the coordinate system rotation, followed by the X, Y and Z
    // rotations.
    Quaternion c = fromCoordinateSystem(cs);
    c.invert(c);
    Quaternion qx = createQuaternionFromAxisAndAngle(new Vector3(1d,0d,0d), angleX);
    Quaternion qy = createQuaternionFromAxisAndAngle(new Vector3(0d,1d,0d), angleY);
    Quaternion qz = createQuaternionFromAxisAndAngle(new Vector3(0d,0d,1d), angleZ);
    c.multiply(qx, c);
    c.multiply(qy, c);
    c.multiply(qz, c);
    return c;
  }
 
  public Quaternion lookAt(Vector3 direction, Vector3 up, CoordinateSystem cs)
  {
    Quaternion c = fromCoordinateSystem(cs);
    c.invert(c);
    Vector3 x = new Vector3();
    Vector3 y = new Vector3();
    Vector3 z = new Vector3();
    Vector3 zero = new Vector3();
    // z follows direction, x = up × direction, y = direction × x.
    z.set(direction).normalizeLocal();
    x.set(up).crossLocal(direction).normalizeLocal();
    y.set(direction).crossLocal(x).normalizeLocal();
    Matrix4 mat = new Matrix4();
    mat.load_frame(x,y,z,zero);
    Quaternion r = new Quaternion();
    r.setMatrix(mat);
    // The result is the inverse coordinate system rotation times the look rotation.
    c.multiply(r,c);
    return c;
  }
 
 
  // spherical linear interpolation between two quaternions.
  public static void QuatSlerp(Quaternion from, Quaternion to, double t, Quaternion res)
  {
      if ((from.x == to.x) && (from.y == to.y) && (from.z == to.z) && (from.w == to.w))
      {
          res.set(from);
      }

      double cosom = from.dot(to);
      boolean flip;
      // A negative dot is flipped so interpolation takes the shorter arc, since q and -q are the
      // same rotation.
      if (flip = (cosom < 0d))
      {
          cosom = -cosom;
      }

      double slerp_epsilon = 1e-30;
      double scale0, scale1;
      // When the inputs are nearly parallel, sinom approaches 0, so linear weights replace the
      // sine ratio.
      if ((1d - cosom) > slerp_epsilon)
      {
          double omega = Math.acos(cosom);
          double sinom = Math.sin(omega);
          scale0 = Math.sin((1d - t) * omega) / sinom;
          scale1 = Math.sin(t * omega) / sinom;
      }
      else
      {        
          // use linear interpolation.
          scale0 = 1d - t;
          scale1 = t;
      }

      if (flip)
      {
          scale1 = -scale1;
      }

      res.x = scale0 * from.x + scale1 * to.x;
      res.y = scale0 * from.y + scale1 * to.y;
      res.z = scale0 * from.z + scale1 * to.z;
      res.w = scale0 * from.w + scale1 * to.w;
  }

  /**
   * Rewrites t in place and is a no-op for an empty array. The ends and the middle are fixed: 0 →
   * 0, 0.5 → 0.5, 1 → 1. With beta = 1.001 the base is 2001, which gives 2.001/2001 - 0.001 = 0 at
   * t = 0.
   */
  public void getClusteredParameter( double [] t )
  {
      // This function makes the interpolation slower at specific times and faster at others.
      // This process limits the kink on the transition point due to the change of angular velocity.

      double beta = 1.001;
      double alpha = 0.5;
      double h = 1;
      for (int i = 0; i < t.length; i++)
      {
          double efactor = (t[i] - alpha) / (1 - alpha);
          double num = (beta + 2 * alpha) * Math.pow(((beta + 1) / (beta - 1)), efactor) - beta + 2 * alpha;
          double den = (2 * alpha + 1) * (1 + Math.pow(((beta + 1) / (beta - 1)), efactor));
          t[i] = h * num / den;
      }
  }
  
  /**
   * Only the vector part of q is read. A zero vector gives the identity (0,0,0,1).
   */
  public Quaternion Qexp(Quaternion q)
  {
    // If q = A*(x*i+y*j+z*k) where (x,y,z) is unit length, then
    // exp(q) = cos(A)+sin(A)*(x*i+y*j+z*k).

    double a = Math.sqrt(q.x*q.x+q.y*q.y+q.z*q.z);
    double sina = Math.sin(a);
    double cosa = Math.cos(a);

    Quaternion ret = new Quaternion();
    ret.w = cosa;
    if ( a > 0)
    {
        ret.x = sina*q.x/a;
        ret.y = sina*q.y/a;
        ret.z = sina*q.z/a;
    }
    else{
        ret.x=0; ret.y=0; ret.z=0;
    }
    return ret;
  }
  
  public Quaternion Qlog( Quaternion q )
  {
    // Math.acos returns NaN when |q.w| > 1, so q must be a unit quaternion.
    double a = Math.acos(q.w);
    double sina = Math.sin(a);

    Quaternion ret = new Quaternion();
    ret.w  = 0;
    // At a = 0 or π, sina is 0 and the vector part is set to zero instead of dividing.
    if ( sina > 0 )
    {
        ret.x = a*q.x/sina;
        ret.y = a*q.y/sina;
        ret.z = a*q.z/sina;
    }
    else{
        ret.x=0; ret.y=0; ret.z=0;
    }
    return ret;
  }

  public Quaternion Qspline(Quaternion qnm1, Quaternion qn, Quaternion qnp1)
  {
    Quaternion qni = new Quaternion();
    qni.x = -qn.x;
    qni.y = -qn.y;
    qni.z = -qn.z;
    qni.w = qn.w;
    
    Quaternion q1 = new Quaternion();
    Quaternion q2 = new Quaternion();
    q1 = Qlog(qni.multiply(qnm1, q1));
    q2 = Qlog(qni.multiply(qnp1, q2));
    
    Quaternion q3 = q1.add(q2);
    Quaternion q4 = new Quaternion();
    // Writes q3 / -4 into q4. q3 itself is unchanged.
    q3.div(q4, -4.0);
    Quaternion q5 = Qexp(q4);
    
    // The result overwrites qn and is also returned.
    qn.multiply(q5, qn);
    return qn;    
  }

 }
