package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * A block-mapped coordinate system used for boundary condition assignment
 * through block-mapped boundary groups.
 */
@StarBean(display = "Block-Mapped Coordinate System", hint = "A Block-Mapped Coordinate System")
public class BlockMappedCoordinateSystem extends CoordinateSystem {
  /**
   * Indexed by local axis in getSymbol: 0 is 'x', 1 is 'y', 2 is 'z'. Any other index throws
   * ArrayIndexOutOfBoundsException.
   */
  private static final char[] _symbols = new char[]{'x', 'y', 'z'};

  public BlockMappedCoordinateSystem(star.base.neo.ClientServerObjectKey key) {
    super(key);
  }

  @StarField("Block-Mapped")
  public static final String DEFAULT_NAME = Localizer.getField("DEFAULT_NAME");

  @Override
  public boolean hasExposedLocalCoordinateSystemManager() {
    return false;
  }

  /**
   * @return Region the selection is from.
   */
  @StarBeanProperty(display = "Region", hint = "Region limiting the boundary selection")
  public Region getRegion() {
    return (Region) getClientServerObject("Region");
  }

  public void setRegion(Region r) {
    set("Region", r);
  }

  /**
   * @return The maximum number of interpolation points along the coordinate axes
   */
  @StarBeanProperty(display = "Interpolation Points", hint = "Number of points along the three dimensions")
  public IntVector getMaxDivisions() {
    return getIntVector("MaxDivisions");
  }

  public void setMaxDivisions(IntVector maxes) {
    set("MaxDivisions", maxes);
  }

  /* Getters for the boundary groups */
  public Vector<BlockMappedBoundaryGroup> getBoundaryGroups() {
    return getObjectVector("BoundaryGroups");
  }

  public BlockMappedBoundaryGroup getBoundaryGroup(int i) {
    return getBoundaryGroups().get(i);
  }

  @Override
  public boolean isEmpty() {
    // Always reports non-empty, however many boundary groups exist.
    return false;
  }

  @Override
  public Collection<Object> getChildren() {
    // Returns a new Vector, so adding to or removing from it leaves the vector returned by
    // getBoundaryGroups untouched.
    return new Vector<Object>(getBoundaryGroups());
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Checks exactly indices 0 to 5. If fewer than six groups exist and none matched earlier,
    // getBoundaryGroup throws. Groups past index 5 fall back to the parent's journal form.
    for (int i = 0; i != 6; i++) {
      if (child == getBoundaryGroup(i)) {
        return asJournalSymbol() + ".getBoundaryGroup(" + i + ")";
      }
    }
    return super.journalChild(child);
  }

  /**
   * Returns the symbol associated with the axis, such as 'x' for local axis 0.
   */
  @Override
  public final char getSymbol(int axis) {
    return _symbols[axis];
  }

  /**
   * Gets the dimensions of the specified vector component; every component is a length.
   *
   * @param vectorComponent index of the vector component.
   * @return the dimensions of the component.
   */
  @Override
  public Dimensions getComponentDimensions(int vectorComponent) {
    // Every component is a length to the first power, so components 0, 1 and 2 all get the same
    // dimensions.
    Dimensions dims = new Dimensions();
    dims.setLength(1);
    return dims;
  }

  /**
   * Converts a position described in local coordinates. In this case the position
   * is returned unchanged.
   */
  @Override
  public Vector3 transformCoordinate(Vector3 localPosition) {
    // All transforms here are pass-through, matching the identity lab transform and the zero
    // origin below.
    return localPosition;
  }

  /**
   * Converts a position described in local coordinates on the server. The position
   * is returned unchanged.
   */
  @Override
  public Vector3 transformCoordinateServer(Vector3 localPosition) {
    return localPosition;
  }

  /**
   * Convert position in laboratory coordinates. The position is returned unchanged.
   */
  @Override
  public Vector3 transformLabCoordinate(Vector3 labPosition) {
    return labPosition;
  }

  /**
   * Convert data point in laboratory coordinates to data output in specified coordinates.
   */
  @Override
  public Vector3 transformLabCoordinateServer(Vector3 labPosition) {
    return labPosition;
  }

  /**
   * Gets the transformation to laboratory coordinates, which is the identity.
   */
  @Override
  public Matrix4 getLabTransform() {
    return Matrix4.identity();
  }

  /**
   * Gets the origin vector for the local cartesian coordinate system.
   * The returned DoubleVector has three components.
   */
  @Override
  public DoubleVector getOriginVector() {
    // A new vector on each call, with the origin at (0, 0, 0).
    return new DoubleVector(new double[]{0.0, 0.0, 0.0});
  }

  /**
   * Takes a point expressed in this coordinate system and returns its cartesian
   * coordinates, which here is the point itself.
   */
  @Override
  public Vector3 getLocalCartesianCoordinate(Vector3 localPosition) {
    return localPosition;
  }

  /**
   * Gets the coordinate in this coordinate system from the given cartesian coordinates;
   * the passed in coordinate is returned unchanged.
   */
  @Override
  public Vector3 getLocalFromCartesian(Vector3 pos) {
    return pos;
  }

  /**
   * Returns the presentation name for a coordinate system
   */
  @Override
  public String toString() {
    return getPresentationName();
  }
}
