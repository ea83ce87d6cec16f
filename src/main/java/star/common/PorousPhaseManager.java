package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Phase Manager which manages the porous phases.
 * The phase creator for creating the porous phases can be obtained by
 * calling getPhaseCreator() method.
 * 
 * @see Phase
 *
 */
@StarBean(display = "Porous Phases", hint = "Porous phase manager")
public class PorousPhaseManager extends PhaseManager<PorousPhase> {

    /**
     * Construct a manager of porous phases.
     * @param key the key
     */
    public PorousPhaseManager(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Gets the creator object which helps in creating porous phases.
     * @return the creator object for Porous Phases
     */
    public PhaseCreator<PorousPhase> getPhaseCreator() {
        // This is an unchecked cast of the model object. If the model is not a porous
        // PhaseCreator, the failure shows up only where the result is used.
        return (PhaseCreator<PorousPhase>) getModel();
    }
}
