/*
 * Registers the initial-conditions folder as a continuum condition manager; all behaviour comes
 * from the parent class, and the constructor only passes its key upward.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Initial condition manager
 */
@StarBean(display = "Initial Conditions",
          hint = "Initial condition manager",
          visualId ="defaultFolder")
public class InitialConditionManager extends ContinuumConditionManager 
{

  /**
   * Constructor
   * @param key
   */
  public InitialConditionManager(ClientServerObjectKey key) {
    super(key);
  }
}
