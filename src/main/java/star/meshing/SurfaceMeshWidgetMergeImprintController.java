/*
 * Adds a source-to-destination face merge that targets a chosen existing boundary, using the
 * MergeSrcWithDest command that the base class also sends with other merged-face options.
 */
package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.common.Boundary;

public class SurfaceMeshWidgetMergeImprintController extends SurfaceMeshWidgetMergeImprintControllerBase {

    public SurfaceMeshWidgetMergeImprintController(ClientServerObjectKey controllerKey) {
        super(controllerKey);
    }
    
    // Public Methods
    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ Public Methods ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    public NeoProperty mergeFacesToExistingBoundary(double tolerance, Boundary boundary) {
    	// The Boundary is placed in the journal argument array directly, next to the wrapped
    	// tolerance.
    	NeoJournableArgument[] args_array = { new NeoDoubleArg(tolerance),boundary};
        methodToJournal("mergeFacesToExistingBoundary", args_array);
		NeoProperty args = new NeoProperty();
		args.put("MergeImprintController",this);
		args.put("Tolerance",tolerance);
		args.put("Boundary",boundary);
		// The option goes to the server as its enum ordinal, so the int sent depends on the
		// declaration order of SurfaceMeshWidgetMergedFaceOption.
		args.put("MergedFaceOption", SurfaceMeshWidgetMergedFaceOption.EXISTING_BOUNDARY.ordinal());
		return execute("MergeSrcWithDest",args);
    }

}
