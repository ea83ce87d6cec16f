/*
 * Manages the data sets held under one parent object. Queries, filtering and removal work on the
 * client-side object collection. Adding, removing or replacing data providers, cloneability checks
 * and creation of test or external data sets are sent as named server commands through execute,
 * and each is journaled through methodToJournal. Provider collections are first reduced to objects
 * from this manager's own root object (setDataProviders excepted). Child order follows the data
 * series order of the nearest SpecializedPlot ancestor when one exists. Data sets can be loaded
 * from .xy or .plt files and written out as chart text or CSV.
 */
package star.vis;

import com.klg.jclass.chart.ChartDataEvent;
import com.klg.jclass.chart.ChartDataListener;
import com.klg.jclass.chart.data.ChartDataSourceUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import star.annotation.Internal;
import star.base.neo.BooleanVector;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoStringComparator;
import star.base.report.MonitorDataSet;
import star.common.AxisManager;
import star.common.ExternalDataSet;
import star.common.InternalDataSet;
import star.common.ManagerWithFilterModel;
import star.common.RootObject;
import star.common.Simulation;
import star.common.SpecializedPlot;
import star.common.StarPlot;
import star.common.TestDataSet;
import star.common.graph.CsvFile;
import star.common.graph.DataSet;
import star.common.graph.DataSetManageable;
import star.common.graph.JCCustomizedFileDataSource;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;

/**
 * Manages a collection of DataSet objects.
 */
@StarBean(display = "Data Series", hint = "Data set manager.", visualId = "defaultFolder")
public class DataSetManager extends ManagerWithFilterModel<DataSet> implements DataSetManageable, ChartDataListener
{
  private static final String AXIS_MANAGER = "AxisManager";

  public DataSetManager(ClientServerObjectKey key)
  {
    super(key);
  }

  public AxisManager getAxisManager()
  {
    return (AxisManager)getClientServerObject(AXIS_MANAGER);
  }

  public void synchronizeInactiveDataSets()
  {
    // Only inactive data sets are synchronized; active ones are skipped.
    Collection<DataSet> il = getObjects();
    Iterator<DataSet> iter = il.iterator();
    while(iter.hasNext())
    {
      DataSet dset = iter.next();

      if(dset.isActive() == false)
      {
        dset.synchronizeData();
      }
    }
  }

  public Collection<DataSet> getOrderedObjects()
  {
    Collection<DataSet> kids = super.getObjects();

    Comparator<Object> comparator = getChildrenComparator();

    if(comparator != null)
    {
      // When a comparator is present, the result is a fixed-size list backed by a sorted copy, so
      // callers cannot add or remove through it.
      DataSet[] oa = kids.toArray(new DataSet[0]);
      Arrays.sort(oa, comparator);
      kids = Arrays.asList(oa);
    }
    return kids;
  }

  /**
   * Static, so one comparator is shared by every manager. Each getChildrenComparator call resets
   * and refills its order, and it holds whatever the most recent call on any manager set.
   */
  private static DataSetOrderedListComparator dataSetComparator = new DataSetOrderedListComparator();

  @Override
  public Comparator<Object> getChildrenComparator()
  {
    ClientServerObject parent = getParent();
    Set<ClientServerObject> visitedNodes = new HashSet<>();

    // Clearing the order first means that, when no plot ancestor is found, comparisons fall back
    // to numeric-name order.
    dataSetComparator.setOrder(null);
    while(parent != null)
    {
      // The walk stops at a repeated node (guarding against parent cycles), at a RootObject, or at
      // null. Example: a manager under a plot whose series order is [B, A] sorts B before A.
      boolean newlyAdded = visitedNodes.add(parent);
      if(!newlyAdded || parent instanceof RootObject)
      {
        break;
      }
      if(parent instanceof SpecializedPlot)
      {
        List<DataSet> dataSeriesOrder = ((SpecializedPlot)parent).getDataSeriesOrder();
        dataSetComparator.setOrder(dataSeriesOrder);
        break;
      }
      parent = parent.getParent();
    }
    return dataSetComparator;
  }

  /**
   * Has no effect: calls through the DataSetManageable interface leave the collection unchanged.
   */
  @Override
  public void addDataSet(DataSet ds)
  {
  }

