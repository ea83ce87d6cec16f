/*
 * Builds a multi-select chooser from the simulation's mesh importers, then routes each chosen file
 * to the importer whose extension list matches it. createFileChooser and getImporterForFile both
 * read the importer list from getImporters, which subclasses can override to offer a different
 * set. The chooser lists one filter per extension entry plus a combined filter. Chosen paths are
 * recorded through addRecentImport, and a NeoException from the lookup or the import is passed to
 * the NeoErrorManager singleton rather than thrown.
 */
package star.coremodule.actions;

import java.io.File;
import java.util.List;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoExtensionFilenameFilter;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileUtils;
import star.common.ImportManager;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display = "Import Volume Mesh...")
public class ImportVolumeMeshAction extends FilesChooserAction implements SimulationProcessObjectProvider {
   protected String iconResource() {
      return "star/coremodule/actions/icons/ImportActionIcon.gif";
   }

   protected List<ImportManager.Importer> getImporters(SimulationProcessObject simObj) {
      return simObj.getSimulation().getImportManager().getMeshImporters();
   }

   @Override
   protected NeoFileChooser createFileChooser() {
      final SimulationProcessObject simObj = getSimulationProcessObject();
      final List<ImportManager.Importer> importers = getImporters(simObj);

      // The first pass only counts extension entries across all importers, so ext and des can be
      // sized exactly; n is then reset and reused as the fill index.
      int n = 0;
      int i;

      for (i = 0; i < importers.size(); i++) {
         n += importers.get(i).getExtensions().length;
      }

      final String[] ext = new String[n];
      final String[] des = new String[n];

      String all = ALL_IMPORTABLE_FILES;
      boolean showExtensionsInAllFiles = false;
      n = 0;

      for (i = 0; i < importers.size(); i++) {
         final String[] ei = importers.get(i).getExtensions();
         final String[] di = importers.get(i).getDescriptions();
         for (int j = 0; j < ei.length; j++, n++) {
            ext[n] = ei[j];

            // An entry may hold several comma-separated extensions, and each gets a '*.' prefix.
            // An entry 'abc, xyz' described as 'Mesh' gets the description 'Mesh (*.abc, *.xyz)',
            // while ext[n] keeps the raw entry.
            final String starred = "*." + ei[j].replaceAll(",\\s*", ", *.");
            des[n] = di[j] + " (" + starred + ")";
            // showExtensionsInAllFiles is false as set above, so the combined label stays the
            // localized all-files text.
            if (showExtensionsInAllFiles) {
               if (n > 0) {
                  all = all + ", ";
               }
               all = all + starred;
            }
         }
      }

      if (showExtensionsInAllFiles) {
         all = all + ")";
      }

      final StarFileOpenChooser fc = new StarFileOpenChooser(ext, des, null, simObj.getSimulation());
      fc.setExtensionValidated(false);

      // The combined filter accepts every extension from all importers and is made the current
      // filter, so the user first sees all importable files.
      final NeoExtensionFilenameFilter ff = new NeoExtensionFilenameFilter(ext, all);
      fc.addChoosableFileFilter(ff);
      fc.setFileFilter(ff);

      fc.setMultiSelectionEnabled(true);
      return fc;
   }

   /**
    * Imports one file the same way as fileSelected(File), but without recording it as a recent
    * import.
    */
   public void importFile(SimulationProcessObject simObj, File selectedFile) {
      final File[] selectedFiles = new File[] { selectedFile };
      try {
         getImporterForFile(simObj, selectedFile).doImport(simObj, selectedFiles);
      } catch (final NeoException e) {
         final NeoErrorManager em = NeoErrorManager.getSingleton();
         em.notify(e, e.getSeverity());
      }
   }

   @Override
   protected void fileSelected(File selectedFile) {
      final SimulationProcessObject simObj = getSimulationProcessObject();
      final File[] selectedFiles = new File[] { selectedFile };

      addRecentImport(selectedFile.getAbsolutePath());

      try {
         getImporterForFile(simObj, selectedFile).doImport(simObj, selectedFiles);
      } catch (final NeoException e) {
         final NeoErrorManager em = NeoErrorManager.getSingleton();
         em.notify(e, e.getSeverity());
      }
   }

   @Override
   protected void fileSelected(File[] selectedFiles) {
      final SimulationProcessObject simObj = getSimulationProcessObject();
      // The first file decides the importer, and each later file is recorded and its importer
      // compared by identity. A lookup failure on a later file only marks the set as mixed, while
      // one on the first file skips every import and is reported.
      addRecentImport(selectedFiles[0].getAbsolutePath());

      try {
         final ImportManager.Importer i = getImporterForFile(simObj, selectedFiles[0]);
         boolean sameImporter = true;

         for (int j = 1; j < selectedFiles.length; j++) {
            addRecentImport(selectedFiles[j].getAbsolutePath());
            try {
               if (getImporterForFile(simObj, selectedFiles[j]) != i) {
                  sameImporter = false;
               }
            } catch (final NeoException e) {
               sameImporter = false;
            }
         }

         // If all files map to one importer, they go in a single doImport call. Otherwise each is
         // imported on its own through fileSelected(File), which records its path again.
         if (sameImporter) {
            i.doImport(simObj, selectedFiles);
         } else {
            for (int j = 0; j < selectedFiles.length; j++) {
               fileSelected(selectedFiles[j]);
            }
         }
      } catch (final NeoException e) {
         final NeoErrorManager em = NeoErrorManager.getSingleton();
         em.notify(e, e.getSeverity());
      }
   }

   protected void addRecentImport(String path) {
      RecentVolumeMeshImportAction.addRecentImport(path);
   }

   protected ImportManager.Importer getImporterForFile(SimulationProcessObject simObj, File f) throws NeoException {
      // A file without an extension cannot be matched, so a NeoException is raised.
      String ext = NeoFileUtils.getExtension(f);
      if (ext == null) {
         throw new NeoException("Cannot determine file type for file " + f);
      }
      final List<ImportManager.Importer> importers = getImporters(simObj);

      for (int i = 0; i < importers.size(); i++) {
         final String[] exts = importers.get(i).getExtensions();
         for (int j = 0; j < exts.length; j++) {
            // Entries are split on commas so 'abc, xyz' matches both abc and xyz. Matching is
            // exact and case sensitive, and the first importer in list order wins.
            String[] ej = exts[j].split(",\\s*");
            for (int k = 0; k < ej.length; k++) {
               if (ext.equals(ej[k])) {
                  return importers.get(i);
               }
            }
         }
      }

      // With no match, the last importer in the list is used as a fallback, and null is returned
      // when the list is empty.
      if (importers.size() > 0) {
         return importers.get(importers.size() - 1);
      } else {
         return null;
      }
   }

   @StarField("All Importable files")
   private static final String ALL_IMPORTABLE_FILES = Localizer.getField("ALL_IMPORTABLE_FILES");

   @Override
   protected boolean shouldEnable(RootProcessObject rpo) {
      // Enabled only when the base rule allows it and the root process object is a simulation.
      return super.shouldEnable(rpo) && (rpo instanceof SimulationProcessObject);
   }

}
