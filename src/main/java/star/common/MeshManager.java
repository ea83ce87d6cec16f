package star.common;

import java.util.HashMap;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVectorArg;
import star.base.neo.IntVectorArg;
import star.base.neo.NamedObject;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoMessageProcessor;
import star.base.neo.NeoProperty;
import star.base.neo.NeoPropertyArg;
import star.base.report.AnalysisReport;
import star.base.report.ReportManager;

/**
 * <p>A datastructure to store methods associated with mesh data</p>
 */
public class MeshManager extends SimulationObject {

  /**
   * Command names sent to execute; each must match the server-side command exactly. Mutating
   * methods in this class journal their call with methodToJournal before executing. Preview and
   * lookup methods do not journal.
   */
  private static final String COMBINE_BOUNDARIES = "CombineBoundaries";
  private static final String FUSE_BOUNDARIES = "FuseBoundaries";
  private static final String SPLIT_BOUNDARIES_BY_ANGLE = "SplitBoundariesByAngle";
  private static final String SPLIT_BOUNDARIES_BY_FUNCTION = "SplitBoundariesByFunction";
  private static final String SPLIT_NON_CONTIGUOUS_BOUNDARIES = "SplitNonContiguousBoundaries";
  private static final String PREVIEW_NON_CONTIGUOUS_REGIONS = "PreviewNonContiguousRegions";
  private static final String SPLIT_NON_CONTIGUOUS_REGIONS = "SplitNonContiguousRegions";
  private static final String PREVIEW_SPLIT_REGIONS_BY_FUNCTION = "PreviewSplitRegionsByFunction";
  private static final String SPLIT_REGIONS_BY_FUNCTION = "SplitRegionsByFunction";
  private static final String REMOVE_INVALID_CELLS = "RemoveInvalidCells";
  private static final String COMBINE_REGIONS = "CombineRegions";
  private static final String REPLACE_MESH = "ReplaceMesh";
  private static final String REPORT_STORAGE = "ReportStorage";
  private static final String ADD_BOUNDARY_LAYER = "AddBoundaryLayer";


  public MeshManager(ClientServerObjectKey key) {
    super(key);
  }

  public void combineBoundaries(Vector boundaryVec) {

    // Fewer than two boundaries, including an empty vector, is reported through the error manager.
    // The method then returns before journaling or executing anything.
    if (boundaryVec.size() < 2) {
      NeoException e = new NeoException("This operation requires more than one boundary to be selected.");
      NeoErrorManager.getSingleton().notify(e);
      return;
    }
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{new NeoJournalObjectVectorArg(boundaryVec)};
    methodToJournal("combineBoundaries", args_array);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addBoundariesTo(args, boundaryVec);
    execute(COMBINE_BOUNDARIES, args);
  }

  public void fuseBoundaries(double fuseTolerance, Vector boundaryVec) {
    // Defaults conformal to false.
    fuseBoundaries(fuseTolerance, false, boundaryVec);
  }

  public void fuseBoundaries(double fuseTolerance, boolean conformal, Vector boundaryVec) {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{
      new NeoDoubleArg(fuseTolerance), new NeoBoolArg(conformal), new NeoJournalObjectVectorArg(boundaryVec)
    };
    methodToJournal("fuseBoundaries", args_array);

    NeoProperty args = new NeoProperty();
    args.put("fuseTolerance", fuseTolerance);
    args.put("conformal", conformal);
    StarCommandHelper.addBoundariesTo(args, boundaryVec);
    execute(FUSE_BOUNDARIES, args);
  }

  /**
   * Preview only: sets "preview" and is not journaled. It returns the number of boundaries a split
   * with this angle would create.
   */
  public int previewSplitBoundariesByAngle(double featureAngle, Vector boundaryVec) {
    NeoProperty args = new NeoProperty();
    args.put("featureAngle", featureAngle);
    args.put("preview", true);
    StarCommandHelper.addBoundariesTo(args, boundaryVec);

    NeoProperty r = execute(SPLIT_BOUNDARIES_BY_ANGLE, args);

    return r.getInt("NewBoundariesCount");
  }

  public void splitBoundariesByAngle(double featureAngle, Vector boundaryVec) {

    NeoJournableArgument[] args_array = new NeoJournableArgument[]{
      new NeoDoubleArg(featureAngle), new NeoJournalObjectVectorArg(boundaryVec)};
    methodToJournal("splitBoundariesByAngle", args_array);

    NeoProperty args = new NeoProperty();
    args.put("featureAngle", featureAngle);
    StarCommandHelper.addBoundariesTo(args, boundaryVec);
    execute(SPLIT_BOUNDARIES_BY_ANGLE, args);
  }

