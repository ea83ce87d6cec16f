package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Base class for models applied to a Eulerian phase.
 */

@StarBean(display = "Eulerian Phase", hint = "Eulerian phase model")
public abstract class EulerianPhaseModel extends Model
{
    /**
     * The Eulerian Phase Model constructor.
     *
     * @param originKey ClientServerObjectKey
     */
    public EulerianPhaseModel(final ClientServerObjectKey originKey) {
        super(originKey);
    }

    /**
     * Return the Eulerian Phase to which the model is applied to.
     *
     * @return Eulerian Phase associated with the given Eulerian Phase Model
     */
    public EulerianPhase getEulerianPhase() {
        // The continuum this model is attached to must be a EulerianPhase, or the cast throws
        // ClassCastException.
        return(EulerianPhase) this.getContinuum();
    }
}
