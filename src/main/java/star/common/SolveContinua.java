/*
 * Abstract automation block whose subclasses must supply the manager holding the simulation
 * objects they solve over.
 */
package star.common;

import star.automation.AutomationBlock;
import star.base.neo.ClientServerObjectKey;

public abstract class SolveContinua extends AutomationBlock {
    public SolveContinua(ClientServerObjectKey key) { super(key); }
    public abstract SolvePhysicsObjectManager getContinua();
}