  public void removeDataSet(DataSet aDataSet)
  {
    NeoJournableArgument[] jArgs = new NeoJournableArgument[1];
    jArgs[0] = aDataSet;
    // The journal entry is written here because removeDataSets writes none, so calling
    // removeDataSets directly is not journaled.
    methodToJournal("removeDataSet", jArgs);

    Vector<DataSet> v = new Vector<>();
    v.add(aDataSet);
    removeDataSets(v);
  }

  public void removeDataSets(Collection<DataSet> srcs)
  {
    Vector<DataSet> v = new Vector<>();
    for(DataSet obj : srcs)
    {
      // Only members of this manager are kept, and nothing is removed when none match. Example:
      // [A, X] with X held elsewhere removes only A.
      if(has(obj))
      {
        v.add(obj);
      }
    }
    if(!v.isEmpty())
    {
      removeObjects(v);
    }
  }

  public void removeAllDataSets()
  {
    // removeDataSets copies the members into a new Vector before removing them, so the removal
    // works from that copy, not from the collection passed in.
    Collection<DataSet> vect = getObjects();
    removeDataSets(vect);
  }

  public DataSet getDataSet(String presentationName)
  {
    return getObject(presentationName);
  }

  public DataSet getDataSetFromKeyString(String tag)
  {
    Iterator<DataSet> iter = getObjects().iterator();
    while(iter.hasNext())
    {
      DataSet ds = iter.next();
      // Linear search on the object key's string form; null when nothing matches.
      if(ds.getObjectKey().toString().equals(tag))
      {
        return ds;
      }
    }
    return null;
  }

  @Override
  public Collection<DataSet> getDataSets()
  {
    return getObjects();
  }

  /**
   * This and the three filters below each return a new Vector sorted with NeoStringComparator.
   * This one keeps every set that is not an InternalDataSet.
   */
  public Collection<DataSet> getNonInternalDataSets()
  {
    Collection<DataSet> dsets = getObjects();
    Vector<DataSet> ret = new Vector<>();

    Iterator<DataSet> iter = dsets.iterator();
    while(iter.hasNext())
    {
      DataSet ds = iter.next();
      if(!(ds instanceof InternalDataSet))
      {
        ret.add(ds);
      }
    }
    Collections.sort(ret, new NeoStringComparator());
    return ret;
  }

  public Collection<DataSet> getNonMonitorDataSets()
  {
    Collection<DataSet> dsets = getObjects();
    Vector<DataSet> ret = new Vector<>();

    Iterator<DataSet> iter = dsets.iterator();
    while(iter.hasNext())
    {
      DataSet ds = iter.next();
      if(!(ds instanceof MonitorDataSet))
      {
        ret.add(ds);
      }
    }
    Collections.sort(ret, new NeoStringComparator());
    return ret;
  }

  public Collection<DataSet> getMonitorDataSets()
  {
    Collection<DataSet> dsets = getObjects();
    Vector<DataSet> ret = new Vector<>();

    Iterator<DataSet> iter = dsets.iterator();
    while(iter.hasNext())
    {
      DataSet ds = iter.next();
      if(ds instanceof MonitorDataSet)
      {
        ret.add(ds);
      }
    }
    Collections.sort(ret, new NeoStringComparator());
    return ret;
  }

  public Collection<DataSet> getInternalDataSets()
  {
    Collection<DataSet> dsets = getObjects();
    Vector<DataSet> ret = new Vector<>();

    Iterator<DataSet> iter = dsets.iterator();
    while(iter.hasNext())
    {
      DataSet ds = iter.next();
      if(ds instanceof InternalDataSet)
      {
        ret.add(ds);
      }
    }
    Collections.sort(ret, new NeoStringComparator());
    return ret;
  }

  @Override
  public Collection<DataSet> getExternalDataSets()
  {
    Collection<DataSet> dsets = getObjects();
    Vector<DataSet> ret = new Vector<>();

    Iterator<DataSet> iter = dsets.iterator();
    while(iter.hasNext())
    {
      DataSet ds = iter.next();
      if(ds instanceof ExternalDataSet)
      {
        ret.add(ds);
      }
    }
    Collections.sort(ret, new NeoStringComparator());
    return ret;
  }

