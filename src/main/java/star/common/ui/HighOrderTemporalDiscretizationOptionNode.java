/*
 * Tree node for a high-order temporal discretization option; it passes the option as both base
 * arguments and adds no behavior.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.HighOrderTemporalDiscretizationOption;

public class HighOrderTemporalDiscretizationOptionNode extends ClientServerObjectNode
{
    public HighOrderTemporalDiscretizationOptionNode(HighOrderTemporalDiscretizationOption option)
            throws IntrospectionException
    {
        super(option, option);
    }
}
