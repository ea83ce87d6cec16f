/*
 * Manages the simulation's derived data objects and relays their creation, bulk refresh, export
 * and CSV output to the server as named commands that carry property maps. A bulk refresh runs on
 * a background thread in two steps, an update call followed by a finish call. The shared
 * DerivedDataUpdater singleton's updating flag brackets the refresh: it is raised before the
 * update and lowered at the finish or on error. Each create method journals its call, sends the
 * group and its data set function, and resolves the new object from the key in the server's reply.
 * Lookup, filtering and removal work on the managed objects kept by the base class.
 */
package star.base.report;

import java.io.File;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.common.GridData;
import star.common.GridDataProvider;
import star.common.SimulationObjectManager;
import star.common.graph.CsvFile;
import star.locale.annotation.StarBean;
import star.vis.EdtUtils;

@StarBean(
    display = "Derived Data",
    hint = "Derived data manager"
)
public class DerivedDataManager extends SimulationObjectManager<DerivedData> implements GridDataProvider
{
    /**
     * Delimiter used by the writeCSVDerivedData overloads that take no delimiter argument.
     */
    private static final String DEFAULT_SEPARATOR = ","; //NON-NLS

    public DerivedDataManager(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Returns at once, and the update and finish steps run in order on a new thread. Because
     * finishSamplesBulk sits in the finally block, it still runs after a failed update, so the
     * finish command is still sent and the updating flag ends up false either way.
     */
    public void notifyUpdateSamplesBulk(final Vector<NeoProperty> derivedDataList)
    {
        new Thread(new Runnable() {

            public void run()
            {
                try
                {
                    // Update the data.
                    updateSamplesBulk(derivedDataList);
                }
                catch (Exception e)
                {
                    // The exception is not rethrown. onError reports it and clears the updating
                    // flag, and then the finally block still runs.
                    onError(e);
                } finally {
                    // Now notify.
                    finishSamplesBulk(derivedDataList);
                }
            }
        }).start();
    }

    /**
     * Same two-step pattern as notifyUpdateSamplesBulk, but here the finish step only resets the
     * updater.
     */
    public void notifyUpdateOutputBulk(final Vector<NeoProperty> derivedDataList)
    {
        new Thread(new Runnable() {

            public void run()
            {
                try
                {
                    // Update the data.
                    updateOutputBulk(derivedDataList);
                }
                catch (Exception e)
                {
                    onError(e);
                } finally {
                    // Now notify.
                    finishOutputBulk(derivedDataList);
                }
            }
        }).start();
    }

    /**
     * Raises the updater's updating flag before the server call. Nothing in this method lowers it
     * again; that is left to onError or a finish method, which the notify wrappers always run
     * afterwards.
     */
    public void updateSamplesBulk(Vector<NeoProperty> derivedDataList)
    {
        // Inform the updater the simulation is updating data.
        DerivedDataUpdater.getSingleton().setIsUpdating(true);

        // Fill in the properties to pass.
        NeoProperty args = new NeoProperty();
        // The manager sent is the one the simulation reports, fetched through getSimulation().
        args.put("DerivedDataManager", getSimulation().getDerivedDataManager()); //NON-NLS
        args.put("DerivedDataList", derivedDataList); //NON-NLS

        // Call to server.
        executeAndWait("UpdateDerivedDataSamples", args); //NON-NLS
    }

    /**
     * Output counterpart of updateSamplesBulk, with the same flag handling and arguments but a
     * different server command.
     */
    public void updateOutputBulk(Vector<NeoProperty> derivedDataList)
    {
        // Inform the updater the simulation is updating data.
        DerivedDataUpdater.getSingleton().setIsUpdating(true);

        // Fill in the properties to pass.
        NeoProperty args = new NeoProperty();
        args.put("DerivedDataManager", getSimulation().getDerivedDataManager()); //NON-NLS
        args.put("DerivedDataList", derivedDataList); //NON-NLS

        // Call to server.
        executeAndWait("UpdateDerivedDataOutput", args); //NON-NLS
    }

    /**
     * The report is queued with EdtUtils.invokeLater rather than raised on the worker thread that
     * caught it. The updating flag is lowered right away, without waiting for the queued report.
     */
    protected void onError(final Exception e)
    {
        EdtUtils.invokeLater(new Runnable() {

            public void run()
            {
                NeoErrorManager.getSingleton().notify(e);
            }
        });

        // Inform the updater the simulation failed to update data.
        DerivedDataUpdater.getSingleton().setIsUpdating(false);
    }

    /**
     * Sends the finish command with the same list, then lowers the updating flag, and only after
     * that notifies the updater's queue, so the notification always follows the flag being
     * cleared.
     */
    public void finishSamplesBulk(Vector<NeoProperty> derivedDataList)
    {
        // Fill in the properties to pass.
        NeoProperty args = new NeoProperty();
        args.put("DerivedDataManager", getSimulation().getDerivedDataManager()); //NON-NLS
        args.put("DerivedDataList", derivedDataList); //NON-NLS

        // Call to server.
        execute("FinishDerivedDataSamples", args); //NON-NLS

        // Inform the updater the simulation is done updating data.
        DerivedDataUpdater.getSingleton().setIsUpdating(false);
        DerivedDataUpdater.getSingleton().notifyQueUpdate();
        
    }

    /**
     * Unlike finishSamplesBulk it makes no server call; it only lowers the flag and then notifies
     * the queue.
     */
    public void finishOutputBulk(Vector<NeoProperty> derivedDataList)
    {
        // Inform the updater the simulation is done updating data.
        DerivedDataUpdater.getSingleton().setIsUpdating(false);
        DerivedDataUpdater.getSingleton().notifyQueUpdate();
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        // Builds the journal expression for a child as this manager's journal symbol followed by a
        // getDerivedData call with the child's string argument, wrapped by the child's type cast.
        // A replayed journal therefore reaches the child through getDerivedData.
        return child.getTypeCast(asJournalSymbol() + 
                ".getDerivedData(" + child.getAsStringArg() + ")");
    }

    /**
     * Keeps only the given objects that this manager currently has, then removes them in one
     * removeObjects call. An empty collection, or one holding no managed objects, makes no call. A
     * managed object listed twice is added twice.
     */
    public void removeDerivedDatas(Collection<DerivedData> srcs)
    {
        Vector<DerivedData> v = new Vector<DerivedData>();

        for (DerivedData obj : srcs)
        {
            if (has(obj))
            {
                v.add(obj);
            }
        }

        if (!v.isEmpty())
        {
            removeObjects(v);
        }
    }

    /**
     * Name lookup delegates to the base class getObject.
     */
    public DerivedData getDerivedData(String name)
    {
        return getObject(name);
    }

    public Collection getDerivedDatas()
    {
        return getObjects();
    }

    @Override
    public Collection getGridDatas()
    {
        // Builds a new vector on each call holding only the derived data that are also GridData,
        // which is what the GridDataProvider contract returns.
        Vector<NamedObject> ret = new Vector<NamedObject>();
        for (DerivedData dd : getObjects())
        {
            if (dd instanceof GridData)
            {
                ret.add(dd);
            }
        }
        return ret;
    }

    public Collection getNotOnSurfaceList()
    {
        Vector<NamedObject> ret = new Vector<NamedObject>();
        // Keeps the derived data whose data set function reports that it is not on a surface; a
        // new vector is built on each call.
        for (DerivedData dd : getObjects())
        {
            if (!dd.getDataSetFunction().isOnSurface())
            {
                ret.add(dd);
            }
        }
        return ret;
    }

    /**
     * Journals the call with the group before anything is sent, so the entry exists even if the
     * server call fails. It then sends the simulation's manager, the group and the group's data
     * set function. It reads the object key stored in the reply under the type's name, resolves it
     * through the object registry and casts it to the concrete type.
     */
    public DerivedData createMonitorDerivedData(DerivedDataGroup ddg)
    {
        NeoJournableArgument[] argsArray =
        {
            ddg
        };
        methodToJournal("createMonitorDerivedData", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("DerivedDataManager", getSimulation().getDerivedDataManager()); //NON-NLS
        args.put("DerivedDataGroup", ddg); //NON-NLS
        args.put("DataSetFunction", ddg.getDataSetFunction()); //NON-NLS

        // Call to server.
        NeoProperty response = execute("CreateMonitorDerivedData", args); //NON-NLS

        MonitorDerivedData created = (MonitorDerivedData) response.getObjectKey("MonitorDerivedData", getObjectRegistry()).getObject(); //NON-NLS

        return created;
    }

    /**
     * Same sequence as createMonitorDerivedData, with the cross-monitor command, reply key and
     * cast.
     */
    public DerivedData createCrossMonitorDerivedData(DerivedDataGroup ddg)
    {
        NeoJournableArgument[] argsArray =
        {
            ddg
        };
        methodToJournal("createCrossMonitorDerivedData", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("DerivedDataManager", getSimulation().getDerivedDataManager()); //NON-NLS
        args.put("DerivedDataGroup", ddg); //NON-NLS
        args.put("DataSetFunction", ddg.getDataSetFunction()); //NON-NLS

        // Call to server.
        NeoProperty response = execute("CreateCrossMonitorDerivedData", args); //NON-NLS

        CrossMonitorDerivedData created = (CrossMonitorDerivedData) response.getObjectKey("CrossMonitorDerivedData", getObjectRegistry()).getObject(); //NON-NLS

        return created;
    }

    /**
     * Same sequence as createMonitorDerivedData, for table derived data.
     */
    public DerivedData createTableDerivedData(DerivedDataGroup ddg)
    {
        NeoJournableArgument[] argsArray =
        {
            ddg
        };
        methodToJournal("createTableDerivedData", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("DerivedDataManager", getSimulation().getDerivedDataManager()); //NON-NLS
        args.put("DerivedDataGroup", ddg); //NON-NLS
        args.put("DataSetFunction", ddg.getDataSetFunction()); //NON-NLS

        // Call to server.
        NeoProperty response = execute("CreateTableDerivedData", args); //NON-NLS

        TableDerivedData created = (TableDerivedData) response.getObjectKey("TableDerivedData", getObjectRegistry()).getObject(); //NON-NLS

        return created;
    }

    /**
     * Same sequence as createMonitorDerivedData, for cross-table derived data.
     */
    public DerivedData createCrossTableDerivedData(DerivedDataGroup ddg)
    {
        NeoJournableArgument[] argsArray =
        {
            ddg
        };
        methodToJournal("createCrossTableDerivedData", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("DerivedDataManager", getSimulation().getDerivedDataManager()); //NON-NLS
        args.put("DerivedDataGroup", ddg); //NON-NLS
        args.put("DataSetFunction", ddg.getDataSetFunction()); //NON-NLS

        // Call to server.
        NeoProperty response = execute("CreateCrossTableDerivedData", args); //NON-NLS

        CrossTableDerivedData created = (CrossTableDerivedData) response.getObjectKey("CrossTableDerivedData", getObjectRegistry()).getObject(); //NON-NLS

        return created;
    }

    /**
     * Same sequence as createMonitorDerivedData, with the point command, reply key and cast.
     */
    public DerivedData createPointDerivedDerivedData(DerivedDataGroup ddg)
    {
        NeoJournableArgument[] argsArray =
        {
            ddg
        };
        methodToJournal("createPointDerivedDerivedData", argsArray);

        // Fill in the properties to pass.
        NeoProperty args = new NeoProperty();
        args.put("DerivedDataManager", getSimulation().getDerivedDataManager()); //NON-NLS
        args.put("DerivedDataGroup", ddg); //NON-NLS
        args.put("DataSetFunction", ddg.getDataSetFunction()); //NON-NLS
        NeoProperty response = execute("CreatePointDerivedDerivedData", args); //NON-NLS

        PointDerivedDerivedData created = (PointDerivedDerivedData) response.getObjectKey("PointDerivedDerivedData", getObjectRegistry()).getObject(); //NON-NLS

        return created;
    }

    /**
     * Same sequence as createMonitorDerivedData, with the multi command, reply key and cast.
     */
    public DerivedData createMultiDerivedDerivedData(DerivedDataGroup ddg)
    {
        NeoJournableArgument[] argsArray =
        {
            ddg
        };
        methodToJournal("createMultiDerivedDerivedData", argsArray);

        // Fill in the properties to pass.
        NeoProperty args = new NeoProperty();
        args.put("DerivedDataManager", getSimulation().getDerivedDataManager()); //NON-NLS
        args.put("DerivedDataGroup", ddg); //NON-NLS
        args.put("DataSetFunction", ddg.getDataSetFunction()); //NON-NLS
        NeoProperty response = execute("CreateMultiDerivedDerivedData", args); //NON-NLS

        MultiDerivedDerivedData created = (MultiDerivedDerivedData) response.getObjectKey("MultiDerivedDerivedData", getObjectRegistry()).getObject(); //NON-NLS

        return created;
    }

    /**
     * Here the reply key carries the Point prefix, while the result is cast to the shared
     * ImportedModelDerivedData type. The imported model create methods below follow this pattern,
     * each with its own command and reply key.
     */
    public DerivedData createPointImportedModelDerivedData(DerivedDataGroup ddg)
    {
        NeoJournableArgument[] argsArray =
        {
            ddg
        };
        methodToJournal("createPointImportedModelDerivedData", argsArray);

        // Fill in the properties to pass.
        NeoProperty args = new NeoProperty();
        args.put("DerivedDataManager", getSimulation().getDerivedDataManager()); //NON-NLS
        args.put("DerivedDataGroup", ddg); //NON-NLS
        args.put("DataSetFunction", ddg.getDataSetFunction()); //NON-NLS
        NeoProperty response = execute("CreatePointImportedModelDerivedData", args); //NON-NLS

        ImportedModelDerivedData created = (ImportedModelDerivedData) response.getObjectKey("PointImportedModelDerivedData", getObjectRegistry()).getObject(); //NON-NLS

        return created;
    }

    public DerivedData createCrossImportedModelDerivedData(DerivedDataGroup ddg)
    {
        NeoJournableArgument[] argsArray =
        {
            ddg
        };
        methodToJournal("createCrossImportedModelDerivedData", argsArray);

        // Fill in the properties to pass.
        NeoProperty args = new NeoProperty();
        args.put("DerivedDataManager", getSimulation().getDerivedDataManager()); //NON-NLS
        args.put("DerivedDataGroup", ddg); //NON-NLS
        args.put("DataSetFunction", ddg.getDataSetFunction()); //NON-NLS
        NeoProperty response = execute("CreateCrossImportedModelDerivedData", args); //NON-NLS

        ImportedModelDerivedData created = (ImportedModelDerivedData) response.getObjectKey("CrossImportedModelDerivedData", getObjectRegistry()).getObject(); //NON-NLS

        return created;
    }

    public DerivedData createFDSpectraImportedModelDerivedData(DerivedDataGroup ddg)
    {
        NeoJournableArgument[] argsArray =
        {
            ddg
        };
        methodToJournal("createFDSpectraImportedModelDerivedData", argsArray);

        // Fill in the properties to pass.
        NeoProperty args = new NeoProperty();
        args.put("DerivedDataManager", getSimulation().getDerivedDataManager()); //NON-NLS
        args.put("DerivedDataGroup", ddg); //NON-NLS
        args.put("DataSetFunction", ddg.getDataSetFunction()); //NON-NLS
        NeoProperty response = execute("CreateFDSpectraImportedModelDerivedData", args); //NON-NLS

        ImportedModelDerivedData created = (ImportedModelDerivedData) response.getObjectKey("FDSpectraImportedModelDerivedData", getObjectRegistry()).getObject(); //NON-NLS

        return created;
    }

    /**
     * Uses its own command and reply key, each ending in 2, so its result is distinct from
     * createFDSpectraImportedModelDerivedData.
     */
    public DerivedData createFDSpectraImportedModelDerivedData2(DerivedDataGroup ddg)
    {
        NeoJournableArgument[] argsArray =
        {
            ddg
        };
        methodToJournal("createFDSpectraImportedModelDerivedData2", argsArray);

        // Fill in the properties to pass.
        NeoProperty args = new NeoProperty();
        args.put("DerivedDataManager", getSimulation().getDerivedDataManager()); //NON-NLS
        args.put("DerivedDataGroup", ddg); //NON-NLS
        args.put("DataSetFunction", ddg.getDataSetFunction()); //NON-NLS
        NeoProperty response = execute("CreateFDSpectraImportedModelDerivedData2", args); //NON-NLS

        ImportedModelDerivedData created = (ImportedModelDerivedData) response.getObjectKey("FDSpectraImportedModelDerivedData2", getObjectRegistry()).getObject(); //NON-NLS

        return created;
    }

    public DerivedData createProbeTimeHistoryImportedModelDerivedData(DerivedDataGroup ddg)
    {
        NeoJournableArgument[] argsArray =
        {
            ddg
        };
        methodToJournal("createProbeTimeHistoryImportedModelDerivedData", argsArray);

        // Fill in the properties to pass.
        NeoProperty args = new NeoProperty();
        args.put("DerivedDataManager", getSimulation().getDerivedDataManager()); //NON-NLS
        args.put("DerivedDataGroup", ddg); //NON-NLS
        args.put("DataSetFunction", ddg.getDataSetFunction()); //NON-NLS
        NeoProperty response = execute("CreateProbeTimeHistoryImportedModelDerivedData", args); //NON-NLS

        ImportedModelDerivedData created = (ImportedModelDerivedData) response.getObjectKey("ProbeTimeHistoryImportedModelDerivedData", getObjectRegistry()).getObject(); //NON-NLS

        return created;
    }

    public DerivedData createMeshTimeHistoryImportedModelDerivedData(DerivedDataGroup ddg)
    {
        NeoJournableArgument[] argsArray =
        {
            ddg
        };
        methodToJournal("createMeshTimeHistoryImportedModelDerivedData", argsArray);

        // Fill in the properties to pass.
        NeoProperty args = new NeoProperty();
        args.put("DerivedDataManager", getSimulation().getDerivedDataManager()); //NON-NLS
        args.put("DerivedDataGroup", ddg); //NON-NLS
        args.put("DataSetFunction", ddg.getDataSetFunction()); //NON-NLS
        NeoProperty response = execute("CreateMeshTimeHistoryImportedModelDerivedData", args); //NON-NLS

        ImportedModelDerivedData created = (ImportedModelDerivedData) response.getObjectKey("MeshTimeHistoryImportedModelDerivedData", getObjectRegistry()).getObject(); //NON-NLS

        return created;
    }

    public DerivedData createFilteredTimeHistoryImportedModelDerivedData(DerivedDataGroup ddg)
    {
        NeoJournableArgument[] argsArray =
        {
            ddg
        };
        methodToJournal("createFilteredTimeHistoryImportedModelDerivedData", argsArray);

        // Fill in the properties to pass.
        NeoProperty args = new NeoProperty();
        args.put("DerivedDataManager", getSimulation().getDerivedDataManager()); //NON-NLS
        args.put("DerivedDataGroup", ddg); //NON-NLS
        args.put("DataSetFunction", ddg.getDataSetFunction()); //NON-NLS
        NeoProperty response = execute("CreateFilteredTimeHistoryImportedModelDerivedData", args); //NON-NLS

        ImportedModelDerivedData created = (ImportedModelDerivedData) response.getObjectKey("FilteredTimeHistoryImportedModelDerivedData", getObjectRegistry()).getObject(); //NON-NLS

        return created;
    }

    /**
     * The object and path are sent first, and the call is journaled only after execute returns, so
     * an export that throws leaves no journal entry. The path is journaled wrapped in a
     * NeoPathArg.
     */
    public void ExportWAV(PointDerivedDerivedData pddd, String path)
    {
        NeoJournableArgument[] argsArray =
        {
            new NeoJournalObjectArg(pddd),
            new NeoPathArg(path)
        };

        // Fill in the properties to pass.
        NeoProperty args = new NeoProperty();
        args.put("PointDerivedDerivedData", pddd); //NON-NLS
        args.put("Path", path); //NON-NLS
        execute("ExportWAV", args); //NON-NLS
        methodToJournal("ExportWAV", argsArray);
    }

    public void ExportMAT(MultiImportedModelDerivedData mimdd, String path)
    {
        NeoJournableArgument[] argsArray =
        {
            new NeoJournalObjectArg(mimdd),
            new NeoPathArg(path)
        };

        // Fill in the properties to pass.
        NamedObject namedObj = mimdd;
        NeoProperty args = new NeoProperty();
        // The object is sent as a NamedObject under the GridData key to the generic grid data
        // export command, while the journal records the call as ExportMAT.
        args.put("GridData", namedObj); //NON-NLS
        args.put("Path", path); //NON-NLS
        execute("ExportGridData", args); //NON-NLS
        methodToJournal("ExportMAT", argsArray);
    }

    /**
     * Uses a comma as the separator.
     */
    public void writeCSVDerivedData(DerivedData dd, File f)
    {
        // call overloaded method with default separator
        writeCSVDerivedData(dd, f, DEFAULT_SEPARATOR);
    }

    // write DerivedData out to a file in CSV format
    public void writeCSVDerivedData(DerivedData dd, File f, String delim)
    {
        // Initializes and packs the data before saving. The file is then written on the client
        // with CsvFile, and no server command is sent. The lambda passed to save ignores its
        // argument.
        dd.initialize();
        dd.pack();
        CsvFile.save(f, dd, delim, s -> {});

        // Write full name.
        String path = f.getAbsolutePath();

        // The journal records the absolute path, so a relative name such as out.csv, used from the
        // working directory /work, is stored as /work/out.csv. It is written only after the save
        // returns.
        NeoJournableArgument[] argsArray =
        {
            dd,
            new NeoPathArg(path)
        };
        methodToJournal("writeCSVDerivedData", argsArray);
    }

    public void writeCSVDerivedData(DerivedData dd, String path)
    {
        // A relative path string is resolved to an absolute one only when it is journaled.
        writeCSVDerivedData(dd, new File(path), DEFAULT_SEPARATOR);
    }

    public void writeCSVDerivedData(DerivedData dd, String path, String delim)
    {
        writeCSVDerivedData(dd, new File(path), delim);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType()
    {
        // Tells the base class that the managed objects are DerivedData.
        return DerivedData.class;
    }

}