  /**
   * Preview counterpart of splitBoundariesByFunction. It is not journaled and returns the count of
   * new boundaries.
   */
  public int previewSplitBoundariesByFunction(FieldFunction function, Vector boundaryVec) {
    NeoProperty args = new NeoProperty();
    args.put("function", function);
    args.put("preview", true);
    StarCommandHelper.addBoundariesTo(args, boundaryVec);

    NeoProperty r = execute(SPLIT_BOUNDARIES_BY_FUNCTION, args);

    return r.getInt("NewBoundariesCount");
  }

  public void splitBoundariesByFunction(FieldFunction function, Vector boundaryVec) {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{
      function, new NeoJournalObjectVectorArg(boundaryVec)};
    methodToJournal("splitBoundariesByFunction", args_array);

    NeoProperty args = new NeoProperty();
    args.put("function", function);
    StarCommandHelper.addBoundariesTo(args, boundaryVec);

    execute(SPLIT_BOUNDARIES_BY_FUNCTION, args);
  }

  /**
   * Preview counterpart of splitNonContiguousBoundaries. It is not journaled and returns the count
   * of new boundaries.
   */
  public int previewSplitNonContiguousBoundaries(Vector boundaryVec) {
    NeoProperty args = new NeoProperty();
    args.put("preview", true);
    StarCommandHelper.addBoundariesTo(args, boundaryVec);

    NeoProperty r = execute(SPLIT_NON_CONTIGUOUS_BOUNDARIES, args);

    return r.getInt("NewBoundariesCount");
  }

  public void splitNonContiguousBoundaries(Vector boundaryVec) {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{
      new NeoJournalObjectVectorArg(boundaryVec)};
    methodToJournal("splitNonContiguousBoundaries", args_array);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addBoundariesTo(args, boundaryVec);
    execute(SPLIT_NON_CONTIGUOUS_BOUNDARIES, args);
  }

  public void splitNonContiguousRegions(Vector regionVec) {
    // A minimum face area of 0.0 is passed by default.
    splitNonContiguousRegions(regionVec, 0.0);
  }

  public void splitNonContiguousRegions(Vector regionVec, double minFaceArea) {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{
      new NeoJournalObjectVectorArg(regionVec),new NeoDoubleArg(minFaceArea)};
    methodToJournal("splitNonContiguousRegions", args_array);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addRegionsTo(args, regionVec);
    args.put("MinContiguousFaceArea", minFaceArea);
    execute(SPLIT_NON_CONTIGUOUS_REGIONS, args);
  }

  /**
   * Uses its own command instead of a preview flag. It is not journaled and returns the count of
   * new regions.
   */
  public int previewNonContiguousRegions(Vector regionVec, double minFaceArea) {
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addRegionsTo(args, regionVec);
    args.put("MinContiguousFaceArea", minFaceArea);

    NeoProperty response = execute(PREVIEW_NON_CONTIGUOUS_REGIONS, args);

    return response.getInt("NewRegionsCount");
  }

  /**
   * <p>Coarsens the given regions.</p>
   *
   * @param regionVec Vector of regions to coarsen
   */
  public void coarsenRegions(Vector regionVec) {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{
      new NeoJournalObjectVectorArg(regionVec)};
    methodToJournal("coarsenRegions", args_array);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addRegionsTo(args, regionVec);
    execute("CoarsenRegions", args);
  }

  /**
   * Not journaled. It returns the number of regions a split by this function would create.
   */
  public int previewSplitRegions(FieldFunction function, Vector regionVec) {
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addRegionsTo(args, regionVec);
    args.put("function", function);
    NeoProperty response = execute(PREVIEW_SPLIT_REGIONS_BY_FUNCTION, args);

    return response.getInt("NewRegionsCount");
  }

  /**
   * Splits the given regions using the passed in field function
   *
   * @param function  the FieldFunction used to split the region
   * @param regionVec Vector of regions to split
   */
  public void splitRegionsByFunction(FieldFunction function, Vector regionVec) {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{
      function, new NeoJournalObjectVectorArg(regionVec)};
    methodToJournal("splitRegionsByFunction", args_array);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addRegionsTo(args, regionVec);
    args.put("function", function);
    execute(SPLIT_REGIONS_BY_FUNCTION, args);
  }

  /**
   * <p>Duplicates the given region.</p>
   *
   * @param reg Region to duplicate.
   */
  public void duplicateRegion(Region reg) {
    // Delegates to the representation manager. Nothing is journaled here.
    getSimulation().getRepresentationManager().duplicateRegion(reg);
  }

  public void removeInvalidCells(Vector regionVec, double minimumFaceValidity, double minimumCellQuality, double minimumVolumeChange) {
    // Defaults: 0 contiguous cells and 0.0 face area, then 0.0 cell volume via the next overload.
    removeInvalidCells(regionVec,
      minimumFaceValidity,
      minimumCellQuality,
      minimumVolumeChange,
      0,
      0.0);
  }

