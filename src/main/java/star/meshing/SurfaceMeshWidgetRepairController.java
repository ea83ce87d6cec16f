/*
 * Client-side controller that turns surface-mesh repair actions on the current selection into
 * named server commands. Each action method passes its own name, and any arguments, to
 * methodToJournal. It then packs the parameters into a NeoProperty under fixed keys and sends a
 * command string through execute or executeAndWait. Convenience overloads fill in defaults or set
 * an option and delegate, so the journal records the call they delegate to. Callbacks run the
 * other way: undoStateChanged forwards undo/redo state to observers of a per-instance subject, and
 * UndoChangeObserver unpacks it and sets a static flag that later decides how redo is sent.
 */
package star.meshing;

import java.io.File;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoObjectVector;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.base.neo.UserException;
import star.common.Boundary;
import star.common.CoordinateSystem;
import star.common.Dimensions;
import star.common.DoubleVectorWith3Units;
import star.common.FeatureCurve;
import star.common.PartCurve;
import star.common.PartPoint;
import star.common.PartSurface;
import star.common.Units;

/**
 * Repair-specific layer on SurfaceMeshWidgetController, adding one method per repair command plus
 * two callbacks for undo state and errors.
 */
public
class SurfaceMeshWidgetRepairController extends SurfaceMeshWidgetController
{
  /**
   * Subject created once per controller; undoStateChanged publishes every undo/redo state update
   * through it, and getUndoChangedObservable hands it out so UndoChangeObserver instances can
   * register.
   */
  private NeoSubject _undoStateChangedObservable = new NeoSubject();

  /**
   * Looks up the child object keyed "Options" and casts it, so a child of another type under that
   * key fails here with a ClassCastException.
   */
  public SurfaceMeshWidgetRepairOptions getOptions()
  {
    return (SurfaceMeshWidgetRepairOptions) getClientServerObject("Options");
  }

