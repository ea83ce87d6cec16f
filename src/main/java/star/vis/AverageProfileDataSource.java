/*
 * Adds nothing to DerivedDataSource beyond a key-passing constructor.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;

public class AverageProfileDataSource extends DerivedDataSource {

  public AverageProfileDataSource(final ClientServerObjectKey key) {
    super(key);
  }

}
