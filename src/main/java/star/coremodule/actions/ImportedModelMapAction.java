/*
 * Groups three dialog actions under one Map Data submenu, one each for surface, volume and beam
 * data. Each builds its dialog from the simulation's CAE data mapper, passing the matching
 * MapperType and the ImportedModel objects found by lookupObjects.
 */
package star.coremodule.actions;

import org.openide.util.actions.SystemAction;

import star.common.ImportedModel;
import star.common.ImportedModelManager;
import star.coremodule.ui.BasicDialog;
import star.locale.annotation.StarAction;

@StarAction(display = "Map Data")
public class ImportedModelMapAction extends SubMenuAction {
   @Override
   public boolean useIcon() {
      // The submenu entry is shown without an icon.
      return false;
   }

   @Override
   public SystemAction[] getActions() {
      // The array order is the order in which the three map actions are listed.
      return new SystemAction[] { SystemAction.get(ImportedModelSurfaceMapAction.class),
                                  SystemAction.get(ImportedModelVolumeMapAction.class),
                                  SystemAction.get(ImportedModelBeamMapAction.class) };
   }

   @StarAction(display = "Surface Data...")
   private static class ImportedModelSurfaceMapAction extends DialogAction {
      @Override
      protected BasicDialog createDialog() {
         // getMapper resolves the mapper anew on each call from the current simulation process
         // object rather than caching it, so a dialog uses the mapper of the simulation active at
         // that moment.
         return getMapper().createDialog(ImportedModelManager.Mapper.MapperType.SURFACE, lookupObjects(ImportedModel.class));
      }

      public ImportedModelManager.Mapper getMapper() {
         return getSimulationProcessObject().getSimulation().getImportedModelManager().getCaeDataMapper();
      }
   }

   @StarAction(display = "Volume Data...")
   private static class ImportedModelVolumeMapAction extends DialogAction {
      @Override
      protected BasicDialog createDialog() {
         return getMapper().createDialog(ImportedModelManager.Mapper.MapperType.VOLUME, lookupObjects(ImportedModel.class));
      }

      public ImportedModelManager.Mapper getMapper() {
         return getSimulationProcessObject().getSimulation().getImportedModelManager().getCaeDataMapper();
      }
   }

   @StarAction(display = "Beam Data...")
   private static class ImportedModelBeamMapAction extends DialogAction {
      @Override
      protected BasicDialog createDialog() {
         return getMapper().createDialog(ImportedModelManager.Mapper.MapperType.BEAM, lookupObjects(ImportedModel.class));
      }

      public ImportedModelManager.Mapper getMapper() {
         return getSimulationProcessObject().getSimulation().getImportedModelManager().getCaeDataMapper();
      }
   }
}
