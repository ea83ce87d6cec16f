package star.automation;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Defines a workflow containing a chain of simulation operations.
 *
 */
@StarBean(display = "Simulation Operations", hint = "A Chain of Simulation Operations")
public class SimDriverWorkflow extends AutomationWorkflow
{

    /**
     * Instantiates a new instance of SimDriverWorkflow from a ClientServerObjectKey.
     */
    public SimDriverWorkflow(ClientServerObjectKey key)
    {
        // This adds no state. Only its bean annotation distinguishes it from the base automation
        // workflow.
        super(key);
    }

}
