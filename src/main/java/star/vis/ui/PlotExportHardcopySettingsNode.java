/*
 * Presents plot hardcopy export settings as a client-server node whose child nodes are rebuilt
 * each time the settings' ResolutionMode property changes.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.PlotExportHardcopySettings;

public class PlotExportHardcopySettingsNode extends ClientServerObjectNode {

  public PlotExportHardcopySettingsNode(final PlotExportHardcopySettings plotSettings) throws IntrospectionException {
    super(plotSettings,
          plotSettings);
    plotSettings.addPropertyChangeListener("ResolutionMode", event -> updateChildrenNodes());
  }
}
