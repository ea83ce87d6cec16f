package star.vis;

import java.util.Collection;

import star.base.neo.ClientServerObject;

/**This interface should be implemented by all DfbiGroupObjects in order
 * to provide their grouping and displayer objects.
 */
public interface DfbiGroupingObject {
  /**
   * Grouping objects can nest, each holding further grouping objects as well as displayers.
   */
  public Collection<DfbiGroupingObject> getGroupingObjects();
  public Collection<DfbiDisplayerObject> getDisplayerObjects(); 
  public ClientServerObject getGroupingObjectParent();
}
