/*
 * Tree node for a condition block that passes the block as both bean and manager, tracks its
 * predicates through a PredicateDisplayHandler fed by getBlock, and folds its children under a
 * policy naming "SelectedPredicate".
 */
package star.automation.ui;

import java.beans.IntrospectionException;

import star.automation.ConditionAutomationBlock;
import star.coremodule.StarBeanNode;

/**
 * Node implementation for {@link ConditionAutomationBlock}.
 */
public class ConditionAutomationBlockNode extends AutomationBlockNode {

  private final PredicateDisplayHandler predicateHandler;
  private static final StarBeanNode.ChildrenFoldingPolicy CUSTOM_FOLDING_POLICY = new StarBeanNode.ChildrenFoldingPolicy(true, "SelectedPredicate");

  public ConditionAutomationBlockNode(ConditionAutomationBlock block) throws IntrospectionException {
    super(block, block);
    predicateHandler = new PredicateDisplayHandler(this::getBlock);
  }

  @Override
  public void finish() {
    // The base node detaches its block listener first, and then the predicate handler is finished.
    super.finish();
    predicateHandler.finish();
  }

  @Override
  protected StarBeanNode.ChildrenFoldingPolicy getChildrenFoldingPolicy() {
    return CUSTOM_FOLDING_POLICY;
  }

}
