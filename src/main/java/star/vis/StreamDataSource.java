package star.vis;

import star.base.neo.ClientServerObjectKey;

/**
 * A StreamDataSource object is a type of DerivedDataSource suitable for
 * streamline generation.
 *
 * @see StreamDisplayer
 */

public class StreamDataSource extends DerivedDataSource {

  public StreamDataSource(final ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Always reports point data.
   */
  public boolean hasPointData() {
    return true;
  }

}