  public DataSet loadDataSet(File file)
  {
    try
    {
      String fileName = file.getName();
      // The loader is chosen by suffix: "run.xy" makes a new test data set and loads it, and
      // "run.plt" is parsed and yields its first data set. Any other name, or any exception
      // (reported through NeoErrorManager), gives null.
      if(fileName.endsWith("xy"))
      {
        TestDataSet dataSet = createTestDataSet();
        dataSet.loadXY(file);
        return dataSet;
      }
      else if(fileName.endsWith("plt"))
      {
        JCCustomizedFileDataSource dataSource = new JCCustomizedFileDataSource(this, file);
        dataSource.extract();
        return dataSource.getFirstDataSet();
      }
    }
    catch(Exception e)
    {
      NeoErrorManager.getSingleton().notify(e);
    }
    return null;
  }

  public void writeDataSet(DataSet ds, String fileName)
  {
    // A set of length 0 is reported as an error and no file is created.
    if(ds.getLength() < 1)
    {
      NeoErrorManager.getSingleton().notify(new NeoException("Data set is empty.  Refresh the plot and try again."));
      return;
    }

    // The set is initialized and packed before ChartDataSourceUtil reads it into text.
    ds.initialize();
    ds.pack();
    String dataString = ChartDataSourceUtil.buildDataSourceString(ds);
    // A null string writes nothing. Write failures are reported through NeoErrorManager.
    if(dataString != null)
    {
      try(FileOutputStream stream = new FileOutputStream(fileName);
          DataOutputStream outputDataStream = new DataOutputStream(stream))
      {
        // writeBytes keeps only the low eight bits of each char of the text.
        outputDataStream.writeBytes(dataString);
        outputDataStream.flush();
      }
      catch(IOException e)
      {
        NeoErrorManager.getSingleton().notify(e);

      }
    }
  }

  public void writeCSVDataSet(DataSet ds, String path)
  {
    // These overloads default to a comma delimiter and to journaling; only the four-argument form
    // can turn journaling off.
    writeCSVDataSet(ds, new File(path), ",");
  }

  public void writeCSVDataSet(DataSet ds, String path, String delim)
  {
    writeCSVDataSet(ds, new File(path), delim);
  }

  public void writeCSVDataSet(DataSet ds, File f, String delim)
  {
    writeCSVDataSet(ds, f, delim, true);
  }

  public void writeCSVDataSet(DataSet ds, File f, String delim, boolean journal)
  {
    // The root object's println receives CsvFile messages. The journal entry, recording the data
    // set, path and delimiter, is written only after the save returns.
    CsvFile.save(f, ds.getTableModel(), delim, ApplicationManager.getSingleton().getRootObject(this)::println);
    if(journal)
    {
      NeoJournableArgument[] argsArray = new NeoJournableArgument[]{ds, new NeoPathArg(f.getPath()), new NeoStringArg(delim)};
      methodToJournal("writeCSVDataSet", argsArray);
    }
  }

  public void resetDataSets()
  {
    removeAllDataSets();
  }

  public DataSet getDataSet(int index)
  {
    Collection<DataSet> dsets = getObjects();

    // index equal to the size, or negative, also ends as null after the loop. Example: with three
    // sets, index 3 counts past positions 0 to 2 and returns null.
    if(index > dsets.size())
    {
      return null;
    }

    int count = 0;

    Iterator<DataSet> iter = dsets.iterator();
    while(iter.hasNext())
    {
      DataSet dset = iter.next();

      if(count == index)
      {
        return dset;
      }

      count++;
    }

    return null;
  }

  private BooleanVector canClone(List<? extends DataSet> dataSets)
  {
    // One server call checks the whole list, and filterToValid reads the returned "cloneability"
    // vector position by position against the input order.
    NeoProperty args = new NeoProperty();
    args.put("DataSetManager", this);
    args.put("DataSets", NeoCommandHelper.getObjectsAsKeys(dataSets));
    NeoProperty result = execute("DataSetManager.canClone", args);
    return result.getBooleanVector("cloneability");
  }

