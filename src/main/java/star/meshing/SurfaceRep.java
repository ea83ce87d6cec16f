package star.meshing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.IntVectorArg;
import star.base.neo.NamedObject;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoObserver;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.common.Boundary;
import star.common.CoordinateSystem;
import star.common.FeatureCurve;
import star.common.Region;
import star.common.Representation;
import star.common.StarCommandHelper;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.Scene;

/**
 * JAVA representation of an Star SurfaceRep object
 */
@StarBean(display="SurfaceRep", hint="A Surface Representation")
public class SurfaceRep extends Representation
{

  /**
   * Tracks whether the surface mesh widget is active. It is kept only on this side and is never
   * read from the server.
   */
  private boolean _isEditing = false;
  /**
   * Observers waiting for a feature edge definition to complete. It is finished when this object
   * disconnects.
   */
  private NeoSubject _featureEdgeDefinitionObservable = new NeoSubject();


/**
 *  Constructs a SurfaceRep object.
 *  @param key ClientServerObjectKey uniquely identifying this object
 */
  public SurfaceRep(ClientServerObjectKey key)
  {
    super(key);
  }


/**
 * Disconnects a SurfaceRep from its server proxy so that it cannot be used.
 */
  public void disconnect()
  {
    // The observable is finished before the base disconnect, so observers are released while the
    // proxy still exists.
    _featureEdgeDefinitionObservable.finish();
    super.disconnect();
  }


/**
 * This method is deprecated. The field function is now specified by you to be accessible or not. You will always be able to access faces & regions without problems.
 * @deprecated
 * @param fieldFunctionName The internal name for the field function
 * @return   Always true
 */
  @Deprecated
  public boolean isAvailable(String fieldFunctionName)
  {
    return true;
  }


  /**
   * This method always indicates that it contains is 3D surface regions
   * @return   Always true
   */
  public boolean is3D()
  {
    return true;
  }

  /**
   * This method always indicates that it does not contain any 2D regions
   * @return   Always false
   */
  public boolean isAtLeastOne2D()
  {
    return false;
  }

  /**
   * This method always indicates that it contains is 3D surface regions
   * @return   Always true
   */
  public boolean isAtLeastOne3D()
  {
    return true;
  }

  /**
   * This method always indicates that it contains is 3D surface regions
   * @param r       The region that is being queried.
   * @return   Always true
   */
  public boolean is3D(Region r)
  {
    return true;
  }

  /**
   * Returns true if SurfaceRep represents initial surface.
   *  @return   Is it an initial surface?
   */
  public boolean isInitialSurface()
  {
    return getBoolean("IsInitialSurface");
  }

