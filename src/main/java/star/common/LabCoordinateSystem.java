/*
 * Represents the fixed laboratory frame as a coordinate system in which every transform and
 * Cartesian conversion returns its argument unchanged. The lab transform is the identity matrix,
 * and the origin and basis getters return shared static unit vectors. Localized names are built
 * from the inherited coordinate and component names by swapping letters for
 * CartesianCoordinateSystem's localized texts.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.locale.annotation.StarBean;

/**
 * The lab coordinate system
 */
@StarBean(display = "Laboratory Coordinate System",
          hint    = "A Laboratory Coordinate System")
public class LabCoordinateSystem
  extends CoordinateSystem
  implements CurvilinearCoordinateSystem {

  /**
   * Construct a new LabCoordinateSystem linked to a serverType
   *
   * @param key the associated primary keys for this object.
   */
  public LabCoordinateSystem(ClientServerObjectKey key) {
    super(key);
  }

  public String asJournal() {
    // Appends the getter call to the manager's journal expression; a manager journaled as M gives
    // M.getLabCoordinateSystem().
    return getCoordinateSystemManager().asJournal() + ".getLabCoordinateSystem()";
  }

  //---------------------------------------------------------------------------
  // Common methods
  //---------------------------------------------------------------------------
  private static DoubleVector origin = new DoubleVector(new double[] {0.0, 0.0, 0.0}          );
  /**
   * The origin and the three axes are static, so every instance returns the same DoubleVector
   * objects: (0,0,0) and the unit x, y and z vectors.
   */
  private static DoubleVector xaxis  = new DoubleVector(new double[] {1.0, 0.0, 0.0}          );
  private static DoubleVector yaxis  = new DoubleVector(new double[] {0.0, 1.0, 0.0}          );
  private static DoubleVector zaxis  = new DoubleVector(new double[] {0.0, 0.0, 1.0}          );

  @Override
  public DoubleVector getBasis0() {
    return xaxis;
  }

  @Override
  public DoubleVector getBasis1() {
    return yaxis;
  }

  @Override
  public DoubleVector getBasis2() {
    return zaxis;
  }

  @Override
  public DoubleVector getOriginVector() {
    return origin;
  }

  @Override
  public Units getUnits(int component) {
    return null;
  }

  //---------------------------------------------------------------------------
  // Cartesian-specific methods
  //---------------------------------------------------------------------------
  private static final char _symbols[] = new char[] {'x','y','z'};

  public final char getSymbol(int index) {
    // Indices 0 to 2 give 'x', 'y' and 'z'; any other index throws ArrayIndexOutOfBoundsException.
    return _symbols[index];
  }

  //---------------------------------------------------------------------------
  // Coordinate Curvilinear methods
  //---------------------------------------------------------------------------
  public Dimensions getComponentDimensions(int index) {
    // A new Dimensions is built on each call with length set to 1 whatever the index, so all three
    // components carry the same dimensions.
    Dimensions dims = new Dimensions();
    dims.setLength(1);
    return dims;
  }

  @Override
  public Vector3 transformCoordinate(Vector3 localPoint) {
    // The lab frame is its own reference, so local and lab points coincide; the server variants
    // and the Cartesian conversions below return their input the same way.
    return localPoint;
  }

  @Override
  public Vector3 transformCoordinateServer(Vector3 localPoint) {
    return localPoint;
  }

  @Override
  public Vector3 transformLabCoordinate(Vector3 localPoint) {
    return localPoint;
  }

  @Override
  public Vector3 transformLabCoordinateServer(Vector3 localPoint) {
    return localPoint;
  }

  @Override
  public Matrix4 getLabTransform() {
    return Matrix4.identity();
  }

  //---------------------------------------------------------------------------
  // Curvilinear Coordinate System methods
  @Override
  public Vector3 getLocalCartesianCoordinate(Vector3 coord) {
    return coord;
  }

  @Override
  public Vector3 getLocalFromCartesian(Vector3 coord) {
    return coord;
  }

  @Override
  public String[] getLocalizedCoordinateNames() {
    String[] names = getCoordinateNames();
    for (int ii = 0; ii < names.length; ii++) {
      if (names[ii] != null && !names[ii].isEmpty()) {
        // The names array is changed in place and returned; in each non-empty name only the first
        // "X", "Y" and "Z" are replaced, in that order, and replaceFirst treats '$' and '\' in the
        // replacement texts specially.
        names[ii] = names[ii].replaceFirst("X", CartesianCoordinateSystem.X_TEXT).replaceFirst("Y", CartesianCoordinateSystem.Y_TEXT).replaceFirst("Z", CartesianCoordinateSystem.Z_TEXT);
      }
    }
    return names;
  }

  @Override
  public String[] getLocalizedComponentNames() {
    String[] names = getComponentNames();
    for (int ii = 0; ii < names.length; ii++) {
      if (names[ii] != null && !names[ii].isEmpty()) {
        // Lower-case "i", "j" and "k" become C1_TEXT, C2_TEXT and C3_TEXT; the first such letter
        // anywhere in the name is replaced, not only a standalone one.
        names[ii] = names[ii].replaceFirst("i", CartesianCoordinateSystem.C1_TEXT).replaceFirst("j", CartesianCoordinateSystem.C2_TEXT).replaceFirst("k", CartesianCoordinateSystem.C3_TEXT);
      }
    }
    return names;
  }
}
