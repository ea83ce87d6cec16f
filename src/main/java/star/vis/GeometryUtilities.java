/*
 * Checks whether a normal given in a coordinate system still points somewhere once it is mapped
 * into the laboratory frame.
 */
package star.vis;

import star.base.neo.DoubleVector;
import star.common.CoordinateSystem;
import star.common.Vector3;

final class GeometryUtilities
{
  private GeometryUtilities()
  {
    // static class
  }

  static boolean isValidOrientation(Vector3 v3Normal,
                                    CoordinateSystem csys)
  {
    final Vector3 v3NormalLaboratory = csys.transformCoordinate(v3Normal);
    final Vector3 vctCSysOrigin = new Vector3(csys.getOriginVector().toDoubleArray());
    final Vector3 v3NormalInternal = new Vector3();
    // Subtracting the system's origin from the transformed vector leaves the direction relative to
    // that origin. The comparison with 0.0 is exact, so any nonzero component counts as valid.
    v3NormalLaboratory.sub(vctCSysOrigin,
                           v3NormalInternal);
    return (Math.abs(v3NormalInternal.x) > 0.0 ||
            Math.abs(v3NormalInternal.y) > 0.0 ||
            Math.abs(v3NormalInternal.z) > 0.0 );
  }

  static boolean isValidOrientation(DoubleVector normal,
                                    CoordinateSystem csys)
  {
    return isValidOrientation(new Vector3(normal.toDoubleArray()), csys);
  }
}
