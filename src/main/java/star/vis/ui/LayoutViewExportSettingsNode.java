/*
 * Tree node for a LayoutViewExportSettings object whose child nodes are rebuilt whenever its
 * ResolutionMode property changes.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.LayoutViewExportSettings;

public class LayoutViewExportSettingsNode extends ClientServerObjectNode {

  public LayoutViewExportSettingsNode(LayoutViewExportSettings layoutViewSettings)
      throws IntrospectionException {
    super(layoutViewSettings, layoutViewSettings);

    // Only ResolutionMode is watched; other property changes leave the child nodes as they are.
    layoutViewSettings.addPropertyChangeListener(
        "ResolutionMode"
        , event -> updateChildrenNodes());
  }
}
