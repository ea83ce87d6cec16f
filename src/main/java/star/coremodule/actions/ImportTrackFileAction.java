/*
 * Lets the user pick one track file and fills in a missing extension. It then registers the file
 * with the simulation's TrackFileManager inside an operation and selects the new node in the
 * simulation tree. fileSelected builds the ImportTrackDataOperation and hands its execute call to
 * EdtUtils.runAsync, so the chooser callback returns before the import runs. The operation's
 * performAction then queues the tree selection back through EdtUtils.invokeLater.
 */
package star.coremodule.actions;

import java.io.File;

import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileUtils;
import star.common.TrackFile;
import star.common.TrackFileManager;
import star.common.ui.SimulationProcessNode;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;

/**
 * Action to import a track file.
 */
@StarAction(display = "&Track File...")
public class ImportTrackFileAction extends FileChooserAction implements SimulationProcessObjectProvider {
   @Override
   protected NeoFileChooser createFileChooser() {
      final NeoFileChooser fileChooser = new StarFileOpenChooser(new String[] { "trk" },
                                                                 new String[] { TRACK_FILES_DESC }, 
                                                                 null,
                                                                 getSimulationProcessObject().getSimulation());
      // Only one file may be chosen, matching fileSelected(File), which handles a single file.
      fileChooser.setMultiSelectionEnabled(false);
      return fileChooser;
   }
   
   protected String iconResource() {
       return "star/coremodule/actions/icons/ImportTabularDataSetActionIcon.gif";
   }
   
   @Override
   protected void fileSelected(File selected) {
      final String ext = NeoFileUtils.getExtension(selected);
      // A name with no extension is resolved as follows: if name.trk exists it is used, otherwise
      // the .trj name is used. For example, 'run' becomes 'run.trk' when that file is present,
      // else 'run.trj'.
      if (ext == null) {
         // No extension? Try to add .trk and .trj
         final File trkFile = NeoFileUtils.addExtension(selected, "trk");
         if (!trkFile.exists()) {
            selected = NeoFileUtils.addExtension(selected, "trj");
         } else {
            selected = trkFile;
         }
      }
      
      final ImportTrackDataOperation importer = new ImportTrackDataOperation(getSimulationProcessObject(), selected);
      EdtUtils.runAsync(importer::execute);
   }
   
   @StarField("Track files (*.trk)")
   private static String TRACK_FILES_DESC = Localizer.getField("TRACK_FILES_DESC");
   
   @StarOperation(title = "Importing Track Data")
   private class ImportTrackDataOperation extends SimulationLockOperation {
      private File _selectedFile;

      public ImportTrackDataOperation(SimulationProcessObject simObj, File selectedFile) {
         super(simObj);
         _selectedFile = selectedFile;
      }

      @Override
      protected void performAction() {
         final SimulationProcessObject simObj = getSimulationProcessObject();
         // The name passed to createTrackFile is computed relative to the parent folder of the
         // simulation's session path, not taken as the absolute path of the chosen file.
         final File simDir = new File(simObj.getSimulation().getSessionPath()).getParentFile();
         final String fileName = NeoFileUtils.getRelativePath(simDir, _selectedFile);
         final TrackFile tf = simObj.getSimulation().get(TrackFileManager.class).createTrackFile(fileName);
         // Selecting the new node touches the tree view, so it is queued with EdtUtils.invokeLater
         // rather than done inside the operation. The captured tf makes sure the node for the
         // just-created track file is the one expanded.
         EdtUtils.invokeLater(new Runnable() {
            public void run() {
               SimulationProcessNode spn = simObj.getSimulationProcessNode();
               spn.getSimulationView().selectAndExpandNode(StarBeanNode.getNode(spn, tf));
            }
         });
      }
   }
}
