package star.meshing;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.locale.annotation.StarBean;

@StarBean(display = "Surface Mesh Saved Sets", hint = "Surface mesh set controller")
public class SurfaceMeshWidgetSetsController extends SurfaceMeshWidgetController
    {
    private NeoSubject _savedSubsetsChangedObservable = new NeoSubject();

    /**
     * Used to let people know when the list of areas that can be
     * browsed though changes.
     *
     */
    private NeoSubject _browseAreasChangedObservable = new NeoSubject();

    /**
     * These codes are sent unchanged as the BooleanOp argument of the store and recall commands.
     * SUBSET means intersection, ADD union, REMOVE difference and REPLACE overwrite. Changing a
     * number changes what the receiving command does.
     */
    public static final int BOOL_SUBSET = 0;
    public static final int BOOL_ADD = 1;
    public static final int BOOL_REMOVE = 2;
    public static final int BOOL_REPLACE = 3;

    /**
     * Default recall panel parameters -- recall all three (faces, edges, and vertices)
     *
     */
    private boolean _recallFaces = true;
    /**
     * These recall flags live only in this client object and are never sent by themselves. The
     * recall methods take their flags as arguments, so callers must pass the getRecall values
     * explicitly.
     */
    private boolean _recallEdges = true;
    private boolean _recallVertices = true;

    private boolean _resetView = true ;
    /**
     * This is read by the four select browse methods, which both journal it and send it as
     * ResetDisplayed. It defaults to true.
     */
    private boolean _resetDisplayed = true ;

    /**
     * Creates the SurfaceMeshWidgetSetsController.
     */
    public SurfaceMeshWidgetSetsController(ClientServerObjectKey key)
        {
        super(key);
        }

    /**
     * Used to let people know when the list of named surface mesh sets changes.
     *
     *
     */
    public NeoSubject getSavedSubsetsChangedObservable()
        {
        return _savedSubsetsChangedObservable;
        }

    /**
     * Used to let people know when the list of areas that can be
     * browsed though changes.
     *
     */
    public NeoSubject getBrowseAreasChangedObservable()
        {
        return _browseAreasChangedObservable;
        }

    /**
     * Called by command processor whenever the browse areas list has changed.
     *
     * @param props Contains the command properties for supplementary information
     * about the firing of the command, but should be null in the usual case.
     */
    public void browseAreasChanged(NeoProperty props)
        {
        // The props argument is not forwarded, so browse-area observers are notified with no
        // argument. savedSubsetsChanged, by contrast, passes props on.
        _browseAreasChangedObservable.notifyObservers();
        }

    /**
     * Puts the panel in the browsing mode. That is, the appropriate browse triad buttons
     * are enabled and the the panel is waiting the appropriate events to browse and select
     * the saved sets one by one.
     */
    public void startBrowse()
        {
        NeoJournableArgument [] args_array = new NeoJournableArgument [ 0 ];
        // An empty argument array journals a call with no arguments, which matches the public
        // startBrowse() signature. Journaling happens before the command runs, and stopBrowse
        // follows the same order.
        methodToJournal ( "startBrowse" , args_array );
        NeoProperty args = new NeoProperty();
        execute("SurfaceMeshWidgetSetsStartBrowse", args);

        }

    /**
     * Stops the browse mode and does cleanup.
     */
    public void stopBrowse()
        {
        NeoJournableArgument [] args_array = new NeoJournableArgument [ 0 ];
        methodToJournal ( "stopBrowse" , args_array );
        NeoProperty args = new NeoProperty();
        execute("SurfaceMeshWidgetSetsStopBrowse", args);

        }

    /**
     * Whether to reset view when selecting next surface.  Default true.
     *
     */
    public void setResetView(boolean state)
        {
        _resetView = state;
        }

    /**
     * Whether to reset current displayed display items each time next area is selected.
     * When this option is set to true then any existing display items will
     * be deleted each time a new area is selected. When it is set to false any
     * previously existing display items are retained and not deleted each
     * time a new area is selected. Default = true.
     *
     */
    public void setResetDisplayed( boolean state )
        {
        _resetDisplayed = state;
        }

    /**
     * Sets whether faces will be recalled.
     * @param state
     */
    public void setRecallFaces(boolean state)
        {
        _recallFaces = state;
        }

    /**
     * Sets whether edges will be recalled.
     * @param state
     */
    public void setRecallEdges(boolean state)
        {
        _recallEdges = state;
        }

    /**
     * Sets whether vertices will be recalled.
     * @param state
     */
    public void setRecallVertices(boolean state)
        {
        _recallVertices = state;
        }

    /**
     * Gets whether faces will be recalled.
     */
    public boolean getRecallFaces()
        {
        return _recallFaces;
        }

    /**
     * Gets whether edges will be recalled.
     */
    public boolean getRecallEdges()
        {
        return _recallEdges;
        }

    /**
     * Gets whether vertices will be recalled.
     */
    public boolean getRecallVertices()
        {
        return _recallVertices;
        }

    /**
     * Returns the name of our current set.
     *
     * @return Current set name
     *
     */
    public String getCurrentSetName()
        {
        // The current set name and the saved set names are server-held properties, read fresh on
        // each call.
        return getString("CurrentSetName");
        }

    /**
     * Returns a vector of names of all the surface mesh sets currently active.
     *
     * @return A vector of surface mesh sets currently active.
     *
     */
    public Vector<String> getSavedSetNames()
        {
        return getStringVector("SavedSetNames");
        }

    /**
     * Deletes the current set.
     *
     */
    public void deleteCurrentSet()
        {
        methodToJournal("deleteCurrentSet");
        execute("SurfaceMeshWidgetSetsDeleteCurrentSet");
        }

    /**
     * Creates a new set name for our current set. The new set name
     * created is the one specified by the user.
     *
     * @param setName A name for the newly created surface mesh set.
     *
     */
    public void createSubset(String setName)
        {
        NeoJournableArgument [] args_array = new NeoJournableArgument [ 1 ];
        args_array[ 0 ] = new NeoStringArg ( setName );
        // The journal arguments must match this public method's signature, so that replay calls
        // createSubset(setName). The same name is then sent to the command as SetName.
        methodToJournal("createSubset" , args_array );
        NeoProperty args = new NeoProperty();
        args.put("SetName", setName);
        execute("SurfaceMeshWidgetSetsCreateNamedSet", args);
        }

    /**
     * Makes the named surface mesh set the current set.
     *
     * @param setName The surface mesh set to become the current set.
     *
     */
    public void setCurrentSubset(String setName)
        {
        NeoJournableArgument [] args_array = new NeoJournableArgument [ 1 ];
        args_array[ 0 ] = new NeoStringArg ( setName );
        methodToJournal("setCurrentSubset" , args_array );
        NeoProperty args = new NeoProperty();
        args.put("SetName", setName);
        execute("SurfaceMeshWidgetSetsChangeCurrentSet", args);
        }

    /**
     * Common helper for journaling and executing the store selection command.
     */
    public void storeSelectionCommon(String method, int booleanOp)
        {
        // Only the wrapper's method name is journaled, not booleanOp. Replay calls the no-argument
        // wrapper, e.g. addStoreSelection(), which supplies BOOL_ADD again. The method name passed
        // in must therefore name a public wrapper whose operation equals booleanOp.
        NeoJournableArgument [] args_array = new NeoJournableArgument [ 0 ];
            methodToJournal(method, args_array);
            NeoProperty args = new NeoProperty();
            args.put("BooleanOp", booleanOp);
        execute("SurfaceMeshWidgetSetsStoreSelection", args);

        }

    /**
     * Replace our current set with the current selection.
     *
     */
    public void storeSelection()
        {
        storeSelectionCommon( "storeSelection", BOOL_REPLACE );
        }

    /**
     * Add the current selection to our current set.
     *
     */
    public void addStoreSelection()
        {
        storeSelectionCommon( "addStoreSelection", BOOL_ADD );
        }

    /**
     * Remove the current selection from our current set.
     *
     */
    public void removeStoreSelection()
        {
        storeSelectionCommon( "removeStoreSelection", BOOL_REMOVE );
        }

    /**
     * Intersect our current set with the current selection.
     *
     */
    public void subsetStoreSelection()
        {
        storeSelectionCommon( "subsetStoreSelection", BOOL_SUBSET );
        }

    /**
     * Common helper for journaling and executing the store displayed command.
     */
    public void storeDisplayedCommon(String method, int booleanOp)
        {
        // This follows the same rule as storeSelectionCommon: the journaled wrapper name alone
        // must imply booleanOp.
        NeoJournableArgument [] args_array = new NeoJournableArgument [ 0 ];
        methodToJournal(method, args_array);
        NeoProperty args = new NeoProperty();
        args.put("BooleanOp", booleanOp);
        execute("SurfaceMeshWidgetSetsStoreDisplayed", args);

        }

    /**
     * Replace our current set with the currently displayed objects.
     *
     */
    public void storeDisplayed()
        {
        storeDisplayedCommon( "storeDisplayed", BOOL_REPLACE );
        }

    /**
     * Add the currently displayed objects to our current set.
     *
     */
    public void addStoreDisplayed()
        {
        storeDisplayedCommon( "addStoreDisplayed", BOOL_ADD );
        }

    /**
     * Remove the currently displayed objects from our current set.
     *
     */
    public void removeStoreDisplayed()
        {
        storeDisplayedCommon( "removeStoreDisplayed", BOOL_REMOVE );
        }

    /**
     * Intersect our current set with the currently displayed objects.
     *
     */
    public void subsetStoreDisplayed()
        {
        storeDisplayedCommon( "subsetStoreDisplayed", BOOL_SUBSET );
        }

    /**
     * Common helper for journaling and executing the recall selection command.
     */
    public void recallSelectionCommon
        (String method, boolean recallFaces, boolean recallEdges, boolean recallVertices, int booleanOp)
        {
            // The three flags are journaled in the wrappers' parameter order (faces, edges,
            // vertices), so replay calls the wrapper with the same values. booleanOp is not
            // journaled because the wrapper name implies it.
            NeoJournableArgument [] args_array = new NeoJournableArgument [ 3 ];
            args_array[ 0 ] = new NeoBoolArg ( recallFaces );
            args_array[ 1 ] = new NeoBoolArg ( recallEdges );
            args_array[ 2 ] = new NeoBoolArg ( recallVertices );
            methodToJournal (method , args_array);
            NeoProperty args = new NeoProperty();
            args.put("BooleanOp", booleanOp);
            args.put("RecallFaces", recallFaces);
            args.put("RecallEdges", recallEdges);
            args.put("RecallVertices", recallVertices);
            execute("SurfaceMeshWidgetSetsRecallSelection", args);

        }

    /**
     * Replace our current selection with the current set.
     *
     * @param recallFaces Should faces in the current set be restored to
     * the current selection.
     *
     * @param recallEdges Should edges in the current set be restored to
     * the current selection.
     *
     * @param recallVertices Should vertices in the current set be restored to
     * the current selection.
     */
    public void recallSelection(boolean recallFaces, boolean recallEdges, boolean recallVertices)
        {
        recallSelectionCommon
        ( "recallSelection", recallFaces, recallEdges, recallVertices, BOOL_REPLACE );
        }

    /**
     * Add the current set to the current selection.
     *
     * @param recallFaces Should faces in the current set be added
     * to the current selection.
     *
     * @param recallEdges Should edges in the current set be added
     * to the current selection.
     *
     * @param recallVertices Should vertices in the current set be added
     * to the current selection.
     */
    public void addRecallSelection(boolean recallFaces, boolean recallEdges, boolean recallVertices)
        {
        recallSelectionCommon
        ( "addRecallSelection", recallFaces, recallEdges, recallVertices, BOOL_ADD );
        }

    /**
     * Remove the current set from the current selection.
     *
     * @param recallFaces Should faces in the current set be removed
     * from the current selection.
     *
     * @param recallEdges Should edges in the current set be removed
     * from the current selection.
     *
     * @param recallVertices Should vertices in the current set be removed
     * from the current selection.
     */
    public void removeRecallSelection(boolean recallFaces, boolean recallEdges, boolean recallVertices)
        {
        recallSelectionCommon
        ( "removeRecallSelection", recallFaces, recallEdges, recallVertices, BOOL_REMOVE );
        }

    /**
     * Intersect the current selection with the current set.
     *
     * @param recallFaces Should faces in the current set be intersected
     * with the current selection.
     *
     * @param recallEdges Should edges in the current set be intersected
     * with the current selection.
     *
     * @param recallVertices Should vertices in the current set be intersected
     * with the current selection.
     */
    public void subsetRecallSelection (boolean recallFaces, boolean recallEdges, boolean recallVertices)
        {
        recallSelectionCommon
        ( "subsetRecallSelection", recallFaces, recallEdges, recallVertices, BOOL_SUBSET );
        }

    /**
     * Common helper for journaling and executing the recall displayed command.
     */
    public void recallDisplayedCommon(String method, int booleanOp)
        {
            // As with the store helpers, the journal holds only the wrapper name, and the wrapper
            // fixes the operation.
            NeoJournableArgument [] args_array = new NeoJournableArgument [ 0 ];
            methodToJournal(method, args_array);
            NeoProperty args = new NeoProperty();
            args.put("BooleanOp", booleanOp);
            execute("SurfaceMeshWidgetSetsRecallDisplayed", args);

        }

    /**
     * Replace our current set of displayed objects with that of the current set.
     *
     */
    public void recallDisplayed()
        {
        recallDisplayedCommon( "recallDisplayed", BOOL_REPLACE );
        }

    /**
     * Add the current set to the current set of displayed objects.
     *
     */
    public void addRecallDisplayed()
        {
        recallDisplayedCommon( "addRecallDisplayed", BOOL_ADD );
        }

    /**
     * Remove the current set from the current set of displayed objects.
     *
     */
    public void removeRecallDisplayed()
        {
        recallDisplayedCommon( "removeRecallDisplayed", BOOL_REMOVE );
        }

    /**
     * Intersect the current set with the current set of displayed objects.
     *
     */
    public void subsetRecallDisplayed()
        {
        recallDisplayedCommon( "subsetRecallDisplayed", BOOL_SUBSET );
        }

    /**
     * Moves to the browse area given by type (first, previous, next or last)
     * in the area list.
     *
     */
    public NeoProperty selectBrowseArea(String type, boolean resetDisplayed)
        {
        // This method journals nothing itself. Only the First, Previous, Next and Last wrappers
        // write a journal entry, so a direct call leaves no record. The wrappers pass exactly
        // "First", "Previous", "Next" or "Last" as the type.
        NeoProperty args = new NeoProperty();
        args.put("Type", type);
        args.put("ResetDisplayed", resetDisplayed);

        // The command's result property is returned to the caller unchanged.
        return execute("SurfaceMeshWidgetSetsBrowseAreas", args);
        }

    /**
     * Moves to the first named region in the region list.
     *
     */
    public NeoProperty selectFirstBrowseArea()
        {
        NeoJournableArgument [] args_array = new NeoJournableArgument [ 1 ];
        args_array[ 0 ] = new NeoBoolArg ( _resetDisplayed );
        methodToJournal ( "selectFirstBrowseArea" , args_array );

        // This uses the value last given to setResetDisplayed, which defaults to true, and does
        // not take it as an argument.
        return selectBrowseArea ("First", _resetDisplayed);
        }

    /**
     * Moves to the previous named region from the current named region
     * in the region list.
     *
     */
    public NeoProperty selectPreviousBrowseArea()
        {

        NeoJournableArgument [] args_array = new NeoJournableArgument [ 1 ];
        args_array[ 0 ] = new NeoBoolArg ( _resetDisplayed );
        methodToJournal ( "selectPreviousBrowseArea" , args_array );

        return selectBrowseArea("Previous", _resetDisplayed);
        }

    /**
     * Moves to the next named region from the current named region
     * in the region list.
     *
     */
    public NeoProperty selectNextBrowseArea()
        {
        NeoJournableArgument [] args_array = new NeoJournableArgument [ 1 ];
        args_array[ 0 ] = new NeoBoolArg ( _resetDisplayed );
        methodToJournal ( "selectNextBrowseArea" , args_array );

        return selectBrowseArea("Next", _resetDisplayed);
        }

    /**
     * Moves to the last named region in the region list.
     *
     */
    public NeoProperty selectLastBrowseArea()
        {
        NeoJournableArgument [] args_array = new NeoJournableArgument [ 1 ];
        args_array[ 0 ] = new NeoBoolArg ( _resetDisplayed );
        methodToJournal ( "selectLastBrowseArea" , args_array );

        return selectBrowseArea("Last", _resetDisplayed);
        }

    /**
     * The method returns true if we are at the first area in the list.
     */
    public boolean atFirstBrowseArea()
        {
        return getBoolean("AtFirstBrowseArea");
        }

    /**
     * The method returns true if we are at the last area in the list.
     */
    public boolean atLastBrowseArea()
        {
        return getBoolean("AtLastBrowseArea");
        }

    /**
     * The method returns the number of items in the list.
     */
    public int getNumBrowseAreas()
        {
        return getInt("NumBrowseAreas");
        }

    /**
     *
     * @return True if the current set contains nothing.
     */
    public boolean isCurrentSetEmpty()
        {
        // The set is empty only when all three counts are zero. For example, 0 faces, 0 edges and
        // 0 vertices gives true, while 3 faces and 0 of the rest gives false.
        return getInt("NumFacesInCurrentSet") +
               getInt("NumEdgesInCurrentSet") +
               getInt("NumVerticesInCurrentSet") == 0;
        }

    /**
     * Called by command processor whenever the list of surface mesh sets has changed.
     *
     * @param props Contains the command properties for supplementary information
     * about the firing of the command. But should be null in the usual case.
     */
    public void savedSubsetsChanged(NeoProperty props)
        {
        // Unlike browseAreasChanged, this forwards props to the observers. It is null in the usual
        // case, so observers must accept a null argument.
        _savedSubsetsChangedObservable.notifyObservers(props);
        }

    }