  public void removeInvalidCells(Vector regionVec, double minimumFaceValidity, double minimumCellQuality, double minimumVolumeChange, int minContiguousCells) {
    removeInvalidCells(regionVec,
      minimumFaceValidity,
      minimumCellQuality,
      minimumVolumeChange,
      minContiguousCells,
      0.0);
  }
  /**
   * Defaults the minimum cell volume to 0.0.
   */
  public void removeInvalidCells(Vector regionVec, double minimumFaceValidity, double minimumCellQuality, double minimumVolumeChange, int minContiguousCells, double minFaceArea) {
    removeInvalidCells(regionVec,
      minimumFaceValidity,
      minimumCellQuality,
      minimumVolumeChange,
      minContiguousCells,
      minFaceArea,
      0.0);
  }
  /**
   * Deletes cells with minimum face validity, minimum cell quality and minimum volume change less than the
   * specified limits.
   *
   * @param regionVec Vector of regions to clean up
   * @param minimumFaceValidity  limit for the face validity of a cell
   * @param minimumCellQuality limit for the cell quality
   * @param minimumVolumeChange limit for the volume change of a cell
   * @param minContiguousCells minimum number of contiguous cells
   * @param minFaceArea minimum contiguous face area
   * @param minimumCellVolume limit for the cell volume
   * */
  public void removeInvalidCells(Vector regionVec, double minimumFaceValidity, double minimumCellQuality, double minimumVolumeChange, int minContiguousCells, double minFaceArea, double minimumCellVolume) {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{
      new NeoJournalObjectVectorArg(regionVec),
      new NeoDoubleArg(minimumFaceValidity),
      new NeoDoubleArg(minimumCellQuality),
      new NeoDoubleArg(minimumVolumeChange),
      new NeoIntArg(minContiguousCells),
      new NeoDoubleArg(minFaceArea),
      new NeoDoubleArg(minimumCellVolume)};
    methodToJournal("removeInvalidCells", args_array);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addRegionsTo(args, regionVec);
    args.put("minimumFaceValidity", minimumFaceValidity);
    args.put("minimumCellQuality", minimumCellQuality);
    args.put("minimumVolumeChange", minimumVolumeChange);
    // minContiguousCells is sent under the key "minimumDiscontiguousCells". The key is what the
    // command reads, so it must keep this spelling.
    args.put("minimumDiscontiguousCells", minContiguousCells);
    args.put("minimumContiguousFaceArea", minFaceArea);
    args.put("minimumCellVolume", minimumCellVolume);

    execute(REMOVE_INVALID_CELLS, args);

  }
  /**
   * The options property is passed through whole under "options" and journaled as a single
   * argument.
   */
  public void removeInvalidCells( Vector regionVec,  NeoProperty options) {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{
      new NeoJournalObjectVectorArg(regionVec),
      new NeoPropertyArg(options)};
    methodToJournal("removeInvalidCells", args_array);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addRegionsTo(args, regionVec);
    args.put("options", options);

    execute(REMOVE_INVALID_CELLS, args);

  }
  public void removeInvalidCells( FieldFunction function, Vector regionVec,  NeoProperty options) {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{
      function,
      new NeoJournalObjectVectorArg(regionVec),
      new NeoPropertyArg(options)};
    methodToJournal("removeInvalidCells", args_array);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addRegionsTo(args, regionVec);
    args.put("function",function);
    args.put("options", options);

    execute(REMOVE_INVALID_CELLS, args);

  }
  /**
   * Sends the same keys as removeInvalidCells plus "preview". It is not journaled and returns the
   * raw response.
   */
  public NeoProperty previewInvalidCells(Vector regionVec, double minimumFaceValidity, double minimumCellQuality,
    double minimumVolumeChange, int minContiguousCells, double minFaceArea, double minimumCellVolume) {
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addRegionsTo(args, regionVec);
    args.put("minimumFaceValidity", minimumFaceValidity);
    args.put("minimumCellQuality", minimumCellQuality);
    args.put("minimumVolumeChange", minimumVolumeChange);
    // Same key mapping as in removeInvalidCells: minContiguousCells goes under
    // "minimumDiscontiguousCells".
    args.put("minimumDiscontiguousCells", minContiguousCells);
    args.put("minimumContiguousFaceArea", minFaceArea);
    args.put("minimumCellVolume", minimumCellVolume);
    args.put("preview", true);

    return execute(REMOVE_INVALID_CELLS, args);
  }
  /**
   * Preview counterpart of removeInvalidCells with options. It is not journaled.
   */
  public NeoProperty previewInvalidCells( Vector regionVec,  NeoProperty options) {


    NeoProperty args = new NeoProperty();
    StarCommandHelper.addRegionsTo(args, regionVec);
    args.put("options", options);
    args.put("preview", true);

    return execute(REMOVE_INVALID_CELLS, args);

  }
  /**
   * Preview counterpart of removeInvalidCells with a function and options. It is not journaled.
   */
  public NeoProperty previewInvalidCells(FieldFunction function, Vector regionVec, NeoProperty options) {


    NeoProperty args = new NeoProperty();
    StarCommandHelper.addRegionsTo(args, regionVec);
    args.put("function", function);
    args.put("options", options);
    args.put("preview", true);

    return execute(REMOVE_INVALID_CELLS, args);
  }
  public void combineRegions(Vector regionVec) {
    // Defaults: no fusing, not conformal, tolerance 0.0, and no combining of boundaries by name.
    combineRegions(regionVec, false, false, 0.0);
  }

