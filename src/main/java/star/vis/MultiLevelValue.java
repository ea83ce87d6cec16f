/*
 * Inherits all arbitrary-isovalue behavior unchanged; only the type differs.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;

public class MultiLevelValue extends MultiIsoValue {
  public MultiLevelValue(ClientServerObjectKey key) {
    super(key);
  }

}
