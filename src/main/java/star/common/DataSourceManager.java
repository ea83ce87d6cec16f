/*
 * Manages a simulation's data sources. It answers lookups by part and representation from a
 * client-side map, and sends journaled commands to the server to query extents, set field
 * functions and delete or clear sources. The map is built lazily: notifyObjectsChanged only marks
 * it stale, and the next getDataSource call rebuilds it under the write lock, while lookups read
 * it under the read lock.
 */
package star.common;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(
        display = "Data Sources",
        hint = "Data sources manager")
public class DataSourceManager extends SimulationObjectManager<DataSource> {

   /**
    * Analysis sources are keyed by part and their own representation, all other sources by part
    * and a null representation.
    */
   private HashMap<Pair, DataSource> _dsMap = new HashMap<Pair, DataSource>();
   /**
    * Starts true so the first lookup builds the map. It is volatile so that a change marked on one
    * thread is seen by the unlocked check on another.
    */
   private volatile boolean needsRebuild = true;
   private ReentrantReadWriteLock datalock = new ReentrantReadWriteLock();
   private Lock r = datalock.readLock();
   private Lock w = datalock.writeLock();

   public DataSourceManager(ClientServerObjectKey key) {
      super(key);
   }

   @Override
   public void disconnect() {
      _dsMap.clear();
      super.disconnect();
   }

   /**
    * Parts with no data source are skipped, so the result keeps the parts' order but may be
    * shorter.
    */
   public Collection<DataSource> getDataSources(Collection<NamedObject> parts, Representation rep) {
      Vector<DataSource> ret = new Vector<DataSource>();
      for (NamedObject p : parts) {
         DataSource ds = getDataSource(p, rep);
         if (ds != null) {
            ret.add(ds);
         }
      }
      return ret;
   }

   /**
    * Returns null when neither the resolved representation nor the null fallback has an entry for
    * the part.
    */
   public DataSource getDataSource(NamedObject p, Representation in) {
      if (needsRebuild) {
         rebuildMap();
      }
      Representation rep;
      // The representation is resolved before the key is built; a null one stays null.
      rep = (in != null) ? in.resolve() : in;
      Pair key = Pair.create(p, rep);
      DataSource ds;
      r.lock();
      try {
         ds = _dsMap.get(key);
         if (ds == null) {
            // Falls back to the null-representation entry, so a part whose source is not an
            // analysis source is found whatever representation is asked for.
            key = Pair.create(p, (Representation) null);
            ds = _dsMap.get(key);
         }
      } finally {
         r.unlock();
      }
      return ds;
   }

   public DataSource getDataSource(String presentationName) {
      return getObject(presentationName);
   }

   public DoubleVector getPartExtents(Vector<NamedObject> parts, Representation rep) {
      NeoJournableArgument[] args_array = {new NeoJournalObjectVectorArg(parts), rep};
      // The call is journaled before the command is sent to the server.
      methodToJournal("getPartExtents", args_array);
      NeoProperty args = new NeoProperty();
      StarCommandHelper.addNamedObjectsTo(args, parts);
      args.put("Representation", rep);
      NeoProperty response = execute("GetPartExtents", args);
      @SuppressWarnings("unchecked")
      Vector<Double> result = (Vector<Double>) response.get("Bounds");
      return new DoubleVector(result);
   }

   public void setFieldFunctions(Vector<NamedObject> parts, Vector<FieldFunction> ffs, boolean useNodeValues, Representation rep) {
      NeoJournableArgument[] args_array = {new NeoJournalObjectVectorArg(parts), new NeoJournalObjectVectorArg(ffs), new NeoBoolArg(useNodeValues), rep};
      methodToJournal("setFieldFunctions", args_array);
      NeoProperty args = new NeoProperty();
      StarCommandHelper.addNamedObjectsTo(args, parts);
      NeoCommandHelper.addClientServerObjectsTo(args, "FieldFunctions", ffs);
      args.put("Simulation", getSimulation());
      args.put("UseNodeValues", useNodeValues);
      args.put("Representation", rep);
      execute("SetFieldFunctions", args);
   }

   public void deleteDataSources(Collection<? extends NamedObject> parts, Representation rep) {
      NeoJournableArgument[] args_array =
      {new NeoJournalObjectVectorArg(parts), rep};
      methodToJournal("deleteDataSources", args_array);
      NeoProperty args = new NeoProperty();
      // The collection is copied into a Vector for the argument helper, while the journal entry
      // uses the collection as passed.
      Vector<NamedObject> vec = new Vector<NamedObject>(parts);
      StarCommandHelper.addNamedObjectsTo(args, vec);
      args.put("Simulation", getSimulation());
      args.put("Representation", rep);
      execute("DeleteDataSources", args);
   }

   public void clearDataSources() {
      methodToJournal("clearDataSources");
      NeoProperty args = new NeoProperty();
      args.put("Simulation", getSimulation());
      execute("ClearDataSources", args);
   }

   
   @Internal
   public NeoProperty testDataSource(NamedObject part, Representation rep) {
       // Uses an empty options property.
       return testDataSource(part,rep,new NeoProperty());
   }
   
   @Internal
   public NeoProperty testDataSource(NamedObject part, Representation rep,
           NeoProperty options) {
      // don't journal this
      NeoProperty args = new NeoProperty();
      args.put("Representation", rep);
      args.put("Part", part);
      args.put("Options", options);
      return execute("TestDataSource", args);
   }

   public void DataSourceRejected(NeoProperty props) {
   }

   @Override
   public void notifyObjectsChanged(NeoProperty args) {
      // The map is marked stale before the superclass handles the change, so every lookup from
      // then on rebuilds it first.
      needsRebuild = true;
      super.notifyObjectsChanged(args);
   }

   private void rebuildMap() {
      if (needsRebuild) {
         // The write lock is held over the whole rebuild, so a lookup on another thread waits for
         // the full map. The flag is cleared before rebuilding, so a change notified during the
         // rebuild sets it again and forces another rebuild on the next lookup.
         w.lock();
         try {
            needsRebuild = false;
            _dsMap.clear();
            for (DataSource ds : getObjects()) {
               // These keys match the two lookups in getDataSource: own representation first, null
               // representation as the fallback.
               if (ds instanceof AnalysisDataSource) {
                  AnalysisDataSource ads = (AnalysisDataSource) ds;
                  Pair key = Pair.create(ads.getPartEntity(), ads.getRepresentation());
                  _dsMap.put(key, ads);
               } else {
                  Pair key = Pair.create(ds.getPartEntity(), (Representation) null);
                  _dsMap.put(key, ds);
               }
            }
         } finally {
            w.unlock();
         }
      }
   }

   @Override
   public Class<? extends ClientServerObject> getManagedType() {
      return DataSource.class;
   }
}
