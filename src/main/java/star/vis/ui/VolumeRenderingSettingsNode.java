/*
 * Tree node that wraps volume rendering settings and keeps its own typed reference next to the one
 * held by the client-server base node.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.VolumeRenderingSettings;

public class VolumeRenderingSettingsNode extends ClientServerObjectNode 
{ 
  private VolumeRenderingSettings _volumeRenderingSettings;
  public VolumeRenderingSettingsNode(VolumeRenderingSettings volumeRenderingSettings) throws IntrospectionException
  {
    // The same settings object is passed as both superclass arguments, and the field keeps a typed
    // copy of the reference so the getter needs no cast.
    super( volumeRenderingSettings, volumeRenderingSettings);
    _volumeRenderingSettings=volumeRenderingSettings;
  }
  public VolumeRenderingSettings getVolumeRenderingSettings()
  {
    return _volumeRenderingSettings;
  }
}