  /**
   * Returns true if SurfaceRep represents final surface.
   *  @return   Is it a final surface?
   */
  public boolean isFinalSurface()
  {
    return getBoolean("IsFinalSurface");
  }

/**
 * Return the name of this Representation type.
 * @return   The string "SurfaceRep".
 */
  public String getRepresentationType()
  {
    return "SurfaceRep";
  }


/**
 *  Return the object that manages the assignment between regions and SurfaceReps.
 *  @return   the SurfaceRepRegionManager object
 */
  public SurfaceRepRegionManager getSurfaceRepRegionManager()
  {
    // Looked up by the fixed child name "SurfaceRepRegions" and cast to the manager type.
    return (SurfaceRepRegionManager) getClientServerObject("SurfaceRepRegions");
  }


/**
 *  This representation always describes regions.
 *  @return   Always true
 */
  public boolean describesRegions()
  {
    return true;
  }


/**
 *  Generic method for specifying if this Representation should be applied to a Region.
 *  @param r the Region for which to make the determination.
 *  @return <b>true</b> if the Region should be described by this Representation.
 */
  public boolean describesRegion(Region r)
  {
    // A region is described only when the manager holds an assignment for it. A null result means
    // it has none.
    return getSurfaceRepRegionManager().hasSurfaceRepRegion(r) != null;
  }



/**
 *  Prompts the Star solver to export the surface to a dbs file.
 *  @param filename  the file to write
 *  @param dbsid  the ID of the database to use in the file.
 *  @param title  the title of the exported surface.
 */
  public void exportDbsSurface(String filename, int dbsid, String title)
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
		{
			new NeoPathArg(filename),
			new NeoIntArg(dbsid),
			new NeoStringArg(title)
		};
    // Exports journal first and then execute, so the entry exists even if the command throws.
    methodToJournal("exportDbsSurface", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("filename", filename);
    args.put("dbsid", dbsid);
    args.put("title", title);

    execute("ExportDbsSurface", args);
  }

/**
 *  Prompts the Star solver to open a dbs file and read in a previously exported surface.
 *  @param filename  the file to read
 *  @param units  the units of the imported surface to use
 *  @param dbsid  the ID of the database to use in the file.
 *  @param matchPatchesToBoundariesByName  whether the title of the patch should match a boundary
 *  for import
 */
  public void reimportDbsSurface(String filename, Units units, int dbsid,
                                 Boolean matchPatchesToBoundariesByName)
  {
    NeoProperty args = new NeoProperty();
    args.put("filename", filename);
    args.put("dbsid", dbsid);
    args.put("units", units);
    // A null matchPatchesToBoundariesByName throws here, before any command is sent or journaled.
    args.put("matchpatchestoboundariesbyname", matchPatchesToBoundariesByName.booleanValue());

    // Reimports run the command first and journal afterwards, so a call that throws leaves no
    // journal entry. Exports do it the other way round.
    execute("ReimportDbsSurface", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
		{
			new NeoPathArg(filename),
			units,
			new NeoIntArg(dbsid),
			new NeoBoolArg(matchPatchesToBoundariesByName)
		};
    methodToJournal("reimportDbsSurface", argsArray);
  }

/**
 *  Prompts the Star solver to export the surface to an stl file.
 *  @param filename  the file to write
 *  @param is_binary  if true the output will be in binary format
 */
  public void exportStlSurface(String filename, boolean is_binary)
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
		{
			new NeoPathArg(filename),
			new NeoBoolArg(is_binary)
		};
    methodToJournal("exportStlSurface", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("filename", filename);
    args.put("is_binary", is_binary);

    execute("ExportStlSurface", args);
  }

/**
 *  Prompts the Star solver to export the surface to a nastran file.
 *  @param filename  the file to write
 *  @param is_extended  if true the output will be in extended format
 */
  public void exportNastranSurface(String filename, boolean is_extended)
  {
    // Defaults to an unmerged export. The journal records the three-argument form.
    exportNastranSurface(filename, is_extended, false);
  }

/**
 *  Prompts the Star solver to export the surface to a nastran file.
 *  @param filename  the file to write
 *  @param is_extended  if true the output will be in extended format
 *  @param is_merged  if true the surfaces are exported merged
 */
  public void exportNastranSurface(String filename, boolean is_extended, boolean is_merged)
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
		{
			new NeoPathArg(filename),
			new NeoBoolArg(is_extended),
			new NeoBoolArg(is_merged)
		};
    methodToJournal("exportNastranSurface", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("filename", filename);
    args.put("is_extended", is_extended);
    args.put("is_merged", is_merged);

    execute("ExportNastranSurface", args);
  }

/**
 *  Prompts the Star solver to open a nastran file and read in a previously exported surface.
 *  @param filename  the file to read
 *  @param units  the units of the imported surface to use
 *  @param matchPatchesToBoundariesByName  whether the title of the patch should match a boundary
 *  for import
 */
  public void reimportNastranSurface(String filename, Units units,
                                     Boolean matchPatchesToBoundariesByName)
  {
    NeoProperty args = new NeoProperty();
    args.put("filename", filename);
    args.put("units", units);
    // A null flag throws here, before the import is loaded or any command is sent.
    args.put("matchpatchestoboundariesbyname", matchPatchesToBoundariesByName.booleanValue());

    // The CAE import is loaded before the reimport command, which is sent under a different name
    // than this method.
    getSimulation().loadCaeImport();

    // The server command is ReimportCaeSurface, while the journal still records
    // reimportNastranSurface.
    execute("ReimportCaeSurface", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
		{
			new NeoPathArg(filename),
			units,
			new NeoBoolArg(matchPatchesToBoundariesByName)
		};
    methodToJournal("reimportNastranSurface", argsArray);
  }

/**
 *  Prompts the Star solver to export the surface to a patran file.
 *  @param filename  the file to write
 */
  public void exportPatranSurface(String filename)
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
		{
			new NeoPathArg(filename)
		};
    methodToJournal("exportPatranSurface", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("filename", filename);

    execute("ExportPatranSurface", args);
  }

/**
 *  Prompts the Star solver to open a patran file and read in a previously exported surface.
 *  @param filename  the file to read
 *  @param units  the units of the imported surface to use
 */
  public void reimportPatranSurface(String filename, Units units)
  {
    NeoProperty args = new NeoProperty();
    args.put("filename", filename);
    args.put("units", units);

    execute("ReimportPatranSurface", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
		{
			new NeoPathArg(filename),
			units
		};
    methodToJournal("reimportPatranSurface", argsArray);
  }

/**
 *  Prompts the Star solver to export the surface to a fro file.
 *  @param filename  the file to write
 *  @param is_binary  if true the output will be in binary format
 */
  public void exportFroSurface(String filename, boolean is_binary)
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
		{
			new NeoPathArg(filename),
			new NeoBoolArg(is_binary)
		};
    methodToJournal("exportFroSurface", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("filename", filename);
    args.put("is_binary", is_binary);

    execute("ExportFroSurface", args);
  }

/**
 *  Prompts the Star solver to open a fro file and read in a previously exported surface.
 *  @param filename  the file to read
 *  @param units  the units of the imported surface to use
 */
  public void reimportFroSurface(String filename, Units units)
  {
    NeoProperty args = new NeoProperty();
    args.put("filename", filename);
    args.put("units", units);

    execute("ReimportFroSurface", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
		{
			new NeoPathArg(filename),
			units
		};
    methodToJournal("reimportFroSurface", argsArray);
  }


/**
 * Prompts the Star solver to export the surface to a prostar inp file.
 *
 * @param filename  the file to write
 */
  public void exportProstarINPSurface(String filename)
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
		{
			new NeoPathArg(filename)
		};
    methodToJournal("exportProstarINPSurface", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("filename", filename);

    execute("ExportProstarINPSurface", args);
  }


/**
 *  Prompts the Star solver to open a prostar file and read in a previously exported surface.
 *  @param filename  the file to read
 *  @param units  the units of the imported surface to use
 *  @param matchPatchesToBoundariesByName  whether the title of the patch should match a boundary
 *  for import
 */
  public void reimportProstarINPSurface(String filename, Units units,
                                        Boolean matchPatchesToBoundariesByName)
  {
    NeoProperty args = new NeoProperty();
    args.put("filename", filename);
    args.put("units", units);
    // A null flag throws here, before anything is executed or journaled.
    args.put("matchpatchestoboundariesbyname", matchPatchesToBoundariesByName.booleanValue());

    // The command name is ReimportProstarSurface, without the INP suffix used by the method and
    // the journal.
    execute("ReimportProstarSurface", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
		{
			new NeoPathArg(filename),
			units,
			new NeoBoolArg(matchPatchesToBoundariesByName)
		};
    methodToJournal("reimportProstarINPSurface", argsArray);
  }

/**
 *  Prompts the Star solver to export the boundary grouping of the surface
 *  @param filename  the file to write
 */
  public void exportBoundaryGrouping(String filename)
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
		{
			new NeoPathArg(filename)
		};
    methodToJournal("exportBoundaryGrouping", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("filename", filename);

    execute("ExportSurfaceBoundaryGrouping", args);
  }


/**
 *  Prompts the Star solver to export the surface to a Medina bif file.
 *  @param filename  the file to write
 */
  public void exportMedinaBifSurface(String filename)
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
		{
			new NeoPathArg(filename)
		};
    methodToJournal("exportMedinaBifSurface", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("filename", filename);

    execute("ExportBifSurface", args);
  }


/**
 *  Generates a table of information about the surface mesh.
 *  @param regions  The list of regions.
 *  @return property set of mesh information data for the surface mesh.
 */
  public NeoProperty generateMeshReport(List<? extends Region> regions)
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
		{
			new NeoJournalObjectVectorArg(regions)
		};
    methodToJournal("generateMeshReport", argsArray);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addRegionsTo(args, regions);

    return execute("GenerateSurfaceMeshReport", args);
  }


/**
 *  Generates a table of information about the surface mesh; same as generateMeshReport.
 *  @param regions  The list of regions.
 *  @return property set of mesh information data for the surface mesh.
 */
  public NeoProperty generateCompactMeshReport(List<? extends Region> regions)
  {
    // Delegates entirely, so the journal records generateMeshReport rather than this name.
    return generateMeshReport(regions);
  }


/**
 * Deprecated
 * @deprecated
 */
@Deprecated
  public FeatureCurve createFeatureEdgesOnBoundaries(Vector<?> boundaries,
                                                     boolean sharp,
                                                     boolean free,
                                                     boolean nonmanifold,
                                                     boolean patchBoundaries,
                                                     boolean boundaryPerimeter,
                                                     boolean autoFixGlitches,
                                                     double sharpAngle)
  {
    // The older signature always re-marks existing edges.
    return createFeatureEdgesOnBoundaries(boundaries, sharp, free, nonmanifold, patchBoundaries,
                                          boundaryPerimeter, autoFixGlitches, sharpAngle, true);
  }

/**
 * Creates a feature curve from the edges of the given boundaries.
 * @return the new feature curve, or null if none was created
 */
  public FeatureCurve createFeatureEdgesOnBoundaries(Vector<?> boundaries,
                                                     boolean sharp,
                                                     boolean free,
                                                     boolean nonmanifold,
                                                     boolean patchBoundaries,
                                                     boolean boundaryPerimeter,
                                                     boolean autoFixGlitches,
                                                     double sharpAngle,
                                                     boolean remarkExistingEdges)
  {
    NeoProperty args = new NeoProperty();

    NeoCommandHelper.addClientServerObjectsTo(args, "boundaries", boundaries);
    args.put("sharp", sharp);
    args.put("free", free);
    args.put("nonmanifold", nonmanifold);
    args.put("sharpAngle", sharpAngle);
    args.put("patchBoundaries", patchBoundaries);
    args.put("boundaryPerimeter", boundaryPerimeter);
    args.put("autoFixGlitches", autoFixGlitches);
    args.put("remarkExistingEdges", remarkExistingEdges);

    NeoProperty response = execute("CreateFeatureEdgesOnBoundaries", args);
    // When the command reports no curve, null is returned before anything is journaled. So a run
    // that creates nothing leaves no journal entry.
    if (!response.containsKey("FeatureCurve")) {
      return null;
    }
    ClientServerObjectKey newCurveKey =
      response.getObjectKey("FeatureCurve", getObjectRegistry());
    FeatureCurve created = (FeatureCurve) newCurveKey.getObject();

    // The journal arguments keep this method's parameter order, with sharpAngle before
    // remarkExistingEdges. The command properties are keyed by name, so their order does not
    // matter.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
		{
			new NeoJournalObjectVectorArg(boundaries),
			new NeoBoolArg(sharp),
			new NeoBoolArg(free),
			new NeoBoolArg(nonmanifold),
			new NeoBoolArg(patchBoundaries),
			new NeoBoolArg(boundaryPerimeter),
			new NeoBoolArg(autoFixGlitches),
			new NeoDoubleArg(sharpAngle),
			new NeoBoolArg(remarkExistingEdges)
		};
    // Journaled only after the new curve exists, because the entry names the created object as its
    // result.
    methodToJournal("createFeatureEdgesOnBoundaries", argsArray, created, FeatureCurve.class);

    return created;
  }


/**
 * Zips the edges in the given feature curves within the given tolerance.
 */
  public void zipEdgesInFeatureCurves(Vector<?> featureCurves, double zipTolerance)
  {
    NeoProperty args = new NeoProperty();

    NeoCommandHelper.addClientServerObjectsTo(args, "curves", featureCurves);

    args.put("zipTol", zipTolerance);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
		{
			new NeoJournalObjectVectorArg(featureCurves),
			new NeoDoubleArg(zipTolerance)
		};
    // Here the journal entry is written before the command runs.
    methodToJournal("zipEdgesInFeatureCurves", argsArray);
    execute("ZipEdgesInFeatureCurves", args);
  }

/**
 * Fills the holes bounded by the given feature curves.
 * @return the new boundary, or null if none was created
 */
  public Boundary fillHolesInFeatureCurves(Vector<?> featureCurves, boolean fillTogether)
  {
    NeoProperty args = new NeoProperty();

    NeoCommandHelper.addClientServerObjectsTo(args, "curves", featureCurves);
    args.put("FillTogether", fillTogether);

    NeoProperty response = execute("FillHolesInFeatureCurves", args);
    // As with feature edges, a response without a boundary returns null and skips the journal
    // entry.
    if (!response.containsKey("boundary")) {
      return null;
    }
    ClientServerObjectKey newBoundaryKey = response.getObjectKey("boundary", getObjectRegistry());
    Boundary created = (Boundary) newBoundaryKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
		{
			new NeoJournalObjectVectorArg(featureCurves),
			new NeoBoolArg(fillTogether)
		};
    // The created boundary is recorded as the result, so this has to follow the execute call.
    methodToJournal("fillHolesInFeatureCurves", argsArray, created, Boundary.class);

    return created;
  }


/**
 * Splits the given feature curves into contiguous pieces.
 */
  public void splitNonContiguousFeatureCurves(Vector<?> featureCurves)
  {
    NeoProperty args = new NeoProperty();

    NeoCommandHelper.addClientServerObjectsTo(args, "curves", featureCurves);

    // The command runs before the journal entry is written, unlike the zip and fill operations.
    execute("SplitNonContiguousFeatureCurves", args);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
		{
			new NeoJournalObjectVectorArg(featureCurves)
		};
    methodToJournal("splitNonContiguousFeatureCurves", argsArray);
  }


/**
 * Combines two or more feature curves.
 *
 * @param featureCurves  The feature curves to combine
 */
  public void combineFeatureCurves(List<?> featureCurves)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]
		{
			new NeoJournalObjectVectorArg(featureCurves)
		};
    methodToJournal("combineFeatureCurves", args_array);

    NeoProperty args = new NeoProperty();
    // The list is viewed as FeatureCurves only for this call. The journal entry was already
    // written from the raw list.
    StarCommandHelper.addFeatureCurvesTo(args, Collections.checkedCollection((List<FeatureCurve>) featureCurves, FeatureCurve.class));

    execute("CombineFeatureCurves", args);
  }


/**
 * Deletes edges from a feature curve
 *
 * @param featureCurve  The feature curve from which to delete the edges
 * @param edgeIds  The IDs of the edges to delete
 */
  public void deleteEdgesFromFeatureCurve(FeatureCurve featureCurve,
                                          List<?> edgeIds)
  {
    // An empty edge list returns at once, with neither a journal entry nor a command.
    if (edgeIds.isEmpty()) return;

    NeoJournableArgument[] args_array = new NeoJournableArgument[]
		{
			featureCurve,
			new IntVectorArg(edgeIds)
		};
    methodToJournal("deleteEdgesFromFeatureCurve", args_array);

    NeoProperty args = new NeoProperty();
    args.put("featureCurve", featureCurve);
    // The same edge ids are sent to the command as an IntVector.
    args.put("edgeIds", new IntVector(Collections.checkedCollection((List<Integer>) edgeIds, Integer.class)));

    execute("DeleteEdgesFromFeatureCurve", args);
  }


/**
 * Splits a feature curve at the given edge ids
 *
 * @param featureCurve  The feature curve to split
 * @param edgeIds  The ids of the edges of the split curve where the feature curve should be split
 */
  public void splitFeatureCurveByEdges(FeatureCurve featureCurve,
                                       List<Integer> edgeIds)
  {
    // An empty edge list returns at once, with neither a journal entry nor a command.
    if (edgeIds.isEmpty()) return;

    NeoJournableArgument[] args_array = new NeoJournableArgument[]
		{
			featureCurve,
			new IntVectorArg(edgeIds)
		};
    methodToJournal("splitFeatureCurveByEdges", args_array);

    NeoProperty args = new NeoProperty();
    args.put("featureCurve", featureCurve);
    args.put("edgeIds", new IntVector(edgeIds));

    execute("SplitFeatureCurveByEdges", args);
  }


/**
 *  Combines two or more regions within a surface representation
 *  @param regions  the group of regions to combine
 */
  public void combineRegions(List<?> regions)
  {
    // Fewer than two regions means there is nothing to combine. Nothing is journaled or executed.
    // For example, a list of one region is ignored.
    if (regions.size() < 2) return;

    NeoJournableArgument[] args_array = new NeoJournableArgument[]
		{
			new NeoJournalObjectVectorArg(regions)
		};
    methodToJournal("combineRegions", args_array);

    NeoProperty args = new NeoProperty();
    // The list is copied into a Vector, the form the Vector-taking region methods pass directly.
    NeoCommandHelper.addClientServerObjectsTo(args, "regions", new Vector<>(regions));
    execute("SurfaceMeshCombineRegions", args);
  }

/**
 *  Performs a Boolean operation of union on two or more regions within a surface representation
 *  @param regions  the group of regions to combine
 */
  public void booleanUniteRegions(List<?> regions)
  {
    // Fewer than two regions returns with nothing journaled or executed.
    if (regions.size() < 2) return;

    NeoJournableArgument[] args_array = new NeoJournableArgument[]
		{
			new NeoJournalObjectVectorArg(regions)
		};
    methodToJournal("booleanUniteRegions", args_array);

    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "regions", new Vector<>(regions));
    execute("SurfaceMeshUniteRegions", args);
  }

/**
 *  Performs a Boolean operation of intersection on two or more regions within a surface
 *  representation
 *  @param regions  the group of regions to combine
 */
  public void booleanIntersectRegions(Vector<?> regions)
  {
    // Fewer than two regions returns with nothing journaled or executed.
    if (regions.size() < 2) return;

    NeoJournableArgument[] args_array = new NeoJournableArgument[]
		{
			new NeoJournalObjectVectorArg(regions)
		};
    methodToJournal("booleanIntersectRegions", args_array);

    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "regions", regions);
    execute("SurfaceMeshIntersectRegions", args);
  }

/**
 *  Performs a Boolean operation of subtraction on two or more regions within a surface
 *  representation
 *  @param regions  the group of regions to subtract
 */
  public void booleanSubtractRegions(Vector<?> regions)
  {
    // Fewer than two regions returns with nothing journaled or executed.
    if (regions.size() < 2) return;

    NeoJournableArgument[] args_array = new NeoJournableArgument[]
		{
			new NeoJournalObjectVectorArg(regions)
		};
    methodToJournal("booleanSubtractRegions", args_array);

    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "regions", regions);
    execute("SurfaceMeshSubtractRegions", args);
  }

