package star.base.report;

import java.io.File;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.SimulationObjectManager;
import star.common.ToolsManager;
import star.coremodule.beaninfo.ServerFileEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Manages data set function objects.
 *
 */
@StarBean(
    display = "Data Set Functions",
    hint    = "Data set function manager"
)
public class DataSetFunctionManager
    extends SimulationObjectManager<DataSetFunction>
    implements ToolsManager
{
    /**
     * The getter and both setters share this property key.
     */
    private static final String DATA_DIR_KEY = "DataDirectory";
    /**
     * The getter and setter share this property key.
     */
    private static final String INCORE_WORKFLOW_KEY = "IncoreWorkflow";

    /**
     * Constructs a data set function manager object.
     *
     * @param key The client - server key
     */
    public DataSetFunctionManager(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Gets the derived data storage location for Data Set Functions.
     *
     * @return The directory file
     */
    @StarBeanProperty(
        display = "Data Directory",
        hint = "Data set function data storage directory for Data Set Functions",
        editor = ServerFileEditor.class,
        booleanValues = {
            @StarBeanProperty.BooleanValue(key = "files", value = false),
            @StarBeanProperty.BooleanValue(key = "directories", value = true),
            @StarBeanProperty.BooleanValue(key = "open", value = false)
        }
    )
    public File getDataDirectory()
    {
        return getFile(DATA_DIR_KEY);
    }

    /**
     * Sets the derived data storage location for Data Set Functions.
     *
     * @param file The directory file
     */
    //CHECKSTYLE:OFF
    public void setDataDirectory(File file)
    {
        set(DATA_DIR_KEY, file);
    }
    //CHECKSTYLE:ON

    /**
     * Sets the derived data storage location for Data Set Functions.
     *
     * @param path The directory file path
     */
    public void setDataDirectory(String path)
    {
        set(DATA_DIR_KEY, path);
    }

    /**
     * Gets whether the workflow is executed in memory.
     *
     * @return Whether the workflow is executing in memory at runtime
     */
    public boolean getIncoreWorkflow()
    {
        return getBoolean(INCORE_WORKFLOW_KEY);
    }

    /**
     * Sets whether the workflow is executed in memory.
     *
     * @param value Set if the workflow should be executed in memory during runtime
     */
    public void setIncoreWorkflow(boolean value)
    {
        set(INCORE_WORKFLOW_KEY, value);
    }

    /**
     * Creates a new Ft Data Set Function.
     *
     * @return The newly created Ft data set function.
     */
    public DataSetFunction createFtDataSetFunction()
    {
        // Each create method runs a server command and looks up the new object under a response
        // key. It then resolves that key in the registry and journals the call. The command name
        // and response key must stay paired, or the lookup finds nothing.
        final NeoProperty response = execute("CreateFtDataSetFunction");
        final DataSetFunction created = (DataSetFunction) response.getObjectKey(
            "FtDataSetFunction", getObjectRegistry()).getObject();
        // The journal is written only after the object is resolved, so replay gets the same typed
        // result.
        methodToJournal("createFtDataSetFunction", created, DataSetFunction.class);
        return created;
    }

    /**
     * Creates a new Cross Ft Data Set Function.
     *
     * @return The newly created Cross Ft data set function.
     */
    public DataSetFunction createCrossFtDataSetFunction()
    {
        // Same sequence as createFtDataSetFunction, with its own paired command and response key.
        final NeoProperty response = execute("CreateCrossFtDataSetFunction");
        final DataSetFunction created = (DataSetFunction) response.getObjectKey(
            "CrossFtDataSetFunction", getObjectRegistry()).getObject();
        methodToJournal("createCrossFtDataSetFunction", created, DataSetFunction.class);
        return created;
    }

    /**
     * Creates a new Line Time Ft Data Set Function.
     *
     * @return The newly created Line Time Ft data set function.
     */
    public DataSetFunction createLineTimeFtDataSetFunction()
    {
        // Same sequence. The response key must match what this command returns.
        final NeoProperty response = execute("CreateLineTimeFtDataSetFunction");
        final DataSetFunction created = (DataSetFunction) response.getObjectKey(
            "LineTimeFtDataSetFunction", getObjectRegistry()).getObject();
        methodToJournal("createLineTimeFtDataSetFunction", created, DataSetFunction.class);
        return created;
    }

    /**
     * Creates a new Surface Time Ft Data Set Function.
     *
     * @return The newly created Surface Time Ft data set function.
     */
    public DataSetFunction createSurfaceTimeFtDataSetFunction()
    {
        // Same sequence. The response key must match what this command returns.
        final NeoProperty response = execute("CreateSurfaceTimeFtDataSetFunction");
        final DataSetFunction created = (DataSetFunction) response.getObjectKey(
            "SurfaceTimeFtDataSetFunction", getObjectRegistry()).getObject();
        methodToJournal("createSurfaceTimeFtDataSetFunction", created, DataSetFunction.class);
        return created;
    }

    /**
     * Creates a new Spatial Ft Data Set Function.
     *
     * @return The newly created Spatial Ft data set function.
     */
    public DataSetFunction createSpatialFtDataSetFunction()
    {
        // Same sequence. The response key must match what this command returns.
        final NeoProperty response = execute("CreateSpatialFtDataSetFunction");
        final DataSetFunction created = (DataSetFunction) response.getObjectKey(
            "SpatialFtDataSetFunction", getObjectRegistry()).getObject();
        methodToJournal("createSpatialFtDataSetFunction", created, DataSetFunction.class);
        return created;
    }

    /**
     * Creates a new Ift Data Set Function.
     *
     * @return The newly created Ift data set function.
     */
    public DataSetFunction createIftDataSetFunction()
    {
        // Same sequence. The response key must match what this command returns.
        final NeoProperty response = execute("CreateIftDataSetFunction");
        final DataSetFunction created = (DataSetFunction) response.getObjectKey(
            "IftDataSetFunction", getObjectRegistry()).getObject();
        methodToJournal("createIftDataSetFunction", created, DataSetFunction.class);
        return created;
    }

    /**
     * Creates a new Time Domain Filter Data Set Function.
     *
     * @return The newly created Time Domain Filter data set function.
     */
    public DataSetFunction createTimeDomainFilterDataSetFunction()
    {
        // Same sequence. The response key must match what this command returns.
        final NeoProperty response = execute("CreateTimeDomainFilterDataSetFunction");
        final DataSetFunction created = (DataSetFunction) response.getObjectKey(
            "TimeDomainFilterDataSetFunction", getObjectRegistry()).getObject();
        methodToJournal("createTimeDomainFilterDataSetFunction", created, DataSetFunction.class);
        return created;
    }

    /**
     * Creates a new Correlation Filter Data Set Function.
     *
     * @return The newly created Correlation Filter data set function.
     */
    public DataSetFunction createCorrelationFilterDataSetFunction()
    {
        // Same sequence. The response key must match what this command returns.
        final NeoProperty response = execute("CreateCorrelationFilterDataSetFunction");
        final DataSetFunction created = (DataSetFunction) response.getObjectKey(
            "CorrelationFilterDataSetFunction", getObjectRegistry()).getObject();
        methodToJournal("createCorrelationFilterDataSetFunction", created, DataSetFunction.class);
        return created;
    }

    /**
     * Creates a new Cross Correlation Filter Data Set Function.
     *
     * @return The newly created Cross Correlation Filter data set function.
     */
    public DataSetFunction createCrossCorrelationFilterDataSetFunction()
    {
        // Same sequence. The response key must match what this command returns.
        final NeoProperty response = execute("CreateCrossCorrelationFilterDataSetFunction");
        final DataSetFunction created = (DataSetFunction) response.getObjectKey(
            "CrossCorrelationFilterDataSetFunction", getObjectRegistry()).getObject();
        methodToJournal("createCrossCorrelationFilterDataSetFunction", created, DataSetFunction.class);
        return created;
    }

    /**
     * Creates a new Surface Time History Data Set Function.
     *
     * @return The newly created Surface Time History Data Set Function.
     */
    public DataSetFunction createSurfaceTimeHistoryDataSetFunction()
    {
        // Same sequence. The response key must match what this command returns.
        final NeoProperty response = execute("CreateSurfaceTimeHistoryDataSetFunction");
        final DataSetFunction created = (DataSetFunction) response.getObjectKey(
            "SurfaceTimeHistoryDataSetFunction", getObjectRegistry()).getObject();
        methodToJournal("createSurfaceTimeHistoryDataSetFunction", created, DataSetFunction.class);
        return created;
    }

    /**
     * Creates a new Line Time History Data Set Function.
     *
     * @return The newly created Line Time History Data Set Function.
     */
    public DataSetFunction createLineTimeHistoryDataSetFunction()
    {
        // Same sequence. The response key must match what this command returns.
        final NeoProperty response = execute("CreateLineTimeHistoryDataSetFunction");
        final DataSetFunction created = (DataSetFunction) response.getObjectKey(
            "LineTimeHistoryDataSetFunction", getObjectRegistry()).getObject();
        methodToJournal("createLineTimeHistoryDataSetFunction", created, DataSetFunction.class);
        return created;
    }

    /**
     * Creates a new Surface Time Filter Data Set Function.
     *
     * @return The newly created Surface Time Filter Data Set Function.
     */
    public DataSetFunction createSurfaceTimeFilterDataSetFunction()
    {
        // Same sequence. The response key must match what this command returns.
        final NeoProperty response = execute("CreateSurfaceTimeFilterDataSetFunction");
        final DataSetFunction created = (DataSetFunction) response.getObjectKey(
            "SurfaceTimeFilterDataSetFunction", getObjectRegistry()).getObject();
        methodToJournal("createSurfaceTimeFilterDataSetFunction", created, DataSetFunction.class);
        return created;
    }

    /**
     * Creates a new Line Time Filter Data Set Function.
     *
     * @return The newly created Line Time Filter Data Set Function.
     */
    public DataSetFunction createLineTimeFilterDataSetFunction()
    {
        // Same sequence. The response key must match what this command returns.
        final NeoProperty response = execute("CreateLineTimeFilterDataSetFunction");
        final DataSetFunction created = (DataSetFunction) response.getObjectKey(
            "LineTimeFilterDataSetFunction", getObjectRegistry()).getObject();
        methodToJournal("createLineTimeFilterDataSetFunction", created, DataSetFunction.class);
        return created;
    }

    /**
     * Gets the data set function based on its presentation name, falling back
     * to the null data set function if no name matches.
     *
     * @param presentationName The presentation name
     *
     * @return The data set function corresponding to the name
     */
    public DataSetFunction getFunction(final String presentationName)
    {
        // The match is exact and case-sensitive, and the first match wins if names repeat. A null
        // name matches nothing and goes to the fallback.
        for (DataSetFunction f : getObjects())
        {
            if (f.getPresentationName().equals(presentationName))
                return f;
        }

        // The fallback is chosen by function name, not presentation name.
        for (DataSetFunction f : getObjects())
        {
            if (f.getFunctionName().equals("NullDataSetFunction"))
            {
                return f;
            }
        }

        // This is reached only when neither the name nor the fallback function is found.
        return null;
    }

    /**
     * Journal the correct syntax to create a new DataSetFunction.
     *
     * @param child The child reference.
     *
     * @return The creation code.
     */
    @Override
    public String journalChild (ClientServerObject child)
    {
        // Replay finds the child again through getFunction, including its fallback. The result is
        // cast to the child's type.
        String j = asJournalSymbol() + ".getFunction(" + child.getAsStringArg() + ")";
        return child.getTypeCast(j);
    }

    /**
     * Deletes children.
     *
     * @param children The children to delete.
     *
     * @return True if the delete was successful, false otherwise.
     */
    @Override
    public boolean deleteChildren (Collection<? extends DataSetFunction> children)
    {
        // Returns true whenever removeObjects returns without throwing.
        removeObjects(children);
        return true;
    }

    /**
     * Gets the type managed by this class.
     *
     * @return The class for DataSetFunction.
     */
    @Override
    public Class<? extends ClientServerObject> getManagedType()
    {
        // The manager reports the abstract base as its type, so every DataSetFunction subclass
        // counts as managed.
        return DataSetFunction.class;
    }
}
