package star.meshing;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Base class controller for Surface mesh widget options. This represents an
 * interface for reading and setting the values of a particular
 * MeshWidget subtree interface UI Table.
 *
 */
@StarBean(display = "Surface Mesh Widget Options")
public class SurfaceMeshWidgetOptions 
  extends ClientServerObject
{
  /**
   * Default constructor, should not normally be directly called.
   *
   * @param key the ClientServerObjectKey object
   */
  public SurfaceMeshWidgetOptions(ClientServerObjectKey key) {
    super(key);
  }

  public SurfaceMeshWidgetOptionsManager getManager() {
    // Assumes the parent is always a SurfaceMeshWidgetOptionsManager. Any other parent throws
    // ClassCastException.
    return (SurfaceMeshWidgetOptionsManager)getParent();
  }

}
