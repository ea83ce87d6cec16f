/*
 * Defines a vector profile drawn from a table. Three column names, XData, YData and ZData, each
 * give one vector component from the inherited table. The choices for each come from
 * TabularDataItemEditor, and indices 10 to 12 order them X, Y, Z in the sheet.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Tabular", hint = "Tabular vector profile method")
public class TabularVectorProfileMethod extends TabularProfileMethod
{
  public TabularVectorProfileMethod(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(index = 10, editor = TabularDataItemEditor.class,
          display = "Table: X-Data",
                    hint = "Column within the table for x data")
  public String getXData()
  {
    // A name stored as a string; if the table changes, it may no longer match a column.
    return getString("XData");
  }

  public void setXData(String s)
  {
    set("XData", s);
  }

  @StarBeanProperty(index = 11, editor = TabularDataItemEditor.class,
          display = "Table: Y-Data",
                    hint = "Column within the table for y data")
  public String getYData()
  {
    return getString("YData");
  }

  public void setYData(String s)
  {
    set("YData", s);
  }

  @StarBeanProperty(index = 12, editor = TabularDataItemEditor.class,
          display = "Table: Z-Data",
                    hint = "Column within the table for z data. Must be zero in 2D.")
  public String getZData()
  {
    // The Z component is kept even for 2D cases, where the hint asks for zero.
    return getString("ZData");
  }

  public void setZData(String s)
  {
    set("ZData", s);
  }

}
