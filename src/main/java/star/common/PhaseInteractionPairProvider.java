package star.common;

/**
 * An interface for Boundary Models, InteriorPartModels and InitialConditionsModels to 
 * Determine which phases this phase interaction pertains to.
 */
public interface PhaseInteractionPairProvider {
  /**
   * Returns the two phases the interaction connects, as phase 0 and phase 1.
   */
  public Continuum getPhase0();
  public Continuum getPhase1();
}
