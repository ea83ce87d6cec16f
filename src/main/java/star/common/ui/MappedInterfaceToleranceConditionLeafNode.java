/*
 * Node for a mapped-interface tolerance leaf that enables or disables its check and tolerance
 * properties. The result depends on the leaf's own flags and the sibling interpolation option.
 * Listeners on both the option and the leaf recompute write access whenever either changes.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.WeakListeners;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.MappedInterfaceInterpolationOption;
import star.common.MappedInterfaceToleranceCondition;
import star.common.MappedInterfaceToleranceConditionLeaf;
import star.common.PhysicsValueManager;

public class MappedInterfaceToleranceConditionLeafNode extends ClientServerObjectNode
{
  private MappedInterfaceToleranceConditionLeaf _leaf;
  private MappedInterfaceToleranceCondition _condition;
  private MappedInterfaceInterpolationOption _option;
  private InterfaceToleranceListener _listener1;
  private InterfaceToleranceListener _listener2;
  
  public MappedInterfaceToleranceConditionLeafNode(MappedInterfaceToleranceConditionLeaf leaf)
    throws IntrospectionException
  {
    super(leaf);
    
    _leaf = leaf;
    
    _condition = leaf.getMappedInterfaceToleranceCondition();
    
    // The sibling interpolation option is looked up through the condition's parent, which is cast
    // to PhysicsValueManager.
    _option = ((PhysicsValueManager)_condition.getParent())
      .getCondition(MappedInterfaceInterpolationOption.class);
    
    _listener1 = new InterfaceToleranceListener();
    _listener2 = new InterfaceToleranceListener();

    // The listeners are held in fields because WeakListeners keeps only weak references; the
    // fields keep them alive as long as this node lives.
    _option.addPropertyChangeListener(
      WeakListeners.create(PropertyChangeListener.class, _listener1, _option));

    _leaf.addPropertyChangeListener(
      WeakListeners.create(PropertyChangeListener.class, _listener2, _leaf));
    
    setToleranceVisibility();
  }
  
  /**
   * Everything is reset to writable, then narrowed. Extended interpolation locks both checks, and
   * CheckNormals locks CheckProximity. Each tolerance follows its check flag. For example, with
   * normals checked and proximity unchecked, only NormalsTolerance stays editable.
   */
  private void setToleranceVisibility()
  {
    setPropertyWriteAllowed("CheckProximity", true);
    setPropertyWriteAllowed("CheckNormals", true);
    
    if(_option.getSelected() == MappedInterfaceInterpolationOption.Type.EXTENDED.getValue())
    {
      setPropertyWriteAllowed("CheckProximity", false);
      setPropertyWriteAllowed("CheckNormals", false);
    }
    
    if(_leaf.getCheckNormals())
    {
      setPropertyWriteAllowed("CheckProximity", false);
    }
    
    setPropertyWriteAllowed("ProximityTolerance", _leaf.getCheckProximity());
    setPropertyWriteAllowed("NormalsTolerance", _leaf.getCheckNormals());
  }
  
  private class InterfaceToleranceListener implements PropertyChangeListener
  {
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      setToleranceVisibility();
    }
  }
  
  @Override
  protected boolean canBeFolded()
  {
    return false;
  }
}
