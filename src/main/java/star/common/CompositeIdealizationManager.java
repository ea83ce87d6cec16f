package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * This class represents the idealization manager to be used for a model part 
 * with a single idealization.
 */
public class CompositeIdealizationManager extends IdealizationManagerBase
{
    /**
     * Constructor.
     *
     * @param csoKey
     */
    public CompositeIdealizationManager(ClientServerObjectKey csoKey)
    {
        // Adds no behaviour beyond what IdealizationManagerBase supplies.
        super(csoKey);
    }
}
