/*
 * Node for a simulation's tools object whose help ID is built from its parent node's help ID.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.HelpCtx;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.SimulationTools;

/**
 * Node created to display information for a SimulationTools object
 */
public class SimulationToolsNode extends ClientServerObjectNode {
	
    public SimulationToolsNode(SimulationTools tools) throws IntrospectionException {
        super(tools, tools);
    }

    @Override
    public HelpCtx getHelpCtx() {
        // With a parent help ID "X" this returns "X.ToolsNode"; with no parent it returns just
        // "ToolsNode".
        if(getParentNode() != null) {
            return new HelpCtx(getParentNode().getHelpCtx().getHelpID() + ".ToolsNode");
        }
        return new HelpCtx("ToolsNode");
    }
}
