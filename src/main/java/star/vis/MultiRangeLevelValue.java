/*
 * Inherits all range-based isovalue behavior unchanged; only the type differs.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;

public class MultiRangeLevelValue extends MultiRangeIsoValue {
  public MultiRangeLevelValue(ClientServerObjectKey key) {
    super(key);
   
  }

}
