package star.common;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoException;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.StringVector;
import star.common.graph.StarTableModel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The <tt>Table</tt> object is an entity which contains data arranged in a
 * tabular manner. This is intended for the management and manipulation of such data.
 * <dl class="3">
 * <dt><b>Predefined Properties</b></dt>
 * <dd><ul>
 *   <li> \b{DataSets} is a vector of the data sets available in this object.</li>
 *   <li> \b{ColumnDescriptors} is a vector of the <tt>columnDescriptor</tt> objects
 *        which describe each column in this object.</li>
 *   </ul></dd>
 * <dt><b>See Also:</b></dt>
 * <dd><tt>ColumnDescriptor</tt></dd>
 * </dl>
 * @see TableManager
 */

@StarBean( display="Table", hint="", visualId="TabularDataSetNodeIcon")
public abstract class Table extends NamedObject implements Selectable, StarTableModel, TableDataExport {

  private static final String IS_EXTRACTED_TAG      = "IsExtracted";
  /**
   * Cached series data; filled lazily by getSeriesData and dropped by DataSetsChanged.
   */
  private TableData _tableData = null;

  protected Table(ClientServerObjectKey key) {
    super(key);
  }



  /**
   * Query if this Table has a TableManager parent.
   * @return <tt>true</tt> if this Table has a TableManager parent, <tt>false</tt> otherwise.
   */
  public boolean isParentTableManager() {
    // A disconnected table reports no TableManager parent without asking for its parent.
    if (!isConnected())
      return false;
    final ClientServerObject parent = getParent();
    return parent != null && (parent instanceof TableManager);
  }



  /**
   * Provides the RootObject for this object.
   */
  public RootObject getRootObject() {
    return RootObject.getInstance(this);
  }

 /**
  * @deprecated use RootObject.getInstance(object)
  *
  * Provides the Simulation to which this object belongs.
  */
  @Deprecated
  public Simulation getSimulation() {
    return Simulation.getInstance(this);
  }


  public Collection<ColumnDescriptor> getColumnDescriptors() {
    return getObjectVector("ColumnDescriptors");
  }

  /**
   * Get the column descriptor for a column.
   * @param columnNumber The column number.
   * @return The column descriptor.
   */
  public ColumnDescriptor getColumnDescriptorForColumn( int columnNumber ) {
    // Matches on the descriptor's stored position, not on its place in the collection; the first
    // match wins and no match throws NeoException.
    for (ColumnDescriptor cd : getColumnDescriptors()) {
      if (cd.getPosition() == columnNumber)
        return cd;
    }
    throw new NeoException("No ColumnDescriptor for column: " + columnNumber);
  }


  /**
   * Get the column descriptor for a column.
   * @param colName The column name.
   * @return The column descriptor.
   */
  public ColumnDescriptor getColumnDescriptor( String colName ) {
    // The first descriptor whose name equals colName wins; no match throws NeoException.
    for (ColumnDescriptor cd : getColumnDescriptors()) {
      if (cd.getColumnName().equals(colName)) {
        return cd;
      }
    }
    throw new NeoException("No ColumnDescriptor for column: " + colName);
  }

  /**
   * Reorder the column descriptors to match the collection.
   *
   * @param order Order of column names that descriptors should take.
   */
  public void orderColumnDescriptors(Collection order) {

    // Listed names get positions 0, 1, 2 and so on in iteration order; a name with no descriptor
    // throws NeoException after the earlier names have already been repositioned. Descriptors not
    // listed keep their previous position.
    int position = 0;
    for ( Object o : order) {
      getColumnDescriptor(o.toString()).setPosition(position++);
    }

  }

  /**
   * Orders descriptors by ascending position.
   */
  private class ColumnDescriptorComparator implements Comparator<ColumnDescriptor> {

    @Override
    public int compare(ColumnDescriptor a, ColumnDescriptor b) {
      return Integer.compare(a.getPosition(), b.getPosition());
    }

  }

  public StringVector getExtractedOrder() {

    // The descriptor collection is cast to Vector and sorted in place; e.g. positions 2, 0, 1 for
    // A, B, C give "B", "C", "A".
    final Vector<ColumnDescriptor> cols = (Vector) getColumnDescriptors();
    Collections.sort(cols, new ColumnDescriptorComparator());
    final Vector<String> sv = new Vector<String>(cols.size());
    for (ColumnDescriptor col : cols) {
      sv.add(col.getColumnName());
    }
    return new StringVector(sv);
  }

  @StarBeanProperty(display="Extracted",hint="Extracted Data Sets")
  public StringVector getColumnDescriptorList()
  {
    // Lists columns only once the IsExtracted flag is set; otherwise the list is empty.
    if (getBoolean(IS_EXTRACTED_TAG)) {
      return getExtractedOrder();
    } else
      return new StringVector();
  }



  public StringVector getDataSets() {
    return getStringVector( "DataSets" );
  }


  /**
  * Called to refresh the table columns after adding or removing plots.
  */
  public void updateColumnDescriptors() {

    NeoProperty args = new NeoProperty();
    args.put( "Table", this );
    execute( "UpdateColumnDescriptors", args );
  }


