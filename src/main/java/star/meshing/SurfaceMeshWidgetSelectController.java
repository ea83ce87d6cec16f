/*
 * Lets a surface-mesh widget select, deselect and query faces, edges and vertices. Most public
 * methods do two steps: they pass a method name and journalable arguments to methodToJournal, then
 * fill a NeoProperty with named values and hand it to execute with a command name. The select,
 * multiSelect, deselect and subsetSelect forms differ only in the booleanOp code (REPLACE, ADD,
 * REMOVE, SUBSET) they give a private *Common helper, and the journal records that choice only
 * through the method name. Selection counts are cached in one SelectInfo that changes only through
 * updateSelectionInfo, and the special-item tests and the *BasedOnLabXYZ lookups read those cached
 * counts. Query methods turn key vectors from command responses into typed object lists.
 */
package star.meshing;

import java.util.ArrayList;
import java.util.List;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.IntVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.base.neo.StringHelper;
import star.base.neo.UserException;
import star.common.Boundary;
import star.common.CoordinateSystem;
import star.common.CylindricalCoordinateSystem;
import star.common.FeatureCurve;
import star.common.GeometryPart;
import star.common.PartCurve;
import star.common.PartPoint;
import star.common.PartSurface;
import star.common.PartSurfaceContact;
import star.common.SphericalCoordinateSystem;
import star.common.StarCommandHelper;
import star.locale.annotation.StarBean;
import star.vis.SelectionSettings;

/**
 * Builds on SurfaceMeshWidgetController, whose methodToJournal, execute, getClientServerObject,
 * getWidget and getObjectRegistry it uses throughout. It owns one SelectInfo for cached counts and
 * one NeoSubject for subset-change observers. Both are created with the controller and never
 * reassigned.
 */
@StarBean(display="Surface Mesh Select Control",
        hint="Surface mesh select control")
