/*
 * Defines a scalar profile taken from one table column, named by the "Data" property. The column
 * is picked with TabularDataItemEditor from the inherited table.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Tabular", hint = "Tabular scalar profile method")
public class TabularScalarProfileMethod extends TabularProfileMethod
{
  public TabularScalarProfileMethod(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(editor = TabularDataItemEditor.class, display = "Table: Data",
                    hint = "Column within the table for data")
  public String getData()
  {
    // Holds only the column's name; the values are read from the table when needed.
    return getString("Data");
  }

  public void setData(String s)
  {
    set("Data", s);
  }

}
