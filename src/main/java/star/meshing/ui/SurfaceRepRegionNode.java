/*
 * Tree node for a surface region that shows the region's presentation name and refreshes it
 * whenever the region reports a "PresentationName" change. The listener is added in the
 * constructor and removed in finish, and the context menu offers region export plus the inherited
 * edit action.
 */
package star.meshing.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.coremodule.actions.ExportRegionAction;
import star.meshing.SurfaceRepRegion;

public class SurfaceRepRegionNode extends ClientServerObjectNode
{
  private SurfaceRepRegion _surfaceRegion;
  private NameChangeListener _nameChangeListener = new NameChangeListener();

  public SurfaceRepRegionNode(SurfaceRepRegion surfaceRegion)
    throws IntrospectionException
  {
    super(surfaceRegion, surfaceRegion);
    _surfaceRegion = surfaceRegion;
    _surfaceRegion.addPropertyChangeListener(_nameChangeListener);
    superSetName();
  }

  public void finish()
  {
    // Unregister before the base cleanup so the region stops calling back into this node once it
    // is finished.
    _surfaceRegion.removePropertyChangeListener(_nameChangeListener);
    super.finish();
  }

  protected SystemAction[] createActions()
  {
    // Region export first, then the edit action supplied by the base class, ending with a null
    // separator.
    return new SystemAction[] {
      SystemAction.get( ExportRegionAction.class ),
      getEditAction(),
      null
    };
  }

  private void superSetName()
  {
    // Sets both the node name and the display name from the same presentation name so they never
    // differ.
    super.setName(_surfaceRegion.getPresentationName());
    setDisplayName(_surfaceRegion.getPresentationName());
  }

  private class NameChangeListener implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent evt)
    {
      if(evt.getPropertyName().equals("PresentationName"))
        SurfaceRepRegionNode.this.superSetName();
    }
  }

}
