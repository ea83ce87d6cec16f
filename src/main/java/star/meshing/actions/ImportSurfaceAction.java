package star.meshing.actions;

import java.util.List;

import star.common.ImportManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ImportVolumeMeshAction;
import star.locale.annotation.StarAction;

/**
 * Imports surface files (surface meshes, CAD) through the importers the import manager registers
 * for surfaces; each opens its own options dialog.
 */
@StarAction(display = "Import Surface Mesh...")
public class ImportSurfaceAction extends ImportVolumeMeshAction {
   protected String iconResource() {
      return "star/coremodule/actions/icons/ImportSurfaceActionIcon.png";
   }

   @Override
   protected List<ImportManager.Importer> getImporters(SimulationProcessObject simObj) {
      return simObj.getSimulation().getImportManager().getSurfaceImporters();
   }

   /**
    * The recent imports are re-imported as volume meshes, so a surface file is not added to them.
    */
   @Override
   protected void addRecentImport(String path) {
   }
}