  public void combineRegions(Vector regionVec, boolean fuseBoundaries, boolean fuseConformal, double fuseTolerance) {
    // Defaults combineBoundariesByName to false.
    combineRegions(regionVec, fuseBoundaries, fuseConformal, fuseTolerance, false);
  }

  /**
   * Combines the given regions, optionally fusing their boundaries.
   *
   * @param regionVec Vector of regions to combine
   * @param fuseBoundaries determines whether or not the boundaries will be fused.
   * @param fuseConformal determines whether the fused boundaries are conformal.
   * @param fuseTolerance tolerance used when fusing boundaries.
   * @param combineBoundariesByName determines whether or not two boundaries will be combined if
   *                                they have the same name
   */
  public void combineRegions(Vector regionVec, boolean fuseBoundaries, boolean fuseConformal, double fuseTolerance, boolean combineBoundariesByName) {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{
      new NeoJournalObjectVectorArg(regionVec),
      new NeoBoolArg(fuseBoundaries),
      new NeoBoolArg(fuseConformal),
      new NeoDoubleArg(fuseTolerance),
      new NeoBoolArg(combineBoundariesByName)};
    methodToJournal("combineRegions", args_array);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addRegionsTo(args, regionVec);
    args.put("fuseBoundaries", fuseBoundaries);
    args.put("fuseConformal", fuseConformal);
    args.put("fuseTolerance", fuseTolerance);
    args.put("combineBoundariesByName", combineBoundariesByName);

    execute(COMBINE_REGIONS, args);
  }

  /**
   * This method is equivalent to
   * combineRegions(regionVec, true, true, 0.05, true);
   * */

  public void fuseRegions(Vector regionVec) {
    // Fixed values: fuse boundaries conformally with tolerance 0.05 and combine same-named
    // boundaries.
    combineRegions(regionVec,true,true,.05,true);
  }


  /**
   * Gets the mesh report for the given cells
   *
   * @param region the Region to query
   * @param cells  a vector of integers of all the cells to examine
   */
  public NeoProperty getCellInfo(Region region, Vector cells) {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{
      region, new IntVectorArg(cells)};
    methodToJournal("getCellInfo", args_array);

    NeoProperty args = new NeoProperty();
    args.put("Region", region);
    // Cells are given as local indices. getCellInfoById sends the same command keyed by
    // "ProstarIds" instead.
    args.put("LocalCellIndices", cells);
    return execute("GetMeshReport", args);
  }

  /**
   * Gets the mesh report for the given cells, using the cell ids
   *
   * @param region the Region to query
   * @param cellIds  a vector of integers of all the cells to examine
   */
  public NeoProperty getCellInfoById(Region region, Vector cellIds) {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{
      region, new IntVectorArg(cellIds)};
    methodToJournal("getCellInfoById", args_array);

    NeoProperty args = new NeoProperty();
    args.put("Region", region);
    // The key chooses the id interpretation. The command is the same as in getCellInfo.
    args.put("ProstarIds", cellIds);
    return execute("GetMeshReport", args);
  }

  /**
   * Returns a report detailing the connectivity of the given Boundary
   *
   * @param boundary the Boundary to report on
   */
  public NeoProperty reportConnectivity(Boundary boundary) {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{boundary};
    methodToJournal("reportConnectivity", args_array);

    NeoProperty args = new NeoProperty();
    args.put("Boundary", boundary);
    NeoProperty response = execute("ReportConnectivity", args);
    return response;
  }

  /**
   * Returns a report detailing the connectivity of the given Region
   *
   * @param region the Region to report on
   */
  public NeoProperty reportConnectivity(Region region) {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{region};
    methodToJournal("reportConnectivity", args_array);

    NeoProperty args = new NeoProperty();
    args.put("Region", region);
    NeoProperty response = execute("ReportConnectivity", args);
    return response;
  }