/**
 *  Intersects two or more surface boundaries.
 *  @param boundaries  the boundaries to intersect
 */
  public void intersectSurfaceBoundaries(Vector<?> boundaries)
  {
    // Fewer than two boundaries returns with nothing journaled or executed.
    if (boundaries.size() < 2) return;

    NeoJournableArgument[] args_array = new NeoJournableArgument[]
		{
			new NeoJournalObjectVectorArg(boundaries)
		};
    methodToJournal("intersectSurfaceBoundaries", args_array);

    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "boundaries", boundaries);
    execute("SurfaceMeshIntersectBoundaries", args);
  }

/**
 *  No longer supported; only prints an error.
 *  @param srcBoundaries  the source boundaries
 *  @param destBoundaries  the destination boundaries
 *  @param tolerance  the intersection tolerance of the two boundaries
 */
  public void mergeOverlappingBoundaries(Vector<?> srcBoundaries,
                                         Vector<?> destBoundaries, double tolerance,
                                         boolean makeNewBoundary)
  {
    // Only prints the message. Nothing is journaled or sent.
    getSimulation().println("ERROR: mergeOverlappingBoundaries no longer supported.");
  }

/**
 * Starts a mode within the user interface where feature edges are defined interactively.  To turn off the functionality, call the <b>stopFeatureEdgeDefinition</b> command.
 * @param featureCurve       The <b>FeatureCurve</b> to populate
 */
  public void startFeatureEdgeDefinition(FeatureCurve featureCurve)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]
		{
			featureCurve
		};
    methodToJournal("startFeatureEdgeDefinition", args_array);

    NeoProperty args = new NeoProperty();
    args.put("featureCurve", featureCurve);
    // Journaled before execution. The curve becomes the target of later
    // defineFeatureEdgesBetweenVertices calls.
    execute("StartFeatureEdgeDefinition", args);
  }

