package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObjectKey;
import star.common.graph.DataSet;
import star.locale.annotation.StarBean;

/**
 * The DataSetGroup that should contain all the derived DataSet objects.
 */
@StarBean(display = "Derived", hint = "Derived Datasets")
public class DerivedDataSetGroup extends DataSetGroup {

  /**
   * @param key The ClientServerObjectKey of this object
   */
  public DerivedDataSetGroup(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * @param s the collection of DataSet objects to remove.
   * @return always true.
   */
  @Override
  public boolean deleteChildren(Collection<? extends DataSet> s) {
    // Removal is delegated to removeObjects, and true is returned without checking what was
    // removed.
    this.removeObjects(s);
    return (true);
  }
}