  /**
   * Gets the geometry extents of the selected Mesh Region.
   *
   * @param reg Region for querying min/max geometry coordinates.
   * @return the six bounds values.
   */
  public double[] getRegionExtents(Region reg) {
    NeoProperty args = new NeoProperty();
    args.put("Region", reg);

    // Prefers the default finite-volume representation and falls back to the newest one only when
    // that is null.
    Representation rep = getSimulation().getRepresentationManager().getDefaultFvRepresentation();
    if (rep == null) {
      rep = getSimulation().getRepresentationManager().getNewestRep();
    }
    args.put("Representation", rep);
    NeoProperty response = execute("GetRegionExtents", args);

    // The response must carry at least six values under "bounds", each a Double. Fewer than six
    // throws ArrayIndexOutOfBoundsException, and any other element type throws ClassCastException.
    Vector bnds = response.getVector("bounds");
    double[] ret = new double[6];
    for (int i = 0; i < 6; i++) {
      ret[i] = ((Double) bnds.get(i)).doubleValue();
    }

    return ret;
  }

  /**
   * Gets the geometric extents of the selected Mesh Boundary.
   *
   * @param bnd Boundary for querying min/max geometry coordinates.
   * @return the six bounds values.
   */
  public double[] getBoundaryExtents(Boundary bnd) {
    NeoProperty args = new NeoProperty();
    args.put("Boundary", bnd);
    NeoProperty response = execute("GetBoundaryExtents", args);

    // Same rule as getRegionExtents: at least six Double values under "bounds".
    Vector bnds = response.getVector("bounds");
    double[] ret = new double[6];
    for (int i = 0; i < 6; i++) {
      ret[i] = ((Double) bnds.get(i)).doubleValue();
    }

    return ret;
  }

  /**
   * Used internally to register the field function that tells
   * what type of Cartesian element is being used for the cells in a region
   */
  @Internal
  public void registerCartesianElemTypeFieldFunction() {
    // The call takes no arguments, so an empty array is journaled.
    NeoJournableArgument[] args_array = new NeoJournableArgument[0];
    methodToJournal("registerCartesianElemTypeFieldFunction", args_array);

    NeoProperty args = new NeoProperty();
    args.put("MeshManager", this);
    execute("RegisterCartesianElemTypeFieldFunction", args);
  }

  /**
   * Converts the 3D meshes in the simulation into 2D meshes.
   */
  public void convertTo2d() {
    NeoJournableArgument[] args_array = new NeoJournableArgument[0];
    methodToJournal("convertTo2d", args_array);

    NeoProperty args = new NeoProperty();
    args.put("MeshManager", this);
    execute("ConvertTo2d", args);
  }

  /**
   * Converts the 3D meshes in the simulation into 2D meshes and deletes the old regions.
   *
   * @param tolerance tolerance used for the conversion.
   */
  public void convertTo2d(double tolerance) {
    // The regions vector is empty and deleteRegions is true. With no regions, no report part can
    // match, so no report is remapped.
    convertTo2d(tolerance, new Vector(), true);
  }

  /**
   * Converts 3D meshes into 2D meshes.
   *
   * @param tolerance     tolerance used for the conversion.
   * @param regions       Vector of regions to convert to 2d
   * @param deleteRegions If true, the 3D regions will be deleted after conversion.
   */
  public void convertTo2d(double tolerance, Vector regions, boolean deleteRegions) {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{
      new NeoDoubleArg(tolerance),
      new NeoJournalObjectVectorArg(regions),
      new NeoBoolArg(deleteRegions)};

    methodToJournal("convertTo2d", args_array);

    //if the old regions are deleted and the parts of a report reference a Region (or subsidiary object),
    //the report is updated to use the corresponding 2D part
    HashMap<AnalysisReport, Vector<ReplacementPart>> repParts = getReportPartReplacements(regions, deleteRegions);

    NeoProperty args = new NeoProperty();
    args.put("MeshManager", this);
    args.put("tolerance", tolerance);
    args.put("deleteRegions", deleteRegions);
    StarCommandHelper.addRegionsTo(args, regions);

    execute("ConvertTo2d", args);

    // Skipped when no report part needs remapping, which always holds when deleteRegions is false.
    if (!repParts.isEmpty()) {
      updateReportParts(repParts);
    }
  }

  /**
   * Names of the expected 2D counterpart of one report part. A null boundaryName means the part is
   * the region itself. A non-null interfaceName means the part is an interface boundary.
   */
  private class ReplacementPart {
    public String regionName;
    public String boundaryName;
    public String interfaceName;

    public ReplacementPart(String r, String b) {
      regionName = r;
      boundaryName = b;
      interfaceName = null;
    }

    public ReplacementPart(String r, String b, String i) {
      regionName = r;
      boundaryName = b;
      interfaceName = i;
    }
  }

