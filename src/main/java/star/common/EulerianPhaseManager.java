package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A related set of eulerian phases.
 */

@StarBean(display = "Eulerian Phases", hint = "Eulerian phase manager")
public class EulerianPhaseManager extends PhaseManager {

    /**
     * The Eulerian Phase Manager constructor.
     *
     * @param originKey ClientServerObjectKey
     */
    public EulerianPhaseManager(final ClientServerObjectKey originKey) {
        super(originKey);
    }

    /**
     * Returns the model that creates the phases of this manager.
     *
     * @return PhaseCreator
     */
    public PhaseCreator<EulerianPhase> getPhaseCreator() {
        // Unchecked cast: the manager's model must implement PhaseCreator, or this throws
        // ClassCastException.
        return (PhaseCreator) this.getModel();
    }
}