  /**
  * Exports this object to a file using &quot;,&quot; as the delimeter.
  * @param f The file to save.
  * @see export(String fileName, String delimeter)
  */
  public void export(File f)
  {
    export(f.toString(), ",");
  }

  /**
  * Exports this object to a file using &quot;,&quot; as the delimeter.
  * @param fileName  The file name string.
  *
  * @see export(String fileName, String delimeter)
  */
  public void export(String fileName)
  {
    export(fileName, ",");
  }

  /**
  * Exports this object to a file using a delimeter chosen by code.
  *
  * @see export(String fileName, String delimeter) with string delimeter
  */
  public void export( String fileName, int delimeter )
  {
    String d;
    // Codes 0, 2 and 3 select space, tab and semicolon; 1 and any other code select a comma.
    switch (delimeter) {
      case 0: d = " "; break;
      case 2: d = "\t"; break;
      case 3: d = ";"; break;
      default: d = ","; break;
    }
    export(fileName, d);
  }



  @Override
  public void export(File file, String delimeter)
  {
    export (file.getPath(), delimeter);
  }

  /**
   * Exports this object to a file using the specified delimeter.
   * @param fileName  The file name string.
   * @param  delimeter  The delimeter parameter.
   */
  public void export(String fileName, String delimeter)
  {
    NeoProperty args = new NeoProperty();
    args.put("Table", this);
    args.put("Delimiter", delimeter);
    args.put("filename", fileName);
    // The export runs before journaling, so a call whose execute throws is not journaled.
    execute("TableExport", args);
    NeoJournableArgument[] argsArray = {new NeoStringArg(fileName), new NeoStringArg(delimeter)};
    methodToJournal("export", argsArray);
  }



  /**
   * Create an external data set for the given StarPlot.
   */
  public ExternalDataSet createDataSet(StarPlot sp) {

    NeoProperty args = new NeoProperty();
    args.put("Table", this);
    args.put("StarPlot", sp);
    // The new data set is read back from the response by key and journaled as the call's return
    // value together with its type.
    NeoProperty response = execute("StarPlot.createExternalDataSet", args);
    ExternalDataSet created = (ExternalDataSet) response.getObjectKey("ExternalDataSet", getObjectRegistry()).getObject();
    NeoJournableArgument[] argsArray = {sp};
    methodToJournal("createDataSet", argsArray, created, ExternalDataSet.class);
    return created;
  }

  /**
   * Get the data series for all columns in a table.
   * @return TableData containing all the column labels and data sets.
   */
  public TableData getSeriesData() {
    // The first call fetches the series from the server; later calls reuse it until
    // DataSetsChanged clears the cache.
    if (_tableData == null) {
      NeoProperty args = new NeoProperty();
      args.put("Table", this);
      NeoProperty response = execute("GetTableSeries", args);
      _tableData = new TableData(response);
    }
    return _tableData;
  }

  /** {@inheritDoc} */
  @Override
  public int getColumnCount() {
    // The column count follows the data set names, while the row count comes from the cached
    // series length.
    return getDataSets().size();
  }

  /** {@inheritDoc} */
  @Override
  public int getRowCount() {
    return getSeriesData().getLength();
  }

  public Object getTableColumnLabelNoUnits(int column) {
    final ColumnDescriptor cd = getColumnDescriptorForColumn(column);
    return cd.getColumnName();
  }

  /** {@inheritDoc} */
  @Override
  public String getColumnName(int column) {
    final ColumnDescriptor cd = getColumnDescriptorForColumn(column);
    return cd.getColumnName() + cd.getUnits().getSuffix();
  }

  /** {@inheritDoc} */
  @Override
  public Object getValueAt(int row, int column) {
    final ColumnDescriptor cd = getColumnDescriptorForColumn(column);
    final  DoubleVector series = getSeriesData().getSeriesObject(cd.getPosition());
    // Out-of-range rows or a missing series give null rather than an exception; a found value is
    // returned boxed as Double.
    if (series != null && row >= 0 && row < series.size()) {
      final double value = series.get(row);
      return value;
    } else {
      return null;
    }
  }

  public void DataSetsChanged(NeoProperty args) {

    // Clearing the cache makes the next getSeriesData fetch fresh data.
    _tableData = null;

  }

  /**
   * Extracts the various data sets.
   */
  public void extract()
  {
    // Journaled before execution, so the call is recorded even if the extract command throws.
    methodToJournal("extract");
    NeoProperty args = new NeoProperty();
    args.put( "Table", this );
    execute( "TableExtract", args );
  }
  
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    if (child instanceof ColumnDescriptor) {
      // Column descriptors are journaled by column name through getColumnDescriptor, wrapped in
      // the child's type cast.
      j += "getColumnDescriptor(\"" + ((ColumnDescriptor)child).getColumnName() + "\")";
      j = child.getTypeCast(j);
    } else
      j = super.journalChild(child);
    return j;
  }

}
