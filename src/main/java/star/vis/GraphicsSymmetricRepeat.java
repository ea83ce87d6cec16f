package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.Matrix4;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * An object of this class specifies the rules for
 * graphics symmetric repeats.
 */
@StarBean(display = "Graphics Symmetry Transform", hint = "A graphics symmetry transform")
public class GraphicsSymmetricRepeat extends VisTransform {

  /**
   * Graphics symmetry transform built from a plane and a symmetry mode.
   */
  public GraphicsSymmetricRepeat(final ClientServerObjectKey key) {
    super(key);
  }

  // Field definitions for the plane and the symmetry mode.
  public static final String PLANE_TAG = "Plane";
  /**
   * Property key for the mode; also the link target of the Symmetry Mode bean property.
   */
  private static final String SYMMETRY_MODE_TAG = "SymmetryMode";

  @Override public boolean isSymmetric() {
    return true;
  }

  @Override public boolean isUserTransform() {
    return true;
  }

  /**
   * Flipped only in FLIP mode; REPEAT reports false.
   */
  @Override public boolean isFlipped() {
    return getSymmetryModeEnum() == SymmetryMode.FLIP;
  }

  /**
   * Integer forms of the enum values, matching what the deprecated int accessors read and write.
   */
  @Deprecated() public static final int SYMMETRY_MODE_REPEAT = SymmetryMode.REPEAT.getValue();
  @Deprecated() public static final int SYMMETRY_MODE_FLIP = SymmetryMode.FLIP.getValue();

  @StarBeanProperty(display = "Symmetry Mode", hint = "Symmetry Mode", link = SYMMETRY_MODE_TAG)
  public SymmetryMode getSymmetryModeEnum() {
    return getEnum(SYMMETRY_MODE_TAG, SymmetryMode.class);
  }

  public void setSymmetryMode(SymmetryMode v) {
    set(SYMMETRY_MODE_TAG, v);
  }

  @Deprecated()
  public int getSymmetryMode() {
    return getSymmetryModeEnum().getValue();
  }

  @Deprecated()
  public void setSymmetryMode(int v) {
    // Maps the integer back to its SymmetryMode element.
    setSymmetryMode(SerializableEnum.Utils.getElement(SymmetryMode.class, v));
  }

  /**
   * AX + BY + CZ + D = 0. Assigned directly to the equation.
   */
  @StarBeanProperty(display = "Plane", hint = "Symmetry Plane Coefficients: A,B,C,D (Ax + By + Cz + D = 0)")
  public DoubleVector getPlane() {
    return getDoubleVector(PLANE_TAG);
  }

  public void setPlane(DoubleVector v) {
    // Vectors whose size is not 4 are ignored and the stored plane stays as it was.
    if (v.size() == 4)
      set(PLANE_TAG, v);
  }

  /**
   * Returns true if the given object equals this transform, false otherwise.
   */
  @Override public boolean equals(Object object) {
    // Cast the object to a GraphicsSymmetricRepeat.
    if ((object != null) && (object instanceof GraphicsSymmetricRepeat)) {
      // Equality uses the mode and the derived matrix, not the raw plane vector.
      final GraphicsSymmetricRepeat c = (GraphicsSymmetricRepeat)object;

      // Return true if the symmetry modes are the same, and the matrices
      // are the same, false otherwise.
      return (c.getSymmetryModeEnum() == getSymmetryModeEnum()) && (c.getMatrix().equals(getMatrix()));
    } else
      return false;
  }

  /**
   * Return the matrix for this transform
   */
  public Matrix4 getMatrix() {
    // Builds a reflection about the plane, starting from the identity.
    final Matrix4 mat = Matrix4.identity();
    final DoubleVector dv = getPlane();
    double a = dv.getComponent(0);
    Double b = dv.getComponent(1);
    Double c = dv.getComponent(2);
    final double den = Math.sqrt(a * a + b * b + c * c);
    // Scales A, B and C to unit length, e.g. (3, 0, 4) becomes (0.6, 0, 0.8). Skipped when they
    // are already unit length, and when all three are zero, which would divide by zero.
    if ((den != 1.0) && (den != 0.0)) {
      a /= den;
      b /= den;
      c /= den;
      dv.setComponent(0, a);
      dv.setComponent(1, b);
      dv.setComponent(2, c);
      dv.setComponent(3, dv.getComponent(3) / den);
    }
    mat.reflect(dv.toDoubleArray());
    return mat;
  }

  public void planeChanged(final NeoProperty props) {
    // Fires under the same name as PLANE_TAG so Plane listeners are told.
    firePropertyChange("Plane");
  }

}
