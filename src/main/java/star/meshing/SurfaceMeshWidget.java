/*
 * Client proxy for the surface mesh widget. Most setters first record the call with
 * methodToJournal, then send a named server command with the arguments in a NeoProperty. The
 * controller start methods send one command each, passing the widget itself, and the filter-model
 * getters return fixed shared models.
 */
package star.meshing;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.Boundary;
import star.common.FilterModel;
import star.common.Region;

/**
 * "Surface Mesh" widget
 *
  */
public class SurfaceMeshWidget
  extends star.meshing.SurfaceMeshWidgetBase
{
  /**
   * Create a SurfaceMeshWidget, with the given neo object identifier.
   *
   * @param clientServerObjectKey neo object identifier
   */
  public SurfaceMeshWidget(ClientServerObjectKey clientServerObjectKey)
  {
    super(clientServerObjectKey);
  }
  
  /**
   * These getters return the same static models on every call, whatever the widget's state.
   */
  public FilterModel getActiveRegionsFilterModel()
  {
    return FilterModel.RegionsActiveInWidgetFilterModel;
  }

  public FilterModel getActiveBoundariesFilterModel()
  {
    return FilterModel.BoundariesActiveInWidgetFilterModel;
  }

  public FilterModel getActiveBoundariesAndCurvesFilterModel()
  {
    return FilterModel.BoundariesAndCurvesActiveInWidgetFilterModel;
  }

  public FilterModel getActiveCurvesFilterModel()
  {
    return FilterModel.FeatureCurvesActiveInWidgetFilterModel;
  }

  /**
   * This widget never shows part points.
   */
  @Override
  public boolean getShowPartPoints() {
    return false;
  }
  
	/**
	 * Wraps one boundary in a new vector, so it is journaled and sent exactly as
	 * setActiveBoundaries with a one-element list.
	 */
	public void setActiveBoundary(Boundary boundary) {
		Vector<Boundary> boundaries = new Vector<Boundary>();
		boundaries.add(boundary);
		setActiveBoundaries(boundaries);
	}
	
	/**
	 * The call is journaled first, then the boundaries are sent under the "boundaries" key with
	 * execute.
	 */
	public void setActiveBoundaries(Vector<Boundary> boundaries) {
		{
		      star.base.neo.NeoJournableArgument[] argsArray = new star.base.neo.NeoJournableArgument[1];
		      argsArray[0] = new star.base.neo.NeoJournalObjectVectorArg(boundaries);
		      this.methodToJournal("setActiveBoundaries", argsArray);
		    }
		   
		    {
		      NeoProperty args = new NeoProperty();
		      NeoCommandHelper.addClientServerObjectsTo(args, "boundaries", boundaries);
		      this.execute("SurfaceMeshWidgetSetActiveBoundaries", args);
		    }
	}

	/**
	 * Start Surface Mesh Repair, Leak Finder and Surface Mesh Diagnostics
	 */
	@Override
	public void startWrapperLeakDetectionControllers()
	{
	    // Only this wrapper call is journaled here; the leak finder start below sends its command
	    // without a journal entry of its own.
	    methodToJournal("startWrapperLeakDetectionControllers");
	    startSurfaceMeshRepair();
	    startLeakFinderController();
	    startSurfaceMeshDiagnostics();
	}

	@Override
	public void startMergeImprintController()
	{
	    // Create the controller
	    NeoProperty args = new NeoProperty();
	    args.put("SurfaceMeshWidgetBase", this);
	    // The widget passes itself so the server knows which widget the new controller belongs to.
	    executeAndWait("StartMergeImprintController", args);
	}

	@Override
	public void startIntersectController()
	{
	    // Create the controller
	    NeoProperty args = new NeoProperty();
	    args.put("SurfaceMeshWidgetBase", this);
	    executeAndWait("StartIntersectController", args);
	}


	/**
	 * Start the Leak Finder 
	 */
	@Override
	public void startLeakFinderController()
	{
	    // Create the controller
	    NeoProperty args = new NeoProperty();
	    args.put("SurfaceMeshWidgetBase", this);
	    executeAndWait("StartLeakFinderController", args);
	}

	/**
	 * Set the active regions
	 * @param regions the regions to set as active
	 */
	public void setActiveRegions(Vector<Region> regions)
	{
	    {
	      star.base.neo.NeoJournableArgument[] argsArray = new star.base.neo.NeoJournableArgument[1];
	      argsArray[0] = new star.base.neo.NeoJournalObjectVectorArg(regions);
	      this.methodToJournal("setActiveRegions", argsArray);
	    }

	    {
	      star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
	      star.base.neo.NeoCommandHelper.addClientServerObjectsTo(args, "regions", regions);
	      // Unlike setActiveBoundaries, this uses executeAndWait.
	      this.executeAndWait("SurfaceMeshWidgetSetActiveRegions", args);
	    }
	}

	/**
	 * Same journal-then-send order as setActiveRegions, with a separate reset command.
	 */
	public void resetActiveRegions(Vector<Region> regions)
	{
	    {
	        star.base.neo.NeoJournableArgument[] argsArray = new star.base.neo.NeoJournableArgument[1];
	        argsArray[0] = new star.base.neo.NeoJournalObjectVectorArg(regions);
	        this.methodToJournal("resetActiveRegions", argsArray);
	    }

	    {
	        star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
	        star.base.neo.NeoCommandHelper.addClientServerObjectsTo(args, "regions", regions);
	        this.executeAndWait("SurfaceMeshWidgetResetActiveRegions", args);
	    }
	}
	
    /**
     * Get the active regions.
     * @return Vector of active regions.
     */
    public Vector<Region> getActiveRegions() {
        // Read from the "ActiveRegions" property on each call, not cached.
        return this.getObjectVector("ActiveRegions");
    }

    /**
     * This method sends the command before journaling, the reverse of the setters above.
     */
    public void resetRegionRepairPanel() {
        NeoProperty args = new NeoProperty();
        args.put("SurfaceMeshWidget", this);
        this.execute("ResetRegionRepairPanel",args);
        methodToJournal("resetRegionRepairPanel");   
    }
    /**
     * The vector argument is ignored; both overloads run the same reset.
     */
    @Deprecated
    public void resetRegionRepairPanel(Vector<Region> vectRegions) {
        resetRegionRepairPanel();
    }
	@Override
	public SurfaceMeshWidgetMergeImprintControllerBase getMergeImprintController()
	{
	    // Looks the controller up by its concrete class, casts it, and returns it as the base type
	    // the override declares.
	    return (SurfaceMeshWidgetMergeImprintController) getController(SurfaceMeshWidgetMergeImprintController.class);
	}
}
