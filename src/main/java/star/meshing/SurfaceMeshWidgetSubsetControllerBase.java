package star.meshing;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.vis.EdtUtils;

public class SurfaceMeshWidgetSubsetControllerBase extends SurfaceMeshWidgetController
    {
    private NeoSubject _subsetsChangedObservable = new NeoSubject();

    public SurfaceMeshWidgetSubsetControllerBase(ClientServerObjectKey key)
        {
        super(key);
        }

    /**
     * Used to notify people of events that changes sets.
     *
     */
    public NeoSubject getSubsetsChangedObservable()
        {
        return _subsetsChangedObservable;
        }

    /**
     * A small private class that takes the Observable notification and sends
     * it off on another GUI call.
     */
    private class InvokeNotifyLater implements Runnable
        {
        private NeoProperty _props;

        public InvokeNotifyLater(NeoProperty props)
            {
            _props = props;
            }
        /**
         * Notifies the subset observers with the stored properties.
         *
         */
        @Override
        public void run()
            {
            _subsetsChangedObservable.notifyObservers(_props);
            }
        }

    public int getSourceColorIndex()
        {
        return getInt("SourceColorIndex");
        }

    /**
     * Sets the color index used for the source subset.
     * @param color
     */
    public void setSourceColorIndex(int color)
        {
        // Both colour indices are stored silently, so setting them sends no change notification.
        setSilently("SourceColorIndex", color);
        }

    public int getTargetColorIndex()
        {
        return getInt("TargetColorIndex");
        }

    /**
     * Sets the color index used for the target subset.
     * @param color
     */
    public void setTargetColorIndex(int color)
        {
        setSilently("TargetColorIndex", color);
        }

    /**
     * Called by command processor whenever the list of set merge objects has changed.
     * Since this may be notified from the command processor's thread, this routine
     * assure the call back takes place on the AWT thread.
     *
     * @param props Contains the command properties for supplementary information
     * about the firing of the command.
     */
    public void mergeSubsetsChanged(NeoProperty props)
        {
        // The notification is deferred to the AWT thread because the command processor may call
        // this from its own thread. This method returns before any observer runs.
        EdtUtils.invokeLater(new InvokeNotifyLater(props));
        }

    public void addObjectsToFirstSubset(Vector<NamedObject> objects)
        {
        NeoJournableArgument [] args_array = new NeoJournableArgument [ 1 ];
        // The same vector is journaled as object references and sent to the command under
        // FirstSubsetObjects. The other add and remove methods follow this pattern with their own
        // key.
        args_array[ 0 ] = new NeoJournalObjectVectorArg ( objects );
        methodToJournal ( "addObjectsToFirstSubset", args_array );
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args, "FirstSubsetObjects", objects);
        execute("AddObjectsToFirstSubset" , args);
        }

    public void removeObjectsFromFirstSubset (Vector<NamedObject> objects)
        {
        NeoJournableArgument [] args_array = new NeoJournableArgument [ 1 ];
        args_array[ 0 ] = new NeoJournalObjectVectorArg ( objects );
        methodToJournal ( "removeObjectsFromFirstSubset", args_array );
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args, "FirstSubsetObjects", objects);
        execute("RemoveObjectsFromFirstSubset" , args);
        }

    public void addObjectsToSecondSubset(Vector<NamedObject> objects)
        {
        NeoJournableArgument [] args_array = new NeoJournableArgument [ 1 ];
        args_array[ 0 ] = new NeoJournalObjectVectorArg ( objects );
        methodToJournal ( "addObjectsToSecondSubset" , args_array );
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args, "SecondSubsetObjects", objects);
        execute("AddObjectsToSecondSubset" , args);
        }

    public void removeObjectsFromSecondSubset (Vector<NamedObject> objects)
        {
        NeoJournableArgument [] args_array = new NeoJournableArgument [ 1 ];
        args_array[ 0 ] = new NeoJournalObjectVectorArg ( objects );
        methodToJournal ( "removeObjectsFromSecondSubset" , args_array );
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args, "SecondSubsetObjects", objects);
        execute("RemoveObjectsFromSecondSubset" , args);
        }

    public int getFirstSubsetSize()
        {
        // The property names differ from the method names. First and second map to FirstSetSize
        // and SecondSetSize, and merged maps to ResultSetSize.
        return getInt("FirstSetSize");
        }

    public int getSecondSubsetSize()
        {
        return getInt("SecondSetSize");
        }

    public int getMergedSubsetSize()
        {
        return getInt("ResultSetSize");
        }

    public NeoProperty addSelectedToFirstFaceSet()
        {
        // These face-set methods journal their own name with no arguments, then return the
        // command's result property.
        methodToJournal("addSelectedToFirstFaceSet");
        return execute("AddToFirstSubset");
        }

    public NeoProperty addSelectedToSecondFaceSet()
        {
        methodToJournal("addSelectedToSecondFaceSet");
        return execute("AddToSecondSubset");
        }

    public NeoProperty removeSelectedFromFirstFaceSet()
        {
        methodToJournal("removeSelectedFromFirstFaceSet");
        return execute("RemoveFromFirstSubset");
        }

    public NeoProperty removeSelectedFromSecondFaceSet()
        {
        methodToJournal("removeSelectedFromSecondFaceSet");
        return execute("RemoveFromSecondSubset");
        }

    public NeoProperty swapFirstAndSecondFaces()
        {
        methodToJournal("swapFirstAndSecondFaces");
        return execute("SwapFirstAndSecond");
        }

    public NeoProperty selectFirstFaceSet(boolean append)
        {
        NeoJournableArgument [] args_array = new NeoJournableArgument [ 1 ];
        args_array[ 0 ] = new NeoBoolArg ( append );
        methodToJournal ( "selectFirstFaceSet", args_array );
        NeoProperty args = new NeoProperty();
        // The append flag is both journaled and sent as AppendToSubset, so replay repeats the same
        // append behaviour.
        args.put("AppendToSubset", append);
        return execute("SelectFirstSubset", args);
        }

    public NeoProperty selectSecondFaceSet(boolean append)
        {
        NeoJournableArgument [] args_array = new NeoJournableArgument [ 1 ];
        args_array[ 0 ] = new NeoBoolArg ( append );
        methodToJournal ( "selectSecondFaceSet", args_array );
        NeoProperty args = new NeoProperty();
        args.put("AppendToSubset", append);
        return execute("SelectSecondSubset", args);
        }

    public NeoProperty clearFirstFaceSet()
        {
        methodToJournal("clearFirstFaceSet");
        NeoProperty args = new NeoProperty();
        return execute("ClearFirstSubset");
        }

    public NeoProperty clearSecondFaceSet()
        {
        methodToJournal("clearSecondFaceSet");
        NeoProperty args = new NeoProperty();
        return execute("ClearSecondSubset");
        }

    public NeoProperty colorFaceSets()
        {
        methodToJournal("colorFaceSets");
        NeoProperty args = new NeoProperty();
        return execute("RecolorSubsets");
        }

    public NeoProperty uncolorFaceSets()
        {
        methodToJournal("uncolorFaceSets");
        NeoProperty args = new NeoProperty();
        return execute("UncolorSubsets");
        }

    /**
     * Sets whether to display faces of the selected set subsets.
     *
     * @param active Should the set merging subsets be displayed (true) or not
     * displayed (false).
     *
     */
    public void setMergeSetDisplayActive(boolean active)
        {
        setSilently("DisplaySubsetsActive", active);
        }

    /**
     * Returns true if the faces display of the merging subsets is active.
     *
     * @return True if the merging face subsets are displayed active.
     *
     * @see #setMergeSetDisplayActive
     */
    public boolean getMergeSetDisplayActive()
        {
        return getBoolean("DisplaySubsetsActive");
        }
    }
