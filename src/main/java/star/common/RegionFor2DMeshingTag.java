package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * Tag class for the Region used for mesh generation for 2D parts.
 *
 */
public class RegionFor2DMeshingTag extends InternalTag {

  /**
   * Passes the key on. The class adds no state and acts only as a marker type.
   */
  public RegionFor2DMeshingTag(ClientServerObjectKey key) {
    super(key);
  }
}