/**
 * Given two vertex Ids, defines a feature edge between them.
 * @param startVertex       The Id of the first vertex
 * @param endVertex       The Id of the second vertex
 * @param followFeatures       Should the definition follow existing feature edges
 * @param featureAngle       The maximum angle to follow feature edges
 * @return   true if the definition succeeded
 */
  public boolean defineFeatureEdgesBetweenVertices(int startVertex, int endVertex,
                                                   boolean followFeatures, double featureAngle)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]
		{
			new NeoIntArg(startVertex),
			new NeoIntArg(endVertex),
			new NeoBoolArg(followFeatures),
			new NeoDoubleArg(featureAngle)
		};
    methodToJournal("defineFeatureEdgesBetweenVertices", args_array);

    NeoProperty args = new NeoProperty();
    args.put("startVertex", startVertex);
    args.put("endVertex", endVertex);
    args.put("followFeatures", followFeatures);
    args.put("featureAngle", featureAngle);

    NeoProperty result = execute("DefineFeatureEdgesBetweenVertices", args);
    // The outcome is read from the "success" entry of the response. The call is journaled before
    // it runs, whatever the outcome.
    return result.getBoolean("success");
  }


/**
 * Undoes the last definition of feature edges driven by defineFeatureEdgesBetweenVertices
 */
