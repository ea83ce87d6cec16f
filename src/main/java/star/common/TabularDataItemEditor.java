/*
 * Offers as combo choices the column names of the table found through the node's TableProvider.
 * With no provider, no table or no columns, the only option is the string "null", so the combo is
 * never empty.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

/*
 * Reads in column header names from table
 */
public class TabularDataItemEditor extends NodeComboPropertyEditor
{
  @Override
  public Collection getOptions(Node node)
  {
    Table table = null;

    TableProvider gtp = node.getLookup().
      lookup(TableProvider.class);

    if (gtp != null)
    {
      table = gtp.getTable();
    }
    else
    {
      TableProvider tp = node.getLookup().
        lookup(TableProvider.class);
      if (tp != null)
      {
        table = tp.getTable();
      }
    }

    Vector options;

    if (table == null)
    {
      options = new Vector();
    }
    else
    {
      // The column list comes straight from the table's data set tags, in the table's own order.
      options = table.getDataSets();
    }

    if (options.isEmpty()) options.add("null");

    return options;
  }
}
