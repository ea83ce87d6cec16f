/*
 * Table derived data that adds a second table and x and y column names for it, all stored under
 * keys. Two inner providers adapt these column names to CrossTagProvider, so CrossStringInput and
 * its combo editor can list the second table's data sets and write the chosen one back. Each name
 * setter also fires a change for its matching Input property, because that property is built from
 * the stored name.
 */
package star.base.report;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.StringVector;
import star.common.Table;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Cross Table Derived Data", hint="A data derived from a table")
public class CrossTableDerivedData extends TableDerivedData
{
  /**
   * There is one provider per axis, created with the object and reused for every input that the
   * getters return.
   */
  private CrossTagProvider _xCrossTagProvider = new XCrossTagProvider();
  private CrossTagProvider _yCrossTagProvider = new YCrossTagProvider();
  
  public CrossTableDerivedData(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display="Input Data 2", hint="The table from which a signal is extracted")
  public Table getCrossInputData()
  {
    return (Table)getClientServerObject("CrossInputData");
  }

  public void setCrossInputData(Table table)
  {
    set("CrossInputData", table);
  }

  public StringVector getCrossDataSets()
  {
    // When there is no second table, an empty StringVector is returned instead of null.
    Table table = getCrossInputData();
    
    if(table != null)
    {
      return table.getExtractedOrder();
    }
    else
    {
      return new StringVector(new Vector());
    }
  }

  public void setCrossXValuesName(String name)
  {
    set("CrossXValuesName", name);
    // The Input property is derived from this stored name, so its change event is fired once the
    // value is set.
    firePropertyChange("CrossXValuesNameInput");
  }
  public String getCrossXValuesName()
  {
    return getString("CrossXValuesName");
  }
  public void setCrossYValuesName(String name)
  {
    set("CrossYValuesName", name);
    firePropertyChange("CrossYValuesNameInput");
  }
  public String getCrossYValuesName()
  {
    return getString("CrossYValuesName");
  }

  public void setCrossXValuesNameInput(CrossStringInput input)
  {
    // A null input is ignored; otherwise the input writes its tag through the x provider, which
    // stores it with setCrossXValuesName.
    if(input != null)
      input.applyTo(_xCrossTagProvider);
  }
  @StarBeanProperty(editor = CrossStringInputEditor.class, display = "X Column 2", hint = "Column to be taken as x data")
  public CrossStringInput getCrossXValuesNameInput()
  {
    // Each call returns a new input that carries the current x column name.
    return new CrossStringInput(_xCrossTagProvider);
  }
  public void setCrossYValuesNameInput(CrossStringInput input)
  {
    if(input != null)
      input.applyTo(_yCrossTagProvider);
  }
  @StarBeanProperty(editor = CrossStringInputEditor.class, display = "Y Column 2", hint = "Column to be taken as y data")
  public CrossStringInput getCrossYValuesNameInput()
  {
    return new CrossStringInput(_yCrossTagProvider);
  }

  private class XCrossTagProvider implements CrossTagProvider
  {
    public Vector getCrossTags()
    {
      Table table = getCrossInputData();
      
      if(table != null)
      {
        return table.getDataSets();
      }
      else
      {
        return new Vector();
      }
    }
    
    public String getCrossTag()
    {
      return getCrossXValuesName();
    }
    
    public void setCrossTag(String tag)
    {
      // The write happens only when the second table lists at least one data set; with no table,
      // getCrossTags returns an empty Vector of size 0, so the name stays unchanged.
      if(getCrossTags().size()>0)
      {
        setCrossXValuesName(tag);
      }
    }
  }
  
  private class YCrossTagProvider implements CrossTagProvider
  {
    public Vector getCrossTags()
    {
      Table table = getCrossInputData();
      
      if(table != null)
      {
        return table.getDataSets();
      }
      else
      {
        return new Vector();
      }
    }

    public String getCrossTag()
    {
      return getCrossYValuesName();
    }
    
    public void setCrossTag(String tag)
    {
      // Follows the same rule as the x provider: with no table or an empty table, the y name is
      // left unchanged.
      if(getCrossTags().size()>0)
      {
        setCrossYValuesName(tag);
      }
    }
  }  
}
