/*
 * Implicit data source type for constrained planes that only forwards its key.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;

public class ConstrainedPlaneImplicitDataSource extends ImplicitDataSource {

  public ConstrainedPlaneImplicitDataSource(ClientServerObjectKey key) {
    super(key);
  }
}
