package star.vis;

import star.base.neo.ClientServerObject;

/**This interface should be implemented by all DfbiDisplayerObjects to 
 * return their parent CollectionParent.
 */
public interface DfbiDisplayerObject {
  /**Get the direct Parent.
   */
  public ClientServerObject getDirectDisplayerObjectParent();
  /**Get the collective parent.
   */
  public ClientServerObject getCollectiveDisplayerObjectParent();
}
