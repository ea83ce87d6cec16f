/*
 * Volume-mesh representation whose per-type managers sit in a TypedObjectManager stored under
 * "Objects". Dimension and region queries delegate to the FvRegionManager found there. Report,
 * extract, export and removal operations all follow one order: journal the call with its
 * arguments, fill a NeoProperty (usually this object under "FvRepresentation" plus the regions or
 * boundaries through StarCommandHelper), then execute a named server command. The change
 * observable is the managers' own, and getChildren hooks each ordered child into it, so child
 * changes reach observers of this representation.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoObserver;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Representation that describes volume subsets of a
 * region
 */
@StarBean(display = "FvRepresentation", hint = "A Finite Volume Representation")
public class FvRepresentation extends Representation
{
  public static final String DEFAULT_NAME = "Volume Mesh";
  /**
   * One observer instance is shared by all ordered children. It forwards each child message
   * unchanged to getChangedObservable(), which is the managers' observable. It is attached again
   * on every getChildren call.
   */
  private NeoObserver _childrenChangedObserver =  new NeoObserver()
    {
	/*
	 * Relay child notifications to the observers of this
	 * representation
	 */
	@Override
	  public void update(NeoSubject source, Object message) {
	  FvRepresentation.this.getChangedObservable().notifyObservers(message);
	}
    };

  public FvRepresentation(ClientServerObjectKey k)
  {
    super(k);
  }

  /**
   * get and has both forward to the managers under "Objects"; any difference between the two lies
   * in TypedObjectManager.
   */
  private TypedObjectManager getManagers() {
    return (TypedObjectManager) getClientServerObject("Objects");
  }

  public <T extends ClientServerObject> T get(Class<T> aClass) {
    return getManagers().get(aClass);
  }

  public <T extends ClientServerObject> T has(Class<T> aClass) {
    return getManagers().has(aClass);
  }

  /**
   * Both manager getters use get(Class), so they resolve by type, not by name.
   */
  public FvRegionManager getFvRegionManager()
  {
    return this.get(FvRegionManager.class);
  }

  public CellSetManager getCellSetManager()
  {
    return this.get(CellSetManager.class);
  }

  @Override
  @Deprecated
  public boolean isAvailable(String fieldFunctionName) {
    // Always reports the field function as available
    return true;
  }

  /**
   * Each dimension query delegates to FvRegionManager; with no regions all four return false.
   */
  @Override
  public boolean is3D() {
    return getFvRegionManager().is3D();
  }

  @Override
  public boolean isAtLeastOne2D() {
    return getFvRegionManager().isAtLeastOne2D();
  }

  @Override
  public boolean isAtLeastOne3D() {
    return getFvRegionManager().isAtLeastOne3D();
  }

  @Override
  public boolean is3D(Region r) {
    return getFvRegionManager().is3D(r);
  }

  @Override
  public String getRepresentationType() {
    return "FvRepresentation";
  }

  @Override
  public boolean describesRegions() {
    return true;
  }

  @Override
  public boolean describesRegion(Region r) {
    // True only when the region manager holds an FvRegion whose region is this same instance.
    return getFvRegionManager().getDiscretization(r)!=null;
  }

  /**
   * These totals are stored properties of the representation, read separately from the per-region
   * counts on FvRegion.
   */
  @StarBeanProperty(readOnly = true, display = "Cells", hint = "The total number of cells")
  public long getCellCount() {
    return getLong("CellCount");
  }

  @StarBeanProperty(readOnly = true, display = "Interior Faces",
      hint = "The total number of interior faces")
  public long getInteriorFaceCount() {
    return getLong("InteriorFaceCount");
  }

  @StarBeanProperty(readOnly = true, display = "Vertices",
      hint = "The total number of vertices")
  public long getVertexCount() {
    return getLong("VertexCount");
  }

