package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The Overset Prism Layer Shrinkage Solver
 */
@StarBean(display = "OversetPrismLayerShrinkageSolver", hint = "OversetPrismLayerShrinkageSolver")
public class OversetPrismLayerShrinkageSolver extends Solver 
{
    /**
     * Constructor
     * @param key
     */
    public OversetPrismLayerShrinkageSolver(ClientServerObjectKey key) 
    {
        // Adds no state and hands the key to Solver unchanged.
        super(key);
    }
}
