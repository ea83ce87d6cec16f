package star.meshing;

import java.util.List;
import java.util.Vector;

/**
 * The SurfaceMeshProxy provides access to surface mesh operations of the Meshing module.
 *
  */
public class SurfaceMeshProxy extends star.common.SimulationObject {
  public SurfaceMeshProxy(star.base.neo.ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Gets a list of surface patches that can be split from the given boundary.
   *
   * @param boundary The source boundary.
   *
   * @return A list of available patches that can be converted to boundaries.
   */
  public Vector<Integer> getBoundaryPatches(star.common.Boundary boundary) {
    // The boundary is passed under "boundary" and the patch indices come back in the "patches"
    // vector of the response.
    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
    args.put("boundary", boundary);
    star.base.neo.NeoProperty response = execute("GetBoundaryPatches", args);
    return response.getVector("patches");
  }

  /**
   * Splits a boundary from the given list of surface patches. Patches will be or not be be split
   * from the given boundary, based on their presence or absence in the provided list.
   *
   * @param boundary The source boundary.
   * @param patches The list of surface patches that will be converted into a new boundary.
   */
  public void splitBoundaryByPatch(final star.common.Boundary boundary, final List<Integer> patches) {
    // With no name given, the new boundary takes the source boundary's presentation name.
    this.splitBoundaryByPatch(boundary, patches, boundary.getPresentationName());
  }

  /**
   * Splits a boundary from the given list of surface patches. Patches will be or not be be split
   * from the given boundary, based on their presence or absence in the provided list.
   *
   * @param boundary The source boundary.
   * @param patches The list of surface patches that will be converted into a new boundary.
   * @param newBoundaryName The name of the new boundary.
   */
  public void splitBoundaryByPatch(final star.common.Boundary boundary, final List<Integer> patches, final String newBoundaryName) {
    {
      star.base.neo.NeoJournableArgument[] argsArray = new star.base.neo.NeoJournableArgument[3];
      argsArray[0] = boundary;
      // The patch list is wrapped differently for the journal and for the command; both must
      // receive the same list.
      argsArray[1] = new star.base.neo.IntVectorArg(patches);
      argsArray[2] = new star.base.neo.NeoStringArg(newBoundaryName);
      this.methodToJournal("splitBoundaryByPatch", argsArray);
    }

    {
      star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
      args.put("boundary", boundary);
      args.put("patches", new star.base.neo.IntVector(patches));
      args.put("newBoundaryName", newBoundaryName);
      this.execute("SurfaceMeshSplitBoundaryByPatch", args);
    }
  }

  /**
   * Preview the operation to split boundaries using a feature angle while ignoring surface faces
   * that intersect with feature curves.
   *
   * @param featureAngle Angle (in degrees) above which a dihedral angle between two surface
   * faces will be considered a feature line.
   * @param boundaryVec The vector of boundaries to consider for splitting.
   * @param rep A Surface Representation to verify the accuracy of the preview calculation.
   * @return The number of boundaries the split would create.
   */
  public int previewSplitBoundariesByAngle(final double featureAngle,
                                            final Vector boundaryVec,
                                            final star.common.Representation rep) {
    // Nothing is journaled here: a preview only reports a count and changes nothing.
    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
    args.put("featureAngle", featureAngle);
    // Uses the same command as splitBoundariesByAngle; only the preview flag and the
    // representation distinguish it.
    args.put("preview", true);
    args.put("SurfaceRep", rep);
    star.common.StarCommandHelper.addBoundariesTo(args, boundaryVec);
    star.base.neo.NeoProperty r = execute("SurfaceMeshSplitBoundariesByAngle", args);
    // The count of boundaries the split would create, read from "NewBoundariesCount".
    return r.getInt("NewBoundariesCount");
  }

  /**
          * Splits boundaries using a feature angle while ignoring surface faces
          * that intersect with feature curves.
          *
          *
          * @param featureAngle Angle (in degrees) above which a dihedral angle between two surface
          *  faces will be considered a feature line.
          * @param boundaryVec The vector of boundaries to consider for splitting.
          */
  public void splitBoundariesByAngle(final double featureAngle,
                                      final Vector boundaryVec) {
    {
      star.base.neo.NeoJournableArgument[] argsArray = new star.base.neo.NeoJournableArgument[2];
      argsArray[0] = new star.base.neo.NeoDoubleArg(featureAngle);
      argsArray[1] = new star.base.neo.NeoJournalObjectVectorArg(boundaryVec);
      this.methodToJournal("splitBoundariesByAngle", argsArray);
    }

    {
      // No preview flag or representation is sent here, so the command performs the split.
      star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
      args.put("featureAngle", featureAngle);
      star.common.StarCommandHelper.addBoundariesTo(args, boundaryVec);
      this.execute("SurfaceMeshSplitBoundariesByAngle", args);
    }
  }

  /**
          * Splits boundaries by feature curves.
          *
          *
          * @param boundaryVec The vector of boundaries to consider for splitting.
          * @param featureCurveVec The vector of feature curves that define where to split.
          */
  public void splitBoundariesByFeatureCurves(final Vector boundaryVec,
                                              final Vector featureCurveVec) {
    {
      star.base.neo.NeoJournableArgument[] argsArray = new star.base.neo.NeoJournableArgument[2];
      argsArray[0] = new star.base.neo.NeoJournalObjectVectorArg(boundaryVec);
      argsArray[1] = new star.base.neo.NeoJournalObjectVectorArg(featureCurveVec);
      this.methodToJournal("splitBoundariesByFeatureCurves", argsArray);
    }

    {
      star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
      star.common.StarCommandHelper.addBoundariesTo(args, boundaryVec);
      star.common.StarCommandHelper.addFeatureCurvesTo(args, featureCurveVec);
      this.execute("SurfaceMeshSplitBoundariesByFeatureCurves", args);
    }
  }

  /**
   * Splits boundaries into multiple parts based on whether neighboring surface cells are
   * currently connected or not.
   *
   * @param boundaryVec The vector of boundaries to be considered for splitting.
   */
  public void splitNonContiguousBoundaries(final Vector boundaryVec) {
    {
      star.base.neo.NeoJournableArgument[] argsArray = new star.base.neo.NeoJournableArgument[1];
      argsArray[0] = new star.base.neo.NeoJournalObjectVectorArg(boundaryVec);
      this.methodToJournal("splitNonContiguousBoundaries", argsArray);
    }

    {
      star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
      star.common.StarCommandHelper.addBoundariesTo(args, boundaryVec);
      this.execute("SurfaceMeshSplitNonContiguousBoundaries", args);
    }
  }

  /**
   * Combine selected boundaries into a single boundary.
   *
   * @param boundaryVec The vector of boundaries to be combined.
   */
  public void combineBoundaries(final Vector boundaryVec) {
    // An empty or single-boundary vector is reported through the error manager and the method
    // returns without journaling or executing.
    if (boundaryVec.size() < 2) {
      star.base.neo.NeoException e = new star.base.neo.NeoException("This operation requires more than one boundary to be selected.");
      star.base.neo.NeoErrorManager.getSingleton().notify(e);
      return;
    }

    {
      star.base.neo.NeoJournableArgument[] argsArray = new star.base.neo.NeoJournableArgument[1];
      argsArray[0] = new star.base.neo.NeoJournalObjectVectorArg(boundaryVec);
      this.methodToJournal("combineBoundaries", argsArray);
    }

    {
      star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
      star.common.StarCommandHelper.addBoundariesTo(args, boundaryVec);
      this.execute("SurfaceMeshCombineBoundaries", args);
    }
  }

  /**
   * Splits regions into multiple parts based on whether neighboring surface cells are
   * currently connected or not.
   *
   * @param regionVec The vector of regions to be considered for splitting.
   */
  public void splitNonContiguousRegions(final Vector regionVec) {
    {
      star.base.neo.NeoJournableArgument[] argsArray = new star.base.neo.NeoJournableArgument[1];
      argsArray[0] = new star.base.neo.NeoJournalObjectVectorArg(regionVec);
      this.methodToJournal("splitNonContiguousRegions", argsArray);
    }

    {
      star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
      star.common.StarCommandHelper.addRegionsTo(args, regionVec);
      this.execute("SurfaceMeshSplitNonContiguousRegions", args);
    }
  }

  /**
   * Splits regions based on their surface topology.
   *
   * @param regionVec The vector of regions to be considered for splitting.
   * @param combineRegions Specifies whether regions should be combined.
   */
  public void splitRegionsBySurfaceTopology(final Vector regionVec,
                                             final boolean combineRegions) {
    {
      star.base.neo.NeoJournableArgument[] argsArray = new star.base.neo.NeoJournableArgument[2];
      argsArray[0] = new star.base.neo.NeoJournalObjectVectorArg(regionVec);
      argsArray[1] = new star.base.neo.NeoBoolArg(combineRegions);
      this.methodToJournal("splitRegionsBySurfaceTopology", argsArray);
    }

    {
      star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
      star.common.StarCommandHelper.addRegionsTo(args, regionVec);
      // The flag is sent as given; regions are added through the helper before it.
      args.put("combineRegions", combineRegions);
      this.execute("SurfaceMeshSplitRegionsBySurfaceTopology", args);
    }
  }

  /**
   * Converts a boundary to an interface.
   *
   * @param boundary The boundary to convert to interface.
   */
  public void convertBoundaryToInterface(final star.common.Boundary boundary) {
    {
      star.base.neo.NeoJournableArgument[] argsArray = new star.base.neo.NeoJournableArgument[1];
      argsArray[0] = boundary;
      this.methodToJournal("convertBoundaryToInterface", argsArray);
    }

    {
      star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
      // Only the boundary is sent; the command converts it in place.
      args.put("boundary", boundary);
      this.execute("SurfaceMeshConvertBoundaryToInterface", args);
    }
  }
}