  /**
    * Generates a compact mesh report
    * @return a Property containing the report
    */
  @Override
  public NeoProperty generateCompactMeshReport(List<? extends Region> regions) {
    // The call is journaled first, with the regions as an object vector argument. Then the request
    // carries this representation and the regions, and the server reply is returned as is.
    NeoJournableArgument []args_array = {
	  new NeoJournalObjectVectorArg(regions)
      };
    methodToJournal("generateCompactMeshReport", args_array);
    NeoProperty args = new NeoProperty();
    args.put("FvRepresentation", this);
    StarCommandHelper.addRegionsTo(args, regions);
    NeoProperty response = this.execute("GetCompactMeshReport", args);
    return response;
  }

  /**
    * Generates a mesh report
    * @return a Property containing the report
    */
  @Override
  public NeoProperty generateMeshReport(List<? extends Region> regions) {
    NeoJournableArgument []args_array = {
	  new NeoJournalObjectVectorArg(regions)
      };
    methodToJournal("generateMeshReport", args_array);
    NeoProperty args = new NeoProperty();
    args.put("FvRepresentation", this);
    StarCommandHelper.addRegionsTo(args, regions);
    NeoProperty response = this.execute("GetMeshReport", args);
    return response;
  }

  /**
    * Generates a mesh report for the given boundaries
    * @return a Property containing the report
    */
  public NeoProperty generateBoundaryMeshReport(List<? extends Boundary> boundaries) {
    // Reuses the "GetMeshReport" command of generateMeshReport; the request differs only in that
    // boundaries are added instead of regions.
    NeoJournableArgument []args_array = {
	  new NeoJournalObjectVectorArg(boundaries)
      };
    methodToJournal("generateBoundaryMeshReport", args_array);
    NeoProperty args = new NeoProperty();
    args.put("FvRepresentation", this);
    StarCommandHelper.addBoundariesTo(args, boundaries);
    return this.execute("GetMeshReport", args);
  }

  /**
    * Generates a part discretization report
    * @param regions list of regions to report on
    */
  public NeoProperty generatePartDiscretizationReport(List<? extends Region> regions) {
    NeoJournableArgument []args_array = {
	  new NeoJournalObjectVectorArg(regions)
      };
    // Same journal-then-execute order as the mesh reports; only the command name changes.
    methodToJournal("generatePartDiscretizationReport", args_array);
    NeoProperty args = new NeoProperty();
    args.put("FvRepresentation", this);
    StarCommandHelper.addRegionsTo(args, regions);
    NeoProperty response = this.execute("GetPartDiscretizationReport", args);
    return response;
  }

  /** Generates a full part discretization report
    * @param regions list of regions to report on
    * 
    */
  public NeoProperty generateFullPartDiscretizationReport(List<? extends Region> regions) {
    NeoJournableArgument []args_array = {
	  new NeoJournalObjectVectorArg(regions)
      };
    // Same sequence as generatePartDiscretizationReport, but calling
    // "GetFullPartDiscretizationReport".
    methodToJournal("generateFullPartDiscretizationReport", args_array);
    NeoProperty args = new NeoProperty();
    args.put("FvRepresentation", this);
    StarCommandHelper.addRegionsTo(args, regions);
    NeoProperty response = this.execute("GetFullPartDiscretizationReport", args);
    return response;
  }

  /**
   * Extracts the surface of the specified regions.
   *
   * @param regions containing one or several regions to be extracted.
   */
  public void extractBoundarySurface(List<? extends Region> regions) {

    //The meshing data is loaded before extracting the surface.
    regions.get(0).getSimulation().loadMeshing();

    // The simulation comes from regions.get(0), so an empty list throws IndexOutOfBoundsException
    // before anything is journaled or executed.
    NeoJournableArgument []args_array = {
	  new NeoJournalObjectVectorArg(regions)
      };
    methodToJournal("extractBoundarySurface", args_array);

    NeoProperty args = new NeoProperty();
    args.put("FvRepresentation", this);
    StarCommandHelper.addRegionsTo(args, regions);
    // The reply of "ExtractBoundarySurface" is not used.
    this.execute("ExtractBoundarySurface", args);
  }

