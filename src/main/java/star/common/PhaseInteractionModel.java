/*
 * Abstract base for models attached to a phase interaction; getPhaseInteraction casts the model's
 * continuum to PhaseInteraction, so that continuum must be one.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display="Phase Interaction", hint="Phase interaction model")
public abstract class PhaseInteractionModel extends Model {

  public PhaseInteractionModel(ClientServerObjectKey key) {
    super(key);
  }

  public PhaseInteraction getPhaseInteraction() {
    return (PhaseInteraction) getContinuum();
  }

}
