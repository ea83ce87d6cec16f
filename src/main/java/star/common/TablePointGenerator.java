/*
 * Defines a point set generator that reads points from a table. It stores the table and three
 * column names, X0Data, Y0Data and Z0Data, as properties, and each getter reads the key its setter
 * writes. The property sheet shows all four as read-only, so changes go through the setters or the
 * panel from getEditor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.PointSetCreatePanel;
import star.vis.ui.TablePointSetCreatePanel;

/*
 * Point set generator used to parse tables to generate a collection of points
 */
@StarBean(display = "Table Point Set Generator",
        hint = "Generates point set based on table values")
public class TablePointGenerator extends PointGeneratorBase
{
  public TablePointGenerator(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(readOnly = true, display = "Table",
          hint = "Table selection", editor = NodePropertyEditorSupport.class)
  public Table getTable()
  {
    // The stored object is cast to Table, so anything else set under "Table" throws here.
    return (Table) getClientServerObject("Table");
  }

  public void setTable(Table s)
  {
    set("Table", s);
  }

  @StarBeanProperty(readOnly = true, display = "X0 Data",
          hint = "X Column", editor = NodePropertyEditorSupport.class)
  public String getX0Data()
  {
    // A column name kept as a plain string; nothing here checks that the column exists in
    // getTable().
    return getString("X0Data");
  }

  public void setX0Data(String s)
  {
    set("X0Data", s);
  }

  @StarBeanProperty(readOnly = true, display = "Y0 Data", 
          hint = "Y Column", editor = NodePropertyEditorSupport.class)
  public String getY0Data()
  {
    return getString("Y0Data");
  }

  public void setY0Data(String s)
  {
    set("Y0Data", s);
  }

  @StarBeanProperty(readOnly = true, display = "Z0 Data",
          hint = "Z Column", editor = NodePropertyEditorSupport.class)
  public String getZ0Data()
  {
    return getString("Z0Data");
  }

  public void setZ0Data(String s)
  {
    set("Z0Data", s);
  }

  @Override
  public PointSetCreatePanel getEditor(Simulation sim)
  {
    // Each call builds a new panel bound to the given simulation; nothing is cached.
    return new TablePointSetCreatePanel(sim);
  }
}