  /**
   * Exports the boundary surface of the specified regions to a dbs file.
   */
  public void exportBoundarySurface(String dbsFilename, int dbsid, String title,  List<? extends Region> regions) {

    //The meshing data is loaded before exporting the surface.
    regions.get(0).getSimulation().loadMeshing();

    // Journal arguments are in the method's own order: path, integer id, title, then regions. An
    // empty region list has already failed at get(0).
    NeoJournableArgument []argsArray = {
      new NeoPathArg(dbsFilename),
	  new NeoIntArg(dbsid),
	  new NeoStringArg(title),
	  new NeoJournalObjectVectorArg(regions)
      };
    methodToJournal("exportBoundarySurface", argsArray);

    // This request has no "FvRepresentation" entry; it holds the file name, id, title and regions
    // under their own keys.
    NeoProperty args = new NeoProperty();
    args.put("dbsFilename", dbsFilename);
    args.put("dbsid", dbsid);
    args.put("title", title);
    StarCommandHelper.addRegionsTo(args, regions);
    this.execute("ExportBoundarySurface", args);
  }

  /**
   * Removes the mid-side vertices of all the regions and their boundary
   *
   * @param regions the list of regions to remove the vertices from
   */
  public void removeMidSideVertices(Collection<? extends Region> regions) {
    // The simulation comes from this representation, not from the collection, so an empty
    // collection does not fail here; solver meshing is loaded before the call is journaled.
    this.getSimulation().loadSolverMeshing();

    NeoJournableArgument []args_array = {
      new NeoJournalObjectVectorArg(regions)
    };
    methodToJournal("removeMidSideVertices", args_array);

    NeoProperty args = new NeoProperty();
    args.put("FvRepresentation", this);
    StarCommandHelper.addRegionsTo(args, regions);
    this.execute("RemoveMidSideVertices", args);
  }

  @Override
    public NeoSubject getChangedObservable() {
      // Observers added to this representation are really added to the managers' subject; the
      // relay observer at 486 also notifies this subject.
      return getManagers().getChangedObservable();
    }

  @Override
    public boolean isEmpty() {
      return getManagers().isEmpty();
    }

  @Override
    public Collection<Object> getChildren() {
      // Children that are not OrderedChild keep the managers' order and come first. Visible
      // ordered children are sorted with OrderedChild.COMPARATOR and appended. Hidden ordered
      // children are left out but still get the relay observer. Example: [A plain, X ordered
      // visible, B plain, Y ordered hidden] yields [A, B, X], with X and Y both observed.
      List<Object> children = new ArrayList<Object>();
      List<OrderedChild> optionalObjects = new ArrayList<OrderedChild>();
      for (Object o : getManagers().getChildren()) {
	if (o instanceof OrderedChild) {
	  final OrderedChild c = (OrderedChild) o;
	  // Tell the child that we want notifications
	  c.getChangedObservable().addObserver(_childrenChangedObserver);
	  if (c.childVisible()) {
	    optionalObjects.add(c);
	  }
	} else children.add(o);
      }
      Collections.sort(optionalObjects, OrderedChild.COMPARATOR);
      children.addAll(optionalObjects);
      return children;
    }

  @Override
    public String journalChild(ClientServerObject child) {
      String j = asJournalSymbol() + ".";
      // Managers are matched by identity, giving e.g. "<symbol>.getCellSetManager()". Any other
      // child falls back to the parent's journalChild.
      if (child == getCellSetManager())
	{
	  j = j + "getCellSetManager()";
	}
      else if(child==getFvRegionManager())
	{
	  j = j + "getFvRegionManager()";
	}
      else j = super.journalChild(child);
      return j;
    }

}