public class SurfaceMeshWidgetSelectController
        extends SurfaceMeshWidgetController{
    /**
     * Looks up the child object registered under "Options" on every call instead of keeping it in
     * a field, so each can-select getter and setter here works on whatever object is registered at
     * that moment. The cast fails with ClassCastException if that object is of another type.
     */
    public SurfaceMeshWidgetSelectOptions getOptions(){
        return (SurfaceMeshWidgetSelectOptions) getClientServerObject("Options");
    }

    /**
     * Boolean operation codes sent as "booleanOp" by every *Common helper: REPLACE from the plain
     * select* methods, ADD from multiSelect*, REMOVE from deselect* and SUBSET from subsetSelect*.
     * The integers are sent exactly as written, so renumbering them changes what every selection
     * command receives.
     */
    public static final int BOOL_SUBSET = 0;
    public static final int BOOL_ADD     = 1;
    public static final int BOOL_REMOVE  = 2;
    public static final int BOOL_REPLACE = 3;

    /**
     * Integer codes sent as "selectionMode" by selectRangePointDistanceCommon after it matches the
     * caller's mode string against SPHERE_POINT, BOX_POINT or CLOSEST_N_FACES. Zero doubles as the
     * fallback when no string matches.
     */
    public static final int MODE_SPHERE_POINT       = 0;
    public static final int MODE_BOX_POINT          = 1;
    public static final int MODE_CLOSEST_N_FACES    = 2;


    /**
     * Mode texts accepted by the point-distance selections and compared with equals. The
     * *BasedOnLabXYZ lookups pass the sphere text as a literal instead of through this field, so
     * changing the spelling here needs the same change there.
     */
    public final String SPHERE_POINT        = "Sphere around point";
    public final String BOX_POINT           = "Box around point";
    public final String CLOSEST_N_FACES     = "Closest N faces";

    /**
     * Texts mapped to the includeIntersecting flag in selectRangePointDistanceCommon. The first
     * one is also passed as a literal by the *BasedOnLabXYZ lookups and by the closest-N wrappers
     * through the field.
     */
    public final String INCLUDE_INTERSECTING        = "Include partially contained";
    public final String COMPLETLY_CONTAINED_ONLY    = "Completly contained only";



    /**
     * Holds five selection counts in public, mutable fields. The controller keeps one instance and
     * overwrites it in place through updateInfoFromProperties rather than replacing it.
     */
    public static class SelectInfo{
        public int _numSelectedFaces;
        public int _numSelectedEdges;
        public int _numSelectedVertices;
        public int _numSelectedSpecialEdges;
        public int _numSelectedSpecialVertices;

        /**
         * Takes counts in the order faces, edges, vertices, special edges, special vertices.
         * Vertices come before special edges in the parameters, although updateInfoFromProperties
         * reads special edges first.
         */
        public SelectInfo(int nFaces, int nEdges, int nVertices, int nSpecialEdges, int nSpecialVerts){
            _numSelectedFaces           = nFaces;
            _numSelectedEdges           = nEdges;
            _numSelectedVertices        = nVertices;
            _numSelectedSpecialEdges       = nSpecialEdges;
            _numSelectedSpecialVertices = nSpecialVerts;
        }

        /**
         * Starts every count at zero, which the controller sees until the first
         * updateSelectionInfo. Until then the edge tests return false and areAllVerticesNonSpecial
         * returns true.
         */
        public SelectInfo(){
            _numSelectedFaces           = 0;
            _numSelectedEdges           = 0;
            _numSelectedVertices        = 0;
            _numSelectedSpecialEdges    = 0;
            _numSelectedSpecialVertices = 0;
        }

        /**
         * Copies five integers by property name. The special-vertex key is the shortened
         * "NumSelectedSpecialVerts", so a producer must use exactly these five names for the
         * counts to change.
         */
        public void updateInfoFromProperties(NeoProperty props){
            _numSelectedFaces           = props.getInt("NumSelectedFaces");
            _numSelectedEdges           = props.getInt("NumSelectedEdges");
            _numSelectedSpecialEdges    = props.getInt("NumSelectedSpecialEdges");
            _numSelectedVertices        = props.getInt("NumSelectedVertices");
            _numSelectedSpecialVertices = props.getInt("NumSelectedSpecialVerts");
        }

        public int getNumSelectedFaces()            { return _numSelectedFaces;}
        public int getNumSelectedEdges()            { return _numSelectedEdges;}
        public int getNumSelectedSpecialEdges()     { return _numSelectedSpecialEdges;}
        public int getNumSelectedVertices()         { return _numSelectedVertices;}
        public int getNumSelectedSpecialVertices()  { return _numSelectedSpecialVertices;}
    }

    /**
     * Cached counts behind getNumSelected* and the are*Special tests. They change only when
     * updateSelectionInfo is called, so right after a selection command they still show the state
     * from the last update, not the command's result.
     */
    private SelectInfo _selectedItems;
    /**
     * Created once per controller and handed out by getSubsetsChangedObservable. Every caller
     * therefore gets the same subject, and observers added through it stay attached for the
     * controller's life.
     */
    private NeoSubject _subsetsChangedObservable = new NeoSubject();

    /**
     * Creates the zeroed SelectInfo right after the base constructor, before any count getter or
     * test can read it.
     */
    public SurfaceMeshWidgetSelectController(ClientServerObjectKey key){
        super(key);
        _selectedItems = new SelectInfo();
    }

    /**
     * The only path that changes the cached counts. Nothing in this class calls it, so the counts
     * advance only when other code passes in a property set carrying the five NumSelected* keys.
     */
    public void updateSelectionInfo(NeoProperty selectProperties){
        _selectedItems.updateInfoFromProperties(selectProperties);
    }

    /**
     * These delegate to the cached SelectInfo and issue no command. Their values lag behind any
     * selection until updateSelectionInfo runs.
     */
    public int getNumSelectedFaces()            { return _selectedItems.getNumSelectedFaces();    }
    public int getNumSelectedEdges()            { return _selectedItems.getNumSelectedEdges();    }
    public int getNumSelectedSpecialEdges()     { return _selectedItems.getNumSelectedSpecialEdges(); }
    public int getNumSelectedVertices()         { return _selectedItems.getNumSelectedVertices(); }
    public int getNumSelectedSpecialVertices()  { return _selectedItems.getNumSelectedSpecialVertices();   }

    /**
     * Read through getOptions on each call. The can-select zone overloads and the *BasedOnLabXYZ
     * lookups write the same three flags through the same path.
     */
    public boolean getCanSelectFaces()      { return getOptions().getCanSelectFaces();            }
    public boolean getCanSelectEdges()      { return getOptions().getCanSelectEdges();            }
    public boolean getCanSelectVertices()   { return getOptions().getCanSelectVertices();         }


    /**
     * The clear, grow, shrink, attached and invert actions share one shape: they journal their own
     * name without arguments and run a command that takes no properties. None of them touches the
     * cached counts.
     */
    public void clearSelected(){
        methodToJournal("clearSelected");
        execute("SurfaceMeshWidgetClearSelected");
    }

    public void clearSelectedFaces(){
        methodToJournal("clearSelectedFaces");
        execute("SurfaceMeshWidgetClearSelectedFaces");
    }

    public void clearSelectedEdges(){
        methodToJournal("clearSelectedEdges");
        execute("SurfaceMeshWidgetClearSelectedEdges");
    }

    public void clearSelectedVertices(){
        methodToJournal("clearSelectedVertices");
        execute("SurfaceMeshWidgetClearSelectedVertices");
    }

    public void growSelected(){
        methodToJournal("growSelected");
        execute("SurfaceMeshWidgetGrowSelected");
    }

    public void shrinkSelected(){
        methodToJournal("shrinkSelected");
        execute("SurfaceMeshWidgetShrinkSelected");
    }

    /**
     * The journal gets a text made of the option's simple class name, a dot and its journal
     * symbol, wrapped in NeoPrimitiveArgument rather than NeoStringArg. The command instead gets
     * opt.ordinal() as ObjectType, so reordering the constants of SurfaceMeshWidgetColorPartOption
     * changes the code sent for the same option.
     */
    public void setSelectedColor(DoubleVector color, SurfaceMeshWidgetColorPartOption opt){
        String argStr = StringHelper.getJustClassName(opt) + "." + opt.getJournalSymbol();
        NeoJournableArgument args_array[] = {new DoubleVectorArg(color), new NeoPrimitiveArgument(argStr)};
        methodToJournal("setSelectedColor", args_array);

        NeoProperty args = new NeoProperty();
        args.put("NewColor", color);
        args.put("ObjectType", opt.ordinal());
        execute("SurfaceMeshWidgetUpdateSelectedColor", args);
    }

    /**
     * Uses the same class-name-and-symbol journal text and the same ordinal ObjectType as
     * setSelectedColor, but carries no color.
     */
    public void resetSelectedColor(SurfaceMeshWidgetColorPartOption opt){
        String argStr = StringHelper.getJustClassName(opt) + "." + opt.getJournalSymbol();
        NeoJournableArgument args_array[] = {new NeoPrimitiveArgument(argStr)};
        methodToJournal("resetSelectedColor", args_array);

        NeoProperty args = new NeoProperty();
        args.put("ObjectType", opt.ordinal());
        execute("SurfaceMeshWidgetResetSelectedColor", args);
    }

    /**
     * Passes false for breakAtNonManifoldEdges and does not journal itself. The entry is therefore
     * written by the four-argument overload, with that false filled in.
     */
    public void infiniteGrowSelected(boolean breakAtFeatureEdges, boolean breakAtSharpAngles, double breakAngle){
        this.infiniteGrowSelected(breakAtFeatureEdges, false, breakAtSharpAngles, breakAngle);
    }

    /**
     * The journal and the command carry the same four values. breakAngle and the flags are passed
     * through unchecked, so any angle, negative ones included, reaches the command.
     */
    public void infiniteGrowSelected(boolean breakAtFeatureEdges, boolean breakAtNonManifoldEdges, boolean breakAtSharpAngles, double breakAngle){
        NeoJournableArgument args_array[] = {new NeoBoolArg(breakAtFeatureEdges),
                new NeoBoolArg(breakAtNonManifoldEdges),
                new NeoBoolArg(breakAtSharpAngles),
                new NeoDoubleArg(breakAngle)};
        methodToJournal("infiniteGrowSelected", args_array);

        NeoProperty args = new NeoProperty();
        args.put("BreakAtFeatureEdges", breakAtFeatureEdges);
        args.put("BreakAtNonManifoldEdges", breakAtNonManifoldEdges);
        args.put("BreakAtSharpAngles", breakAtSharpAngles);
        args.put("BreakAngle", breakAngle);
        execute("SurfaceMeshWidgetInfiniteGrowSelected", args);
    }

    /**
     * Passes false for breakAtNonManifoldEdges. Journaling happens only in the five-argument
     * overload, so this call appears there with the filled-in false.
     */
    public void multiGrowSelected(int numSteps, boolean breakAtFeatureEdges, boolean breakAtSharpAngles, double breakAngle){
        this.multiGrowSelected(numSteps, breakAtFeatureEdges, false, breakAtSharpAngles, breakAngle);
    }

    /**
     * numSteps is sent unchecked, so zero or negative step counts reach the command exactly as
     * given. The journal list and the property set hold the same five values in the same order.
     */
    public void multiGrowSelected(int numSteps, boolean breakAtFeatureEdges, boolean breakAtNonManifoldEdges, boolean breakAtSharpAngles, double breakAngle){
        NeoJournableArgument args_array[] = {new NeoIntArg(numSteps),
                new NeoBoolArg(breakAtFeatureEdges),
                new NeoBoolArg(breakAtNonManifoldEdges),
                new NeoBoolArg(breakAtSharpAngles),
                new NeoDoubleArg(breakAngle)};
        methodToJournal("multiGrowSelected", args_array);

        NeoProperty args = new NeoProperty();
        args.put("NumSteps", numSteps);
        args.put("BreakAtFeatureEdges", breakAtFeatureEdges);
        args.put("BreakAtNonManifoldEdges", breakAtNonManifoldEdges);
        args.put("BreakAtSharpAngles", breakAtSharpAngles);
        args.put("BreakAngle", breakAngle);
        execute("SurfaceMeshWidgetMultiGrowSelected", args);
    }

    /**
     * Like the clear family, this journals the name alone and sends a command without properties.
     */
    public void selectAttachedEdges(){
        methodToJournal("selectAttachedEdges");
        execute("SurfaceMeshWidgetSelectAttachedEdges");
    }

    public void selectAttachedVertices(){
        methodToJournal("selectAttachedVertices");
        execute("SurfaceMeshWidgetSelectAttachedVertices");
    }

    public void invertSelection(){
        methodToJournal("invertSelection");
        execute("SurfaceMeshWidgetInvertSelection");
    }

    /**
     * Needs at least one selected edge. With 3 edges and 0 special it returns true, and with 0
     * edges it returns false. By contrast, areAllVerticesNonSpecial returns true when nothing is
     * selected.
     */
    public boolean areAllEdgesNonSpecial(){
        int numEdges = _selectedItems.getNumSelectedEdges();
        int numSpecialEdges =_selectedItems.getNumSelectedSpecialEdges();

        if ((numEdges > 0) && (numSpecialEdges == 0))
            return true;
        else
            return false;
    }

    /**
     * True when edges exceed special edges. With 5 edges and 2 special it returns true; with 2 and
     * 2 it returns false. With non-negative counts the first test adds nothing beyond the second.
     */
    public boolean areAnyEdgesNonSpecial(){
        int numEdges = _selectedItems.getNumSelectedEdges();
        int numSpecialEdges =_selectedItems.getNumSelectedSpecialEdges();

        if ((numEdges > 0) && (numEdges > numSpecialEdges))
            return true;
        else
            return false;
    }

    /**
     * Looks only at the special-edge count, so one special edge is enough whatever the total edge
     * count is.
     */
    public boolean areAnyEdgesSpecial(){
        int numSpecialEdges =_selectedItems.getNumSelectedSpecialEdges();
        if (numSpecialEdges > 0)
            return true;
        else
            return false;
    }

    /**
     * Unlike areAllEdgesNonSpecial, this has no guard on the total count, so it also returns true
     * when no vertex is selected.
     */
    public boolean areAllVerticesNonSpecial(){
        return (_selectedItems.getNumSelectedSpecialVertices() == 0);
    }

    /**
     * Uses the same subtraction rule as areAnyEdgesNonSpecial. With 4 vertices and 4 special it
     * returns false; with 4 and 1 it returns true.
     */
    public boolean areAnyVerticesNonSpecial(){
        int numVerts = _selectedItems.getNumSelectedVertices();
        int numSpecialVerts = _selectedItems.getNumSelectedSpecialVertices();
        return (numVerts > numSpecialVerts);
    }

    public boolean areAnyVerticesSpecial(){
        return _selectedItems.getNumSelectedSpecialVertices() > 0;
    }

    /**
     * This overload also sends the picked face as PickFace. Its journal list is only position and
     * multiSelect under the same name, so its entries look the same as those of the public
     * two-argument overload.
     */
    @Internal public void handlePatchPick(DoubleVector pickedPos, boolean multiSelect, int pickFace){
        NeoJournableArgument args_array[] = {new DoubleVectorArg(pickedPos),new NeoBoolArg(multiSelect)};
        methodToJournal("handlePatchPick", args_array);

        NeoProperty args = new NeoProperty();
        args.put("MultiSelect", multiSelect);
        args.put("PickedPosition", pickedPos);
        args.put("PickFace", pickFace);
        args.put("DoubleClick", false);
        execute("SurfaceMeshWidgetHandlePatchPick", args);
    }

    /**
     * Sends DoubleClick false. That, together with the missing break options, is what separates
     * this from the smart-select picks, which reuse SurfaceMeshWidgetHandlePatchPick with
     * DoubleClick true.
     */
    public void handlePatchPick(DoubleVector pickedPos, boolean multiSelect){
        NeoJournableArgument args_array[] = {new DoubleVectorArg(pickedPos),new NeoBoolArg(multiSelect)};
        methodToJournal("handlePatchPick", args_array);

        NeoProperty args = new NeoProperty();
        args.put("MultiSelect", multiSelect);
        args.put("PickedPosition", pickedPos);
        args.put("DoubleClick", false);
        execute("SurfaceMeshWidgetHandlePatchPick", args);
    }


    /**
     * Sends DoubleClick true with PickFace and all four break options. Its journal list leaves out
     * pickFace, so it has the same shape as the public six-argument smart pick.
     */
    @Internal public void handleSmartSelectPatchPick(DoubleVector pickedPos, boolean multiSelect, int pickFace, boolean breakAtFeatureCurves, boolean breakAtNonManifoldEdges, boolean breakAtSharpAngles, double breakAngle){
        NeoJournableArgument args_array[] = {new DoubleVectorArg(pickedPos),
                new NeoBoolArg(multiSelect),
                 new NeoBoolArg(breakAtFeatureCurves),
                 new NeoBoolArg(breakAtNonManifoldEdges),
                 new NeoBoolArg(breakAtSharpAngles),
                 new NeoDoubleArg(breakAngle)};
        methodToJournal("handleSmartSelectPatchPick", args_array);

        NeoProperty args = new NeoProperty();
        args.put("MultiSelect", multiSelect);
        args.put("PickedPosition", pickedPos);
        args.put("PickFace", pickFace);
        args.put("DoubleClick", true);
        args.put("BreakAtFeatureCurves", breakAtFeatureCurves);
        args.put("BreakAtNonManifoldEdges", breakAtNonManifoldEdges);
        args.put("BreakAtSharpAngles", breakAtSharpAngles);
        args.put("BreakAngle", breakAngle);
        execute("SurfaceMeshWidgetHandlePatchPick", args);
    }

    /** @deprecated Calls the overload with all break options on and a 45 degree break angle. */
    @Deprecated public void handleSmartSelectPatchPick(DoubleVector pickedPos, boolean multiSelect){
        handleSmartSelectPatchPick(pickedPos, multiSelect, true, true, true, 45.);
    }

    /**
     * Sends the feature-curve flag as BreakAtFeatureCurves, while the grow methods use
     * BreakAtFeatureEdges for their matching flag. Keep the key names apart when editing either
     * family. There is no PickFace key here.
     */
    public void handleSmartSelectPatchPick(DoubleVector pickedPos, boolean multiSelect, boolean breakAtFeatureCurves, boolean breakAtNonManifoldEdges, boolean breakAtSharpAngles, double breakAngle){
        NeoJournableArgument args_array[] = {new DoubleVectorArg(pickedPos),
                                                new NeoBoolArg(multiSelect),
                                                new NeoBoolArg(breakAtFeatureCurves),
                                                new NeoBoolArg(breakAtNonManifoldEdges),
                                                new NeoBoolArg(breakAtSharpAngles),
                                                new NeoDoubleArg(breakAngle)};
        methodToJournal("handleSmartSelectPatchPick", args_array);

        NeoProperty args = new NeoProperty();
        args.put("MultiSelect", multiSelect);
        args.put("PickedPosition", pickedPos);
        args.put("DoubleClick", true);
        args.put("BreakAtFeatureCurves", breakAtFeatureCurves);
        args.put("BreakAtNonManifoldEdges", breakAtNonManifoldEdges);
        args.put("BreakAtSharpAngles", breakAtSharpAngles);
        args.put("BreakAngle", breakAngle);
        execute("SurfaceMeshWidgetHandlePatchPick", args);
    }


    /**
     * The face id is sent unchecked under FaceId together with MultiSelect. The journal holds the
     * same two values.
     */
    public void toggleFace(int faceId, boolean multiSelect){
        NeoJournableArgument args_array[] = {new NeoIntArg(faceId),
                                                        new NeoBoolArg(multiSelect)};
        methodToJournal("toggleFace", args_array);

        NeoProperty args = new NeoProperty();
        args.put("FaceId", faceId);
        args.put("MultiSelect", multiSelect);
        execute("SurfaceMeshWidgetToggleFace", args);
    }


    /**
     * The edge is given as a list of vertices typed List<?>, so element types are not checked when
     * compiling. The same list goes into IntVectorArg for the journal and into the property set
     * under EdgeVertices.
     */
    public void toggleEdge(List<?> edgeVerts, boolean multiSelect){
        NeoJournableArgument args_array[] = {new IntVectorArg(edgeVerts),
                                                        new NeoBoolArg(multiSelect)};
        methodToJournal("toggleEdge", args_array);

        NeoProperty args = new NeoProperty();
        args.put("EdgeVertices", edgeVerts);
        args.put("MultiSelect", multiSelect);
        execute("SurfaceMeshWidgetToggleEdge", args);
    }

    /**
     * The vertex id goes out as VertexId. The vertex part-point query further down uses VertId for
     * its id instead.
     */
    public void toggleVertex(int vertexId, boolean multiSelect){
        NeoJournableArgument args_array[] = {new NeoIntArg(vertexId),
                                                        new NeoBoolArg(multiSelect)};
        methodToJournal("toggleVertex", args_array);

        NeoProperty args = new NeoProperty();
        args.put("VertexId", vertexId);
        args.put("MultiSelect", multiSelect);
        execute("SurfaceMeshWidgetToggleVertex", args);
    }

    /** @deprecated Calls the overload with all break options on and a 45 degree break angle. */
    @Deprecated public void smartSelectFace(int faceId, boolean multiSelect){
        smartSelectFace(faceId, multiSelect, true, true, true, 45.);
    }

    /**
     * Sends SurfaceMeshWidgetSmartSelectFace with the four break options. The deprecated
     * two-argument form reaches here with every break option true and a 45 degree angle, and the
     * journal entry is written here with those values.
     */
    public void smartSelectFace(int faceId, boolean multiSelect, boolean breakAtFeatureCurves, boolean breakAtNonManifoldEdges, boolean breakAtSharpAngles, double breakAngle){
        NeoJournableArgument args_array[] = {new NeoIntArg(faceId),
             new NeoBoolArg(multiSelect),
             new NeoBoolArg(breakAtFeatureCurves),
             new NeoBoolArg(breakAtNonManifoldEdges),
             new NeoBoolArg(breakAtSharpAngles),
             new NeoDoubleArg(breakAngle)};
        methodToJournal("smartSelectFace", args_array);

        NeoProperty args = new NeoProperty();
        args.put("FaceId", faceId);
        args.put("MultiSelect", multiSelect);
        args.put("BreakAtFeatureCurves", breakAtFeatureCurves);
        args.put("BreakAtNonManifoldEdges", breakAtNonManifoldEdges);
        args.put("BreakAtSharpAngles", breakAtSharpAngles);
        args.put("BreakAngle", breakAngle);
        execute("SurfaceMeshWidgetSmartSelectFace", args);
    }

    /**
     * This is the only selection action in the class that returns a value. It reads the boolean
     * "success" from the command's response after all five inputs have been journaled. removeFlag
     * is sent as RemoveFlag, and the angle is not checked.
     */
    public boolean chaseSelectEdge(int startVertexId, int endVertexId, boolean followSharpAngle, double angle, boolean removeFlag){
        NeoJournableArgument args_array[] = {new NeoIntArg(startVertexId),
                                                        new NeoIntArg(endVertexId),
                                                        new NeoBoolArg(followSharpAngle),
                                                        new NeoDoubleArg(angle),
                                                        new NeoBoolArg(removeFlag)};
        methodToJournal("chaseSelectEdge", args_array);

        NeoProperty args = new NeoProperty();
        args.put("StartVertex", startVertexId);
        args.put("EndVertex", endVertexId);
        args.put("FollowSharpAngle", followSharpAngle);
        args.put("Angle", angle);
        args.put("RemoveFlag", removeFlag);

        NeoProperty result = execute("SurfaceMeshWidgetChaseSelectEdge", args);
        return result.getBoolean("success");
    }

    /**
     * The mode integer is sent unchecked as SelectMode. Its values are not tied to the MODE_*
     * constants anywhere in this class.
     */
    public void setSelectionMode(int mode){
        NeoJournableArgument args_array[] = {new NeoIntArg(mode)};
        methodToJournal("setSelectionMode", args_array);

        NeoProperty args = new NeoProperty();
        args.put("SelectMode", mode);
        execute("SurfaceMeshWidgetSetSelectionMode", args);
    }

    /**
     * Sends the edge id with the three option flags and the break angle under matching key names.
     * All five are journaled in the same order.
     */
    public void editCurvesSelect(int edgeId, boolean selectOpt, boolean breakEdgeOpt, boolean breakAngleOpt, double breakAngle){
        NeoJournableArgument args_array[] = {new NeoIntArg(edgeId),
                new NeoBoolArg(selectOpt),
                new NeoBoolArg(breakEdgeOpt),
                new NeoBoolArg(breakAngleOpt),
                new NeoDoubleArg(breakAngle)};
        methodToJournal("editCurvesSelect", args_array);

        NeoProperty args = new NeoProperty();
        args.put("EdgeId", edgeId);
        args.put("SelectOpt", selectOpt);
        args.put("BreakEdgeOpt", breakEdgeOpt);
        args.put("BreakAngleOpt", breakAngleOpt);
        args.put("BreakAngle", breakAngle);
        execute("SurfaceMeshWidgetEditCurvesSelect", args);
    }

    /**
     * This journals the name alone and runs a command without properties, like the clear family.
     */
    public void selectSpecialEdges(){
        methodToJournal("selectSpecialEdges");
        execute("SurfaceMeshWidgetSelectSpecialEdges");
    }

    /**
     * Undo and clearChaseUndoStack send the same command and differ only in ClearUndoStack: false
     * here, true there. The flag is a fixed local, so callers cannot pick it, and the journal
     * entry holds no arguments.
     */
    public void undoChaseSelection(){
        methodToJournal("undoChaseSelection");
        boolean clearUndoStack = false;

        NeoProperty args = new NeoProperty();
        args.put("ClearUndoStack", clearUndoStack);
        execute("SurfaceMeshWidgetUndoChaseSelection", args);
    }

    /**
     * Mirrors undoChaseSelection on the redo command, with ClearRedoStack fixed to false.
     */
    public void redoChaseSelection(){
        methodToJournal("redoChaseSelection");
        boolean clearRedoStack = false;

        NeoProperty args = new NeoProperty();
        args.put("ClearRedoStack", clearRedoStack);
        execute("SurfaceMeshWidgetRedoChaseSelection", args);
    }

    /**
     * Same command as undoChaseSelection with ClearUndoStack true. The two are told apart only by
     * that flag and by the journaled method name.
     */
    public void clearChaseUndoStack(){
        methodToJournal("clearChaseUndoStack");
        boolean clearUndoStack = true;

        NeoProperty args = new NeoProperty();
        args.put("ClearUndoStack", clearUndoStack);
        execute("SurfaceMeshWidgetUndoChaseSelection", args);
    }

    /**
     * Same command as redoChaseSelection with ClearRedoStack true.
     */
    public void clearChaseRedoStack(){
        methodToJournal("clearChaseRedoStack");
        boolean clearRedoStack = true;

        NeoProperty args = new NeoProperty();
        args.put("ClearRedoStack", clearRedoStack);
        execute("SurfaceMeshWidgetRedoChaseSelection", args);
    }

    /**
     * The vertex list is passed as is to both the journal and EdgeVertices, as in toggleEdge, but
     * goes to the smart-select command.
     */
    public void smartSelectEdge(List<?> edgeVerts, boolean multiSelect){
        NeoJournableArgument args_array[] = {new IntVectorArg(edgeVerts), new NeoBoolArg(multiSelect)};
        methodToJournal("smartSelectEdge", args_array);

        NeoProperty args = new NeoProperty();
        args.put("EdgeVertices", edgeVerts);
        args.put("MultiSelect", multiSelect);
        execute("SurfaceMeshWidgetSmartSelectEdge", args);
    }

    /**
     * Like toggleVertex, but runs the smart-select vertex command.
     */
    public void smartSelectVertex(int vertexId, boolean multiSelect){
        NeoJournableArgument args_array[] = {new NeoIntArg(vertexId), new NeoBoolArg(multiSelect)};
        methodToJournal("smartSelectVertex", args_array);

        NeoProperty args = new NeoProperty();
        args.put("VertexId", vertexId);
        args.put("MultiSelect", multiSelect);
        execute("SurfaceMeshWidgetSmartSelectVertex", args);
    }

    /**
     * Shared by the four zone selections. The journal holds only points and matrix, so the Boolean
     * operation survives in the journal only through the method name each wrapper passes. The
     * command gets it as booleanOp.
     */
    private void selectZoneCommon(String method, DoubleVector points, DoubleVector matrix, int booleanOp){
        NeoJournableArgument args_array[] = {new DoubleVectorArg(points), new DoubleVectorArg(matrix)};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();
        args.put("points", points);
        args.put("matrix", matrix);
        args.put("booleanOp", booleanOp);
        execute("SurfaceMeshWidgetBooleanZone", args);
    }

    /**
     * Replace form. Its can-select overload below writes the three option flags first and then
     * calls this.
     */
    public void selectZone(DoubleVector points, DoubleVector matrix){
        selectZoneCommon("selectZone", points, matrix, BOOL_REPLACE);
    }

    /**
     * Add form of the zone selection.
     */
    public void multiSelectZone(DoubleVector points, DoubleVector matrix){
        selectZoneCommon("multiSelectZone", points, matrix, BOOL_ADD);
    }

    /**
     * Remove form of the zone selection.
     */
    public void deselectZone(DoubleVector points, DoubleVector matrix){
        selectZoneCommon("deselectZone", points, matrix, BOOL_REMOVE);
    }

    /**
     * Subset form of the zone selection.
     */
    public void subsetSelectZone(DoubleVector points, DoubleVector matrix){
        selectZoneCommon("subsetSelectZone", points, matrix, BOOL_SUBSET);
    }

    //*** Parts In Zone
    public void selectPartsInZone(DoubleVector points, DoubleVector matrix){
        // Only replace and add forms exist for parts in a zone.
        selectPartsInZoneCommon("selectPartsInZone", points, matrix, BOOL_REPLACE);
    }

    public void addSelectPartsInZone(DoubleVector points, DoubleVector matrix){
        selectPartsInZoneCommon("addSelectPartsInZone", points, matrix, BOOL_ADD);
    }

    /**
     * Builds a bit mask from the global SelectionSettings at the moment of the call: volumes 4,
     * surfaces 2, curves 1. With volumes and curves on and surfaces off, the flags are 4|1 = 5.
     * Only points and matrix are journaled, so the entry does not record the settings that shaped
     * the mask.
     */
    private void selectPartsInZoneCommon(String method, DoubleVector points, DoubleVector matrix, int booleanOp){

        final int kSELECT_VOLUMES_MASK     = 1<<2;
        final int kSELECT_SURFACES_MASK     = 1<<1;
        final int kSELECT_CURVES_MASK     = 1<<0;

        NeoJournableArgument args_array[] = {new DoubleVectorArg(points), new DoubleVectorArg(matrix)};
        methodToJournal(method, args_array);

        // Starts from 0, so with all three settings off the command receives selectionFlags 0.
        int selectionFlags = 0;

        if (SelectionSettings.getSingleton().getSelectVolumes())
            selectionFlags |= kSELECT_VOLUMES_MASK;
        if (SelectionSettings.getSingleton().getSelectSurfaces())
            selectionFlags |= kSELECT_SURFACES_MASK;
        if (SelectionSettings.getSingleton().getSelectCurves())
            selectionFlags |= kSELECT_CURVES_MASK;

        NeoProperty args = new NeoProperty();
        args.put("points", points);
        args.put("matrix", matrix);
        args.put("selectionFlags", selectionFlags);
        args.put("booleanOp", booleanOp);
        execute("SurfaceMeshWidgetBooleanPartsInZone", args);
    }

    /**
     * These overloads write the three can-select options and then delegate. Nothing restores the
     * options afterward, so the flags stay in effect for later selections, including the plain
     * two-argument forms.
     */
    public void selectZone(DoubleVector points, DoubleVector matrix, boolean canSelectFaces, boolean canSelectEdges, boolean canSelectVertices){
        getOptions().setCanSelectFaces((canSelectFaces));
        getOptions().setCanSelectEdges((canSelectEdges));
        getOptions().setCanSelectVertices((canSelectVertices));
        selectZone(points, matrix);
    }

    /**
     * Add form with option flags. The written flags persist after the call.
     */
    public void multiSelectZone(DoubleVector points, DoubleVector matrix, boolean canSelectFaces, boolean canSelectEdges, boolean canSelectVertices){
        getOptions().setCanSelectFaces((canSelectFaces));
        getOptions().setCanSelectEdges((canSelectEdges));
        getOptions().setCanSelectVertices((canSelectVertices));
        multiSelectZone(points, matrix);
    }

    /**
     * Remove form with option flags. The written flags persist after the call.
     */
    public void deselectZone(DoubleVector points, DoubleVector matrix, boolean canSelectFaces, boolean canSelectEdges, boolean canSelectVertices){
        getOptions().setCanSelectFaces((canSelectFaces));
        getOptions().setCanSelectEdges((canSelectEdges));
        getOptions().setCanSelectVertices((canSelectVertices));
        deselectZone(points, matrix);
    }

    /**
     * Subset form with option flags. The written flags persist after the call.
     */
    public void subsetSelectZone(DoubleVector points, DoubleVector matrix, boolean canSelectFaces, boolean canSelectEdges, boolean canSelectVertices){
        getOptions().setCanSelectFaces((canSelectFaces));
        getOptions().setCanSelectEdges((canSelectEdges));
        getOptions().setCanSelectVertices((canSelectVertices));
        subsetSelectZone(points, matrix);
    }

    /**
     * The quality, area, dihedral-angle and edge-length helpers share one shape: they journal min,
     * max and minMaxMode and send those plus booleanOp under their own key names. min and max are
     * not compared here, so a reversed pair reaches the command as given.
     */
    private void selectFaceQualityRangeCommon(String method, double minQuality, double maxQuality, int minMaxMode, int booleanOp){
        NeoJournableArgument args_array[] = {new NeoDoubleArg(minQuality), new NeoDoubleArg(maxQuality), new NeoIntArg(minMaxMode)};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();
        args.put("minQuality", minQuality);
        args.put("maxQuality", maxQuality);
        args.put("minMaxMode", minMaxMode);
        args.put("booleanOp", booleanOp);
        execute("SurfaceMeshWidgetBooleanFaceQualityRange", args);
    }

    /**
     * Same shape as the quality helper, sending minArea and maxArea to the face-area command.
     */
    private void selectFaceAreaRangeCommon(String method, double minArea, double maxArea, int minMaxMode, int booleanOp){
        NeoJournableArgument args_array[] = {new NeoDoubleArg(minArea), new NeoDoubleArg(maxArea), new NeoIntArg(minMaxMode)};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();
        args.put("minArea", minArea);
        args.put("maxArea", maxArea);
        args.put("minMaxMode", minMaxMode);
        args.put("booleanOp", booleanOp);
        execute("SurfaceMeshWidgetBooleanFaceAreaRange", args);
    }

    /**
     * Same shape, sending minAngle and maxAngle to the dihedral-angle command.
     */
    private void selectDihedralAngleRangeCommon(String method, double minAngle, double maxAngle, int minMaxMode, int booleanOp){
        NeoJournableArgument args_array[] = {new NeoDoubleArg(minAngle), new NeoDoubleArg(maxAngle), new NeoIntArg(minMaxMode)};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();
        args.put("minAngle", minAngle);
        args.put("maxAngle", maxAngle);
        args.put("minMaxMode", minMaxMode);
        args.put("booleanOp", booleanOp);
        execute("SurfaceMeshWidgetBooleanDihedralAngleRange", args);
    }

    /**
     * The mode integer is sent unchecked, and the negation flag goes out under the key
     * "notCadAssociated". The journal holds both values but not the Boolean operation.
     */
    private void selectCadAssocCommon(String method, int cadSelectMode, boolean notCadAssoc, int booleanOp){
        NeoJournableArgument args_array[] = {new NeoIntArg(cadSelectMode), new NeoBoolArg(notCadAssoc)};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();
        args.put("cadSelectMode", cadSelectMode);
        args.put("notCadAssociated", notCadAssoc);
        args.put("booleanOp", booleanOp);
        execute("SurfaceMeshWidgetBooleanCadAssociationSelect", args);
    }

    /**
     * Mirrors the CAD helper, with the flag sent as "notModelTopoAssociated".
     */
    private void selectModelTopoAssocCommon(String method, int modelTopoSelectMode, boolean notModelTopoAssoc, int booleanOp){
        NeoJournableArgument args_array[] = {new NeoIntArg(modelTopoSelectMode), new NeoBoolArg(notModelTopoAssoc)};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();
        args.put("modelTopoSelectMode", modelTopoSelectMode);
        args.put("notModelTopoAssociated", notModelTopoAssoc);
        args.put("booleanOp", booleanOp);
        execute("SurfaceMeshWidgetBooleanModelTopoAssociationSelect", args);
    }

    /**
     * Same shape as the other range helpers, sending the bounds as minLength and maxLength.
     */
    private void selectEdgeLengthRangeCommon(String method, double minL, double maxL, int minMaxMode, int booleanOp){
        NeoJournableArgument args_array[] = {new NeoDoubleArg(minL), new NeoDoubleArg(maxL), new NeoIntArg(minMaxMode)};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();
        args.put("minLength", minL);
        args.put("maxLength", maxL);
        args.put("minMaxMode", minMaxMode);
        args.put("booleanOp", booleanOp);
        execute("SurfaceMeshWidgetBooleanEdgeLengthRange", args);
    }

    /** Selects faces around a point, either within a sphere or box of the given
     * distance, or the nClosestFaces faces closest to the point.
     */
    private void selectRangePointDistanceCommon(String method, DoubleVector point, double dist, int nClosestFaces, String stringMode, int booleanOp, String includeStr, CoordinateSystem csys){

        // Local value used only for the angle bounds below: theta and phi limits are 2π or π
        // multiples of it.
        double PI = 3.141592653589794;
        // Each check below also requires !outOfRange, so the first failing check sets the message.
        // Example: a cylindrical point (-1, 7, 0) fails the radius check; the theta check is
        // skipped even though 7 exceeds 2π ≈ 6.283, so only the radius message is shown.
        Boolean outOfRange = false;
        String description = null;

        // Cylindrical input checks component 0 (radius ≥ 0) and component 1 (theta in [-2π, 2π]);
        // component 2 is not checked. A null csys or any system that is neither cylindrical nor
        // spherical fails both instanceof tests and skips every check.
        if (csys instanceof CylindricalCoordinateSystem){
            if (point.get(0) < 0.0 && !outOfRange) {
                description = "Minimum radius value is -ve. Value must be >= 0.";
                outOfRange = true;
            }
            if ((point.get(1) < -2.*PI || point.get(1) > 2.*PI) && !outOfRange) {
                description = "Minimum theta value outside allowable range (-2PI<=theta<=+2PI).";
                outOfRange = true;
            }
        }else if (csys instanceof SphericalCoordinateSystem){
            // Spherical input checks the radius ≥ 0, theta in [0, π] and phi in [-2π, 2π], in that
            // order.
            if (point.get(0) < 0. && !outOfRange) {
                description = "Minimum radius value is -ve. Value must be >= 0.";
                outOfRange = true;
            }
            if ((point.get(1) < 0. || point.get(1) > PI) && !outOfRange) {
                description = "Minimum theta value outside allowable range (0<=theta<=PI).";
                outOfRange = true;
            }
            if ((point.get(2) < -2.*PI || point.get(2) > 2.*PI) && !outOfRange) {
                description = "Minimum phi value outside allowable range (-2PI<=phi<=+2PI).";
                outOfRange = true;
            }
        }
        // On failure the exception goes to NeoErrorManager, and neither methodToJournal nor
        // execute is reached. The rest of the method sits in the else branch.
        if (outOfRange){
            NeoErrorManager.getSingleton().notify(new UserException(description));
        }else{
            if (nClosestFaces == -1) {  // nClosestFaces is -1 unless selecting the closest N faces
                // The distance form journals point, dist, mode text, include text and csys; the
                // closest-N form journals point, n and csys. Because the choice rests only on -1,
                // a caller passing -1 through a closest-N wrapper gets the distance-form entry
                // with dist 0.
                NeoJournableArgument args_array[] = {new DoubleVectorArg(point),
                                                     new NeoDoubleArg(dist),
                                                    new NeoStringArg(stringMode),
                                                    new NeoStringArg(includeStr),
                                                    csys};
                methodToJournal(method, args_array);
            } else {
                NeoJournableArgument args_array[] = {new DoubleVectorArg(point),
                                                            new NeoIntArg(nClosestFaces),
                                                            csys};
                methodToJournal(method, args_array);
            }

            // Three independent equals tests. A null stringMode throws NullPointerException at the
            // first one. An unmatched text leaves 0, the sphere code, and triggers the
            // notification below.
            int selectionMode = 0;
            if (stringMode.equals(SPHERE_POINT))    selectionMode = MODE_SPHERE_POINT;
            if (stringMode.equals(BOX_POINT))       selectionMode = MODE_BOX_POINT;
            if (stringMode.equals(CLOSEST_N_FACES)) selectionMode = MODE_CLOSEST_N_FACES;

            // The message quotes the rejected text and the three accepted ones, taken from the
            // fields.
            if ((!stringMode.equals(SPHERE_POINT))
                    && (!stringMode.equals(BOX_POINT))
                    && (!stringMode.equals(CLOSEST_N_FACES))) {
                String msg = "Geometric range selection mode string \"" + stringMode + "\" does not match \""
                             + SPHERE_POINT + "\" or \""
                             + BOX_POINT + "\" or \""
                             + CLOSEST_N_FACES + "\"";
                NeoErrorManager.getSingleton().notify(new UserException(msg));
            }

            // An unmatched includeStr leaves false, the same value as the completely-contained
            // text, and is reported below. A null includeStr throws NullPointerException at the
            // first equals.
            boolean includeIntersecting = false;
            if (includeStr.equals(INCLUDE_INTERSECTING))      includeIntersecting = true;
            if (includeStr.equals(COMPLETLY_CONTAINED_ONLY))  includeIntersecting = false;

            if ((!includeStr.equals(INCLUDE_INTERSECTING))
                && (!includeStr.equals(COMPLETLY_CONTAINED_ONLY))) {
                String msg = "Geometric range include partially contained string \"" + includeStr + "\" should be one of \""
                        + INCLUDE_INTERSECTING + "\" or \""
                        + COMPLETLY_CONTAINED_ONLY + "\"";
                NeoErrorManager.getSingleton().notify(new UserException(msg));
            }

            // All seven keys are put every time. The closest-N calls therefore send distance 0,
            // and the distance calls send nClosestFaces -1, next to the mode code.
            NeoProperty args = new NeoProperty();
            args.put("point", point);
            args.put("distance", dist);
            args.put("selectionMode", selectionMode);
            args.put("booleanOp", booleanOp);
            args.put("CoordinateSystem", csys);
            args.put("nClosestFaces", nClosestFaces);
            args.put("includeIntersecting", includeIntersecting);
            execute("SurfaceMeshWidgetBooleanRangePointDistance", args);
        }
    }

    /**
     * This overload journals right away, checks nothing and sends no CoordinateSystem key, unlike
     * the one with csys.
     */
    private void selectGeometricRangeCommon(String method, DoubleVector corner1, DoubleVector corner2, int booleanOp){
        NeoJournableArgument args_array[] = {new DoubleVectorArg(corner1), new DoubleVectorArg(corner2)};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();
        args.put("corner1", corner1);
        args.put("corner2", corner2);
        args.put("booleanOp", booleanOp);
        execute("SurfaceMeshWidgetBooleanGeometricRange", args);
    }

    private void selectGeometricRangeCommon(String method, DoubleVector corner1, DoubleVector corner2, int booleanOp, CoordinateSystem csys){
        // The journal array is built first but journaled only after the checks pass, so a rejected
        // range leaves no entry.
        NeoJournableArgument args_array[] = {new DoubleVectorArg(corner1), new DoubleVectorArg(corner2), csys};

        double PI = 3.141592653589794;
        Boolean outOfRange = false;
        String description = null;
        // Checks run in order: minimum radius, maximum radius, minimum theta, maximum theta, then
        // for spherical systems minimum phi and maximum phi. The first failure wins. corner1 is
        // reported as the minimum and corner2 as the maximum, but they are not compared, so
        // corner1 greater than corner2 passes.
        if (csys instanceof CylindricalCoordinateSystem){
            if (corner1.get(0) < 0.0 && !outOfRange) {
                description = "Minimum radius value is -ve. Value must be >= 0.";
                outOfRange = true;
            }
            if (corner2.get(0) < 0.0 && !outOfRange) {
                description = "Maximum radius value is -ve. Value must be >= 0.";
                outOfRange = true;
            }
            if ((corner1.get(1) < -2.*PI || corner1.get(1) > 2.*PI) && !outOfRange) {
                description = "Minimum theta value outside allowable range (-2PI<=theta<=+2PI).";
                outOfRange = true;
            }
            if ((corner2.get(1) < -2.*PI || corner2.get(1) > 2.*PI) && !outOfRange) {
                description = "Maximum theta value outside allowable range (-2PI<=theta<=+2PI).";
                outOfRange = true;
            }
        }else if (csys instanceof SphericalCoordinateSystem){
            // Spherical theta must lie in [0, π] for both corners and phi in [-2π, 2π]. Component
            // 2 of a cylindrical corner is never checked.
            if (corner1.get(0) < 0. && !outOfRange) {
                description = "Minimum radius value is -ve. Value must be >= 0.";
                outOfRange = true;
            }
            if (corner2.get(0) < 0. && !outOfRange) {
                description = "Maximum radius value is -ve. Value must be >= 0.";
                outOfRange = true;
            }
            if ((corner1.get(1) < 0. || corner1.get(1) > PI) && !outOfRange) {
                description = "Minimum theta value outside allowable range (0<=theta<=PI).";
                outOfRange = true;
            }
            if ((corner2.get(1) < 0. || corner2.get(1) > PI) && !outOfRange) {
                description = "Maximum theta value outside allowable range (0<=theta<=PI).";
                outOfRange = true;
            }
            if ((corner1.get(2) < -2.*PI || corner1.get(2) > 2.*PI) && !outOfRange) {
                description = "Minimum phi value outside allowable range (-2PI<=phi<=+2PI).";
                outOfRange = true;
            }
            if ((corner2.get(2) < -2.*PI || corner2.get(2) > 2.*PI) && !outOfRange) {
                description = "Maximum phi value outside allowable range (-2PI<=phi<=+2PI).";
                outOfRange = true;
            }
        }
        // Like the point-distance helper, a rejection is reported and nothing is journaled or
        // executed. Otherwise the command gets both corners, booleanOp and the coordinate system.
        if (outOfRange){
            NeoErrorManager.getSingleton().notify(new UserException(description));
        }else{
            methodToJournal(method, args_array);

            NeoProperty args = new NeoProperty();
            args.put("corner1", corner1);
            args.put("corner2", corner2);
            args.put("booleanOp", booleanOp);
            args.put("CoordinateSystem", csys);
            execute("SurfaceMeshWidgetBooleanGeometricRange", args);
        }
    }

    /**
     * The quality wrappers add nothing but the method name and booleanOp code. minMaxMode passes
     * through untouched to the helper and then to the command.
     */
    public void selectFaceQualityRange(double min, double max, int minMaxMode){
        selectFaceQualityRangeCommon("selectFaceQualityRange", min, max, minMaxMode, BOOL_REPLACE);
    }

    public void multiSelectFaceQualityRange(double min, double max, int minMaxMode){
        selectFaceQualityRangeCommon("multiSelectFaceQualityRange", min, max, minMaxMode, BOOL_ADD);
    }

    public void deselectFaceQualityRange(double min, double max, int minMaxMode){
        selectFaceQualityRangeCommon("deselectFaceQualityRange", min, max, minMaxMode, BOOL_REMOVE);
    }

    public void subsetSelectFaceQualityRange(double min, double max, int minMaxMode){
        selectFaceQualityRangeCommon("subsetSelectFaceQualityRange", min, max, minMaxMode, BOOL_SUBSET);
    }

    /**
     * The area wrappers follow the same four-code pattern as the quality ones.
     */
    public void selectFaceAreaRange(double min, double max, int minMaxMode){
        selectFaceAreaRangeCommon("selectFaceAreaRange", min, max, minMaxMode, BOOL_REPLACE);
    }

    public void multiSelectFaceAreaRange(double min, double max, int minMaxMode){
        selectFaceAreaRangeCommon("multiSelectFaceAreaRange", min, max, minMaxMode, BOOL_ADD);
    }

    public void deselectFaceAreaRange(double min, double max, int minMaxMode){
        selectFaceAreaRangeCommon("deselectFaceAreaRange", min, max, minMaxMode, BOOL_REMOVE);
    }

    public void subsetSelectFaceAreaRange(double min, double max, int minMaxMode){
        selectFaceAreaRangeCommon("subsetSelectFaceAreaRange", min, max, minMaxMode, BOOL_SUBSET);
    }

    /**
     * The dihedral-angle wrappers follow the same four-code pattern.
     */
    public void selectDihedralAngleRange(double min, double max, int minMaxMode){
        selectDihedralAngleRangeCommon("selectDihedralAngleRange", min, max, minMaxMode, BOOL_REPLACE);
    }

    public void multiSelectDihedralAngleRange(double min, double max, int minMaxMode){
        selectDihedralAngleRangeCommon("multiSelectDihedralAngleRange", min, max, minMaxMode, BOOL_ADD);
    }

    public void deselectDihedralAngleRange(double min, double max, int minMaxMode){
        selectDihedralAngleRangeCommon("deselectDihedralAngleRange", min, max, minMaxMode, BOOL_REMOVE);
    }

    public void subsetSelectDihedralAngleRange(double min, double max, int minMaxMode){
        selectDihedralAngleRangeCommon("subsetSelectDihedralAngleRange", min, max, minMaxMode, BOOL_SUBSET);
    }

    /**
     * The edge-length wrappers follow the same four-code pattern.
     */
    public void selectEdgeLengthRange(double minL, double maxL, int minMaxMode){
        selectEdgeLengthRangeCommon("selectEdgeLengthRange", minL, maxL, minMaxMode, BOOL_REPLACE);
    }

    public void multiSelectEdgeLengthRange(double minL, double maxL, int minMaxMode){
        selectEdgeLengthRangeCommon("multiSelectEdgeLengthRange", minL, maxL, minMaxMode, BOOL_ADD);
    }

    public void deselectEdgeLengthRange(double minL, double maxL, int minMaxMode){
        selectEdgeLengthRangeCommon("deselectEdgeLengthRange", minL, maxL, minMaxMode, BOOL_REMOVE);
    }

    public void subsetSelectEdgeLengthRange(double minL, double maxL, int minMaxMode){
        selectEdgeLengthRangeCommon("subsetSelectEdgeLengthRange", minL, maxL, minMaxMode, BOOL_SUBSET);
    }

   /**
    * The CAD-association wrappers pass mode and flag through with the four Boolean codes.
    */
   public void selectCadAssoc(int cadSelectMode, boolean notCadAssoc){
        selectCadAssocCommon("selectCadAssoc", cadSelectMode, notCadAssoc, BOOL_REPLACE);
    }

    public void multiSelectCadAssoc(int cadSelectMode, boolean notCadAssoc){
        selectCadAssocCommon("multiSelectCadAssoc", cadSelectMode, notCadAssoc, BOOL_ADD);
    }

    public void deselectCadAssoc(int cadSelectMode, boolean notCadAssoc){
        selectCadAssocCommon("deselectCadAssoc", cadSelectMode, notCadAssoc, BOOL_REMOVE);
    }

    public void subsetSelectCadAssoc(int cadSelectMode, boolean notCadAssoc){
        selectCadAssocCommon("subsetSelectCadAssoc", cadSelectMode, notCadAssoc, BOOL_SUBSET);
    }

    /**
     * The model-topology wrappers pass mode and flag through with the four Boolean codes.
     */
    public void selectModelTopoAssoc(int modelTopoSelectMode, boolean notModelTopoAssoc){
        selectModelTopoAssocCommon("selectModelTopoAssoc", modelTopoSelectMode, notModelTopoAssoc, BOOL_REPLACE);
    }

    public void multiSelectModelTopoAssoc(int modelTopoSelectMode, boolean notModelTopoAssoc){
        selectModelTopoAssocCommon("multiSelectModelTopoAssoc", modelTopoSelectMode, notModelTopoAssoc, BOOL_ADD);
    }

    public void deselectModelTopoAssoc(int modelTopoSelectMode, boolean notModelTopoAssoc){
        selectModelTopoAssocCommon("deselectModelTopoAssoc", modelTopoSelectMode, notModelTopoAssoc, BOOL_REMOVE);
    }

    public void subsetSelectModelTopoAssoc(int modelTopoSelectMode, boolean notModelTopoAssoc){
        selectModelTopoAssocCommon("subsetSelectModelTopoAssoc", modelTopoSelectMode, notModelTopoAssoc, BOOL_SUBSET);
    }

    /**
     * Fixes distance 0, the closest-N mode and the include-partially text, so the helper's string
     * checks pass. nClosestFaces is not checked; zero, negative or -1 values go through as given.
     */
    public void selectRangePointClosestNFaces(DoubleVector point, int nClosestFaces, CoordinateSystem csys){
        double dist     = 0.;
        String includeStr    = INCLUDE_INTERSECTING;
        String selectionMode = CLOSEST_N_FACES;

        selectRangePointDistanceCommon("selectRangePointClosestNFaces", point, dist, nClosestFaces, selectionMode, BOOL_REPLACE, includeStr, csys);
    }

    /**
     * Add form of closest-N. It gets the same fixed values as the replace form.
     */
    public void multiSelectRangePointClosestNFaces(DoubleVector point, int nClosestFaces, CoordinateSystem csys){
        double dist          = 0.;
        String selectionMode = CLOSEST_N_FACES;
        String includeStr    = INCLUDE_INTERSECTING;
        selectRangePointDistanceCommon("multiSelectRangePointClosestNFaces", point, dist, nClosestFaces, selectionMode, BOOL_ADD, includeStr, csys);
    }

    /**
     * Remove form of closest-N, with the same fixed values.
     */
    public void deselectRangePointClosestNFaces(DoubleVector point, int nClosestFaces, CoordinateSystem csys){
        double dist           = 0.;
        String selectionMode  = CLOSEST_N_FACES;
        String includeStr     = INCLUDE_INTERSECTING;
        selectRangePointDistanceCommon("deselectRangePointClosestNFaces", point, dist, nClosestFaces, selectionMode, BOOL_REMOVE, includeStr, csys);
    }

    /**
     * Subset form of closest-N, with the same fixed values.
     */
    public void subsetSelectRangePointClosestNFaces(DoubleVector point, int nClosestFaces, CoordinateSystem csys){
        double dist           = 0.;
        String selectionMode  = CLOSEST_N_FACES;
        String includeStr     = INCLUDE_INTERSECTING;
        selectRangePointDistanceCommon("subsetSelectRangePointClosestNFaces", point, dist, nClosestFaces, selectionMode, BOOL_SUBSET, includeStr, csys);
    }

    /**
     * Sets nClosestFaces to -1, which makes the helper write the distance-form journal entry. The
     * mode and include texts come from the caller and are checked in the helper.
     */
    public void selectRangePointDistance(DoubleVector point, double dist, String selectionMode, String includeStr, CoordinateSystem csys){
        int   nClosestFaces = -1;
        selectRangePointDistanceCommon("selectRangePointDistance", point, dist, nClosestFaces, selectionMode, BOOL_REPLACE, includeStr, csys);
    }

    /**
     * Add form of the distance selection, with the -1 sentinel.
     */
    public void multiSelectRangePointDistance(DoubleVector point, double dist, String selectionMode, String includeStr, CoordinateSystem csys){
        int   nClosestFaces = -1;
        selectRangePointDistanceCommon("multiSelectRangePointDistance", point, dist, nClosestFaces, selectionMode, BOOL_ADD, includeStr, csys);
    }

    /**
     * Remove form of the distance selection, with the -1 sentinel.
     */
    public void deselectRangePointDistance(DoubleVector point, double dist, String selectionMode, String includeStr, CoordinateSystem csys){
        int   nClosestFaces = -1;
        selectRangePointDistanceCommon("deselectRangePointDistance", point, dist, nClosestFaces, selectionMode, BOOL_REMOVE, includeStr, csys);
    }

    /**
     * Subset form of the distance selection, with the -1 sentinel.
     */
    public void subsetSelectRangePointDistance(DoubleVector point, double dist, String selectionMode, String includeStr, CoordinateSystem csys){
        int   nClosestFaces = -1;
        selectRangePointDistanceCommon("subsetSelectRangePointDistance", point, dist, nClosestFaces, selectionMode, BOOL_SUBSET, includeStr, csys);
    }

    /**
     * The csys-checked helper is used here, so a bad cylindrical or spherical corner is reported
     * and nothing runs.
     */
    public void selectGeometricRange(DoubleVector corner1, DoubleVector corner2, CoordinateSystem csys){
        selectGeometricRangeCommon("selectGeometricRange", corner1, corner2, BOOL_REPLACE, csys);
    }

    /**
     * Add form of the checked geometric range.
     */
    public void multiSelectGeometricRange(DoubleVector corner1, DoubleVector corner2, CoordinateSystem csys){
        selectGeometricRangeCommon("multiSelectGeometricRange", corner1, corner2, BOOL_ADD, csys);
    }

    /**
     * Remove form of the checked geometric range.
     */
    public void deselectGeometricRange(DoubleVector corner1, DoubleVector corner2, CoordinateSystem csys){
        selectGeometricRangeCommon("deselectGeometricRange", corner1, corner2, BOOL_REMOVE, csys);
    }

    /**
     * Subset form of the checked geometric range.
     */
    public void subsetSelectGeometricRange(DoubleVector corner1, DoubleVector corner2, CoordinateSystem csys){
        selectGeometricRangeCommon("subsetSelectGeometricRange", corner1, corner2, BOOL_SUBSET, csys);
    }

    /**
     * Wraps the single boundary in a one-element list so it goes through the same
     * StarCommandHelper packing and command as the list form. The journal, however, records the
     * boundary object itself rather than a vector argument.
     */
    private void selectBoundaryCommon(String method, Boundary boundary, int booleanOp){
        NeoJournableArgument args_array[] = {boundary};
        methodToJournal(method, args_array);

        List<Boundary> boundaries = new ArrayList<Boundary>();
        boundaries.add(boundary);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addBoundariesTo(args, boundaries);
        args.put("booleanOp", booleanOp);
        execute("SurfaceMeshWidgetBooleanBoundaries", args);
    }

    /**
     * The curves are journaled as one object vector and packed by StarCommandHelper. An empty list
     * goes to the command as is.
     */
    private void selectFeatureCurvesCommon(String method, List<FeatureCurve> featureCurves, int booleanOp){
        NeoJournableArgument args_array[] = {new NeoJournalObjectVectorArg(featureCurves)};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addFeatureCurvesTo(args, featureCurves);
        args.put("booleanOp", booleanOp);
        execute("SurfaceMeshWidgetBooleanFeatureCurves", args);
    }

    /**
     * The feature-curve wrappers differ only in name and Boolean code.
     */
    public void selectFeatureCurves(List<FeatureCurve> featureCurves){
        selectFeatureCurvesCommon("selectFeatureCurves", featureCurves, BOOL_REPLACE);
    }

    public void multiSelectFeatureCurves(List<FeatureCurve> featureCurves){
        selectFeatureCurvesCommon("multiSelectFeatureCurves", featureCurves, BOOL_ADD);
    }

    public void deselectFeatureCurves(List<FeatureCurve> featureCurves){
        selectFeatureCurvesCommon("deselectFeatureCurves", featureCurves, BOOL_REMOVE);
    }

    public void subsetSelectFeatureCurves(List<FeatureCurve> featureCurves){
        selectFeatureCurvesCommon("subsetSelectFeatureCurves", featureCurves, BOOL_SUBSET);
    }

    /**
     * List form of the boundary helper. It sends the same command as the single form, but journals
     * a NeoJournalObjectVectorArg.
     */
    private void selectBoundariesCommon(String method, List<Boundary> boundaries, int booleanOp){
        NeoJournableArgument args_array[] = {new NeoJournalObjectVectorArg(boundaries)};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addBoundariesTo(args, boundaries);
        args.put("booleanOp", booleanOp);
        execute("SurfaceMeshWidgetBooleanBoundaries", args);
    }

    /**
     * The single and list boundary wrappers pair up for each Boolean code. Both reach
     * SurfaceMeshWidgetBooleanBoundaries.
     */
    public void selectBoundary(Boundary boundary) {
        selectBoundaryCommon("selectBoundary", boundary, BOOL_REPLACE);
    }

    public void selectBoundaries(List<Boundary> boundaries) {
        selectBoundariesCommon("selectBoundaries", boundaries, BOOL_REPLACE);
    }

    public void multiSelectBoundary(Boundary boundary) {
        selectBoundaryCommon("multiSelectBoundary", boundary, BOOL_ADD);
    }

    public void multiSelectBoundaries(List<Boundary> boundaries) {
        selectBoundariesCommon("multiSelectBoundaries", boundaries, BOOL_ADD);
    }

    public void deselectBoundary(Boundary boundary) {
        selectBoundaryCommon("deselectBoundary", boundary, BOOL_REMOVE);
    }

    public void deselectBoundaries(List<Boundary> boundaries) {
        selectBoundariesCommon("deselectBoundaries", boundaries, BOOL_REMOVE);
    }

    public void subsetSelectBoundary(Boundary boundary) {
        selectBoundaryCommon("subsetSelectBoundary", boundary, BOOL_SUBSET);
    }

    public void subsetSelectBoundaries(List<Boundary> boundaries) {
        selectBoundariesCommon("subsetSelectBoundaries", boundaries, BOOL_SUBSET);
    }

    /**
     * The single part surface is wrapped in a list for packing, and the surface itself is
     * journaled, as in selectBoundaryCommon.
     */
    private void selectPartSurfaceCommon(String method, PartSurface partSurface, int booleanOp){
        NeoJournableArgument args_array[] = {partSurface};
        methodToJournal(method, args_array);

        List<PartSurface> partSurfaces = new ArrayList<PartSurface>();
        partSurfaces.add(partSurface);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addPartSurfacesTo(args, partSurfaces);
        args.put("booleanOp", booleanOp);
        execute("SurfaceMeshWidgetBooleanPartSurfaces", args);
    }

    /**
     * List form for part surfaces, journaled as an object vector.
     */
    private void selectPartSurfacesCommon(String method, List<PartSurface> partSurfaces, int booleanOp){
        NeoJournableArgument args_array[] = {new NeoJournalObjectVectorArg(partSurfaces)};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addPartSurfacesTo(args, partSurfaces);
        args.put("booleanOp", booleanOp);
        execute("SurfaceMeshWidgetBooleanPartSurfaces", args);
    }

    /**
     * The part-surface wrappers pair single and list forms for each Boolean code.
     */
    public void selectPartSurface(PartSurface partSurface){
        selectPartSurfaceCommon("selectPartSurface", partSurface, BOOL_REPLACE);
    }

    public void selectPartSurfaces(List<PartSurface> partSurfaces){
        selectPartSurfacesCommon("selectPartSurfaces", partSurfaces, BOOL_REPLACE);
    }

    public void multiSelectPartSurface(PartSurface partSurface){
        selectPartSurfaceCommon("multiSelectPartSurface", partSurface, BOOL_ADD);
    }

    public void multiSelectPartSurfaces(List<PartSurface> partSurfaces){
        selectPartSurfacesCommon("multiSelectPartSurfaces", partSurfaces, BOOL_ADD);
    }

    public void deselectPartSurface(PartSurface partSurface){
        selectPartSurfaceCommon("deselectPartSurface", partSurface, BOOL_REMOVE);
    }

    public void deselectPartSurfaces(List<PartSurface> partSurfaces){
        selectPartSurfacesCommon("deselectPartSurfaces", partSurfaces, BOOL_REMOVE);
    }

    public void subsetSelectPartSurface(PartSurface partSurface){
        selectPartSurfaceCommon("subsetSelectPartSurface", partSurface, BOOL_SUBSET);
    }

    public void subsetSelectPartSurfaces(List<PartSurface> partSurfaces){
        selectPartSurfacesCommon("subsetSelectPartSurfaces", partSurfaces, BOOL_SUBSET);
    }

    /**
     * Contacts are packed with the generic NeoCommandHelper under the explicit key
     * "PartSurfaceContacts". The other part helpers use StarCommandHelper methods instead.
     */
    private void selectPartSurfaceContactCommon(String method, PartSurfaceContact partSurfaceContact, int booleanOp){
        NeoJournableArgument args_array[] = {partSurfaceContact};
        methodToJournal(method, args_array);

        List<PartSurfaceContact> partSurfaceContacts = new ArrayList<PartSurfaceContact>();
        partSurfaceContacts.add(partSurfaceContact);

        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args, "PartSurfaceContacts", partSurfaceContacts);
        args.put("booleanOp", booleanOp);
        execute("SurfaceMeshWidgetBooleanPartSurfaceContacts", args);
    }

    /**
     * List form for contacts, using the same key and command as the single form.
     */
    private void selectPartSurfaceContactsCommon(String method, List<PartSurfaceContact> partContacts, int booleanOp){
        NeoJournableArgument args_array[] = {new NeoJournalObjectVectorArg(partContacts)};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args, "PartSurfaceContacts", partContacts);
        args.put("booleanOp", booleanOp);
        execute("SurfaceMeshWidgetBooleanPartSurfaceContacts", args);
    }

    /**
     * The contact wrappers pair single and list forms for each Boolean code.
     */
    public void selectPartSurfaceContact(PartSurfaceContact partSurfaceContact) {
        selectPartSurfaceContactCommon("selectPartSurfaceContact", partSurfaceContact, BOOL_REPLACE);
    }

    public void selectPartSurfaceContacts(List<PartSurfaceContact> partSurfaceContacts) {
        selectPartSurfaceContactsCommon("selectPartSurfaceContacts", partSurfaceContacts, BOOL_REPLACE);
    }

    public void multiSelectPartSurfaceContact(PartSurfaceContact partSurfaceContact) {
        selectPartSurfaceContactCommon("multiSelectPartSurfaceContact", partSurfaceContact, BOOL_ADD);
    }

    public void multiSelectPartSurfaceContacts(List<PartSurfaceContact> partContacts) {
        selectPartSurfaceContactsCommon("multiSelectPartSurfaceContacts", partContacts, BOOL_ADD);
    }

    public void deselectPartSurfaceContact(PartSurfaceContact partSurfaceContact) {
        selectPartSurfaceContactCommon("deselectPartSurfaceContact", partSurfaceContact, BOOL_REMOVE);
    }

    public void deselectPartSurfaceContacts(List<PartSurfaceContact> partContacts) {
        selectPartSurfaceContactsCommon("deselectPartSurfaceContacts", partContacts, BOOL_REMOVE);
    }

    public void subsetSelectPartSurfaceContact(PartSurfaceContact partSurfaceContact) {
        selectPartSurfaceContactCommon("subsetSelectPartSurfaceContact", partSurfaceContact, BOOL_SUBSET);
    }

    public void subsetSelectPartSurfaceContacts(List<PartSurfaceContact> partContacts) {
        selectPartSurfaceContactsCommon("subsetSelectPartSurfaceContacts", partContacts, BOOL_SUBSET);
    }

    /**
     * Part curves are journaled as an object vector and packed by StarCommandHelper.
     */
    private void selectPartCurvesCommon(String method, List<PartCurve> partCurves, int booleanOp){
        NeoJournableArgument args_array[] = {new NeoJournalObjectVectorArg(partCurves)};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addPartCurvesTo(args, partCurves);
        args.put("booleanOp", booleanOp);
        execute("SurfaceMeshWidgetBooleanPartCurves", args);
    }

    /**
     * The part-curve wrappers differ only in name and Boolean code.
     */
    public void selectPartCurves(List<PartCurve> partCurves){
        selectPartCurvesCommon("selectPartCurves", partCurves, BOOL_REPLACE);
    }

    public void multiSelectPartCurves(List<PartCurve> partCurves){
        selectPartCurvesCommon("multiSelectPartCurves", partCurves, BOOL_ADD);
    }

    public void deselectPartCurves(List<PartCurve> partCurves){
        selectPartCurvesCommon("deselectPartCurves", partCurves, BOOL_REMOVE);
    }

    public void subsetSelectPartCurves(List<PartCurve> partCurves){
        selectPartCurvesCommon("subsetSelectPartCurves", partCurves, BOOL_SUBSET);
    }

    /**
     * Part points follow the same vector-journal and StarCommandHelper pattern.
     */
    private void selectPartPointsCommon(String method, List<PartPoint> partPoints, int booleanOp){
        NeoJournableArgument args_array[] = {new NeoJournalObjectVectorArg(partPoints)};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addPartPointsTo(args, partPoints);
        args.put("booleanOp", booleanOp);
        execute("SurfaceMeshWidgetBooleanPartPoints", args);
    }

    /**
     * The part-point wrappers differ only in name and Boolean code.
     */
    public void selectPartPoints(List<PartPoint> partPoints){
        selectPartPointsCommon("selectPartPoints", partPoints, BOOL_REPLACE);
    }

    public void multiSelectPartPoints(List<PartPoint> partPoints){
        selectPartPointsCommon("multiSelectPartPoints", partPoints, BOOL_ADD);
    }

    public void deselectPartPoints(List<PartPoint> partPoints){
        selectPartPointsCommon("deselectPartPoints", partPoints, BOOL_REMOVE);
    }

    public void subsetSelectPartPoints(List<PartPoint> partPoints){
        selectPartPointsCommon("subsetSelectPartPoints", partPoints, BOOL_SUBSET);
    }

    /**
     * Not journaled. It returns the "Bounds" vector from the response as a plain array; its length
     * comes from the response and is not checked here.
     */
    public double[] getSelectedBounds(){
        NeoProperty args = execute("SurfaceMeshWidgetGetSelectedBounds");
        double bounds[] = args.getDoubleVector("Bounds").toDoubleArray();
        return bounds;
    }

    /**
     * Query pattern used by the lookups below: execute returns a response, its key vector is
     * resolved against the object registry, and each key's object is cast in order. A response
     * with no keys gives an empty list, and an object of another type throws ClassCastException at
     * the cast.
     */
    public List<PartSurface> queryFaceSelectionPartSurfaces(){
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("SurfaceMeshWidgetQueryFaceSelectionPartSurfaces", args);

        // Unpack the response
        List<PartSurface> partSurfaces = new ArrayList<PartSurface>();
        List<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("PartSurfaces", getObjectRegistry());
        for (int i = 0; i < objkeyvec.size(); i++)
        {
            ClientServerObjectKey bkey = objkeyvec.get(i);
            PartSurface ps = (PartSurface)bkey.getObject();
            partSurfaces.add(ps);
        }
        return partSurfaces;
    }

    /**
     * Same query pattern, reading the "PartCurves" key vector.
     */
    public List<PartCurve> queryEdgeSelectionPartCurves(){
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("SurfaceMeshWidgetQueryEdgeSelectionPartCurves", args);
        List<PartCurve> partCurves = new ArrayList<PartCurve>();
        List<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("PartCurves", getObjectRegistry());
        for (int i = 0; i < objkeyvec.size(); i++)
        {
            ClientServerObjectKey bkey = objkeyvec.get(i);
            PartCurve pc = (PartCurve)bkey.getObject();
            partCurves.add(pc);
        }
        return partCurves;
    }

    /**
     * Same query pattern, reading the "PartPoints" key vector.
     */
    public List<PartPoint> queryVertexSelectionPartPoints(){
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("SurfaceMeshWidgetQueryVertexSelectionPartPoints", args);
        List<PartPoint> partPoints = new ArrayList<PartPoint>();
        List<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("PartPoints", getObjectRegistry());
        for (int i = 0; i < objkeyvec.size(); i++)
        {
            ClientServerObjectKey bkey = objkeyvec.get(i);
            PartPoint pp = (PartPoint)bkey.getObject();
            partPoints.add(pp);
        }
        return partPoints;
    }

    /**
     * Reads the "GeometryParts" key vector, as do the curve and point variants below, which differ
     * only in the command name.
     */
    public List<GeometryPart> queryFaceSelectionParts(){
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("SurfaceMeshWidgetQueryFaceSelectionParts", args);
        List<GeometryPart> parts = new ArrayList<GeometryPart>();
        List<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("GeometryParts", getObjectRegistry());
        for (int i = 0; i < objkeyvec.size(); i++)
        {
            ClientServerObjectKey bkey = objkeyvec.get(i);
            GeometryPart gp = (GeometryPart)bkey.getObject();
            parts.add(gp);
        }
        return parts;
    }


    /**
     * Same as queryFaceSelectionParts, with the curve command.
     */
    public List<GeometryPart> queryCurveSelectionParts(){
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("SurfaceMeshWidgetQueryCurveSelectionParts", args);
        List<GeometryPart> parts = new ArrayList<GeometryPart>();
        List<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("GeometryParts", getObjectRegistry());
        for (int i = 0; i < objkeyvec.size(); i++)
        {
            ClientServerObjectKey bkey = objkeyvec.get(i);
            GeometryPart gp = (GeometryPart)bkey.getObject();
            parts.add(gp);
        }
        return parts;
    }


    /**
     * Same as queryFaceSelectionParts, with the point command.
     */
    public List<GeometryPart> queryPointSelectionParts(){
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("SurfaceMeshWidgetQueryPointSelectionParts", args);
        List<GeometryPart> parts = new ArrayList<GeometryPart>();
        List<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("GeometryParts", getObjectRegistry());
        for (int i = 0; i < objkeyvec.size(); i++)
        {
            ClientServerObjectKey bkey = objkeyvec.get(i);
            GeometryPart gp = (GeometryPart)bkey.getObject();
            parts.add(gp);
        }
        return parts;
    }

    /**
     * Sends the face id and returns every boundary key in the response, in order, as a list.
     */
    public List<Boundary> queryFaceBoundary(int faceId){
        NeoProperty args = new NeoProperty();
        args.put("FaceId", faceId);
        NeoProperty response = execute("SurfaceMeshWidgetQueryFaceBoundary", args);
        List<Boundary> boundaries = new ArrayList<Boundary>();
        List<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("Boundaries", getObjectRegistry());
        for (int i = 0; i < objkeyvec.size(); i++)
        {
            ClientServerObjectKey bkey = objkeyvec.get(i);
            Boundary bndry = (Boundary)bkey.getObject();
            boundaries.add(bndry);
        }
        return boundaries;
    }

    /**
     * Sends the face id and unpacks the "PartSurfaces" key vector.
     */
    public List<PartSurface> queryFacePartSurface(int faceId){
        NeoProperty args = new NeoProperty();
        args.put("FaceId", faceId);
        NeoProperty response = execute("SurfaceMeshWidgetQueryFacePartSurface", args);
        List<PartSurface> partSurfaces = new ArrayList<PartSurface>();
        List<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("PartSurfaces", getObjectRegistry());
        for (int i = 0; i < objkeyvec.size(); i++)
        {
            ClientServerObjectKey bkey = objkeyvec.get(i);
            PartSurface ps = (PartSurface)bkey.getObject();
            partSurfaces.add(ps);
        }
        return partSurfaces;
    }

    /**
     * Sends an empty property set, with no face id, and returns the "IsFaceOnPartSurfaceContact"
     * flag from the response.
     */
    public boolean queryFaceOnPartSurfaceContact(){
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("SurfaceMeshWidgetQueryFaceOnPartSurfaceContact", args);
        boolean isFaceOnPSC = response.getBoolean("IsFaceOnPartSurfaceContact");
        return isFaceOnPSC;
    }

    /**
     * Sends both the vertex list and the edge id, then unpacks the "FeatureCurves" key vector.
     */
    public List<FeatureCurve> getEdgeFeatureCurves(List<?> edgeVerts, int edgeId){
        NeoProperty args = new NeoProperty();
        args.put("EdgeVertices", edgeVerts);
        args.put("EdgeId", edgeId);
        NeoProperty response = execute("SurfaceMeshWidgetGetEdgeFeatureCurves", args);
        List<FeatureCurve> features = new ArrayList<FeatureCurve>();
        List<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("FeatureCurves", getObjectRegistry());
        for (int i = 0; i < objkeyvec.size(); i++)
        {
            ClientServerObjectKey bkey = objkeyvec.get(i);
            FeatureCurve fc = (FeatureCurve)bkey.getObject();
            features.add(fc);
        }
        return features;
    }

    /**
     * Same inputs as getEdgeFeatureCurves, reading "PartCurves" instead.
     */
    public List<PartCurve> getEdgePartCurves(List<?> edgeVerts, int edgeId){
        NeoProperty args = new NeoProperty();
        args.put("EdgeVertices", edgeVerts);
        args.put("EdgeId", edgeId);
        NeoProperty response = execute("SurfaceMeshWidgetGetEdgePartCurves", args);
        List<PartCurve> curves = new ArrayList<PartCurve>();
        List<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("PartCurves", getObjectRegistry());
        for (int i = 0; i < objkeyvec.size(); i++)
        {
            ClientServerObjectKey bkey = objkeyvec.get(i);
            PartCurve fc = (PartCurve)bkey.getObject();
            curves.add(fc);
        }
        return curves;
    }

    /**
     * Sends the vertex id under "VertId", unlike the VertexId key used by the toggle and
     * smart-select methods.
     */
    public List<PartPoint> getVertexPartPoints(int vertId){
        NeoProperty args = new NeoProperty();
        args.put("VertId", vertId);
        NeoProperty response = execute("SurfaceMeshWidgetGetVertexPartPoints", args);
        List<PartPoint> points = new ArrayList<PartPoint>();
        List<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("PartPoints", getObjectRegistry());
        for (int i = 0; i < objkeyvec.size(); i++)
        {
            ClientServerObjectKey bkey = objkeyvec.get(i);
            PartPoint pp = (PartPoint)bkey.getObject();
            points.add(pp);
        }
        return points;
    }


    /**
     * The face-set methods journal their own names but send commands named with "Subset". They
     * return the raw response to the caller.
     */
    public NeoProperty addSelectedToFirstFaceSet(){
        methodToJournal("addSelectedToFirstFaceSet");
        return execute("AddToFirstSubset");
    }
    /**
     * Second-set counterpart, sending AddToSecondSubset.
     */
    public NeoProperty addSelectedToSecondFaceSet(){
        methodToJournal("addSelectedToSecondFaceSet");
        return execute("AddToSecondSubset");
    }
    /**
     * Sends ClearFirstSubset without properties and returns the response.
     */
    public NeoProperty clearFirstFaceSet(){
        methodToJournal("clearFirstFaceSet");
        NeoProperty emptyArgs = new NeoProperty();
        return execute("ClearFirstSubset");
    }
    /**
     * Sends ClearSecondSubset without properties and returns the response.
     */
    public NeoProperty clearSecondFaceSet(){
        methodToJournal("clearSecondFaceSet");
        NeoProperty emptyArgs = new NeoProperty();
        return execute("ClearSecondSubset");
    }
    /**
     * The append flag is journaled and sent as "AppendToSubset".
     */
    public NeoProperty selectFirstFaceSet(boolean append){
        NeoJournableArgument args_array[] = {new NeoBoolArg(append)};
        methodToJournal("selectFirstFaceSet", args_array);
        NeoProperty args = new NeoProperty();
        args.put("AppendToSubset", append);
        return execute("SelectFirstSubset", args);
    }

    /**
     * Second-set counterpart of selectFirstFaceSet.
     */
    public NeoProperty selectSecondFaceSet(boolean append){
        NeoJournableArgument args_array[] = {new NeoBoolArg(append)};
        methodToJournal("selectSecondFaceSet", args_array);
        NeoProperty args = new NeoProperty();
        args.put("AppendToSubset", append);
        return execute("SelectSecondSubset", args);
    }

    /**
     * Returns the same subject instance on every call.
     */
    public NeoSubject getSubsetsChangedObservable(){
        return _subsetsChangedObservable;
    }


    /**
     * Sends both face ids but, unlike most actions here, never calls methodToJournal. It returns
     * nothing.
     */
    public void findLeakPathForSBST(int faceId1, int faceId2){
        NeoProperty args = new NeoProperty();
        args.put("FaceId1", faceId1);
        args.put("FaceId2", faceId2);
        execute("SurfaceMeshWidgetFindLeakPath", args);
    }

    /**
     * Passes false for breakAtNonManifoldEdges. Only the four-argument overload journals.
     */
    public void infiniteVertexGrowSelected(boolean breakAtFeatureEdges, boolean breakAtSharpAngles, double breakAngle){
        this.infiniteVertexGrowSelected(breakAtFeatureEdges, false, breakAtSharpAngles, breakAngle);
    }

    /**
     * Same keys as infiniteGrowSelected, sent to the vertex-grow command.
     */
    public void infiniteVertexGrowSelected(boolean breakAtFeatureEdges, boolean breakAtNonManifoldEdges, boolean breakAtSharpAngles, double breakAngle){
        NeoJournableArgument args_array[] = {new NeoBoolArg(breakAtFeatureEdges),
                new NeoBoolArg(breakAtNonManifoldEdges),
                new NeoBoolArg(breakAtSharpAngles),
                new NeoDoubleArg(breakAngle)};
        methodToJournal("infiniteVertexGrowSelected", args_array);

        NeoProperty args = new NeoProperty();
        args.put("BreakAtFeatureEdges", breakAtFeatureEdges);
        args.put("BreakAtNonManifoldEdges", breakAtNonManifoldEdges);
        args.put("BreakAtSharpAngles", breakAtSharpAngles);
        args.put("BreakAngle", breakAngle);
        execute("SurfaceMeshWidgetInfiniteVertexGrowSelected", args);
    }

    /**
     * Passes false for breakAtNonManifoldEdges. Journaling happens in the five-argument overload.
     */
    public void multiVertexGrowSelected(int numSteps, boolean breakAtFeatureEdges, boolean breakAtSharpAngles, double breakAngle){
        this.multiVertexGrowSelected(numSteps, breakAtFeatureEdges, false, breakAtSharpAngles, breakAngle);
    }

    /**
     * numSteps and the angle go through unchecked, as in multiGrowSelected.
     */
    public void multiVertexGrowSelected(int numSteps, boolean breakAtFeatureEdges, boolean breakAtNonManifoldEdges, boolean breakAtSharpAngles, double breakAngle){
        NeoJournableArgument args_array[] = {new NeoIntArg(numSteps),
                new NeoBoolArg(breakAtFeatureEdges),
                new NeoBoolArg(breakAtNonManifoldEdges),
                new NeoBoolArg(breakAtSharpAngles),
                new NeoDoubleArg(breakAngle)};
        methodToJournal("multiVertexGrowSelected", args_array);

        NeoProperty args = new NeoProperty();
        args.put("NumSteps", numSteps);
        args.put("BreakAtFeatureEdges", breakAtFeatureEdges);
        args.put("BreakAtNonManifoldEdges", breakAtNonManifoldEdges);
        args.put("BreakAtSharpAngles", breakAtSharpAngles);
        args.put("BreakAngle", breakAngle);
        execute("SurfaceMeshWidgetMultiVertexGrowSelected", args);
    }

    // Look up a single mesh entity near a point given in the laboratory coordinate system
    @Internal public int getVertexIdBasedOnLabXYZ(double x, double y, double z, double tol, boolean keepSelection){
        // Returns -1 unless the cached vertex count is exactly 1 after the probe. For example, two
        // vertices inside the tolerance give 2 and therefore -1.
        int vertId = -1;

        // Saves all three flags so the probe can narrow selection to vertices and then put the
        // user's settings back.
        boolean pickVerts = getCanSelectVertices();
        boolean pickEdges = getCanSelectEdges();
        boolean pickFaces = getCanSelectFaces();

        // Turns vertex selection on only when it is off, and forces edges and faces off, so the
        // sphere probe can pick vertices alone.
        if (!pickVerts) getOptions().setCanSelectVertices(true);

        // selectRangePointDistance should not select edge.
        getOptions().setCanSelectEdges(false);

        getOptions().setCanSelectFaces(false);

        // Looks up the coordinate system registered as "Laboratory" by name, so x, y and z are
        // read in that system.
        CoordinateSystem csys   = getWidget().getSimulation().getCoordinateSystemManager().getObject("Laboratory");

        // A replace-mode sphere probe with tol as the distance. The literals equal SPHERE_POINT
        // and INCLUDE_INTERSECTING, and the -1 sentinel picks the distance form.
        selectRangePointDistance(new DoubleVector(new double[] {x,y,z}), tol, "Sphere around point", "Include partially contained", csys);

        // The flags are restored before the count is read, so the options are back to the caller's
        // settings whatever the outcome.
        getOptions().setCanSelectVertices(pickVerts);
        getOptions().setCanSelectEdges(pickEdges);
        getOptions().setCanSelectFaces(pickFaces);

        // Reads the cached count, which reflects the probe only if updateSelectionInfo has been
        // fed its result. When the count is not 1, nothing is cleared, whatever keepSelection
        // says.
        if(getNumSelectedVertices() == 1){
            NeoProperty response = getWidget().getQueryController().queryVertexXYZ();
            vertId = response.getInt("VertexId");
            if (!keepSelection){
                clearSelectedVertices();
            }
        }

        return vertId;
    }

    @Internal public int getEdgeIdBasedOnLabXYZ(double x, double y, double z, double tol, boolean keepSelection){
        // Returns -1 unless exactly one edge is counted. The id comes from the "EdgeId" key of
        // queryEdgeLength.
        int edgeId = -1;

        // Saves the flags so they can be restored after the edge-only probe.
        boolean pickVerts = getCanSelectVertices();
        boolean pickEdges = getCanSelectEdges();
        boolean pickFaces = getCanSelectFaces();

        // Enables edges if needed and disables vertices and faces for the probe.
        if (!pickEdges) getOptions().setCanSelectEdges(true);

        // selectRangePointDistance should not select vertex.
        getOptions().setCanSelectVertices(false);

        getOptions().setCanSelectFaces(false);

        // The probe point is taken in the coordinate system named "Laboratory".
        CoordinateSystem csys   = getWidget().getSimulation().getCoordinateSystemManager().getObject("Laboratory");

        // Same replace-mode sphere probe as the vertex lookup.
        selectRangePointDistance(new DoubleVector(new double[] {x,y,z}), tol, "Sphere around point", "Include partially contained", csys);

        // Restores all three flags before checking the result.
        getOptions().setCanSelectVertices(pickVerts);
        getOptions().setCanSelectEdges(pickEdges);
        getOptions().setCanSelectFaces(pickFaces);

        // Clears only the edge selection, and only when a single edge was found and keepSelection
        // is false.
        if(getNumSelectedEdges() == 1){
            NeoProperty response = getWidget().getQueryController().queryEdgeLength();
            edgeId = response.getInt("EdgeId");
            if (!keepSelection){
                clearSelectedEdges();
            }
        }
        return edgeId;
    }

    @Internal public int getFaceIdBasedOnLabXYZ(double x, double y, double z, double tol, boolean keepSelection){
        // Returns -1 unless exactly one face is counted. The id comes from the "FaceId" key of
        // queryFaceArea.
        int faceId = -1;

        // Saves the flags so they can be restored after the face-only probe.
        boolean pickVerts = getCanSelectVertices();
        boolean pickEdges = getCanSelectEdges();
        boolean pickFaces = getCanSelectFaces();

        // Enables faces if needed and switches vertices and edges off, so the probe counts faces
        // alone.
        if (!pickFaces) getOptions().setCanSelectFaces(true);

        getOptions().setCanSelectVertices(false);
        getOptions().setCanSelectEdges(false);

        // The probe point is taken in the coordinate system named "Laboratory".
        CoordinateSystem csys   = getWidget().getSimulation().getCoordinateSystemManager().getObject("Laboratory");

        // Same replace-mode sphere probe as the vertex and edge lookups.
        selectRangePointDistance(new DoubleVector(new double[] {x,y,z}), tol, "Sphere around point", "Include partially contained", csys);

        // Restores all three flags before checking the result.
        getOptions().setCanSelectVertices(pickVerts);
        getOptions().setCanSelectEdges(pickEdges);
        getOptions().setCanSelectFaces(pickFaces);

        // Clears only the face selection, and only when one face was found and keepSelection is
        // false.
        if(getNumSelectedFaces() == 1){
            NeoProperty response = getWidget().getQueryController().queryFaceArea();
            faceId = response.getInt("FaceId");
            if (!keepSelection){
                clearSelectedFaces();
            }
        }
        return faceId;
    }

}