public void clearLastDefinedFeatureEdges() {
  // Journaled before execution and takes no arguments. It acts on the last definition made through
  // defineFeatureEdgesBetweenVertices.
  methodToJournal( "clearLastDefinedFeatureEdges" );
  execute( "ClearLastDefinedFeatureEdges" );
}

/**
 * Removes all feature edges driven by defineFeatureEdgesBetweenVertices
 */
public void clearAllDefinedFeatureEdges() {
  methodToJournal( "clearAllDefinedFeatureEdges" );
  execute( "ClearAllDefinedFeatureEdges" );
}

/**
 * Clears the mode of feature edge definition
 */
  public void stopFeatureEdgeDefinition()
  {
    methodToJournal("stopFeatureEdgeDefinition");
    execute("StopFeatureEdgeDefinition");
  }

/**
 * Provides the ability to start a mode within the user interface to edit the mesh involved in surface operations.
 * @param scene       Visualization window in which mesh operations will we visually performed.
 * @return   The new SurfaceMeshWidget for selecting faces.
 */
  public SurfaceMeshWidget startSurfaceMeshWidget(Scene scene)
  {
    NeoProperty args = new NeoProperty();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[0];

    // With a null scene, both the command arguments and the journal arguments stay empty, which is
    // the path the no-argument overload takes.
    if (scene != null) {
      args.put("Scene", scene);
      // The scene goes into the journal entry only when no journal is being recorded or when
      // graphics are being recorded. Otherwise the entry records a call with no arguments, while
      // the command itself still receives the scene.
      if (!NeoJournal.getJournal(this).isRecording() ||
          NeoJournal.getJournal(this).isRecordingGraphics()) {
        argsArray = new NeoJournableArgument[]
					{
						scene
					};
      }
    }

    NeoProperty response = execute("StartSurfaceMeshWidget", args);

    ClientServerObjectKey key = response.getObjectKey("SurfaceMeshWidget", getObjectRegistry());
    SurfaceMeshWidget widget = (SurfaceMeshWidget) key.getObject();

    // This journal entry is written after the command because it needs the returned widget as its
    // result object. Should execute throw, no entry is written.
    methodToJournal("startSurfaceMeshWidget", argsArray, widget, SurfaceMeshWidget.class);

    return widget;
  }

