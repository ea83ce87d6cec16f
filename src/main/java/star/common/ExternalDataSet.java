package star.common;

import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.base.neo.StringVector;
import star.base.report.MonitorData;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Data set whose x and y values are two named columns of a Table. The columns are chosen by name
 * through the X and Y tag providers below.
 */
@StarBean(display = "Tabular Data Set", visualId = "ExternalDataSetNodeIcon",
          hint = "Data Set representing two columns of a table.")
public class ExternalDataSet extends XYDataSet
{
  public ExternalDataSet(ClientServerObjectKey lockedKey)
  {
    super(lockedKey);
    // The providers hold no state; they read this object's Table and column names on every call.
    // The X and Y column inputs wrap them, so they must exist before any input is requested.
    _xTagProvider = new XTagProvider();
    _yTagProvider = new YTagProvider();
  }

  /**
   * One flavor shared by every instance; getDataFlavor always returns this same object.
   */
  public static final DataFlavor EXTERNAL_DATASET_FLAVOR = new DataFlavor(ExternalDataSet.class, "ExternalDataSet");

  /**
   * Returns the static DataFlavor associated with ExternalDataSet.
   */
  @Override
  public DataFlavor getDataFlavor()
  {
    return ExternalDataSet.EXTERNAL_DATASET_FLAVOR;
  }
  
  /**
   * {@inheritDoc}
   * <p>
   * Returns the Table object from which data is extracted
   */
  @Override
  public ClientServerObject getDataProvider()
  {
    return getTable();
  }
  
  //**********************************************
  // Table Methods
  //**********************************************
  
  /**
   * Returns the object selector input for the Table for this data set.
   * @return the object selector input for the Table for this data set.
   */
  @StarBeanProperty(display = "Table", hint = "Table selection")
  public ObjectSelectorInput getTableInput()
  {
    // Offers tables from the augmented table filter with single selection, with the current Table
    // preselected.
    SelectorDescriptor.Builder builder = new SelectorDescriptor.Builder(RootObject.getInstance(this),
      FilterModel.AugmentedTableFilterModel).selectionType(ModelDescriptor.SelectionType.Single).selected(getTable());

    return new ObjectSelectorInput(builder.build());
  }

  /**
   * Sets the source Table for this data set from the first Table among the
   * selected instances, or clears it if none is selected.
   * @param input the object selector input representing a Table object
   */
  public void setTableInput(ObjectSelectorInput input)
  {
    // Selected objects that are not Tables are skipped. An empty selection, or one with no Table,
    // sets the table to null and so clears it.
    Table table  = input.getSelectedInstances().stream().filter(Table.class::isInstance).map(Table.class::cast)
      .findFirst().orElse(null);
    setTable(table);
  }

  /**
   * Returns the source Table for this ExternalDataSet. 
   * @return the source Table.
   */
  public Table getTable()
  {
    return (Table) this.getClientServerObject(TABLE);
  }
  
  /**
   * Sets the source Table for this ExternalDataSet.
   * @param s the source Table
   */
  public void setTable(Table s)
  {
    this.set(TABLE, s);
    // The Columns list is derived from the table, so listeners are told it changed even though
    // only TABLE was set.
    this.firePropertyChange("DataSets");
  }


  @StarBeanProperty(display = "Columns", hint = "Column headings", readOnly = true)
  public StringVector getDataSets()
  {
    // With no table this returns an empty vector rather than null, so the Columns display shows an
    // empty list.
    Table t = this.getTable();
    if (t != null)
    {
      return t.getExtractedOrder();
    }
    else
    {
      return new StringVector(new Vector());
    }
  }
  
  //**********************************************
  // XValuesName Methods
  //**********************************************
  
  /**
   * Returns the input for the X Values Name of this ExternalDataSet. 
   * @return the input for the X Values Name.
   */
  @StarBeanProperty(editor = StringInputEditor.class, display = "X Column", hint = "Column to be taken as x data", link = "XValuesName")
  public StringInput getXValuesNameInput(){ return new StringInput(_xTagProvider); }
  
