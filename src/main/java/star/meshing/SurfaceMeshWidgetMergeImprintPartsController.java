package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.common.PartSurface;

/**
 * Merge action controller for Merge/Imprint.
 */
public class SurfaceMeshWidgetMergeImprintPartsController 
  extends SurfaceMeshWidgetMergeImprintControllerBase
{
  /**
   * Default constructor, should not normally be directly called.
   *
   * @param key the ClientServerObjectKey object
   */
  public SurfaceMeshWidgetMergeImprintPartsController(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Merge the faces of the 'Source' Part contacts with the faces of the 'Destination' Part Surface,
   * assigning merged faces to an existing boundary.
   * 
   * @param tolerance The tolerance distance in Meters
   * @param boundary The boundary
   * @return The result of the merge operation.
   */
  public NeoProperty mergeFacesToExistingBoundary(double tolerance, PartSurface boundary) {
    {
      // The call is journalled with its arguments before execution, so it is recorded even if the
      // execute step fails.
      NeoJournableArgument[] args_array = { 
        new NeoDoubleArg(tolerance), 
         boundary 
        };
      methodToJournal("mergeFacesToExistingBoundary",args_array);
    }
    
    NeoProperty args = new NeoProperty();
    // The controller itself travels with the request so the action can find its options.
    args.put("MergeImprintController", this);

    args.put("Tolerance", tolerance);
    args.put("Boundary", boundary);
    // The merged-face option is fixed to EXISTING_BOUNDARY and sent as an ordinal. It must match
    // the MergeSrcWithDest action's MergedFaceOption values.
    args.put("MergedFaceOption", star.meshing.SurfaceMeshWidgetMergedFaceOption.EXISTING_BOUNDARY.ordinal());
    return execute("MergeSrcWithDest", args);
  }

}
