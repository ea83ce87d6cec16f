package star.automation;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * An automation block that drives the meshing phase of tasks.
 *
 */
@StarBean(display = "Mesh", hint = "Meshing for Simulation Operations", visualId = "MeshAutomationBlockIcon")
public class MeshAutomationBlock extends AutomationBlock
{

    /**
     * This block adds no properties of its own. All of its state and behaviour comes from
     * AutomationBlock.
     */
    public MeshAutomationBlock(ClientServerObjectKey key)
    {
        super(key);
    }

}