  /**
   * Sets the X Values Name for this ExternalDataSet. 
   * @param name the X Values Name.
   */
  public void setXValuesName(String name)
  {
    this.set(X_VALUES_NAME, name);
  }
  
  /**
   * Returns the X Values Name for this ExternalDataSet. 
   * @return the X Values Name.
   */
  public String getXValuesName()
  {
    return this.getString(X_VALUES_NAME);
  }
  
  /**
   * Applies the given input to the X column selection; null is ignored.
   * @param input the input for the X Values Name
   */
  public void setXValuesNameInput(StringInput input)
  {
    // A null input leaves the X column as it is. Otherwise the input writes through
    // XTagProvider.setTag, which drops the name when the table offers no columns.
    if (input != null)
      input.applyTo(_xTagProvider);
  }
  
  
  //**********************************************
  // XUnits Methods
  //**********************************************
  
  /**
   * Returns the X-Units for this ExternalDataSet. 
   * @return the X-Units.
   */
  @Override
  @StarBeanProperty(display = "X-Units", hint = "Units")
  public Units getXUnits()
  {
    return (Units) this.getClientServerObject(X_UNITS);
  }
  
  /**
   * Sets the X-Units for this ExternalDataSet. 
   * @param v the X-Units.
   */
  public void setXUnits(Units v)
  {
    this.set(X_UNITS, v);
  }

  /**
   * Returns the input for the X-axis on which the data is plotted.
   * @return the input for the X-axis
   */
  @Override
  @StarBeanProperty(display = "X-Axis", hint = "X-axis on which the data is plotted.",
                    editor = PlotAxisEditor.class)
  public String getXAxisInput()
  {
    return super.getXAxisInput();
  }

  /**
   * Determines the input for the X-axis on which the data is plotted.
   * @param axisInput the input for the X-axis
   */
  @Override
  @Internal
  public void setXAxisInput(String axisInput)
  {
    super.setXAxisInput(axisInput);
  }

  /**
   * Returns the X-Axis for this ExternalDataSet. 
   * @return the X-Axis
   */
  @Override
  public Axis getXAxis()
  {
    return super.getXAxis();
  }

  /**
   * Sets the X-Axis for this ExternalDataSet. 
   * @param theAxis the X-Axis
   */
  @Override
  public void setXAxis(Axis theAxis)
  {
    super.setXAxis(theAxis);
  }
  
  //**********************************************
  // YValuesName Methods
  //**********************************************
  
  /**
   * Returns the input for the Y Values Name of this ExternalDataSet. 
   * @return the input for the Y Values Name.
   */
  @StarBeanProperty(editor = StringInputEditor.class, display = "Y Column", hint = "Column to be taken as y data", link = "YValuesName")
  public StringInput getYValuesNameInput(){ return new StringInput(_yTagProvider); }
  
  /**
   * Sets the Y Values Name for this ExternalDataSet. 
   * @param name the Y Values Name.
   */
  public void setYValuesName(String name)
  {
    this.set(Y_VALUES_NAME, name);
  }
  
  /**
   * Returns the Y Values Name for this ExternalDataSet. 
   * @return the Y Values Name.
   */
  public String getYValuesName()
  {
    return this.getString(Y_VALUES_NAME);
  }
  
  /**
   * Applies the given input to the Y column selection; null leaves it as it is. The write goes
   * through YTagProvider.setTag, with the same empty-table rule.
   */
  public void setYValuesNameInput(StringInput input)
  {
    if (input != null)
      input.applyTo(_yTagProvider);
  }
  
  //**********************************************
  // YUnits Methods
  //**********************************************
  
  /**
   * Returns the Y-Units for this ExternalDataSet. 
   * @return the Y-Units.
   */
  @Override
  @StarBeanProperty(display = "Y-Units", hint = "Units")
  public Units getYUnits()
  {
    return (Units) this.getClientServerObject(Y_UNITS);
  }
  
