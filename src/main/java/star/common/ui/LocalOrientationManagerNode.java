/*
 * Tree node for a manager of local orientations whose New action creates one orientation. It then
 * selects the new node.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.LocalOrientation;
import star.common.LocalOrientationManager;
import star.coremodule.actions.NewObjectAction;
import star.vis.EdtUtils;

public class LocalOrientationManagerNode extends ClientServerObjectManagerNode
{
  public LocalOrientationManagerNode(LocalOrientationManager mgr)
    throws IntrospectionException
  {
    super(mgr);
  }
  
  public LocalOrientationManager getOrientationManager()
  {
    return (LocalOrientationManager)getBean();
  }

  @Override
  protected SystemAction [] createActions()
  {
    return new SystemAction []
    {
      SystemAction.get(NewObjectAction.class)
    };
  }

  @Override
  public NewType [] getNewTypes()
  {
    return new NewType [] {new LocalOrientationType()};
  }

  private class LocalOrientationType extends NewType
  {
    @Override
    public void create() throws IOException
    {
      // The manager chooses the new orientation's name; selecting its node is queued to the event
      // thread.
      final LocalOrientation newOrientation =
        getOrientationManager().CreateLocalOrientation();
      EdtUtils.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          getSimulationView().selectAndExpandNode(
            getChildrenNodes().getNode(newOrientation));
        }
      });
    }
  }
}
