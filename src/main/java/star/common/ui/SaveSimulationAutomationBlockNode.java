/*
 * Tree node for a save-simulation automation block that passes the block to the base node in both
 * arguments and uses a fixed children folding policy.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.automation.ui.AutomationBlockNode;
import star.common.SaveSimulationAutomationBlock;
import star.coremodule.StarBeanNode;

public class SaveSimulationAutomationBlockNode extends AutomationBlockNode
{
    public SaveSimulationAutomationBlockNode(SaveSimulationAutomationBlock block) throws IntrospectionException {
        super(block, block);
    }

    @Override
    public StarBeanNode.ChildrenFoldingPolicy getChildrenFoldingPolicy() {
        return CUSTOM_FOLDING_POLICY;
    }

//  Static Fields and Initialization.

    private static final StarBeanNode.ChildrenFoldingPolicy CUSTOM_FOLDING_POLICY =
        new StarBeanNode.ChildrenFoldingPolicy(true, "Postfix");
}
