/*
 * Wraps a volume rendering iso-surface mode as a tree node. It passes the mode to the superclass
 * twice and keeps it in a field for the package-private getter.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.VolumeRenderingIsoSurfaceMode;

public class VolumeRenderingIsoSurfaceModeNode extends ClientServerObjectNode
{
  public VolumeRenderingIsoSurfaceModeNode(VolumeRenderingIsoSurfaceMode volumeRenderingIsoSurfaceMode) throws IntrospectionException
  {
    super(volumeRenderingIsoSurfaceMode, volumeRenderingIsoSurfaceMode);
    _volumeRenderingIsoSurfaceMode = volumeRenderingIsoSurfaceMode;
  }

  /**
   * Package-private, so only classes in star.vis.ui can reach the mode through this node.
   */
  VolumeRenderingIsoSurfaceMode getVolumeRenderingIsoSurfaceMode()
  {
    return _volumeRenderingIsoSurfaceMode;
  }

  private VolumeRenderingIsoSurfaceMode _volumeRenderingIsoSurfaceMode;
}