/**
 * Provides the ability to start a mode within the user interface to edit the mesh involved in surface operations.
 * @return   The new SurfaceMeshWidget for selecting faces.
 */
  public SurfaceMeshWidget startSurfaceMeshWidget()
  {
    return startSurfaceMeshWidget(null);
  }


/**
 * Clears the mode left on from the SurfaceMeshWidget.
 */
  public void stopSurfaceMeshWidget()
  {
    methodToJournal("stopSurfaceMeshWidget");
    execute("StopSurfaceMeshWidget");
    // Only this method and setIsEditing change the flag. startSurfaceMeshWidget never sets it, so
    // callers mark the start themselves.
    _isEditing = false;
  }


/**
 * Determines whether the SurfaceMeshWidget is currently active
 * @return   True if SurfaceMeshWidget is active.
 */
  public boolean isEditing()
  {
    return _isEditing;
  }


/**
 * Set or clear the flag saying if the SurfaceMeshWidget is active.
 * @param val  The new value for the SurfaceMeshWidget flag.
 */
  public void setIsEditing(boolean val)
  {
    _isEditing = val;
  }


/**
 * Splits selected faces from the given boundary into a new boundary.  The SurfaceMeshWidget is typically called to select the faces on the Boundary being split.
 * @param boundary       The old boundary to be split into new Boundary.
 * @param widget       The SurfaceMeshWidget containing the selected faces.
 * @param newBoundaryName       The name of the new boundary.
 */
  public void newBoundaryFromSelectedFaces(Boundary boundary, SurfaceMeshWidget widget,
                                           String newBoundaryName)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[]
		{
			boundary,
			widget,
			new NeoStringArg(newBoundaryName)
		};
    methodToJournal("newBoundaryFromSelectedFaces", args_array);

    NeoProperty args = new NeoProperty();
    args.put("Boundary", boundary);
    args.put("SurfaceMeshWidget", widget);
    args.put("NewBoundaryName", newBoundaryName);

    // The same widget is passed to both the journal and the command, so its face selection decides
    // which faces move.
    execute("SurfaceMeshSplitBoundaryByFaces", args);
  }


/**
 * <b>This method is no longer supported and only prints an error.</b>
 */
  public void createBlockSurface(Region region, Vector<?> minCoord, Vector<?> maxCoord,
                                 boolean oneBoundaryPerFace)
  {
    // Only prints the message. Nothing is journaled or sent.
    getSimulation().println("ERROR: createBlockSurface method no longer supported.");
  }

/**
 * <b>This method is no longer supported and only prints an error.</b>
 */
  public void createBlockSurface(Region region, Vector<?> minCoord, Vector<?> maxCoord,
                                 Vector<?> units1, Vector<?> units2, CoordinateSystem csys,
                                 boolean oneBoundaryPerFace)
  {
    getSimulation().println("ERROR: createBlockSurface method no longer supported.");
  }

/**
 * <b>This method is no longer supported and only prints an error.</b>
 */
  public void createBlockSurface(Region region, Vector<?> minCoord, Vector<?> maxCoord,
                                 Vector<?> units1, Vector<?> units2, CoordinateSystem csys,
                                 boolean oneBoundaryPerFace, Vector<Boundary> boundaries)
  {
    getSimulation().println("ERROR: createBlockSurface method no longer supported.");
  }

