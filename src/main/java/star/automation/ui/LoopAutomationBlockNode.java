/*
 * Tree node for a loop block that passes the block as both bean and manager, follows its
 * predicates through a PredicateDisplayHandler reading getBlock, and folds children under a
 * "SelectedPredicate" policy.
 */
package star.automation.ui;

import java.beans.IntrospectionException;

import star.automation.LoopAutomationBlock;
import star.coremodule.StarBeanNode;

/**
 * Node implementation for {@link LoopAutomationBlock}.
 */
public class LoopAutomationBlockNode extends AutomationBlockNode {

  private final PredicateDisplayHandler predicateHandler;
  private static final StarBeanNode.ChildrenFoldingPolicy CUSTOM_FOLDING_POLICY = new StarBeanNode.ChildrenFoldingPolicy(true, "SelectedPredicate");

  public LoopAutomationBlockNode(LoopAutomationBlock block) throws IntrospectionException {
    super(block, block);
    predicateHandler = new PredicateDisplayHandler(this::getBlock);
  }

  @Override
  public void finish() {
    // Base cleanup removes the block listener before the predicate handler is finished.
    super.finish();
    predicateHandler.finish();
  }

  @Override
  protected StarBeanNode.ChildrenFoldingPolicy getChildrenFoldingPolicy() {
    return CUSTOM_FOLDING_POLICY;
  }
}
