/*
 * Holds the interpolating columns of one set of interpolation parameters and passes table and
 * data-set lookups on to that parent. New columns are created on the server side and then
 * journalled.
 */
package star.base.profile;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.StringVector;
import star.common.Table;
import star.locale.annotation.StarBean;

@StarBean(display="Variables", hint="Tabulated variables used to calculate the interpolated value")
public class InterpolatingTableColumnManager extends ClientServerObjectManager<InterpolatingTableColumn> {
  public InterpolatingTableColumnManager(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Asks the server to create a column, passing this manager as the owner. It then resolves the
   * returned key through the object registry to the client object. The call is journalled with no
   * arguments and the new column as its result, and only after creation has succeeded.
   */
  public InterpolatingTableColumn createInterpolatingTableColumn() {
    NeoProperty args = new NeoProperty();
    args.put("InterpolatingTableColumnManager", this);
    NeoProperty response = this.execute("CreateInterpolatingTableColumn", args);
    InterpolatingTableColumn created = (InterpolatingTableColumn) response.getObjectKey("InterpolatingTableColumn", this.getObjectRegistry()).getObject();
    NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
    this.methodToJournal("createInterpolatingTableColumn", argsArray, created, InterpolatingTableColumnManager.class);
    return created;
  }

  public TableInterpolationParameters getTableInterpolationParameters() {
    return (TableInterpolationParameters) this.getParent();
  }

  public Table getTable() {
    return this.getTableInterpolationParameters().getTable();
  }

  public StringVector getDataSets() {
    return this.getTableInterpolationParameters().getDataSets();
  }

  public Class<? extends ClientServerObject> getManagedType() {
    return InterpolatingTableColumn.class;
  }
}
