/*
 * Reuses the inherited scene file properties unchanged as the plot scene-export settings.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.common.SceneFileProperties;

public class PlotExportSceneFileSettings extends SceneFileProperties
{
  public PlotExportSceneFileSettings(ClientServerObjectKey key)
  {
    super(key);
  }
}
