/*
 * Tree node for a DfbiManager that opens expanded and takes its help ID from its parent node.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.HelpCtx;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.DfbiManager;

public class DfbiManagerNode extends ClientServerObjectNode 
{
    public DfbiManagerNode(DfbiManager dfbim) 
        throws IntrospectionException
    {
        super(dfbim, dfbim);
    }

    @Override
    public boolean autoExpand()
    {
        return true;
    }

    @Override
    public HelpCtx getHelpCtx()
    {
        // With a parent whose help ID is "X", the result is "X.DfbiNode"; a node without a parent
        // uses plain "DfbiNode".
        if (getParentNode() != null)
            return new HelpCtx(getParentNode().getHelpCtx().getHelpID() + 
                               ".DfbiNode");
        else
            return new HelpCtx("DfbiNode");
    }
}
