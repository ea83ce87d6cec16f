/*
 * Presents plot export settings as a client-server node and rebuilds its child nodes whenever the
 * ExportType property changes.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.PlotExportSettings;

public class PlotExportSettingsNode extends ClientServerObjectNode {

  public PlotExportSettingsNode(final PlotExportSettings plotSettings) throws IntrospectionException {
    super(plotSettings,
          plotSettings);
    plotSettings.addPropertyChangeListener("ExportType", event -> updateChildrenNodes());
  }
}
