/*
 * The single column whose value is interpolated from a table. Its parent is
 * TableInterpolationParameters, so its table and data-set names are read through that parent. It
 * may name one interpolating column as the variable for a derivative.
 */
package star.base.profile;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.StringVector;
import star.common.Table;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Interpolated value", hint="Value interpolated from the table")
public class InterpolatedTableColumn extends TableColumn {
  public InterpolatedTableColumn(ClientServerObjectKey key) {
    super(key);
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

  /**
   * The editor lists null first and then the columns of the sibling manager, so this property can
   * be left unset.
   */
  @StarBeanProperty(editor=DerivativeInterpolatedColumnInputEditor.class, expert=true, display="Derivative With Respect To...", hint="Interpolated value is the derivative of the specified column value with respect to this variable")
  public InterpolatingTableColumn getDerivativeColumn() {
    return (InterpolatingTableColumn) this.getClientServerObject("DerivativeColumn");
  }

  public void setDerivativeColumn(InterpolatingTableColumn derivativeColumn) {
    this.set("DerivativeColumn", derivativeColumn);
  }
}