  /**
   * Returns an empty map when deleteRegions is false, and also when no report part belongs to one
   * of the given regions. A report gets an entry only if at least one of its parts matched, so an
   * empty regions vector never yields entries.
   */
  private HashMap<AnalysisReport, Vector<ReplacementPart>> getReportPartReplacements(Vector regions, boolean deleteRegions) {
    HashMap<AnalysisReport, Vector<ReplacementPart>> m = new HashMap<>();

    if (deleteRegions) {
      ReportManager reportManager = getSimulation().getReportManager();

      for (AnalysisReport report : reportManager.getObjectsOf(AnalysisReport.class)) {
        Vector<ReplacementPart> v = new Vector<>();
        for (NamedObject part : report.getParts().getParts()) {
          if (part instanceof Region) {
            if (regions.contains(part)) {
              // Region parts keep only the region name, with a null boundary name. For example,
              // "Fluid" becomes "Fluid 2D".
              v.add(new ReplacementPart(part.getPresentationName() + " 2D", null));
            }
          } else if (part instanceof InterfaceBoundary) {
            InterfaceBoundary b = (InterfaceBoundary) part;
            Region r = b.getRegion();
            if (regions.contains(b.getRegion())) {
              BoundaryInterface bi = b.getBoundaryInterface();
              String parentBoundaryName;
              // Picks the parent boundary on the same side of the interface as b, so that
              // updateReportParts can later map it back to the matching side.
              if (b == bi.getInterfaceBoundary0()) {
                parentBoundaryName = bi.getParentBoundary0().getPresentationName();
              } else {
                parentBoundaryName = bi.getParentBoundary1().getPresentationName();
              }

              // The region and interface names get the " 2D" suffix but the boundary name does
              // not. For example, region "Fluid", boundary "Wall" and interface "If" become "Fluid
              // 2D", "Wall" and "If 2D".
              v.add(new ReplacementPart(r.getPresentationName() + " 2D", parentBoundaryName, bi.getPresentationName() + " 2D"));
            }
          } else if (part instanceof Boundary) {
            Boundary b = (Boundary) part;
            Region r = b.getRegion();
            if (regions.contains(b.getRegion())) {
              v.add(new ReplacementPart(r.getPresentationName() + " 2D", b.getPresentationName()));
            }
          }
        }
        if (!v.isEmpty()) {
          m.put(report, v);
        }
      }
    }
    return m;
  }

  /**
   * Resolves each stored name against the managers after conversion and adds the found objects to
   * the report. A name that does not resolve at any level is skipped without error, and the
   * existing parts are not removed here.
   */
  private void updateReportParts(HashMap<AnalysisReport, Vector<ReplacementPart>> repParts) {
    InterfaceManager ifManager = getSimulation().getInterfaceManager();
    RegionManager regionManager = getSimulation().getRegionManager();
    ReportManager reportManager = getSimulation().getReportManager();

    for (AnalysisReport report : reportManager.getObjectsOf(AnalysisReport.class)) {
      Vector<ReplacementPart> v = repParts.get(report);
      if (v != null) {
        Vector<NamedObject> newParts = new Vector<>();

        for (ReplacementPart rp : v) {
          Region r2d = regionManager.hasObject(rp.regionName);
          if (r2d != null) {
            if (rp.boundaryName != null) {
              Boundary b2d = r2d.getBoundaryManager().hasObject(rp.boundaryName);
              if (b2d != null) {
                if (rp.interfaceName != null) {
                  // The object returned by hasObject is cast to BoundaryInterface. Only a null
                  // result is checked before the cast.
                  BoundaryInterface bi = (BoundaryInterface) ifManager.hasObject(rp.interfaceName);
                  if (bi != null) {
                    // Maps the 2D parent boundary back to the interface boundary on the same side.
                    // This mirrors the side choice made when the names were collected.
                    if (b2d == bi.getParentBoundary0()) {
                      b2d = bi.getInterfaceBoundary0();
                    } else {
                      b2d = bi.getInterfaceBoundary1();
                    }

                    newParts.add(b2d);
                  }
                } else {
                  newParts.add(b2d);
                }
              }
            } else {
              newParts.add(r2d);
            }
          }
        }

        // Reports whose names all failed to resolve are left unchanged.
        if (!newParts.isEmpty()) {
          report.getParts().addObjects(newParts);
        }
      }
    }
  }

  public int checkFaceOrientation(Vector regions) {
    NeoJournableArgument[] journalArgs = {new NeoJournalObjectVectorArg(regions)};
    methodToJournal("checkFaceOrientation", journalArgs);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addRegionsTo(args, regions);
    // Returns the count of reversed faces reported under "reversedFaces". Nothing is repaired.
    return execute("CountReversedFaces", args).getInt("reversedFaces");
  }

  /**
   * Repairs face orientation for all regions in input
   */
  public void repairFaceOrientation(Vector regions) {
    NeoJournableArgument[] journalArgs = {new NeoJournalObjectVectorArg(regions)};
    methodToJournal("repairFaceOrientation", journalArgs);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addRegionsTo(args, regions);
    execute("RepairReversedFaces", args);
  }

