package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The PendingFieldFunction is a placeholder used when the creation
 * of a fieldfunction must be done asynchronously; for example,
 * when iterating.
 */

@StarBean(display = "Change pending...", hint = "Placeholder field function used when creation of a field function must be done asynchronously (e.g. when iterating)")
public class PendingFieldFunction extends NullFieldFunction {

  /**
   * Adds nothing to NullFieldFunction; only the type marks a pending function.
   */
  public PendingFieldFunction(ClientServerObjectKey key) {
    super(key);
  }

}