/**
 * <b>This method is no longer supported and only prints an error.</b>
 */
  public void createCylinderSurface(Region region, Vector<?> center1, double radius1, Vector<?> center2, double radius2,
                                    int resolution, boolean oneBoundaryPerFace)
  {
    getSimulation().println("ERROR: createCylinderSurface method no longer supported.");
  }

/**
 * <b>This method is no longer supported and only prints an error.</b>
 */
  public void createCylinderSurface(Region region, Vector<?> center1, double radius1, Vector<?> center2, double radius2,
                                    int resolution, boolean oneBoundaryPerFace, Vector<Boundary> boundaries)
  {
    getSimulation().println("ERROR: createCylinderSurface method no longer supported.");
  }

/**
 * <b>This method is no longer supported and only prints an error.</b>
 */
  public void createSphereSurface(Region region, Vector<?> center, double radius, int resolution)
  {
    getSimulation().println("ERROR: createSphereSurface method no longer supported.");
  }

/**
 * <b>This method is no longer supported and only prints an error.</b>
 */
  public void createSphereSurface(Region region, Vector<?> center, double radius, int resolution,
                                  Vector<Boundary> boundaries)
  {
    getSimulation().println("ERROR: createSphereSurface method no longer supported.");
  }


/**
 * Flattens the boundary patches of this surface.
 */
  public void flattenBoundaryPatches()
  {
    // Executed before it is journaled, so a call that throws leaves no entry.
    execute("SurfaceMeshFlattenBoundaryPatches");
    methodToJournal("flattenBoundaryPatches");
  }


/**
 *  Extents of selected boundaries
 *  @param boundary  the boundary to calculate the extents of
 *  @return <b>DoubleVector</b> containing the extents
 */
  public DoubleVector getExtents(Boundary boundary)
  {
    // Converts boundary to a vector of boundaries and then calls
    // getExtents(Vector boundaries)
    Vector<Boundary> myVector = new Vector<Boundary>();
    // A single boundary is wrapped so it goes through the Vector overload, which is what the
    // journal records.
    myVector.add(boundary);

    return getExtents(myVector);
  }


/**
 *  Extents of selected boundaries
 *  @param boundaries  the boundaries to calculate the extents of
 *  @return <b>DoubleVector</b> containing the extents
 */
  public DoubleVector getExtents(Vector<Boundary> boundaries)
  {
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addBoundariesTo(args, boundaries);
    // This representation is passed along with the boundaries to the extents command.
    args.put("SurfaceRep", this);

    NeoJournableArgument[] args_array = new NeoJournableArgument[]
		{
			new NeoJournalObjectVectorArg(boundaries)
		};
    methodToJournal("getExtents", args_array);

    NeoProperty response = execute("SurfaceMeshGetBoundaryExtents", args);
    // The response's "Bounds" entry is converted into a DoubleVector for the caller.
    Vector<?> result = response.getVector("Bounds");
    return new DoubleVector(result);
  }


/**
 *  Return whether a boundary on the surface is empty, silent
 *  @param boundary boundary to check
 *  @return <b>true</b> if the boundary is empty
 */
  public boolean isBoundaryEmptySilent(Boundary boundary)
  {
    // The silent variant never writes a journal entry.
    return isBoundaryEmpty(boundary, true);
  }



/**
 *  Return whether a boundary on the surface is empty
 *  @param boundary boundary to check
 *  @return <b>true</b> if the boundary is empty
 */
  public boolean isBoundaryEmpty(Boundary boundary)
  {
    return isBoundaryEmpty(boundary, false);
  }


/**
 *  Return whether a boundary on the surface is empty
 *  @param boundary boundary to check
 *  @param silent - don't log a command
 *  @return <b>true</b> if the boundary is empty
 */
  public boolean isBoundaryEmpty(Boundary boundary, boolean silent)
  {
    NeoProperty args = new NeoProperty();
    Vector<Boundary> boundaries = new Vector<Boundary>();
    boundaries.add(boundary);

    StarCommandHelper.addBoundariesTo(args, boundaries);
    args.put("SurfaceRep", this);

    NeoJournableArgument[] args_array = new NeoJournableArgument[]
		{
			new NeoJournalObjectVectorArg(boundaries)
		};
    // Silent mode skips only the journal entry. The command still runs.
    if (!silent) {
      methodToJournal("isBoundaryEmpty", args_array);
    }

    NeoProperty response = execute("SurfaceRepIsBoundaryEmpty", args);
    // The response must hold an "IsEmpty" Boolean. A missing entry would throw when it is unboxed.
    boolean isEmpty = ((Boolean) response.get("IsEmpty")).booleanValue();
    return isEmpty;
  }


/**
 * This method will return the number of faces on this surface mesh
 * @return   The number of faces
 */
  @StarBeanProperty(readOnly=true, display="Faces", hint="The number of faces on this surface mesh")
  public int getFaceCount()
  {
    return getInt("FaceCount");
  }


/**
 * This method will return the number of feature edges on this surface mesh
 * @return   The number of feature edges
 */
  @StarBeanProperty(readOnly=true, display="Edges", hint="The number of feature edges on this surface mesh")
  public int getEdgeCount()
  {
    return getInt("EdgeCount");
  }


