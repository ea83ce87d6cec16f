package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * Internal tag representing a boundary for 2D meshing.
 *
 */
public class BoundaryFor2DMeshingTag extends InternalTag {

  /**
   * Creates a {@link BoundaryFor2DMeshingTag}.
   * @param key The key.
   */
  public BoundaryFor2DMeshingTag(ClientServerObjectKey key){
    // Only forwards the key; all behaviour comes from InternalTag.
    super(key);
  }
}
