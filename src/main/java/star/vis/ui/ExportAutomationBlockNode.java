/*
 * Tree node for an export automation block, passing the block as its own manager and folding its
 * children with one shared policy built from true and "Postfix".
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.automation.ui.AutomationBlockNode;
import star.coremodule.StarBeanNode;
import star.vis.ExportAutomationBlock;

public class ExportAutomationBlockNode extends AutomationBlockNode 
{	
	private final static StarBeanNode.ChildrenFoldingPolicy CUSTOM_FOLDING_POLICY = new StarBeanNode.ChildrenFoldingPolicy(true, "Postfix");
	
	public ExportAutomationBlockNode(ExportAutomationBlock block) throws IntrospectionException
	{	
		super(block, block);
	}
	
	@Override
	public StarBeanNode.ChildrenFoldingPolicy getChildrenFoldingPolicy()
	{
		return CUSTOM_FOLDING_POLICY;
	}
}
