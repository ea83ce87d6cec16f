/*
 * Tree node for a track file that offers reload, delete and rename actions. Deleting removes the
 * file through the simulation's track file manager. The node also declares a flavor for TrackFile
 * objects.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.DeleteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.NamedObjectNode;
import star.common.TrackFile;
import star.common.TrackFileManager;
import star.coremodule.actions.ReloadTrackFileAction;
import star.coremodule.actions.RenameObjectAction;

public class TrackFileNode extends NamedObjectNode
{

  private TrackFile _trackFile;

  public TrackFileNode(TrackFile t) throws IntrospectionException
  {
    super(t);
    _trackFile = t;
  }

  public TrackFile getTrackFile()
  {
    return _trackFile;
  }

  @Override
  protected SystemAction[] createActions()
  {
    return new SystemAction[]
    {
      SystemAction.get(ReloadTrackFileAction.class),
      null,
      SystemAction.get(DeleteAction.class),
      SystemAction.get(RenameObjectAction.class),
    };
  }

  @Override
  public HelpCtx getHelpCtx()
  {
    // Help context is keyed on the runtime class of the track file.
    return new HelpCtx(_trackFile.getClass());
  }

  @Override
  public boolean canDestroy()
  {
    return true;
  }

  @Override
  public void destroy() throws IOException
  {
    // Looks up the manager from the simulation at delete time instead of holding a reference to
    // it.
    getSimulation().get(TrackFileManager.class).remove(_trackFile);
  }
  /**
   * The human-readable name given here is Table, while the representation class is TrackFile.
   */
  public static final DataFlavor TRACKFILE_FLAVOR =
    new DataFlavor(TrackFile.class, "Table");
}
