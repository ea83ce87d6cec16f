package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Represents a single phase in a multi-phase simulation
 *
 */
@StarBean(display = "Phase",
          visualId = "defaultFolder")
public class Phase extends Continuum {

  public Phase(ClientServerObjectKey nonMemberKey) {
    super(nonMemberKey);
  }

  /**
   * Gets the phase manager for this phase.
   *
   * @return Phase Manager for this phase.
   */
  public PhaseManager getPhaseManager() {
    // Relies on the parent being a PhaseManager; any other parent throws ClassCastException.
    return (PhaseManager) this.getParent();
  }

  /**
   * @hidden
   */
  public PhysicsContinuum getPhysicsContinuum() {
    // Resolved through the manager's model and continuum each call, not stored on the phase.
    return this.getPhaseManager().getModel().getContinuum().getPhysicsContinuum();
  }

  /**
   * @hidden
   */
  @Override
  public final Continuum getBaseContinuum() {
    return this.getPhaseManager().getBaseContinuum();
  }

  /**
   * @hidden
   *
   * Gets the index for this phase. 0 based.
   *
   * @return The 0 based index for this phase.
   */
  public int getIndex() {
    // Zero-based. getPhaseNumber adds one, so index 0 shows as phase 1.
    return this.getPhaseManager().getPhaseIndex(this);
  }

  /**
   * Gets the phase index for this phase (1 based).
   *
   * @return The 1 based phase index for this phase.
   */
  @StarBeanProperty(display = "Index",
                    hint = "Phase index",
                    readOnly = true)
  public int getPhaseNumber() {
    return this.getIndex() + 1;
  }

  /**
   * Determines whether this phase can be replaced.
   *
   * @return true if this phase is not in use
   */
  public boolean canReplace() {
    // Replaceable only while the phase is not in use.
    return this.inUse() == false;
  }
}
