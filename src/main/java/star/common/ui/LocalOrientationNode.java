/*
 * Tree node for a local orientation whose children are Profile nodes named by the orientation. Its
 * default action is customize, and it can be deleted only while the orientation is not in use.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.NamedObjectNode;
import star.common.LocalOrientation;
import star.common.Profile;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;

public class LocalOrientationNode extends NamedObjectNode
{
  private LocalOrientation _localOrientation;
  
  public LocalOrientationNode(LocalOrientation localOrientation)
    throws IntrospectionException
  {
    super(localOrientation, localOrientation);
    _localOrientation = localOrientation;
  }
  
  /**
   * Every child is cast to Profile. Its tree name and display name both come from
   * getNameForComponent, so the label reflects the child's role in the orientation.
   */
  @Override
  protected StarBeanNode createNode(Object obj) throws IntrospectionException
  {
    ProfileNode n = new ProfileNode((Profile)obj);
    String localName = _localOrientation.getNameForComponent(obj);
    n.setName(localName);
    n.setDisplayName(localName);
    return n;
  }
  
  public LocalOrientation getLocalOrientation()
  {
    return _localOrientation;
  }
  
  @Override
  public Action getPreferredAction()
  {
    return SystemAction.get(SimulationCustomizeAction.class);
  }
  
  @Override
  protected SystemAction [] createActions()
  {
    return new SystemAction []
    {
      SystemAction.get(SimulationCustomizeAction.class),
      null,
      SystemAction.get(DeleteAction.class),
      SystemAction.get(RenameObjectAction.class)
    };
  }
  
  /**
   * Deletion is blocked while inUse() is true, which also disables the Delete menu entry.
   */
  @Override
  public boolean canDestroy()
  {
    return _localOrientation.inUse()?false:true;
  }  
}
