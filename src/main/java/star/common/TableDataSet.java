/*
 * Defines a chart data series whose values come from a Table, held through a
 * FilteredTableReference child stored under "Table". getTableInput and setTableInput wrap that
 * reference for the property sheet, and getTable reads through it. getAllVariables gathers the
 * column descriptors the series plots. These are the axis-type columns in sorted order, followed
 * in bubble mode by the bubble size column and, for variable fill, the color column. The series
 * cannot merge other sources, and journalChild names the reference child by its getter.
 */
package star.common;

import java.awt.datatransfer.DataFlavor;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NamedObject;
import star.base.neo.NumericNameComparator;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * <p>A data series based off an input table</p>
 */
@StarBean(display = "Table Data Set",
          hint = "A data series based off an input table",
          visualId = "ExternalDataSetNodeIcon")
public class TableDataSet extends MultiAxisDataSet<TableColumnAxisTypeManager> implements TableProvider
{
  /**
   * Key of the FilteredTableReference child; getTableRef casts whatever is stored here, so it must
   * hold that type.
   */
  private static final String TABLE_TAG = "Table";

  /**
   * One shared flavor for all instances, so data transfer can tell this series type apart by
   * class.
   */
  private static final DataFlavor TABLE_DATASET_FLAVOR = new DataFlavor(TableDataSet.class, "TableDataSet");

  public TableDataSet(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public DataFlavor getDataFlavor()
  {
    return TABLE_DATASET_FLAVOR;
  }

  @Override
  public ClientServerObject getDataProvider()
  {
    return getTable();
  }

  @StarBeanProperty(display = "Table", hint = "Table selection", index = 0)
  public ObjectSelectorInput getTableInput()
  {
    return new ObjectSelectorInput(getTableRef());
  }

  public void setTableInput(ObjectSelectorInput input)
  {
    // Uses the first instance the selection's stream yields; with nothing selected, null reaches
    // setTable and clears the reference.
    setTable((Table) input.getSelectedInstances().stream().findFirst().orElse(null));
  }

  public FilteredTableReference getTableRef()
  {
    return (FilteredTableReference)getClientServerObject(TABLE_TAG);
  }

  @Override
  public Table getTable()
  {
    // Relies on the reference child always being present; the referenced table itself may be
    // unset, which getAllVariables checks.
    return getTableRef().getReferencedObject();
  }

  public void setTable(Table t)
  {
    getTableRef().setReferencedObject(t);
  }

  @StarBeanProperty(display = "Plotting Mode", hint = "Plotting mode of the data set.", index = 1)
  @Override
  public PlottingMode getPlottingMode()
  {
    return super.getPlottingMode();
  }

  @StarBeanProperty(display = "Legend Name", hint = "Data legend name", index = 2)
  @Override
  public String getSeriesName()
  {
    return super.getSeriesName();
  }

  @StarBeanProperty(display = "Lock Legend Name", hint = "Avoid any automatically triggered updates to the legend name.", index = 3)
  @Override
  public boolean getSeriesNameLocked()
  {
    return super.getSeriesNameLocked();
  }

  @StarBeanProperty(display = "Show Legend Entry", hint = "Show an entry in the legend for "
                                                          + "the data series", index = 4)
  @Override
  public boolean getShowLegendEntry()
  {
    return super.getShowLegendEntry();
  }

  /**
   * Sorting with NumericNameComparator makes the column order follow the axis types' names rather
   * than the manager's storage order.
   */
  private Stream<TableColumnAxisType> getSortedAxisTypes()
  {
    return getAxisTypeManager().getObjects().stream()
      .sorted(new NumericNameComparator());
  }

  @Internal
  @Override
  public Collection<CsoKeyProvider> getAllVariables()
  {
    // With no table there are no columns to report, so an empty list is returned before any axis
    // type is read.
    Table table = getTable();
    if (table == null){
      return Collections.emptyList();
    }
    Stream<ColumnDescriptor> descriptors = getSortedAxisTypes()
      .map(axisType -> axisType.getTableColumn());
    if(getPlottingMode() == PlottingMode.BUBBLE){
      // Bubble styles here are assumed to be table-backed; a different style type would fail this
      // cast.
      DataSetTableBubbleStyle bubbleStyle = (DataSetTableBubbleStyle)getBubbleStyle();
      if(bubbleStyle != null){
        descriptors = Stream.concat(descriptors, Stream.of(bubbleStyle.getSizeChannel().getTableColumn()));
        // The color column is added only for variable fill; other fill modes need only the size
        // column.
        if(bubbleStyle.getFillMode() == BubbleStyle.FillMode.VARIABLE){
          descriptors = Stream.concat(descriptors, Stream.of(bubbleStyle.getColorChannel().getTableColumn()));
        }
      }
    }

    // Axis types or channels with no column chosen give null descriptors, which are dropped
    // instead of being returned.
    return descriptors
      .filter(Objects::nonNull)
      .collect(Collectors.toList());
  }

  @Internal
  @Override
  public boolean canAggregate(Collection<? extends NamedObject> sources)
  {
    // Every source set is refused, so addDataProviders below is left empty.
    return false;
  }

  @Internal
  @Override
  public void addDataProviders(Collection<? extends NamedObject> sources)
  {}

  @Override
  public String journalChild(ClientServerObject child)
  {
    // The prefix is used only for the table reference; the else branch replaces it entirely with
    // the superclass result.
    String j = asJournalSymbol() + ".";

    if(child == getTableRef())
    {
      j = j + "getTableRef()";
    }
    else
    {
      j = super.journalChild(child);
    }

    return (j);
  }
}
