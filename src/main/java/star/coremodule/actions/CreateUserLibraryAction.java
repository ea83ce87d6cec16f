/*
 * Lets the user pick one or more shared library files and registers each as a user library of the
 * current simulation. filesSelected hands the chosen files to a simulation lock operation started
 * through EdtUtils.runAsync. The operation stores each path relative to the directory holding the
 * simulation's session file and, for the first library only, queues selecting and expanding its
 * node in the simulation view on the event thread.
 */
package star.coremodule.actions;

import java.io.File;

import org.openide.util.actions.SystemAction;

import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileUtils;
import star.common.UserLibrary;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.SimulationView;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;

@StarAction ( display="&User Library..." )
public class CreateUserLibraryAction extends FileChooserAction implements SimulationProcessObjectProvider
{
  public static void execute()
  {
    // Runs the shared SystemAction instance of this class, as if it were invoked from the menu.
    CreateUserLibraryAction action = SystemAction.get(CreateUserLibraryAction.class);
    action.performAction();
  }

  @StarField("Shared Library Files")
  private static final String SL_DESC   = Localizer.getField("SL_DESC");

  protected NeoFileChooser createFileChooser()
  {
    // A single filter entry covers all three extensions and is paired with one localized
    // description.
    NeoFileChooser fileChooser = new StarFileOpenChooser(new String[] {"dll,sl,so"}, new String[]{ SL_DESC }, null, getSimulationProcessObject().getSimulation());
    fileChooser.setMultiSelectionEnabled(true);
    return fileChooser;
  }

  // Selections are handled in filesSelected; this single-file callback does nothing.
  protected void fileSelected(File selected)
  {
  }

  protected void filesSelected(File[] selectedFiles)
  {
    CreateUserLibraryOperation creator = new CreateUserLibraryOperation(getSimulationProcessObject(), selectedFiles);
    EdtUtils.runAsync(creator::execute);
  }

  @StarOperation(title="Creating User Libraries")
  private class CreateUserLibraryOperation extends SimulationLockOperation
  {
    private File[] _selectedFiles;

    public CreateUserLibraryOperation(SimulationProcessObject simObj, File[] selectedFiles)
    {
      super(simObj);

      _selectedFiles = selectedFiles;
    }

    @Override
    protected void performAction()
    {
      final SimulationProcessObject simObj = getSimulationProcessObject();

      // Parent directory of the session path, used as the base for the relative library paths.
      File simDir = new File(simObj.getSimulation().getSessionPath()).getParentFile();

      boolean hasOpenedNode = false;
      for(File file : _selectedFiles)
      {
        String fileName = NeoFileUtils.getRelativePath(simDir, file);

        UserLibrary library = simObj.getSimulation().getUserFunctionManager().createUserLibrary(fileName);

        // Only the first created library is revealed, so picking several files still selects a
        // single node.
        if ( !hasOpenedNode )
        {
          final UserLibrary finalLibrary = library;
          // Tree selection is queued onto the event thread instead of being done from within the
          // operation.
          EdtUtils.invokeLater(new Runnable() {
            public void run() {
              SimulationView sv = simObj.getSimulationProcessNode().getSimulationView();
              sv.selectAndExpandNode( StarBeanNode.getNode( simObj.getSimulationProcessNode(), finalLibrary ) );
            }
          });
          hasOpenedNode = true;
        }
      }
    }
  }
}
