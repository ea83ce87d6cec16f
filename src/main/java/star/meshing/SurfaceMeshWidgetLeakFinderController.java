/*
 * Drives leak-path finding for the surface mesh widget by sending named commands to the server
 * through execute. Commands that take user input first pass their name and arguments to
 * methodToJournal, and only then build a NeoProperty and execute. A server notification arrives at
 * displayLeakPathChanged, which forwards it to a NeoSubject that observers obtain from the getter.
 */
package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;

public class SurfaceMeshWidgetLeakFinderController extends SurfaceMeshWidgetSubsetControllerBase {
    // Private Member Variables
    //~~~~~~~~~~~~~~~~~~~~~~~~~~ Private Member Variables ~~~~~~~~~~~~~~~~~~~~~~~~~~
    private NeoSubject _displayLeakPathChangedObservable = new NeoSubject();

    public SurfaceMeshWidgetLeakFinderController(ClientServerObjectKey key) {
        super(key);
    }
    
    // Public Getters
    //~~~~~~~~~~~~~~~~~~~~~~~~~ Public Getters ~~~~~~~~~~~~~~~~~~~~~~~~~
    public NeoSubject getLeakPathDisplayChangedObservable(){
        return _displayLeakPathChangedObservable;
    }
    
    // Public Methods
    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ Public Methods ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    public void findLeakPathForSBST() {
        // Defaults GenerateRefSegments to false.
        findLeakPathForSBST(false);
    }
    
    public void findLeakPathForSBST(boolean genSegmentPath) {
    	// The journal gets the flag wrapped as a NeoBoolArg, while the command gets the raw
    	// boolean under GenerateRefSegments.
    	NeoJournableArgument[] args_array = { new NeoBoolArg(genSegmentPath) };
		methodToJournal("findLeakPathForSBST", args_array);
        NeoProperty args = new NeoProperty();
        args.put("GenerateRefSegments", genSegmentPath);
        execute("SurfaceMeshWidgetFindLeakPath", args);
    }
    
    public void clearLeakPath() {
    	methodToJournal("clearLeakPath");
        NeoProperty args = new NeoProperty();
        // This controller is passed as an argument so the command knows which controller's leak
        // path data to clear.
        args.put("SurfaceMeshWidgetLeakFinderController",this);
        execute("ClearLeakPathVisData",args);
    }
    
    // Notification Handlers
    //~~~~~~~~~~~~~~~~~~~~~~~~~~ Notification Handlers ~~~~~~~~~~~~~~~~~~~~~~~~~~
    public void displayLeakPathChanged(NeoProperty props){
        // Observers are notified on the calling thread with no argument, and the incoming props
        // are not passed on.
        _displayLeakPathChangedObservable.notifyObservers();
    }
    
    // Public Methods
    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ Public Methods ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    public boolean isDisplayLeakPathActive() {
        return getBoolean("DisplayLeakPathActive");
    }
    
    /**
     * Sends the flag to the server under DepthEnabled after recording it with methodToJournal.
     */
    public void toggleLeakPathSegmentDepth(boolean state){
    	NeoJournableArgument[] args_array = { new NeoBoolArg(state) };
		methodToJournal("toggleLeakPathSegmentDepth", args_array);
        NeoProperty args = new NeoProperty();
        args.put("DepthEnabled",state);
        execute("SurfaceMeshWidgetToggleLeakPathSegmentDepth", args);
    }

}
