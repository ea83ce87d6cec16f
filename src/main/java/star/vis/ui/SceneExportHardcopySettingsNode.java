/*
 * Tree node for scene export hardcopy settings that rebuilds its child nodes whenever the settings
 * report a change to the ResolutionMode property.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.SceneExportHardcopySettings;

public class SceneExportHardcopySettingsNode extends ClientServerObjectNode
{
  public SceneExportHardcopySettingsNode( 
    SceneExportHardcopySettings sceneSettings) throws IntrospectionException
  {
    super(sceneSettings, sceneSettings);
    sceneSettings.addPropertyChangeListener( "ResolutionMode", 
    evt -> updateChildrenNodes() );
  }
}
