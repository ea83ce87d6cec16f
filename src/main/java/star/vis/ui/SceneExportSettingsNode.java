/*
 * Tree node for scene export settings that rebuilds its child nodes whenever the ExportType
 * property changes, and asks to be shown expanded when first displayed.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.SceneExportSettings;

public class SceneExportSettingsNode extends ClientServerObjectNode
{
  public SceneExportSettingsNode( SceneExportSettings sceneSettings ) throws IntrospectionException
  {
    super(sceneSettings, sceneSettings);
    sceneSettings.addPropertyChangeListener( "ExportType", 
      evt -> updateChildrenNodes() );
  }

  public boolean autoExpand() 
  {
    return true;
  }
}
