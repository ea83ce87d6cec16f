/*
 * Tree node for an export automation block; the one-argument constructor uses the block as its own
 * manager, and the getter casts the node's bean back to the block type.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.automation.ui.AutomationBlockNode;
import star.vis.ExportAutomationBlock;

public class ExportHardcopyAutomationBlockNode extends AutomationBlockNode
{
	public ExportHardcopyAutomationBlockNode(ExportAutomationBlock bean) throws IntrospectionException
	{
		super(bean, bean);
	}
	
	public ExportHardcopyAutomationBlockNode(ExportAutomationBlock bean, ExportAutomationBlock manager) throws IntrospectionException
	{
		super(bean, manager);
	}
	
	public ExportAutomationBlock getExportHardcopyAutomationBlock()
	{
		ExportAutomationBlock exporterAutomationBlock = (ExportAutomationBlock) getBean();

		return exporterAutomationBlock;
	}
}
