/*
 * Wraps a native table handle for one plot object and exposes its columns, length, headers, units
 * and the client-server objects behind rows. The constructor creates the native handle through
 * SsgProcessor, and finish() queues its destruction. Before reading, each public accessor points
 * the native side at a table key through SetTableDataNodeName. synchronizeData also runs the
 * caller-supplied sync callback when that key's status is Unset. Fetched columns live in a Vector
 * indexed by column number, guarded by locking on the vector itself. The cache is cleared whenever
 * the node switch reports a change or a sync runs.
 */
package star.common.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoException;
import star.common.Units;
import star.common.UnitsManager;
import star.coremodule.ApplicationManager;
import star.vis.scenegraph.SsgProcessor;

/***
 * PlotObjectTableAccessor. Provides access to the table data of a ClientServerObject implementing
 * PlotObject without exposing any of the implementation details externally.
 */
 @Internal
public class PlotObjectTableAccessor
{

    /***
     * When finished with this PlotObjectTableAccessor, methods should not be called
     * anymore. Releases the native handle.
     */
    void finish()
    {
        // Set before the destroy is queued, so getColumn serves only cached columns and getHeader
        // and getUnits return their empty results from now on; Destroy is queued with invoke
        // rather than invokeAndWait.
        _finished = true;
        SsgProcessor.invoke(new Runnable() {
            @Override
            public void run() {
            Destroy(_sessionHandle, _plotObjectHandle);
        }
        });
    }