  /**
   * Sets the Y-Units for this ExternalDataSet. 
   * @param v the Y-Units.
   */
  public void setYUnits(Units v)
  {
    this.set(Y_UNITS, v);
  }

  /**
   * Returns the input for the Y-axis on which the data is plotted.
   * @return the input for the Y-axis
   */
  @Override
  @StarBeanProperty(display = "Y-Axis", hint = "Y-axis on which the data is plotted.",
                    editor = PlotAxisEditor.class)
  public String getYAxisInput()
  {
    return super.getYAxisInput();
  }

  /**
   * Determines the input for the Y-axis on which the data is plotted.
   * @param axisInput the input for the Y-axis
   */
  @Override
  @Internal
  public void setYAxisInput(String axisInput)
  {
    super.setYAxisInput(axisInput);
  }

  /**
   * Returns the Y-Axis for this ExternalDataSet. 
   * @return the Y-Axis
   */
  @Override
  public Axis getYAxis()
  {
    return super.getYAxis();
  }

  /**
   * Sets the Y-Axis for this ExternalDataSet. 
   * @param theAxis the Y-Axis
   */
  @Override
  public void setYAxis(Axis theAxis)
  {
    super.setYAxis(theAxis);
  }
  
  //**********************************************
  // Misc Methods
  //**********************************************
  
  /**
   * Swaps the X and Y column for this ExternalDataSet.   
   */
  public void swapColumns()
  {
    // The swap is done by the server command, with this data set passed as its argument. It is
    // journaled only after that command returns.
    NeoProperty args = new NeoProperty();
    args.put("ExternalDataSet", this);
    this.execute("DataSet.swapDataSetColumns", args);
    
    methodToJournal("swapColumns"); 
  }
  
  /**
   * Column 0 becomes the first and column 1 the second argument of the MonitorData.
   */
  public MonitorData getSamples()
  {
    return new MonitorData(this.getColumn(0), this.getColumn(1));
  }

  /**
   * Kept only so existing callers still compile. It does nothing, and final stops subclasses from
   * giving it behaviour.
   */
  @Deprecated
  public final void reset()
  { 
  }
  
  
  //**********************************************
  // Tag providers
  //**********************************************
  private class XTagProvider implements TagProvider
  {
    @Override
    public Vector getTags()
    {
      Table t = getTable();
      if (t != null)
      {
        return t.getDataSets();
      }
      else
      {
       return new Vector();
      }
    }

    @Override
    public String getTag()
    {
      return getXValuesName();
    }

    @Override
    public void setTag(String tag)
    {
      // With no table, or a table with no columns, the tag is ignored and the X name keeps its
      // previous value.
      if (getTags().size() > 0)
      {
        setXValuesName(tag);
      }
    }
  }

  /**
   * Mirror of XTagProvider for the Y column, with the same empty-table rule in setTag.
   */
  private class YTagProvider implements TagProvider
  {
    @Override
    public Vector getTags()
    {
      Table t = getTable();
      if (t != null)
      {
        return t.getDataSets();
      }
      else
      {
        return new Vector();
      }
    }

    @Override
    public String getTag()
    {
      return getYValuesName();
    }

    @Override
    public void setTag(String tag)
    {
      if (getTags().size() > 0)
      {
        setYValuesName(tag);
      }
    }
  }

  //**********************************************
  // Private variables
  //**********************************************
  private TagProvider _xTagProvider;
  private TagProvider _yTagProvider;

  /**
   * These strings are the keys of the stored properties; renaming one changes which property is
   * read and written.
   */
  static private final String TABLE = "Table";
  static private final String X_UNITS = "XUnits";
  static private final String X_VALUES_NAME = "XValuesName";
  static private final String Y_UNITS = "YUnits";
  static private final String Y_VALUES_NAME = "YValuesName";
}
