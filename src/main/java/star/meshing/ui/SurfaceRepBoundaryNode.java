/*
 * Tree node for one surface representation boundary. It offers export and edit actions, and it
 * keeps the node name and display name equal to the boundary's presentation name through a
 * property listener. The listener is added in the constructor and removed in finish.
 */
package star.meshing.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.coremodule.actions.ExportBoundaryAction;
import star.meshing.SurfaceRepBoundary;

public class SurfaceRepBoundaryNode extends ClientServerObjectNode
{
  private SurfaceRepBoundary _surfaceBoundary;
  private NameChangeListener _nameChangeListener = new NameChangeListener();

  public SurfaceRepBoundaryNode(SurfaceRepBoundary aSurfaceRepBoundary) throws IntrospectionException
  {
    super(aSurfaceRepBoundary);
    _surfaceBoundary = aSurfaceRepBoundary;
    _surfaceBoundary.addPropertyChangeListener(_nameChangeListener);
    // Sets both names at once so the node shows the presentation name from the start.
    superSetName();
  }

  @Override
  protected SystemAction[] createActions()
  {
    // The trailing null acts as a separator in the node's action list.
    return new SystemAction[]
      {
          SystemAction.get(ExportBoundaryAction.class),
          getEditAction(),
          null
      };
  }

  @Override
  public void finish()
  {
    // Detaches the listener before base cleanup, so a finished node no longer reacts to renames.
    _surfaceBoundary.removePropertyChangeListener(_nameChangeListener);
    super.finish();
  }

  private void superSetName()
  {
    super.setName(_surfaceBoundary.getPresentationName());
    setDisplayName(_surfaceBoundary.getPresentationName());
  }

  private class NameChangeListener implements PropertyChangeListener
  {
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      // Only changes to PresentationName rename the node; other property changes are ignored.
      if (evt.getPropertyName().equals("PresentationName"))
      {
        superSetName();
      }
    }
  }

}