  private boolean canClone(DataSet dataSet)
  {
    return canClone(Collections.singletonList(dataSet)).firstElement();
  }

  @Override
  protected boolean isValidImpl(CsoKeyProvider object)
  {
    // A data set is valid only when the server reports it cloneable; any other object uses the
    // base rule.
    return (object instanceof DataSet) ? canClone((DataSet)object) : super.isValidImpl(object);
  }

  @Override
  protected Set<String> filterToValid(Collection<? extends CsoKeyProvider> objects)
  {
    // partitioningBy always produces both keys, so get(false) and get(true) are never null even
    // when a group is empty. Non-data sets go through the base filter, and each cloneable data
    // set's key string is then added to that same set.
    Map<Boolean, List<CsoKeyProvider>> dataSetsOrNot = objects.stream().collect(
      Collectors.partitioningBy(DataSet.class::isInstance));
    Set<String> filtered = super.filterToValid(dataSetsOrNot.get(false));
    List<DataSet> dataSets = dataSetsOrNot.get(true)
      .stream()
      .map(DataSet.class::cast)
      .collect(Collectors.toList());
    BooleanVector cloneable = canClone(dataSets);
    int n = cloneable.size();
    for(int i = 0; i < n; i++)
    {
      if(cloneable.get(i))
      {
        filtered.add(dataSets.get(i).getObjectKeyAsString());
      }
    }
    return filtered;
  }

  @Internal
  public final void notifyDataSetsCreated(NeoProperty args)
  {
    // removePending balances the addPending made in addDataProvidersAsynchronously.
    removePending();
  }

  private <T extends ClientServerObject> NeoProperty getProviderCommandArgs(Collection<T> dataProviders)
  {
    NeoProperty args = new NeoProperty();
    args.put("DataSetManager", this);
    args.put("DataProviders", NeoCommandHelper.getObjectsAsKeys(dataProviders));
    return args;
  }

  @Internal
  public <T extends ClientServerObject> void addDataProvidersAsynchronously(Collection<T> dataProviders)
  {
    Collection<T> filtered = filterBySim(dataProviders);
    // Nothing is sent or journaled when no provider shares this manager's root object. The journal
    // records the caller's unfiltered collection, while the command carries only the filtered one.
    if(filtered.isEmpty())
    {
      return;
    }
    // The pending mark is set before the no-result command is sent.
    addPending();
    execute("DataSetManager.addDataProvidersNoResult", getProviderCommandArgs(filtered));
    journalAddProviders(dataProviders);
  }

  public <T extends ClientServerObject> void addDataProviders(Collection<T> dataProviders)
  {
    Collection<T> filtered = filterBySim(dataProviders);
    if(filtered.isEmpty())
    {
      return;
    }
    execute("DataSetManager.addDataProviders", getProviderCommandArgs(filtered));
    journalAddProviders(dataProviders);
  }

  public void addDataProvider(ClientServerObject dataProvider)
  {
    addDataProviders(Collections.singletonList(dataProvider));
  }

  private <T extends ClientServerObject> void journalAddProviders(Collection<T> dataProviders)
  {
    NeoJournableArgument[] journalArgs = {new NeoJournalObjectVectorArg(dataProviders)};
    methodToJournal("addDataProviders", journalArgs);
  }

  @Internal
  public DataSet createCopy(DataSet source)
  {
    DataSet result = null;
    // A source from another root object gives null. The display name is computed before the copy
    // exists, and it is applied only when the response's "Created" list holds exactly one non-null
    // data set.
    if(source.isFromSameRootObject(this))
    {
      String displayName = formatDisplayNameForCopy(source);
      List<ClientServerObject> providers = Collections.singletonList(source);
      NeoProperty response = execute("DataSetManager.addDataProviders", getProviderCommandArgs(providers));
      journalAddProviders(providers);
      if(response.containsKey("Created"))
      {
        List<DataSet> datasets = response.getObjectVector("Created", getObjectRegistry());
        if(datasets.size() == 1)
        {
          result = datasets.get(0);
          if(result != null)
          {
            result.setPresentationName(displayName);
          }
        }
      }
    }
    return result;
  }

