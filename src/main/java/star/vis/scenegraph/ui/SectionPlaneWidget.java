package star.vis.scenegraph.ui;

import star.base.neo.NeoProperty;
import star.vis.Bounds3D;
import star.vis.scenegraph.DrawableScene;

/**
 * Provides access to a section plane widget in the scene.
 */
public final class SectionPlaneWidget extends ImplicitPlaneWidget
{
  public SectionPlaneWidget(DrawableScene scene)
  {
    super(scene);
  }

  @Override
  public void setBounds(Bounds3D bnds)
  {
    // Every bounds change through this override also marks the bounds as configured. resetBounds
    // clears its own flag after calling it.
    super.setBounds(bnds);
    super.setBndsConfigured(true);
  }

  /**
   * Sets the node key of the plane section node associated with the SectionPlaneWidget
   * @param s the string node key
   */
  public void setPlaneNodeKey(String s)
  {
    NeoProperty props = getProperties();
    props.put("PlaneNodeKey", s);
    setProperties(props);
  }
}
