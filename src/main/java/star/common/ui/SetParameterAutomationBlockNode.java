/*
 * Keeps the block's "Dimensions" property hidden whenever its parameter is null. A listener on the
 * block's "Parameter" property is added in the constructor and removed in finish. Each change is
 * passed to onParameterChanged through EdtUtils.invoke, which updates the visibility and then the
 * child nodes.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;

import star.automation.ui.AutomationBlockNode;
import star.common.SetParameterAutomationBlock;
import star.coremodule.StarBeanNode;
import star.vis.EdtUtils;

public class SetParameterAutomationBlockNode extends AutomationBlockNode
{

  private final static   StarBeanNode.ChildrenFoldingPolicy QUANTITY_FOLDING_POLICY = new StarBeanNode.ChildrenFoldingPolicy(true, "Parameter");

  /**
   * This is a field so that finish can remove the same listener instance that the constructor
   * added.
   */
  private final PropertyChangeListener parameterChangeListener = e -> EdtUtils.invoke(this::onParameterChanged);

  public SetParameterAutomationBlockNode(SetParameterAutomationBlock block) throws IntrospectionException
  {
    super(block, block);
    block.addPropertyChangeListener("Parameter", parameterChangeListener);
    // Sets the initial visibility, because the listener only reacts to later parameter changes.
    updateDimensionsVisibility();
  }

  @Override
  public void finish()
  {
    getBlock().removePropertyChangeListener("Parameter", parameterChangeListener);

    super.finish();
  }

  @Override
  protected StarBeanNode.ChildrenFoldingPolicy getChildrenFoldingPolicy()
  {
    return QUANTITY_FOLDING_POLICY;
  }

  private void onParameterChanged()
  {
    updateDimensionsVisibility();
    updateChildrenNodes();
  }

  private void updateDimensionsVisibility()
  {
    final boolean hide = getSetParameterAutomationBlock().getParameter() == null;
    getProperty("Dimensions").setHidden(hide);
  }

  private SetParameterAutomationBlock getSetParameterAutomationBlock()
  {
    return (SetParameterAutomationBlock) getBlock();
  }
}