/**
 * This representation is never reported as empty.
 *  @return   Always false
 */
  public boolean isEmpty()
  {
    // Always false, whatever the face or edge counts.
    return false;
  }


/**
 * Returns the children of this object.
 *  This of course does not recurse down through the children.
 * @return A Collection of <b>ClientServerObject</b>s which are the children of this object
 */
  public Collection<Object> getChildren()
  {
    // The base children are copied so the region manager can be appended without changing the base
    // collection.
    ArrayList<Object> keys = new ArrayList<Object>(super.getChildren());
    keys.add(getSurfaceRepRegionManager());
    return keys;
  }


/**
 * Registers a <b>NeoObserver</b> to be notified when a feature edge definition is complete.
 *
 */
  public void addFeatureEdgeDefinitionCompleteObserver(NeoObserver obs)
  {
    _featureEdgeDefinitionObservable.addObserver(obs);
  }
/**
 * For internal use only to notify the object that a feature edge definition is complete.
 *
 */
  public void featureEdgeDefinitionComplete()
  {
    // Notifies every observer registered through addFeatureEdgeDefinitionCompleteObserver.
    _featureEdgeDefinitionObservable.notifyObservers();
  }

/**
 * Stops the split by patch operation on this representation
 *
 */
  public void stopSplitSurfaceByPatch(PatchSplitter patchSplitter)
  {
    NeoProperty args = new NeoProperty();
    args.put("PatchSplitter", patchSplitter);
    // Ending a patch split is not journaled.
    execute("StopSplitByPatch", args);
  }
/**
 * Starts the SplitByPatch command in the 3D user interface to subdivide the chosen surface.
 * @return the PatchSplitter for this operation
 */
  public PatchSplitter startSplitSurfaceByPatch(Boundary boundary, Scene scene)
  {
    NeoProperty args = new NeoProperty();
    args.put("surface", boundary);
    args.put("representation", this);
    args.put("scene", scene);
    // Starting a patch split is not journaled.
    NeoProperty response = execute("StartSplitByPatch", args);
    // The key is resolved through the scene's registry, not this object's, so the scene must be
    // non-null.
    PatchSplitter patchSplitter =
      (PatchSplitter) response.getObjectKey("PatchSplitter", scene.getObjectRegistry()).getObject();
    return patchSplitter;
  }
/**
 * Starts the feature curve editor to allow editting of the points of a curves.
 *
 */
  public FeatureCurveEditor startFeatureCurveEditor(FeatureCurve curve, Scene scene)
  {
    NeoProperty args = new NeoProperty();
    args.put("Curve", curve);
    args.put("Representation", this);
    args.put("Scene", scene);
    NeoProperty response = execute("StartFeatureCurveEditor", args);
    // The scene must be non-null, because its registry resolves the returned editor key.
    FeatureCurveEditor fce =
      (FeatureCurveEditor) response.getObjectKey("FeatureCurveEditor", scene.getObjectRegistry()).
      getObject();
    return fce;
  }
/**
 * Stops the feature curve editor widget for this representation
 *
 */
  public void stopFeatureCurveEditor(FeatureCurveEditor fce)
  {
    NeoProperty args = new NeoProperty();
    args.put("FeatureCurveEditor", fce);
    // Stopping the curve editor is not journaled.
    execute("StopFeatureCurveEditor", args);
  }


/**
 * Start the selectable curve editor to allow editting the points and perhaps other attributes of the curves
 * @param curves The curves to edit
 * @param scene The 3d window in which to edit these curves
 * @return The new Selectable Curve Editor to be used to edit these curves
 */
  public <T extends NamedObject>
  SelectableCurveEditor startSelectableCurveEditor(Collection<T> curves, Scene scene)
  {
    NeoProperty args = new NeoProperty();
    // The curves are sent as keys rather than as the objects themselves.
    args.put("Curves", NeoCommandHelper.getObjectsAsKeys(curves));
    args.put("Representation", this);
    args.put("Scene", scene);
    NeoProperty response = execute("StartSelectableCurveEditor", args);
    // The scene must be non-null, because its registry resolves the returned editor key.
    SelectableCurveEditor fce =
      (SelectableCurveEditor) response.getObjectKey("SelectableCurveEditor",
                                                    scene.getObjectRegistry()).getObject();
    return fce;
  }

/**
 * Stop the selectable curve editor
 * @param fce The Selectable Curve Editor
 */
  public void stopSelectableCurveEditor(SelectableCurveEditor fce)
  {
    NeoProperty args = new NeoProperty();
    args.put("SelectableCurveEditor", fce);
    execute("StopSelectableCurveEditor", args);
  }



  /**
   * For internal use only.  Generate the journal output for a child of this object.
   *  Derived objects override to generate appropriate journal statment
   *  @param child The child on this object
   *  @return The string representing the journal
   */
    public String journalChild(ClientServerObject child) {
      String j = asJournalSymbol() + ".";
      // The manager is matched by identity and journaled through its accessor. Every other child
      // falls back to the base class.
      if (child == this.getSurfaceRepRegionManager()) {
        j += "getSurfaceRepRegionManager()";
      }
      else {
        // This replaces the prefix built above rather than appending to it.
        j = super.journalChild(child);
      }
      return j;
    }

}
