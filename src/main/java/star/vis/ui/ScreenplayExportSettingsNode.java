/*
 * Shows screenplay export settings as a node whose child nodes are rebuilt each time the
 * FileFormat property changes.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.ScreenplayExportSettings;

public class ScreenplayExportSettingsNode extends ClientServerObjectNode {
   public ScreenplayExportSettingsNode(ScreenplayExportSettings screenplayExportSettings)
               throws IntrospectionException {
      super(screenplayExportSettings, screenplayExportSettings);

      screenplayExportSettings.addPropertyChangeListener("FileFormat",
                  evt -> updateChildrenNodes());
   }
}
