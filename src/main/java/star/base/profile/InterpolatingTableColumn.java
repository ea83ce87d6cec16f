/*
 * A tabulated input variable for interpolation. Its parent is an InterpolatingTableColumnManager,
 * and its table and data-set names are found by going up through the manager to the interpolation
 * parameters.
 */
package star.base.profile;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.StringVector;
import star.common.Table;
import star.locale.annotation.StarBean;

@StarBean(display="Variable",
    hint="A tabulated variable used to calulate the interpolated value")
public class InterpolatingTableColumn extends TableColumn {
  public InterpolatingTableColumn(ClientServerObjectKey key) {
    super(key);
  }

  public InterpolatingTableColumnManager getInterpolatingTableColumnManager() {
    return (InterpolatingTableColumnManager) this.getParent();
  }

  public Table getTable() {
    return this.getInterpolatingTableColumnManager().getTable();
  }

  public StringVector getDataSets() {
    return this.getInterpolatingTableColumnManager().getDataSets();
  }
}
