/*
 * Tree node for the track file manager whose context menu holds only the import-track-file action.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.TrackFileManager;
import star.coremodule.actions.ImportTrackFileAction;

public class TrackFileManagerNode extends ClientServerObjectManagerNode
{

  public TrackFileManagerNode(TrackFileManager aTrackFileManager) throws IntrospectionException
  {
    super(aTrackFileManager);
  }

  public TrackFileManager getTrackFileManager()
  {
    return (TrackFileManager) getBean();
  }

  @Override
  protected SystemAction[] createActions()
  {

    // Single-entry menu; the trailing comma after the action adds no element.
    SystemAction[] aRet = new SystemAction[]
    {
      SystemAction.get(ImportTrackFileAction.class),
    };
    return aRet;
  }
}
