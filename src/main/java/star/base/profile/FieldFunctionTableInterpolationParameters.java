/*
 * Table interpolation parameters driven by field functions. The input table can be set, and new
 * interpolating columns can be added, so isEmpty reports false.
 */
package star.base.profile;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.Table;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Table", hint="Interpolation table using scalar field function variables")
public class FieldFunctionTableInterpolationParameters extends TableInterpolationParameters {
  public FieldFunctionTableInterpolationParameters(ClientServerObjectKey key) {
    super(key);
  }

  public boolean canCreateNewInterpolatingColumns() {
    return true;
  }

  @StarBeanProperty(display="Input Table", hint="The table used for value interpolation")
  public Table getTable() {
    return super.getTable();
  }

  public void setTable(Table table) {
    this.set("Table", table);
  }

  /**
   * Builds the journal expression for a child from this object's journal symbol. The interpolated
   * column becomes symbol.getInterpolatedTableColumn() and the column manager becomes
   * symbol.getInterpolatingTableColumnManager(). Any other child is journalled by the superclass.
   */
  public String journalChild(ClientServerObject child) {
    String j = this.asJournalSymbol() + ".";
    if (child == this.getInterpolatedTableColumn()) {
      j = j + "getInterpolatedTableColumn()";
    } else if (child == this.getInterpolatingTableColumnManager()) {
      j = j + "getInterpolatingTableColumnManager()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
