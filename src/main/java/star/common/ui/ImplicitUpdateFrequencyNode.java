/*
 * Tree node for an implicit update frequency that opens expanded.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.ImplicitUpdateFrequency;

public class ImplicitUpdateFrequencyNode extends ClientServerObjectNode
{
    public ImplicitUpdateFrequencyNode(ImplicitUpdateFrequency updateFreq) throws IntrospectionException
    {
        super(updateFreq);
    }

    @Override
    public boolean autoExpand()
    {
        return true;
    }

    public void disableInnerItrUpdateOption()
    {
        // Makes the inner-iteration update option read-only; nothing in this class turns writing
        // back on.
        setPropertyWriteAllowed("InnerIterationUpdateOption", false);
    }
}
