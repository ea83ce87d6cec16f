package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * An axis part of an {@link OrientationProfileMethod}.
 * <p>
 * Setting the coordinate system sets it on the parent local orientation.
 *
 */
public class OrientationAxisProfile extends VectorProfile
{

  public OrientationAxisProfile(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public CoordinateSystem getCoordinateSystem()
  {
    return super.getCoordinateSystem();
  }

  /**
   * The coordinate system is stored on the parent, which must be a LocalOrientation, while the
   * getter still reads this profile. The value set may therefore differ from the value read back
   * here.
   */
  @Override
  public void setCoordinateSystem(CoordinateSystem v)
  {
    ((LocalOrientation) getParent()).setCoordinateSystem(v);
  }

  @Override
  public boolean is3D()
  {
    return getBoolean("Is3D");
  }

  @Override
  public int getSize()
  {
    // Two components unless the server flag Is3D is set.
    return is3D() ? 3 : 2;
  }
}
