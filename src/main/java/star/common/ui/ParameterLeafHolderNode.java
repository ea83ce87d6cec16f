/*
 * Tree node for a parameter leaf holder. It is named after the holder's presentation name and
 * displays the objects of the holder's group. It listens to the group for Name changes, and on
 * each one renames itself from the holder and asks the simulation view to expand it. Children are
 * folded under a fixed policy, and the node asks to be expanded automatically.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import org.openide.util.WeakListeners;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.Displayable;
import star.common.ParameterLeafHolder;
import star.coremodule.StarBeanNode;

public class ParameterLeafHolderNode extends ClientServerObjectNode implements Displayable
{
  /**
   * One policy instance is shared by every node of this class.
   */
  private static final StarBeanNode.ChildrenFoldingPolicy CUSTOM_FOLDING_POLICY = new StarBeanNode.ChildrenFoldingPolicy(true, "ValueNode");
  private GroupNameChangeListener _groupListener;
  private ParameterLeafHolder _subgroupNode;

  public ParameterLeafHolderNode(ParameterLeafHolder subgroupNode) throws IntrospectionException
  {
    super(subgroupNode, subgroupNode);
    _subgroupNode = subgroupNode;
    // Set before the listener is registered, so the node has the holder's name even if no Name
    // change ever arrives.
    resetNames();
    // The field keeps the listener reachable, since WeakListeners holds it only weakly; passing
    // the group as source lets the group drop the wrapper once the node is gone.
    _groupListener = new GroupNameChangeListener(this);
    subgroupNode.getGroup().addPropertyChangeListener(WeakListeners.create(PropertyChangeListener.class, _groupListener, subgroupNode.getGroup()));
  }

  public ParameterLeafHolder getParameterLeafHolder()
  {
    return _subgroupNode;
  }

  public Collection<? extends ClientServerObject> getObjectsToDisplay()
  {
    // Returns the objects of the holder's group, not the holder itself.
    return getParameterLeafHolder().getGroup().getObjects();
  }

  private void resetNames()
  {
    setName(getParameterLeafHolder().getPresentationName());
    setDisplayName(getParameterLeafHolder().getPresentationName());
  }

  private class GroupNameChangeListener implements PropertyChangeListener
  {
    private ParameterLeafHolderNode _node;

    public GroupNameChangeListener(ParameterLeafHolderNode node)
    {
      _node = node;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
      // Only Name changes on the group are acted on; every other property change is ignored.
      if (evt.getPropertyName().equals("Name")) {
        resetNames();
        getSimulationView().expandNode(_node);
      }
    }
  }

  public StarBeanNode.ChildrenFoldingPolicy getChildrenFoldingPolicy()
  {
    return CUSTOM_FOLDING_POLICY;
  }

  public boolean autoExpand()
  {
    return true;
  }

}
