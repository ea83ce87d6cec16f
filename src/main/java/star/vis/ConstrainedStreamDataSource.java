package star.vis;

import star.base.neo.ClientServerObjectKey;

/**
 * A data source for constrained streamlines.
 */
public class ConstrainedStreamDataSource extends StreamDataSource {

  /**
   * Adds no behavior; the key is passed straight to StreamDataSource.
   */
  public ConstrainedStreamDataSource(ClientServerObjectKey key) {
    super(key);
  }
}