  public void removeDataProvider(ClientServerObject cso)
  {
    Vector<ClientServerObject> dataProviders = new Vector<>();
    dataProviders.add(cso);
    removeDataProviders(dataProviders);
  }

  public <T extends ClientServerObject> void removeDataProviders(Collection<T> dataProviders)
  {
    Collection<T> filtered = filterBySim(dataProviders);
    if(filtered.isEmpty())
    {
      return;
    }
    // Unlike the add methods, the journal entry here is written before the command is executed. It
    // lists the unfiltered providers.
    NeoJournableArgument[] journalArgs = {new NeoJournalObjectVectorArg(dataProviders)};
    methodToJournal("removeDataProviders", journalArgs);

    NeoProperty args = new NeoProperty();
    args.put("DataSetManager", this);
    args.put("DataProviders", NeoCommandHelper.getObjectsAsKeys(filtered));
    execute("DataSetManager.removeDataProviders", args);
  }

  public <T extends ClientServerObject> void setDataProviders(Collection<T> dataProviders)
  {
    // No root-object filtering is applied here, and the journal entry follows the command.
    NeoProperty args = new NeoProperty();
    args.put("DataSetManager", this);
    args.put("DataProviders", NeoCommandHelper.getObjectsAsKeys(dataProviders));
    execute("DataSetManager.setDataProviders", args);

    NeoJournableArgument[] journalArgs = {new NeoJournalObjectVectorArg(dataProviders)};
    methodToJournal("setDataProviders", journalArgs);
  }

  private <T extends ClientServerObject> Collection<T> filterBySim(Collection<T> dataProviders)
  {
    // Keeps the input order and any duplicates, and returns a new Vector.
    Vector<T> filtered = new Vector<>();
    for(T cso : dataProviders)
    {
      if(cso.isFromSameRootObject(this))
      {
        filtered.add(cso);
      }
    }
    return filtered;
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // Journals a child as this manager's getDataSet call with the child's string argument, wrapped
    // in the child's own type cast.
    return child.getTypeCast(asJournalSymbol() + ".getDataSet(" + child.getAsStringArg() + ")");
  }

  @Override
  public void removeObjects(Collection<? extends DataSet> srcs)
  {
    // Objects this manager does not hold are dropped before the superclass removes the rest.
    Vector<DataSet> remove = new Vector<>();
    for(DataSet obj : srcs)
    {
      if(has(obj))
      {
        remove.add(obj);
      }
    }
    super.removeObjects(remove);
  }

  @Deprecated
  @Override
  public void chartDataChange(ChartDataEvent evt)
  {
  }

  @Deprecated
  public void addChartDataListener(ChartDataListener l)
  {
  }

  @Deprecated
  public void removeChartDataListener(ChartDataListener l)
  {
  }

  @Deprecated
  @Override
  public Simulation getSimulation()
  {
    RootObject root = ApplicationManager.getSingleton().getRootObject(this);
    // Returns null when the root object is not a Simulation.
    return (root instanceof Simulation) ? (Simulation)root : null;
  }

  @Deprecated
  private void extractSortableSeries(DataSet ds)
  {
  }

  @Internal
  @Deprecated
  public ExternalDataSet createExternalDataSet(StarPlot sp)
  {
    NeoProperty args = new NeoProperty();
    args.put("StarPlot", sp);

    NeoProperty response = execute("StarPlot.createExternalDataSet", args);
    // The created object is resolved from the returned key through the object registry, then
    // journaled along with the created object and its type.
    ExternalDataSet created = (ExternalDataSet)response.getObjectKey("ExternalDataSet", getObjectRegistry()).getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{sp};
    methodToJournal("createExternalDataSet", argsArray, created, ExternalDataSet.class);

    return created;
  }

  @Internal
  @Deprecated
  public TestDataSet createTestDataSet()
  {
    NeoProperty args = new NeoProperty();
    args.put("DataSetManager", this);
    NeoProperty response = execute("CreateTestDataSet", args);

    TestDataSet created = (TestDataSet)response.getObjectKey("TestDataSet", getObjectRegistry()).getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
    methodToJournal("createTestDataSet", argsArray, created, TestDataSet.class);

    return created;
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return DataSet.class;
  }
}
