/*
 * Holds a profile method whose only state is a local orientation stored in the "LocalOrientation"
 * server property. The X and Y axes are not kept here; they are read each time from that
 * orientation's first and second axes.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * An orientation which defines local CoordinateSystems and directions of anisotropic materials properties.
 *
 */
@StarBean(display = "Orientation", hint = "Orientation for anisotropic profile")
public class OrientationProfileMethod extends ProfileMethod
{
  public OrientationProfileMethod(ClientServerObjectKey key)
  {
    super(key);
  }

  public VectorProfile getXAxis()
  {
    return getLocalOrientation().getAxis1();
  }

  public VectorProfile getYAxis()
  {
    return getLocalOrientation().getAxis2();
  }

  @StarBeanProperty(display = "Orientation", hint = "Local orientation the tensor is defined on",
      editor = LocalOrientationEditor.class)
  public LocalOrientationBase getLocalOrientation()
  {
    return (LocalOrientationBase) getClientServerObject("LocalOrientation");
  }

  /**
   * Writes the same server property that getLocalOrientation reads back.
   */
  public void setLocalOrientation(LocalOrientationBase orientation)
  {
    set("LocalOrientation", orientation);
  }

  /**
   * Always reports empty, whatever orientation is currently set.
   */
  @Override
  public boolean isEmpty()
  {
    return true;
  }
}
