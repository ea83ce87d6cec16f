/*
 * Base type for AMG cycle settings; it only marks its journal symbol as inline, and the cycle
 * subclasses inherit that.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

public class AMGCycleType extends ClientServerObject {
  public AMGCycleType(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public boolean inlineJournalSymbol() {
    return true;
  }
}
