/*
 * Abstract continua-solving block that adds a time-scale getter and setter. SolvePhysics
 * implements both over its selection manager.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;

public abstract class SolveTimeScale extends SolveContinua {
    public SolveTimeScale(ClientServerObjectKey key) {
        super(key);
    }
    
    public abstract TimeScale getTimeScale();
    public abstract void setTimeScale(TimeScale timeScale);
}