  public void projectBoundariesToPlane(Vector boundaries, Vector plane) {
    NeoJournableArgument[] argsArray =
      new NeoJournableArgument[]{
        new NeoJournalObjectVectorArg(boundaries),
        new DoubleVectorArg(plane)
      };
    methodToJournal("projectBoundariesToPlane", argsArray);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addBoundariesTo(args, boundaries);
    args.put("plane",plane);
    args.put("Simulation", getSimulation());
    // The command's info message is printed to the simulation output. The response is not
    // otherwise checked here.
    NeoProperty response = execute("OldProjectBoundaryMesh", args);
    NeoMessageProcessor msgProcessor = new NeoMessageProcessor(response);

    getSimulation().println(msgProcessor.getInfoMessage());
  }

  public void repairAxisBoundaries(Vector boundaries) {
    NeoJournableArgument[] argsArray =
      new NeoJournableArgument[]{
        new NeoJournalObjectVectorArg(boundaries)
      };
    methodToJournal("repairAxisBoundaries", argsArray);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addBoundariesTo(args, boundaries);
    args.put("Simulation", getSimulation());
    // The command's info message is printed to the simulation output.
    NeoProperty response = execute("RepairAxisBoundaryMesh", args);
    NeoMessageProcessor msgProcessor = new NeoMessageProcessor(response);

    getSimulation().println(msgProcessor.getInfoMessage());
  }

  /**
   * Adds boundary layers to the given boundaries.
   *
   * @param boundaryVec vector of boundary objects
   */
  public void addBoundaryLayers(Vector boundaryVec) {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{
      new NeoJournalObjectVectorArg(boundaryVec)};
    methodToJournal("addBoundaryLayers", args_array);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addBoundariesTo(args, boundaryVec);
    execute(ADD_BOUNDARY_LAYER, args);
  }
  /**
   * Replaces the mesh of a region with the mesh of another region
   * @param dstRegion Region to be replaced
   * @param srcRegion Region with a valid non-empty mesh
   */
  public void replaceMesh(Region dstRegion, Region srcRegion){
    // Defaults useMapper to false.
    replaceMesh(dstRegion,srcRegion, false);
  }
  /**
   * Replaces the mesh of a region with the mesh of another region
   * @param dstRegion Region to be replaced
   * @param srcRegion Region with a valid non-empty mesh
   * @param useMapper If true a Mapping will be built of the old mesh being replaced and the new mesh
   */
  public void replaceMesh(Region dstRegion, Region srcRegion, boolean useMapper){
    // Wraps the single regions into one-element vectors so that all overloads share one journaled
    // call.
    Vector<Region> d = new Vector<Region>();
    d.add(dstRegion);
    Vector<Region> s = new Vector<Region>();
    s.add(srcRegion);
    replaceMesh(d, s, useMapper);
  }
  /**
   * Replaces the meshes of regions with the meshes of other regions
   * @param dstRegions Region Vector to be replaced
   * @param srcRegions Region Vector with valid non-empty meshes
   */
  public void replaceMesh(Vector<Region> dstRegions, Vector<Region> srcRegions){
    // Defaults useMapper to false.
    replaceMesh(dstRegions, srcRegions, false);
  }
  /**
   * Replaces the meshes of regions with the meshes of other regions
   * @param dstRegions Region Vector to be replaced
   * @param srcRegions Region Vector with valid non-empty meshes
   * @param useMapper If true a Mapping will be built of the old mesh being replaced and the new mesh
   */
  public void replaceMesh(Vector<Region> dstRegions, Vector<Region> srcRegions, boolean useMapper){
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{
      new NeoJournalObjectVectorArg(dstRegions),
      new NeoJournalObjectVectorArg(srcRegions),
      new  NeoBoolArg(useMapper)
    };
    methodToJournal("replaceMesh",args_array);
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addRegionsTo(args, dstRegions);
    // Source regions go under the explicit key "srcRegions", while destination regions use the
    // default key written by addRegionsTo. Swapping the two vectors swaps which mesh is replaced.
    NeoCommandHelper.addClientServerObjectsTo(args, "srcRegions", srcRegions);
    args.put("useMapper",useMapper);

    // The mapping is loaded before ReplaceMesh executes, so it is in place when the command runs.
    getSimulation().loadMapping();
    execute( REPLACE_MESH,args);
  }
  /*
  * Reports the memory storage usage
  *
   */
  public void reportStorage(){
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{};
    methodToJournal("reportStorage", args_array);
    NeoProperty args = new NeoProperty();
    execute(REPORT_STORAGE, args);
  }
  /*
  * Reorders the cells in the regions.
  * @param regions Vector of regions to reorder corresponding cells
  * */
  public void reorderMesh(Vector regions){
    NeoJournableArgument[] argArray = new NeoJournableArgument[]{
      new NeoJournalObjectVectorArg(regions)
    };
    methodToJournal("reorderMesh",argArray);
    NeoProperty args = new NeoProperty();
    // With an empty vector no region entry is added to the arguments at all, rather than an empty
    // one.
    if (!regions.isEmpty()) {
      StarCommandHelper.addRegionsTo(args, regions);
    }
    execute("ReorderMesh",args);
  }
  /**
   * Constructs a ShellRegion from a Boundary Vector
   * @param boundaries Vector of Boundaries to be used to build a region
   * @return returns a ShellRegion
   */
  public ShellRegion createShellRegion(Vector boundaries){
    NeoJournableArgument[] argArray = new NeoJournableArgument[]{
      new NeoJournalObjectVectorArg(boundaries)};

    methodToJournal("createShellRegion",argArray);
    NeoProperty  args = new NeoProperty();
    StarCommandHelper.addBoundariesTo(args, boundaries);

    NeoProperty response = execute("createShellRegion",args);

    // The response must carry a "ShellRegion" key whose object is a ShellRegion, otherwise the
    // cast fails.
    return (ShellRegion) response.getObjectKey("ShellRegion", this.getObjectRegistry()).getObject();
  }
  /**
   * Inserts a ShellRegion in between 2 boundaries
   * @param b0 boundary which represents one side of the plane
   * @param b1 boundary which represents the other side of the plane
   * @return returns the inserted ShellRegion
   */
  public ShellRegion insertShellRegion(Boundary b0, Boundary b1){
    NeoJournableArgument[] argArray = new NeoJournableArgument[]{
      b0,b1};

    methodToJournal("insertShellRegion",argArray);
    NeoProperty  args = new NeoProperty();
    args.put("boundary0",b0);
    args.put("boundary1",b1);

    NeoProperty response = execute("insertShellRegion",args);

    // Same response rule as createShellRegion.
    return (ShellRegion) response.getObjectKey("ShellRegion", this.getObjectRegistry()).getObject();
  }
  /*
  * Directionally reorders the cells in the regions. The direction is specified by the given vector.
  * @param regions Vector of regions to reorder corresponding cells
  * @param direction the reordering direction
  */
  public void reorderMesh(Vector regions, Vector direction){
    NeoJournableArgument[] argArray = new NeoJournableArgument[]{
      new NeoJournalObjectVectorArg(regions),new DoubleVectorArg(direction)
    };
    methodToJournal("reorderMesh",argArray);
    NeoProperty args = new NeoProperty();
    // As in reorderMesh(Vector): no region entry is added for an empty vector, but the direction
    // is always sent.
    if (!regions.isEmpty()) {
      StarCommandHelper.addRegionsTo(args, regions);
    }
    args.put("direction",direction);
    execute("DirectionalReorderMesh",args);
  }