  public SurfaceMeshWidgetRepairController(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Observers added to this subject receive the raw NeoProperty passed to undoStateChanged;
   * UndoChangeObserver is the subclass that knows its keys.
   */
  public NeoSubject getUndoChangedObservable()
  {
    return _undoStateChangedObservable;
  }

  /**
   * Reads the integer property "RemoveSharpAnglesCount" straight from this object, with no command
   * sent.
   */
  @Internal
  public int getRemoveSharpAnglesCount()
  {
    return getInt("RemoveSharpAnglesCount");
  }

  public void deleteSelectedFaces()
  {
    // Every action method journals before it calls execute or executeAndWait; keep that order when
    // adding a command.
    methodToJournal("deleteSelectedFaces");
    this.execute("SurfaceMeshDeleteSelectedFaces");
  }

  public void createFacesFromSelectedVertices()
  {
    methodToJournal("createFacesFromSelectedVertices");
    this.execute("SurfaceMeshCreateFacesFromSelectedVertices");
  }

  public void createQuadFaceFromTwoSelectedTriangles()
  {
    methodToJournal("createQuadFaceFromTwoSelectedTriangles");
    this.execute("SurfaceMeshCreateQuadFromTwoTriangles");
  }

  public void splitSelectedQuadsIntoTriangles()
  {
    methodToJournal("splitSelectedQuadsIntoTriangles");
    this.execute("SurfaceMeshSplitQuadsIntoTriangles");
  }

  public void collapseSelected()
  {
    methodToJournal("collapseSelected");
    this.execute("SurfaceMeshCollapseSelected");
  }

  /**
   * Singular alias that only delegates, so the journal shows splitSelectedEdges, never this name.
   */
  public void splitSelectedEdge()
  {
    splitSelectedEdges();
  }

  public void splitSelectedEdges()
  {
    methodToJournal("splitSelectedEdges");
    this.execute("SurfaceMeshSplitSelectedEdges");
  }

  public void swapSelectedEdge()
  {
    methodToJournal("swapSelectedEdge");
    this.execute("SurfaceMeshSwapSelectedEdge");
  }

  /**
   * Stores the flag on the Options object and then runs the no-argument overload, whose journal
   * entry carries no arguments, so the flag itself is not part of that entry.
   */
  public void holeFillSelectedEdges(boolean fillTogether)
  {
    getOptions().setFillHolesTogether(fillTogether);
    holeFillSelectedEdges();
  }

  public void holeFillSelectedEdges()
  {
    methodToJournal("holeFillSelectedEdges");
    this.execute("SurfaceMeshHoleFillSelectedEdges");
  }

  /**
   * Delegates with a null target surface; that null then goes into both the journal argument array
   * and the "TargetPartSurface" property.
   */
  public void patchFiller(DoubleVector patchPoints, DoubleVector matrixVector)
  {
    patchFiller(patchPoints, matrixVector, null);
  }

  public void patchFiller(DoubleVector patchPoints, DoubleVector matrixVector, PartSurface targetPartSurface)
  {
    // The target surface is journalled as the object itself, while the two vectors are wrapped in
    // DoubleVectorArg.
    NeoJournableArgument[] args_array = {new DoubleVectorArg(patchPoints), new DoubleVectorArg(matrixVector), targetPartSurface};
    methodToJournal("patchFiller", args_array);
    NeoProperty args = new NeoProperty();
    args.put("PatchPoints", patchPoints);
    // The transform vector goes under the key "Tmatrix"; the parameter name differs, so match the
    // key, not the name, when editing.
    args.put("Tmatrix", matrixVector);
    args.put("TargetPartSurface", targetPartSurface);
    this.execute("SurfaceMeshPatchFiller", args);
  }

  /**
   * Same shape as the hole-fill overload: the tolerance goes onto Options first, and the journal
   * entry comes from the no-argument call without the tolerance.
   */
  public void zipSelectedEdges(double zipTol)
  {
    getOptions().setEdgeZipTolerance(zipTol);
    zipSelectedEdges();
  }

  public void zipSelectedEdges()
  {
    methodToJournal("zipSelectedEdges");
    this.execute("SurfaceMeshZipSelectedEdges");
  }

  public void remeshSelectedFaces()
  {
    methodToJournal("remeshSelectedFaces");
    // Unlike most commands here this one goes through executeAndWait; fixSelectedFeatureErrors,
    // autoRepair and threaded redo do the same.
    this.executeAndWait("SurfaceMeshRemeshSelectedFaces");
  }

  public void projectSelectedVertices()
  {
    methodToJournal("projectSelectedVertices");
    this.execute("SurfaceMeshProjectSelectedVertices");
  }

  public void smoothSelected()
  {
    methodToJournal("smoothSelected");
    this.execute("SurfaceMeshSmoothSelected");
  }

  public void mergeSelected()
  {
    methodToJournal("mergeSelected");
    this.execute("SurfaceMeshMergeSelected");
  }

  /**
   * Fullest form of the command: translation, rotation and reflection are each filled with the
   * vector {0, 0, 1} in preferred length units, the rotation angle is 0 and the scale factor is
   * also {0, 0, 1}, all relative to csys1.
   */
  public void transformSelected(CoordinateSystem csys1, CoordinateSystem csys2)
  {
    NeoJournableArgument[] args_array = {csys1, csys2};
    methodToJournal("transformSelected", args_array);
    // Shared source vector: each Vector built from it below wraps its own new DoubleVector, so
    // changing one does not touch the others.
    double[] dummy1 = {0., 0., 1.};
    Dimensions dims = new Dimensions();
    dims.setLength(1);
    // A Dimensions with length exponent 1 asks the units manager for the preferred length unit,
    // which each of the three components of every unit vector then uses.
    Units units = getWidget().getSimulation().getUnitsManager().getPreferredUnits(dims.getDimensions());
    Vector translateVector = new Vector<>(new DoubleVector(dummy1));
    Vector translateUnitsVector = new NeoObjectVector(new Object[] {units, units, units});
    
    Vector rotateVector = new Vector<>(new DoubleVector(dummy1));
    Vector rotateUnitsVector = new NeoObjectVector(new Object[] {units, units, units});
    Double rotateAngle = 0.;
    Vector scaleFactor = new Vector<>(new DoubleVector(dummy1));

    Vector reflectVector = new Vector<>(new DoubleVector(dummy1));
    Vector reflectUnitsVector = new NeoObjectVector(new Object[] {units, units, units});

    NeoProperty args = new NeoProperty();

    DoubleVectorWith3Units unitsvec1 = new DoubleVectorWith3Units(new DoubleVector(translateVector), translateUnitsVector, csys1);
    // Each DoubleVectorWith3Units writes its values, units and coordinate system into args under
    // the given prefix, so the three prefixes must stay distinct or entries would overwrite each
    // other.
    unitsvec1.get("translation", args);
    DoubleVectorWith3Units unitsvec2 = new DoubleVectorWith3Units(new DoubleVector(rotateVector), rotateUnitsVector, csys1);
    unitsvec2.get("rotation", args);
    DoubleVectorWith3Units unitsvec3 = new DoubleVectorWith3Units(new DoubleVector(reflectVector), reflectUnitsVector, csys1);
    unitsvec3.get("reflection", args);
    // Both coordinate systems and the scalar settings go in after the three vector groups, giving
    // the server one complete property map.
    args.put("CoordinateSystem1", csys1);
    args.put("CoordinateSystem2", csys2);
    args.put("RotateAngle", rotateAngle);
    args.put("ScaleFactor", scaleFactor);
    execute("SurfaceMeshTransformSelected", args);
  }

  /**
   * Translation overload: csys2 is fixed to the coordinate system named "Laboratory", and rotation
   * and scale use the same {0, 0, 1} and 0 values as the fullest form.
   */
  public void transformSelected(CoordinateSystem csys1, Vector translateVector, Vector translateUnitsVector)
  {
    NeoJournableArgument[] args_array = {csys1,
                                         new DoubleVectorArg(translateVector),
                                         new NeoJournalObjectVectorArg(translateUnitsVector)};
    methodToJournal("transformSelected", args_array);
    // Looked up by name through the coordinate system manager, whereas the translate and inflate
    // overloads below use getLabCoordinateSystem.
    CoordinateSystem csys2 = getWidget().getSimulation().getCoordinateSystemManager().getObject("Laboratory");
    double[] dummy1 = {0., 0., 1.};
    Dimensions dims = new Dimensions();
    dims.setLength(1);
    Units units = getWidget().getSimulation().getUnitsManager().getPreferredUnits(dims.getDimensions());
    
    Vector rotateVector = new Vector<>(new DoubleVector(dummy1));
    Vector rotateUnitsVector = new NeoObjectVector(new Object[] {units, units, units});
    Double rotateAngle = 0.;
    Vector scaleFactor = new Vector<>(new DoubleVector(dummy1));

    // The reflection entry is built from the same vector and units objects passed in for
    // translation.
    Vector reflectVector = translateVector;
    Vector reflectUnitsVector = translateUnitsVector;

    NeoProperty args = new NeoProperty();

    DoubleVectorWith3Units unitsvec1 = new DoubleVectorWith3Units(new DoubleVector(translateVector), translateUnitsVector, csys1);
    unitsvec1.get("translation", args);
    DoubleVectorWith3Units unitsvec2 = new DoubleVectorWith3Units(new DoubleVector(rotateVector), rotateUnitsVector, csys1);
    unitsvec2.get("rotation", args);
    DoubleVectorWith3Units unitsvec3 = new DoubleVectorWith3Units(new DoubleVector(reflectVector), reflectUnitsVector, csys1);
    unitsvec3.get("reflection", args);
    args.put("CoordinateSystem1", csys1);
    args.put("CoordinateSystem2", csys2);
    args.put("RotateAngle", rotateAngle);
    args.put("ScaleFactor", scaleFactor);
    execute("SurfaceMeshTransformSelected", args);
  }

  /**
   * Distance-only overload: both coordinate systems are "Laboratory", and only "TranslateDistance"
   * is sent, with no translation, rotation, reflection, angle or scale entries in args.
   */
  public void transformSelected(Double translateDistance)
  {
    NeoJournableArgument[] args_array = {new NeoDoubleArg(translateDistance)};
    methodToJournal("transformSelected", args_array);

    CoordinateSystem csys1 = getWidget().getSimulation().getCoordinateSystemManager().getObject("Laboratory");
    CoordinateSystem csys2 = getWidget().getSimulation().getCoordinateSystemManager().getObject("Laboratory");

    NeoProperty args = new NeoProperty();
    args.put("CoordinateSystem1", csys1);
    args.put("CoordinateSystem2", csys2);
    args.put("TranslateDistance", translateDistance);
    execute("SurfaceMeshTransformSelected", args);
  }

  /**
   * Rotation overload: the caller supplies the axis, its units and the angle; translation,
   * reflection and scale get the {0, 0, 1} vectors in preferred length units.
   */
  public void transformSelected(CoordinateSystem csys1, Vector rotateVector, Vector rotateUnitsVector,
    Double rotateAngle)
  {
    NeoJournableArgument[] args_array = {csys1,
                                         new DoubleVectorArg(rotateVector),
                                         new NeoJournalObjectVectorArg(rotateUnitsVector),
                                         new NeoDoubleArg(rotateAngle)};
    methodToJournal("transformSelected", args_array);
    // csys2 is "Laboratory" in this overload, while the three vector groups are still expressed in
    // csys1.
    CoordinateSystem csys2 = getWidget().getSimulation().getCoordinateSystemManager().getObject("Laboratory");
    double[] dummy1 = {0., 0., 1.};
    Dimensions dims = new Dimensions();
    dims.setLength(1);
    Units units = getWidget().getSimulation().getUnitsManager().getPreferredUnits(dims.getDimensions());
    Vector translateVector = new Vector<>(new DoubleVector(dummy1));
    Vector translateUnitsVector = new NeoObjectVector(new Object[] {units, units, units});
    Vector scaleFactor = new Vector<>(new DoubleVector(dummy1));

    Vector reflectVector = new Vector<>(new DoubleVector(dummy1));
    Vector reflectUnitsVector = new NeoObjectVector(new Object[] {units, units, units});

    NeoProperty args = new NeoProperty();

    DoubleVectorWith3Units unitsvec1 = new DoubleVectorWith3Units(new DoubleVector(translateVector), translateUnitsVector, csys1);
    unitsvec1.get("translation", args);
    DoubleVectorWith3Units unitsvec2 = new DoubleVectorWith3Units(new DoubleVector(rotateVector), rotateUnitsVector, csys1);
    unitsvec2.get("rotation", args);
    DoubleVectorWith3Units unitsvec3 = new DoubleVectorWith3Units(new DoubleVector(reflectVector), reflectUnitsVector, csys1);
    unitsvec3.get("reflection", args);
    args.put("CoordinateSystem1", csys1);
    args.put("CoordinateSystem2", csys2);
    args.put("RotateAngle", rotateAngle);
    args.put("ScaleFactor", scaleFactor);
    execute("SurfaceMeshTransformSelected", args);
  }

  /**
   * Scale overload: the caller's scaleFactor is journalled and sent as is, while translation and
   * reflection use {0, 0, 1} and the rotation angle is 0.
   */
  public void transformSelected(CoordinateSystem csys1, Vector scaleFactor)
  {
    NeoJournableArgument[] args_array = {csys1, new DoubleVectorArg(scaleFactor)};
    methodToJournal("transformSelected", args_array);

    CoordinateSystem csys2 = getWidget().getSimulation().getCoordinateSystemManager().getObject("Laboratory");
    double[] dummy1 = {0., 0., 1.};
    Dimensions dims = new Dimensions();
    dims.setLength(1);
    Units units = getWidget().getSimulation().getUnitsManager().getPreferredUnits(dims.getDimensions());
    Vector translateVector = new Vector<>(new DoubleVector(dummy1));
    Vector translateUnitsVector = new NeoObjectVector(new Object[] {units, units, units});
    Vector rotateVector = new Vector<>(new DoubleVector(dummy1));
    Vector rotateUnitsVector = new NeoObjectVector(new Object[] {units, units, units});
    Double rotateAngle = 0.;
    Vector reflectVector = new Vector<>(new DoubleVector(dummy1));
    Vector reflectUnitsVector = new NeoObjectVector(new Object[] {units, units, units});

    NeoProperty args = new NeoProperty();

    DoubleVectorWith3Units unitsvec1 = new DoubleVectorWith3Units(new DoubleVector(translateVector), translateUnitsVector, csys1);
    unitsvec1.get("translation", args);
    DoubleVectorWith3Units unitsvec2 = new DoubleVectorWith3Units(new DoubleVector(rotateVector), rotateUnitsVector, csys1);
    unitsvec2.get("rotation", args);
    DoubleVectorWith3Units unitsvec3 = new DoubleVectorWith3Units(new DoubleVector(reflectVector), reflectUnitsVector, csys1);
    unitsvec3.get("reflection", args);
    args.put("CoordinateSystem1", csys1);
    args.put("CoordinateSystem2", csys2);
    args.put("RotateAngle", rotateAngle);
    args.put("ScaleFactor", scaleFactor);
    execute("SurfaceMeshTransformSelected", args);
  }

  public void flagSelectedEdges()
  {
    methodToJournal("flagSelectedEdges");
    this.execute("SurfaceMeshFlagSelectedEdges");
  }

  /**
   * The seven parameters are journalled in declaration order and then sent under matching
   * capitalised keys, so a new option must be added in both places.
   */
  public void markFeatureEdges(boolean computeSharpEdges, double sharpAngle, boolean computeFreeEdges,
    boolean computeNonmanifoldEdges, boolean computeBoundaryPerimeters, boolean computePatchBoundaries,
  boolean computeOnSelectedFaces)
  {
    NeoJournableArgument[] args_array = {new NeoBoolArg(computeSharpEdges),
                                         new NeoDoubleArg(sharpAngle),
                                         new NeoBoolArg(computeFreeEdges),
                                         new NeoBoolArg(computeNonmanifoldEdges),
                                         new NeoBoolArg(computeBoundaryPerimeters),
                                         new NeoBoolArg(computePatchBoundaries),
                                         new NeoBoolArg(computeOnSelectedFaces)};
    methodToJournal("markFeatureEdges", args_array);
    NeoProperty args = new NeoProperty();
    args.put("ComputeSharpEdges", computeSharpEdges);
    // sharpAngle is sent as a plain double with no unit attached, so its unit is whatever the
    // receiving command assumes.
    args.put("SharpAngle", sharpAngle);
    args.put("ComputeFreeEdges", computeFreeEdges);
    args.put("ComputeNonmanifoldEdges", computeNonmanifoldEdges);
    args.put("ComputeBoundaryPerimeters", computeBoundaryPerimeters);
    args.put("ComputePatchBoundaries", computePatchBoundaries);
    args.put("ComputeOnSelectedFaces", computeOnSelectedFaces);
    this.execute("SurfaceMeshMarkFeatureEdges", args);
  }

  public void unflagSelectedEdges()
  {
    methodToJournal("unflagSelectedEdges");
    this.execute("SurfaceMeshUnflagSelectedEdges");
  }

  public void flagSelectedVertices()
  {
    methodToJournal("flagSelectedVertices");
    this.execute("SurfaceMeshFlagSelectedVertices");
  }

  public void unflagSelectedVertices()
  {
    methodToJournal("unflagSelectedVertices");
    this.execute("SurfaceMeshUnflagSelectedVertices");
  }

  /**
   * Same pattern as markFeatureEdges, with six options; the computeOnSelected flag goes under
   * "ComputeOnSelected", not "ComputeOnSelectedFaces".
   */
  public void markFeatureVertices(boolean computeSharpEdges, double sharpAngle, boolean computeCurveEndPoints,
    boolean computeCurveJunctions, boolean computeCurvePerimeters, boolean computeOnSelected)
  {
    NeoJournableArgument[] args_array = {new NeoBoolArg(computeSharpEdges),
                                         new NeoDoubleArg(sharpAngle),
                                         new NeoBoolArg(computeCurveEndPoints),
                                         new NeoBoolArg(computeCurveJunctions),
                                         new NeoBoolArg(computeCurvePerimeters),
                                         new NeoBoolArg(computeOnSelected)};
    methodToJournal("markFeatureVertices", args_array);
    NeoProperty args = new NeoProperty();
    args.put("ComputeSharpEdges", computeSharpEdges);
    args.put("SharpAngle", sharpAngle);
    args.put("ComputeCurveEndPoints", computeCurveEndPoints);
    args.put("ComputeCurveJunctions", computeCurveJunctions);
    args.put("ComputeCurvePerimeters", computeCurvePerimeters);
    args.put("ComputeOnSelected", computeOnSelected);
    this.execute("SurfaceMeshMarkFeatureVertices", args);
  }

  public void fixSelectedFeatureErrors()
  {
    methodToJournal("fixSelectedFeatureErrors");
    // Runs through executeAndWait, like the remesh and auto-repair commands.
    this.executeAndWait("SurfaceMeshFixSelectedFeatureErrors");
  }

  public void addSelectedToNotAFeatureGlitch()
  {
    methodToJournal("addSelectedToNotAFeatureGlitch");
    this.execute("SurfaceMeshAddNotAFeatureGlitch");
  }

  /**
   * Overload chain: missing edgeMode becomes false and a missing coordinate system becomes the lab
   * system, so every path ends in the five-argument form, which alone journals.
   */
  public void translateSelectedFaces(int dirMode, DoubleVector dirVec, double distance)
  {
    translateSelectedFaces(dirMode, dirVec, distance, false);
  }

  public void translateSelectedFaces(int dirMode, DoubleVector dirVec, double distance, boolean edgeMode)
  {
    translateSelectedFaces(dirMode, dirVec, distance,
  getWidget().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem(), edgeMode);
  }

  public void translateSelectedFaces(int dirMode, DoubleVector dirVec, double distance, CoordinateSystem csys)
  {
    translateSelectedFaces(dirMode, dirVec, distance, csys, false);
  }

  public void translateSelectedFaces(int dirMode, DoubleVector dirVec, double distance, CoordinateSystem csys, boolean edgeMode)
  {
    NeoJournableArgument[] args_array = {new NeoIntArg(dirMode),
                                         new DoubleVectorArg(dirVec),
                                         new NeoDoubleArg(distance),
                                         csys,
                                         new NeoBoolArg(edgeMode)};
    methodToJournal("translateSelectedFaces", args_array);
    NeoProperty args = new NeoProperty();
    // dirMode is sent as a raw int under "DirectionMode"; its meaning is not defined in this class
    // and must match the command's expectation.
    args.put("DirectionMode", dirMode);
    args.put("Direction", dirVec);
    args.put("Distance", distance);
    args.put("CoordinateSystem", csys);
    args.put("EdgeMode", edgeMode);
    this.execute("SurfaceMeshTranslateFaces", args);
  }

  /**
   * Same defaulting chain as translateSelectedFaces: edgeMode false, and the lab coordinate system
   * from getLabCoordinateSystem.
   */
  public void inflateSelectedFaces(boolean bothDirs, int dirMode, DoubleVector dirVec, double thickness)
  {
    inflateSelectedFaces(bothDirs, dirMode, dirVec, thickness, false);
  }

  public void inflateSelectedFaces(boolean bothDirs, int dirMode, DoubleVector dirVec, double thickness, boolean edgeMode)
  {
    inflateSelectedFaces(bothDirs, dirMode, dirVec, thickness,
  getWidget().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem(), edgeMode);
  }

  public void inflateSelectedFaces(boolean bothDirs, int dirMode, DoubleVector dirVec, double thickness, CoordinateSystem csys)
  {
    inflateSelectedFaces(bothDirs, dirMode, dirVec, thickness, csys, false);
  }

  public void inflateSelectedFaces(boolean bothDirs, int dirMode, DoubleVector dirVec,
    double thickness, CoordinateSystem csys, boolean edgeMode)
  {
    NeoJournableArgument[] args_array = {new NeoBoolArg(bothDirs),
                                         new NeoIntArg(dirMode),
                                         new DoubleVectorArg(dirVec),
                                         new NeoDoubleArg(thickness),
                                         csys,
                                         new NeoBoolArg(edgeMode)};
    methodToJournal("inflateSelectedFaces", args_array);
    NeoProperty args = new NeoProperty();
    // The bothDirs parameter is sent under the key "BothWays".
    args.put("BothWays", bothDirs);
    args.put("DirectionMode", dirMode);
    args.put("Direction", dirVec);
    args.put("Thickness", thickness);
    args.put("CoordinateSystem", csys);
    args.put("EdgeMode", edgeMode);
    this.execute("SurfaceMeshInflateFaces", args);
  }

  /**
   * The modify commands send their target under lower-camel keys such as "boundary", unlike the
   * capitalised keys used elsewhere; keep each key exactly as written.
   */
  public void modifyFaceBoundary(Boundary targetBoundary)
  {
    NeoJournableArgument[] args_array = {targetBoundary};
    methodToJournal("modifyFaceBoundary", args_array);
    NeoProperty args = new NeoProperty();
    args.put("boundary", targetBoundary);
    this.execute("SurfaceMeshModifyFaceBoundary", args);
  }

  public void modifyEdgeFeatureCurve(FeatureCurve targetFeatureCurve)
  {
    NeoJournableArgument[] args_array = {targetFeatureCurve};
    methodToJournal("modifyEdgeFeatureCurve", args_array);
    NeoProperty args = new NeoProperty();
    args.put("featureCurve", targetFeatureCurve);
    this.execute("SurfaceMeshModifyEdgeFeatureCurve", args);
  }

  public void modifyFacePartSurface(PartSurface targetSurface)
  {
    NeoJournableArgument[] args_array = {targetSurface};
    methodToJournal("modifyFacePartSurface", args_array);
    NeoProperty args = new NeoProperty();
    args.put("partSurface", targetSurface);
    this.execute("SurfaceMeshModifyFacePartSurface", args);
  }

  /**
   * Deprecated form that forwards PartSurfaceMeshWidget.slateGray as the colour, so the journal
   * records the two-argument call with that colour.
   */
  @Deprecated
  public void modifyFaceToNewPartSurfaceInSamePart(String newPartSurfaceName)
  {
    modifyFaceToNewPartSurfaceInSamePart(newPartSurfaceName, PartSurfaceMeshWidget.slateGray);
  }

  public void modifyFaceToNewPartSurfaceInSamePart(String newPartSurfaceName, DoubleVector psColor)
  {
    // The name is wrapped in NeoStringArg and the colour in DoubleVectorArg for the journal, while
    // the property map gets the raw values.
    NeoJournableArgument[] args_array = {new NeoStringArg(newPartSurfaceName), new DoubleVectorArg(psColor)};
    methodToJournal("modifyFaceToNewPartSurfaceInSamePart", args_array);
    NeoProperty args = new NeoProperty();
    args.put("newPartSurfaceName", newPartSurfaceName);
    args.put("PartSurfaceColor", psColor);
    execute("SurfaceMeshModifyFaceToNewPartSurfaceInSamePart", args);
  }

  /**
   * Takes two target surfaces and sends them as "partSurface0" and "partSurface1" in argument
   * order, so swapping the arguments swaps the keys.
   */
  public void modifyFacePartSurfaceContact(PartSurface targetSurface0, PartSurface targetSurface1)
  {
    NeoJournableArgument[] args_array = {targetSurface0, targetSurface1};
    methodToJournal("modifyFacePartSurfaceContact", args_array);
    NeoProperty args = new NeoProperty();
    args.put("partSurface0", targetSurface0);
    args.put("partSurface1", targetSurface1);
    this.execute("SurfaceMeshModifyFacePartSurfaceContact", args);
  }

  public void modifyEdgePartCurve(PartCurve targetPartCurve)
  {
    NeoJournableArgument[] args_array = {targetPartCurve};
    methodToJournal("modifyEdgePartCurve", args_array);
    NeoProperty args = new NeoProperty();
    args.put("partCurve", targetPartCurve);
    this.execute("SurfaceMeshModifyEdgePartCurve", args);
  }

  /**
   * Only the new curve name is passed; unlike the surface variant there is no colour argument.
   */
  public void modifyCurveToNewPartCurveInSamePart(String newPartCurveName)
  {
    NeoJournableArgument[] args_array = {new NeoStringArg(newPartCurveName)};
    methodToJournal("modifyCurveToNewPartCurveInSamePart", args_array);
    NeoProperty args = new NeoProperty();
    args.put("newPartCurveName", newPartCurveName);
    this.execute("SurfaceMeshModifyCurveToNewPartCurveInSamePart", args);
  }

  public void modifyVertexPartPoint(PartPoint targetPartPoint)
  {
    NeoJournableArgument[] args_array = {targetPartPoint};
    methodToJournal("modifyVertexPartPoint", args_array);
    NeoProperty args = new NeoProperty();
    args.put("partPoint", targetPartPoint);
    this.execute("SurfaceMeshModifyVertexPartPoint", args);
  }

  /**
   * Point counterpart of the curve variant: a single name under "newPartPointName".
   */
  public void modifyPointToNewPartPointInSamePart(String newPartPointName)
  {
    NeoJournableArgument[] args_array = {new NeoStringArg(newPartPointName)};
    methodToJournal("modifyPointToNewPartPointInSamePart", args_array);
    NeoProperty args = new NeoProperty();
    args.put("newPartPointName", newPartPointName);
    this.execute("SurfaceMeshModifyPointToNewPartPointInSamePart", args);
  }

  /**
   * Undo always goes through plain execute, whatever the redo flag holds.
   */
  public void undo()
  {
    methodToJournal("undo");
    this.execute("SurfaceMeshUndoRepair");
  }

  /**
   * Static, so it is shared by every controller instance; it starts false and is changed only by
   * UndoChangeObserver.update when an undo-state callback arrives.
   */
  private static boolean _redoThreaded = false;
  public void redo()
  {
    methodToJournal("redo");
    // The flag reflects the most recent "RedoThreaded" value seen by any UndoChangeObserver; true
    // selects the threaded command through executeAndWait, otherwise plain execute is used.
    if ( _redoThreaded )
    {
      this.executeAndWait("SurfaceMeshRedoRepairThreaded");
    }
    else
    {
      this.execute("SurfaceMeshRedoRepair");
    }
  }

  public void autoRepair()
  {
    // Journals and runs the default auto-repair with no arguments; the long overload below also
    // ends here.
    methodToJournal("autoRepair");
    this.executeAndWait("SurfaceMeshAutoRepair");
  }

  public void autoRepair(boolean remeshForQuality, boolean smoothForQuality,
    boolean patchForQuality, double qualityValue,
    boolean remeshForProximity, boolean smoothForProximity,
    boolean patchForProximity, double proximityValue,
    boolean remeshIntersections, boolean smoothIntersections,
    boolean patchIntersections)
  {
    // The criteria arguments are ignored; this runs the default auto-repair.
    autoRepair();
  }

  // Asks the server to run the resurfacer on an exported surface file.
  @Internal
  public void runStandAloneResurfacer(File amoFile)
  {
    // File.getAbsolutePath resolves a relative file against the client's working directory, so
    // both the journal and the property carry the same absolute path.
    String amoFilename = amoFile.getAbsolutePath();
    NeoJournableArgument[] args_array = {new NeoStringArg(amoFilename)};
    methodToJournal("runStandAloneResurfacer", args_array);
    NeoProperty args = new NeoProperty();
    args.put("AMOFilename", amoFile.getAbsolutePath());
    this.execute("SurfaceMeshRunStandAloneResurfacer", args);
  }

  // Callbacks
  public void undoStateChanged(NeoProperty props)
  {
    // Passes the property map unchanged to every registered observer; it is up to each observer to
    // know the keys.
    _undoStateChangedObservable.notifyObservers(props);
  }

  /**
   * Reads "Description", wraps it in a UserException and reports it through the NeoErrorManager
   * singleton rather than throwing it, so the caller keeps running.
   */
  public void showError(NeoProperty props)
  {
    String description = props.getString("Description");
    NeoErrorManager.getSingleton().notify(new UserException(description));
  }

  /**
   * Base class for undo listeners: subclasses implement the four-argument update and register on
   * getUndoChangedObservable.
   */
  public abstract static class UndoChangeObserver extends NeoObserver
  {
    public void update(NeoSubject subject, Object arg)
    {
      // The cast assumes the notify argument is a NeoProperty, which holds for undoStateChanged;
      // any other argument type raises ClassCastException here.
      NeoProperty props = (NeoProperty) arg;
      update(props.getBoolean("CanUndo"), props.getString("UndoCommandName"), props.getBoolean("CanRedo"), props.getString("RedoCommandName"));
      // Set after the subclass's update has run, so inside that call redo still uses the previous
      // value; with several observers registered, each one writes the same flag.
      _redoThreaded = props.getBoolean("RedoThreaded");
    }

    /**
     * Gets the undo and redo availability and command names taken from "CanUndo",
     * "UndoCommandName", "CanRedo" and "RedoCommandName".
     */
    public abstract void update(boolean canUndo, String undoCommandName, boolean canRedo, String redoCommandName);
  }


}
