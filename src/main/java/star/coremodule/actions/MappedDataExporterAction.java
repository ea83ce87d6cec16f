/*
 * Exports the mapped data of imported models through the simulation's CAE data exporter, which
 * supplies both the file chooser and the export. The generic overwrite prompt is turned off, and
 * fileSelected asks instead, returning without exporting if the user declines.
 */
package star.coremodule.actions;

import java.io.File;

import star.base.neo.NeoFileChooser;
import star.common.ImportedModel;
import star.common.ImportedModelManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.locale.annotation.StarAction;

/**
 * Action to export the mapped data of imported models to a file
 */
  @StarAction(display = "Export Mapped Data...")
public class MappedDataExporterAction extends FileChooserAction implements SimulationProcessObjectProvider  {

  @Override
  protected NeoFileChooser createFileChooser() {
	// The chooser is built for the current simulation and the ImportedModel objects found by
	// lookupObjects.
	return getExporter(getSimulationProcessObject()).createFileChooser(getSimulationProcessObject(), lookupObjects(ImportedModel.class));
  }

  @Override
  protected boolean askOkToOverwrite() {
    // Returning false leaves the overwrite question to fileSelected.
    return false;
  }
  
  @Override
  protected void fileSelected(File selectedFile) {
	if (selectedFile.exists() && !isOkToOverwrite(selectedFile)) {
	  return;
    }
	getExporter(getSimulationProcessObject()).doExport(getSimulationProcessObject(), selectedFile);
  }

  protected ImportedModelManager.Exporter getExporter(SimulationProcessObject simObj) {
	// The exporter is fetched from the simulation's imported-model manager on every call.
	return simObj.getSimulation().getImportedModelManager().getCaeDataExporter();
  }
  
  @Override
  protected String iconResource() {
    return "star/coremodule/actions/icons/Export.png"; //$NON-NLS-1$
  }
}