  /**
   * Construct a Structured Block
   *
   * @param ni                 number of elements in the i dimension
   * @param nj                 number of elements in the j dimension
   * @param nk                 number of elements in the k dimension
   * @param origin             origin of the block
   * @param dimensions         x,y,z length of the structured block
   * @param cs                 coordinate system of the coordinates
   * @return A new structured block region
   */
  public Region createStructuredBlock(int ni, int nj, int nk, Vector origin, Vector dimensions, CoordinateSystem cs) {
    // Journal arguments are built before execution, but the call is journaled only after it. This
    // lets the created Region be recorded as the return value of the journaled call.
    NeoJournableArgument[] jArgs = {new NeoClassArgument(Region.class), new NeoIntArg(ni), new NeoIntArg(nj), new NeoIntArg(nk), new DoubleVectorArg(origin), new DoubleVectorArg(dimensions), cs};

    NeoProperty args = new NeoProperty();
    args.put("ni", ni);
    args.put("nj", nj);
    args.put("nk", nk);
    args.put("Origin", origin);
    args.put("Dimensions", dimensions);
    args.put("CoordinateSystem", cs);

    NeoProperty r = execute("CreateStructuredBlock", args);

    Region created = (Region) r.getObject("Region", this.getObjectRegistry());
    // Nothing is journaled if execute throws.
    methodToJournal("createStructuredBlock", jArgs, created, Region.class);

    return created;
  }

  /**
   * Lookup only, not journaled. The response must carry a "Boundary" key.
   */
  public Boundary getBoundaryById(Region region, int id) {
    NeoProperty args = new NeoProperty();
    args.put("Region", region);
    args.put("id", id);
    NeoProperty response = execute("GetBoundaryById", args);

    return (Boundary) response.getObjectKey("Boundary", this.getObjectRegistry()).getObject();
  }

  /**
   * Lookup only, not journaled. The response must carry a "Region" key.
   */
  public Region getRegionById(int id) {
    NeoProperty args = new NeoProperty();
    args.put("Simulation", getSimulation());
    args.put("id", id);
    NeoProperty response = execute("GetRegionById", args);

    return (Region) response.getObjectKey("Region", this.getObjectRegistry()).getObject();
  }
}
