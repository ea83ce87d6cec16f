/*
 * Scene-export form of SceneFileProperties with no additions; exportScene reads its append flag,
 * compression level, title and description.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.common.SceneFileProperties;

public class SceneExportSceneFileSettings extends SceneFileProperties {
  public SceneExportSceneFileSettings(ClientServerObjectKey key) {
    super(key);
  }
}