    // Constructor:
    // A PlotObjectTableAccessor is associated with a ClientServerObject of
    // type PlotObject.  It provides an interface to retrieve the PlotObject's
    // TableData.
    //
    // Clients should call finish() when they are done accessing a PlotObject.
    public PlotObjectTableAccessor(ClientServerObject plotObject, Runnable syncMethod)
    {
        // Precondition: non-null parameters.
        if (plotObject == null || syncMethod == null)
            throw new IllegalArgumentException();

        _plotObject = plotObject;
        _syncMethod = syncMethod;

        // The session handle comes from the drawable session of the plot object's root object and
        // is passed to every native call.
        _sessionHandle = ApplicationManager
            .getSingleton()
            .getRootObject(_plotObject)
            .getDrawableSession()
            .getSessionHandle();
        // Create runs through SsgProcessor and invokeAndWait hands back its result, so the final
        // handle field is assigned before the constructor returns.
        _plotObjectHandle = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<Long>()
            {
                @Override
                public void runSpecific()
                {
                    setReturnValue(
                        Create(_sessionHandle)
                    );
                }
            }
        );
    }

    // The native methods GetColumn, GetLength, GetHeader, and GetUnit
    // read from the table data node set by SetTableDataNodeName, so the
    // public accessors call updateTableDataNodeName() (directly or through
    // synchronizeData()) before calling the native functions.
    // The column cache is cleared when the native side reports a change.
    private void updateTableDataNodeName(final String tableDataKey)
    {
        // Holding the cache lock keeps the node switch and the clear together, so no cache read or
        // write by another thread falls between them.
        synchronized(_columnCache)
        {
            boolean clearCache = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<Boolean>()
                {
                    @Override
                    public void runSpecific()
                    {
                        setReturnValue(
                            SetTableDataNodeName(_sessionHandle, _plotObjectHandle, tableDataKey)
                        );
                    }
                }
            );
            // A true result from the native side means the table node changed; cached columns are
            // keyed only by column index, so they would belong to the previous data.
            if (clearCache)
                _columnCache.clear();
        }
    }

    // Helper for synchronizeData, checks if the data is synchronized to the PlotObject
    private boolean isDataSynchronizedToCso(String tableDataKey)
    {
        DataStatus syncStatus = getSynchronizationStatus(tableDataKey);
        // Empty and Filled both count as synchronized; only Unset makes synchronizeData run the
        // sync callback.
        return !syncStatus.equals(DataStatus.Unset);
    }

    /**
     * Status codes reported by the native GetSynchronizationStatus; the constants are declared in
     * the order of their values 0 to 2, and getSynchronizationStatus relies on that order.
     */
    public enum DataStatus
    {
        Unset(0),
        Empty(1),
        Filled(2);

        private final int value;
        private DataStatus(int value) { this.value = value; }
        public int getValue() { return this.value; }
    }

    // Method for when more detail about the data's status is required
    public DataStatus getSynchronizationStatus(String tableDataKey)
    {
        int statusCode = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<Integer>()
            {
                @Override
                public void runSpecific()
                {
                    setReturnValue(
                        GetSynchronizationStatus(_sessionHandle, _plotObjectHandle, tableDataKey)
                    );
                }
            }
        );
        // The code is used as an ordinal, e.g. 2 gives values()[2], which is Filled; this works
        // because each value equals its position.
        DataStatus syncStatus = DataStatus.values()[statusCode];
        return syncStatus;
    }

    // Runs the sync method when the data for the given key is not synchronized yet.
    public void synchronizeData(final String tableDataKey)
    {
        // The lock spans the node switch, the status check, the callback and the clear; Java
        // monitors are reentrant, so the nested lock in updateTableDataNodeName does not block.
        synchronized(_columnCache)
        {
            updateTableDataNodeName(tableDataKey);
            if (!isDataSynchronizedToCso(tableDataKey))
            {
                // The callback fills the data, and the columns may change with it, so any cached
                // columns are dropped.
                _syncMethod.run();
                _columnCache.clear();
            }
        }
    }

    // Returns the cached column if present, otherwise fetches and caches it.
    public double[] getColumn(final String tableDataKey, final int col, final int numCols)
    {
        // For example, col 3 with numCols 3 returns null without a native call.
        if (col < 0
            || col >= numCols
            ||  tableDataKey == null)
        {
            // Invalid arguments.
            return null;
        }

        // After finish only the cache is consulted, and a miss returns null below.
        if (!_finished)
            synchronizeData(tableDataKey);

        synchronized(_columnCache)
        {
            // The vector can be shorter than col, and setSize pads it with null slots for columns
            // not yet fetched, so both checks are needed.
            if (_columnCache.size() > col)
            {
                if (_columnCache.get(col) != null)
                    return _columnCache.get(col);
            }
        }
        double[] colData = null;
        if (_finished)
            return null;

        // The native fetch runs outside the cache lock, so two threads may fetch the same column,
        // and the later write wins.
        colData = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<double[]>()
            {
                @Override
                public void runSpecific()
                {
                    setReturnValue(
                        GetColumn(_sessionHandle, _plotObjectHandle, col, numCols)
                    );
                }
            }
        );

        synchronized(_columnCache)
        {
            // For example, with cache size 2 and col 5, setSize(6) adds nulls at 2 to 5 and then
            // slot 5 receives the data.
            if (_columnCache.size() <= col )
                _columnCache.setSize(col +1);
            _columnCache.set(col, colData);
        }

        return colData;
    }

    // Returns 0 for a null key and never a negative length.
    public int getLength(final String tableDataKey)
    {
        if (tableDataKey == null)
            return 0;
        synchronizeData(tableDataKey);

        int length = 0;
        length = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<Integer>()
            {
                @Override
                public void runSpecific()
                {
                    setReturnValue(
                        GetLength(_sessionHandle, _plotObjectHandle)
                    );
                }
            }
        );

        // A negative native result is clamped, e.g. -1 becomes 0.
        return Math.max(length, 0);
    }

    public ClientServerObject getCSOForRow(String tableDataKey, int csoColumn, int row)
    {
        // Wraps the one row in a singleton list; the result is null when that row maps to no
        // object.
        Collection<ClientServerObject> csos = getCSOsForRows(tableDataKey, csoColumn, Collections.singletonList(row));

        return csos
            .stream()
            .findFirst()
            .orElse(null);
    }

    public Collection<ClientServerObject> getCSOsForRows(final String tableDataKey, final int csoColumn, final Collection<Integer> rows)
    {
        Collection<ClientServerObject> csos = new ArrayList<ClientServerObject>();

        // Bad input returns an empty list without any native call.
        if ((rows == null) || (rows.isEmpty()) || tableDataKey == null || csoColumn < 0)
        {
            return csos;
        }

        synchronizeData(tableDataKey);

        long[] csoIds = null;
        csoIds = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<long[]>()
            {
                @Override
                public void runSpecific()
                {
                    // Null row entries are dropped before the native call, so positions in csoIds
                    // line up with the non-null rows only.
                    int[] rowArray = rows.stream()
                        .filter(Objects::nonNull)
                        .mapToInt(i -> i)
                        .toArray();

                    setReturnValue(
                        GetCSOIdsForRows(_sessionHandle, _plotObjectHandle, csoColumn, rowArray)
                    );
                }
            }
        );

        ArrayList<Long> csoIdList = LongStream.of(csoIds)
            .boxed()
            .collect(Collectors.toCollection(ArrayList::new));

        csoIdList.forEach(id -> {
            // -1 marks a row with no object and is skipped; an id the registry rejects with
            // NeoException is also skipped, so the result can be shorter than rows.
            if (id != -1)
            {
                try
                {
                    csos.add(_plotObject.getObjectRegistry().getObjectById(id));
                }
                catch (NeoException ne)
                {
                }
            }
        });

        return csos;
    }

    public String getHeader(final String tableDataKey, final int index)
    {
        if (_finished || tableDataKey == null)
            return "";

        // Unlike getColumn and getLength, this switches the node without running the sync
        // callback.
        updateTableDataNodeName(tableDataKey);

        return SsgProcessor
            .invokeAndWait(new SsgProcessor.ResultRunnable<String>()
                {
                    @Override
                    public void runSpecific()
                    {
                        setReturnValue(
                            GetHeader(_sessionHandle, _plotObjectHandle, index)
                        );
                    }
                }
            );
    }

    public Units getUnits(final String tableDataKey, final int index)
    {
        if (_finished || tableDataKey == null)
            return null;

        updateTableDataNodeName(tableDataKey);

        String unit = SsgProcessor
            .invokeAndWait(new SsgProcessor.ResultRunnable<String>()
                {
                    @Override
                    public void runSpecific()
                    {
                        setReturnValue(
                            GetUnit(_sessionHandle, _plotObjectHandle, index)
                        );
                    }
                }
            );
        // The unit string is resolved through the root object's UnitsManager; without a manager
        // the result is null.
        UnitsManager uManager = ApplicationManager
            .getSingleton()
            .getRootObject(_plotObject)
            .get(UnitsManager.class);

        if (uManager != null)
        {
            return uManager.getObject(unit);
        }
        else
        {
            return null;
        }
    }

    // Package access to the native data set handle.
    long getDataSetHandle()
    {
        // The handle is read and returned through SsgProcessor.invokeAndWait, like every native
        // access in this class.
        return SsgProcessor
            .invokeAndWait(new SsgProcessor.ResultRunnable<Long>()
                {
                    @Override
                    public void runSpecific()
                    {
                        setReturnValue(_plotObjectHandle);
                    }
                }
            );
    }

    ////////////////////////////////
    // Native Methods

    private static native long Create(long session);
    private static native void Destroy(long session, long plotObject);

    private static native long GetCSOIdForRow(long session, long plotObject, int csoColumn, int row);

    private static native long[] GetCSOIdsForRows(long session, long plotObject, int csoColumn, int[] rows);

    private static native double[] GetColumn(long session, long plotObject, int col, int cols);
    private static native int GetLength(long session, long plotObject);
    private static native String GetHeader(long session, long plotObject, int index);
    private static native String GetUnit(long session, long plotObject, int index);
    private static native boolean SetTableDataNodeName(long session, long plotObject, String tableDataKey);
    private static native int GetSynchronizationStatus(long session, long plotObject, String tableDataKey);

    // Data members
    private final long _plotObjectHandle;
    private final long _sessionHandle;
    private final ClientServerObject _plotObject;
    private final Runnable _syncMethod;
    private boolean _finished = false;
    private final Vector<double[]> _columnCache = new Vector<double[]>();
}
