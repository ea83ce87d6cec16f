/*
 * Imports one or more tabular data files as tables of the current root object. execute fetches the
 * shared action instance through SystemAction.get and runs it. The chooser allows multiple files,
 * so filesSelected receives them and starts an asynchronous RootLockOperation, while fileSelected
 * does nothing. That operation creates one table per file, naming each file relative to the folder
 * that holds the session, and selects only the first new table in the tree. The action enables
 * only when the root process object is also a simulation.
 */
package star.coremodule.actions;

import java.io.File;

import org.openide.util.actions.SystemAction;

import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileUtils;
import star.common.Table;
import star.common.TableManager;
import star.common.ui.RootProcessNode;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;

//===========================================================================
/**
 The Import Table Action.
*/

@StarAction(display = "&Tabular Data...")
public class ImportTableAction
  extends FileChooserAction
{
  
//=============================================================================
    public static void execute()
    {
        // Get the table import action, and perform its action
        ImportTableAction action = SystemAction.get(ImportTableAction.class);
        action.performAction();
    }

//=============================================================================
    protected NeoFileChooser createFileChooser()
    {
        NeoFileChooser fileChooser =
          new StarFileOpenChooser(new String[] { "csv", "tab", "dat", "tbl", "out", "inp", "val", "xy"}, null, null, getRootProcessObject().getRootObject());

        ((StarFileOpenChooser) fileChooser).setExtensionValidated(false);
        // Multi-selection is on, which is why the work lives in filesSelected rather than
        // fileSelected.
        fileChooser.setMultiSelectionEnabled(true);
        return fileChooser;
    }

//=============================================================================
    protected String iconResource()
    {
        return "star/coremodule/actions/icons/ImportTabularDataSetActionIcon.gif";
    }

//=============================================================================
    protected void fileSelected(File selected)
    {
        // Files are handled in filesSelected
    }

//=============================================================================
    protected void filesSelected(File[] selectedFiles)
    {
      // Import the file
      ImportTableAction.ImportTabularDataOperation importer =
          new ImportTableAction.ImportTabularDataOperation(getRootProcessObject(),
                                               selectedFiles);

      EdtUtils.runAsync(importer::execute);
    }

// ===========================================================================
@StarOperation(title = "Importing Tabular Data")
private class ImportTabularDataOperation extends RootLockOperation
{
  private File[] _selectedFiles;

// ===========================================================================
  public ImportTabularDataOperation(RootProcessObject rpo, File[] selectedFiles)
  {
    super(rpo);
    _selectedFiles = selectedFiles;
  }

// ===========================================================================
    protected void performAction()
    {
        // Get the root process which this was attached to
        final RootProcessObject rpo = getRootProcessObject();

        // The parent of the session path is the base folder; a session at /work/run/a.sim gives
        // /work/run.
        File dir = new File(rpo.getRootObject().getSessionPath()).getParentFile();

        boolean hasOpenedNode = false;

        // Open the file
        for(File file : _selectedFiles)
        {
          String fileName = NeoFileUtils.getRelativePath(dir, file);
            
          // The manager is looked up for every file; without one, that file is skipped silently.
          TableManager tableManager = rpo.getRootObject().get(TableManager.class);
          if(tableManager != null)
          {
            Table table = tableManager.createFromFile(fileName);

            // Only the first table created is selected, so the tree is not moved once per imported
            // file.
            if(!hasOpenedNode)
            {
              // Select the new table in the tree
        
              EdtUtils.invokeLater(new Runnable()
              {
                public void run()
                {
                  RootProcessNode rpn = rpo.getRootProcessNode();
                  rpn.getRootObjectView().selectAndExpandNode(StarBeanNode.getNode(rpn, table));
                }
              });

              hasOpenedNode = true;
            }
          }
        }
    }
  }

// ===========================================================================
   protected boolean shouldEnable(RootProcessObject rpo)
   {
     // Require a simulation context too
     return super.shouldEnable(rpo) && (rpo instanceof SimulationProcessObject);
   }
}
