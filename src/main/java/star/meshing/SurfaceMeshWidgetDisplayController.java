/*
 * Drives the surface mesh widget's face display. Each public action first records itself with
 * methodToJournal and then runs a named SurfaceMeshWidget command through execute, packing any
 * boundaries, part surfaces, contacts, colors or flags into a NeoProperty. Single-object overloads
 * wrap their argument in a one-element Vector and delegate, so one code path builds both the
 * journal entry and the command for both forms. Displayed face, edge and vertex counts are cached
 * in a DisplayInfo that updateDisplayInfo refreshes from a property set. Two NeoSubject
 * observables let listeners react to poly-data refreshes and to reference-element display changes,
 * and sphere drawables are created once and then addressed by the name the server returns.
 */
package star.meshing;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.common.Boundary;
import star.common.GeometryObject;
import star.common.PartSurface;
import star.common.PartSurfaceContact;
import star.common.StarCommandHelper;
import star.vis.ColorUtils;

public class SurfaceMeshWidgetDisplayController extends SurfaceMeshWidgetController {

    /**
     * Mutable holder for the counts of items currently shown by the widget. The fields are public
     * and also exposed through getters, and the no-argument constructor starts all four counts at
     * zero.
     */
    public static class DisplayInfo {

        public int numDisplayedFaces;
        public int numDisplayedEdges;
        public int numDisplayedVertices;
        public int numDisplayedSpecialEdges;

        public DisplayInfo(int nFaces, int nEdges, int nVertices, int nSpecialEdges) {
            numDisplayedFaces = nFaces;
            numDisplayedEdges = nEdges;
            numDisplayedVertices = nVertices;
            numDisplayedSpecialEdges = nSpecialEdges;
        }

        public DisplayInfo() {
            numDisplayedFaces = 0;
            numDisplayedEdges = 0;
            numDisplayedVertices = 0;
            numDisplayedSpecialEdges = 0;
        }

        /**
         * Overwrites only the face, edge and vertex counts from the NumDisplayed* entries of
         * props. numDisplayedSpecialEdges is not read here and keeps the value it had, which is
         * zero for an instance built with the no-argument constructor.
         */
        public void updateInfoFromProperties(NeoProperty props) {
            numDisplayedFaces = props.getInt("NumDisplayedFaces");
            numDisplayedEdges = props.getInt("NumDisplayedEdges");
            numDisplayedVertices = props.getInt("NumDisplayedVertices");
        }

        public int getNumDisplayedFaces() {
            return numDisplayedFaces;
        }

        public int getNumDisplayedEdges() {
            return numDisplayedEdges;
        }

        public int getNumDisplayedVertices() {
            return numDisplayedVertices;
        }
    }

    /**
     * Cached display counts, created zeroed in the constructor, so the three count getters return
     * 0 until updateDisplayInfo first runs.
     */
    private DisplayInfo _displayedItems;


    /**
     * Created per controller instance and exposed through its getter; notifyPolyDataRefreshed
     * fires it.
     */
    protected NeoSubject _polyDataRefreshedObservable = new NeoSubject();
    protected NeoSubject _visDisplayChangeObservable = new NeoSubject();

    public SurfaceMeshWidgetDisplayController(ClientServerObjectKey key) {
        super(key);
        _displayedItems = new DisplayInfo();
    }

    /**
     * Looks up the child object registered under "Options" and casts it, so a child of another
     * type raises ClassCastException.
     */
    public SurfaceMeshWidgetDisplayOptions getOptions() {
        return (SurfaceMeshWidgetDisplayOptions) getClientServerObject("Options");
    }

    public NeoSubject getPolyDataRefreshedObservable() {
        return _polyDataRefreshedObservable;
    }

    /**
     * The property argument is not read; observers get a bare notification and must query the
     * controller for any new state.
     */
    public void notifyPolyDataRefreshed(NeoProperty prop) {
        _polyDataRefreshedObservable.notifyObservers();
    }

    public NeoSubject getVisDisplayChangeObservable() {
        return _visDisplayChangeObservable;
    }

    /**
     * Delegates to the cached DisplayInfo, so later calls to getNumDisplayedFaces,
     * getNumDisplayedEdges and getNumDisplayedVertices reflect displayProperties.
     */
    public void updateDisplayInfo(NeoProperty displayProperties) {
        _displayedItems.updateInfoFromProperties(displayProperties);
    }

    public int getNumDisplayedFaces() {
        return _displayedItems.getNumDisplayedFaces();
    }

    public int getNumDisplayedEdges() {
        return _displayedItems.getNumDisplayedEdges();
    }

    public int getNumDisplayedVertices() {
        return _displayedItems.getNumDisplayedVertices();
    }

    /**
     * Each no-argument face action below follows the same two steps: journal the method name, then
     * execute the matching SurfaceMeshWidget command with no arguments.
     */
    public void growDisplayedFaces() {
        methodToJournal("growDisplayedFaces");
        execute("SurfaceMeshWidgetGrowDisplayedFaces");
    }

    public void shrinkDisplayedFaces() {
        methodToJournal("shrinkDisplayedFaces");
        execute("SurfaceMeshWidgetShrinkDisplayedFaces");
    }

    public void showAllFaces() {
        methodToJournal("showAllFaces");
        execute("SurfaceMeshWidgetShowAllFaces");
    }

    public void hideAllFaces() {
        methodToJournal("hideAllFaces");
        execute("SurfaceMeshWidgetHideAllFaces");
    }

    public void hideAllFacesNoUpdate() {
        methodToJournal("hideAllFacesNoUpdate");
        execute("SurfaceMeshWidgetHideAllFacesNoUpdate");
    }

    public void showSelectedFaces() {
        methodToJournal("showSelectedFaces");
        execute("SurfaceMeshWidgetShowSelectedFaces");
    }

    public void hideSelectedFaces()
    {
        methodToJournal("hideSelectedFaces");
        execute("SurfaceMeshWidgetHideSelectedFaces");
    }

    /**
     * Journals the object and color as arguments, then sends the object as a one-element geometry
     * list with the color under NewColor. The color is passed on unchanged, so callers supply
     * components already scaled, as SurfaceMeshWidgetGeometryPartRepairObject.setColor does by
     * dividing by 255.
     */
    public void updateObjectColor(GeometryObject object, DoubleVector color)
    {
        NeoJournableArgument[] args_array =
                {
                        new NeoJournalObjectArg(object),
                        new DoubleVectorArg(color),
                };
        methodToJournal("updateObjectColor", args_array);

        // addGeometryObjectsTo takes a list, so the single object is wrapped in one.
        List<GeometryObject> objects = new ArrayList<GeometryObject>();
        objects.add(object);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addGeometryObjectsTo(args, objects);
        args.put("NewColor", color);
        execute("SurfaceMeshWidgetUpdateObjectColor", args);
    }

    /**
     * Uses the same packing as updateObjectColor but adds no color entry, so the command receives
     * only which object to reset.
     */
    public void resetObjectColor(GeometryObject object)
    {
        NeoJournableArgument[] args_array =
                {
                        new NeoJournalObjectArg(object),
                };
        methodToJournal("resetObjectColor", args_array);

        List<GeometryObject> objects = new ArrayList<GeometryObject>();
        objects.add(object);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addGeometryObjectsTo(args, objects);
        execute("SurfaceMeshWidgetResetObjectColor", args);
    }

    /**
     * Wraps the boundary in a one-element Vector and delegates, so the journal records the Vector
     * overload.
     */
    public void showBoundaryFaces(Boundary boundary) {
        Vector<Boundary> boundaries = new Vector<Boundary>();
        boundaries.add(boundary);
        showBoundaryFaces(boundaries);
    }

    /**
     * The same vector feeds both the journal argument and the command property, so a replayed call
     * and the live call act on the same boundaries.
     */
    public void showBoundaryFaces(Vector<Boundary> boundaries) {
        NeoJournableArgument[] args_array =
                {
                        new NeoJournalObjectVectorArg(boundaries),
                };
        methodToJournal("showBoundaryFaces", args_array);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addBoundariesTo(args, boundaries);
        execute("SurfaceMeshWidgetShowBoundaryFaces", args);
    }

    public void showOnlyBoundaryFaces(Boundary boundary) {
        Vector<Boundary> boundaries = new Vector<Boundary>();
        boundaries.add(boundary);
        showOnlyBoundaryFaces(boundaries);
    }

    /**
     * Differs from showBoundaryFaces only in the method name journaled and the command executed;
     * the boundary packing is identical.
     */
    public void showOnlyBoundaryFaces(Vector<Boundary> boundaries) {
        NeoJournableArgument[] args_array =
                {
                        new NeoJournalObjectVectorArg(boundaries),
                };
        methodToJournal("showOnlyBoundaryFaces", args_array);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addBoundariesTo(args, boundaries);
        execute("SurfaceMeshWidgetShowOnlyBoundaryFaces", args);
    }

    public void hideBoundaryFaces(Boundary boundary) {
        Vector<Boundary> boundaries = new Vector<Boundary>();
        boundaries.add(boundary);
        hideBoundaryFaces(boundaries);
    }

    public void hideBoundaryFaces(Vector<Boundary> boundaries) {
        NeoJournableArgument[] args_array =
                {
                        new NeoJournalObjectVectorArg(boundaries),
                };
        methodToJournal("hideBoundaryFaces", args_array);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addBoundariesTo(args, boundaries);
        execute("SurfaceMeshWidgetHideBoundaryFaces", args);
    }

    public void showPartSurfaceFaces(PartSurface partSurface) {
        Vector<PartSurface> partSurfaces = new Vector<PartSurface>();
        partSurfaces.add(partSurface);
        showPartSurfaceFaces(partSurfaces);
    }

    /**
     * The part-surface variants mirror the boundary ones, but pack the vector with
     * addPartSurfacesTo instead.
     */
    public void showPartSurfaceFaces(Vector<PartSurface> partSurfaces) {
        NeoJournableArgument[] args_array =
                {
                        new NeoJournalObjectVectorArg(partSurfaces),
                };
        methodToJournal("showPartSurfaceFaces", args_array);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addPartSurfacesTo(args, partSurfaces);
        execute("SurfaceMeshWidgetShowPartSurfaceFaces", args);
    }

    public void showOnlyPartSurfaceFaces(PartSurface partSurface) {
        Vector<PartSurface> partSurfaces = new Vector<PartSurface>();
        partSurfaces.add(partSurface);
        showOnlyPartSurfaceFaces(partSurfaces);
    }

    public void showOnlyPartSurfaceFaces(Vector<PartSurface> partSurfaces) {
        NeoJournableArgument[] args_array =
                {
                        new NeoJournalObjectVectorArg(partSurfaces),
                };
        methodToJournal("showOnlyPartSurfaceFaces", args_array);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addPartSurfacesTo(args, partSurfaces);
        execute("SurfaceMeshWidgetShowOnlyPartSurfaceFaces", args);
    }

    public void hidePartSurfaceFaces(PartSurface partSurface) {
        Vector<PartSurface> partSurfaces = new Vector<PartSurface>();
        partSurfaces.add(partSurface);
        hidePartSurfaceFaces(partSurfaces);
    }

    public void hidePartSurfaceFaces(Vector<PartSurface> partSurfaces) {
        NeoJournableArgument[] args_array =
                {
                        new NeoJournalObjectVectorArg(partSurfaces),
                };
        methodToJournal("hidePartSurfaceFaces", args_array);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addPartSurfacesTo(args, partSurfaces);
        execute("SurfaceMeshWidgetHidePartSurfaceFaces", args);
    }


    public void showPartSurfaceContactFaces(PartSurfaceContact partSurfaceContact) {
        Vector<PartSurfaceContact> partSurfaceContacts = new Vector<>();
        partSurfaceContacts.add(partSurfaceContact);
        showPartSurfaceContactFaces(partSurfaceContacts);
    }

    /**
     * Contacts are packed with the generic NeoCommandHelper under the explicit key
     * PartSurfaceContacts, not through a StarCommandHelper method as boundaries and part surfaces
     * are.
     */
    public void showPartSurfaceContactFaces(Vector<PartSurfaceContact> partSurfaceContacts) {
        NeoJournableArgument[] args_array =
                {
                        new NeoJournalObjectVectorArg(partSurfaceContacts),
                };
        methodToJournal("showPartSurfaceContactFaces", args_array);

        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args, "PartSurfaceContacts", partSurfaceContacts);
        execute("SurfaceMeshWidgetShowPartSurfaceContactFaces", args);
    }

    public void showOnlyPartSurfaceContactFaces(PartSurfaceContact partSurfaceContact) {
        Vector<PartSurfaceContact> partSurfaceContacts = new Vector<>();
        partSurfaceContacts.add(partSurfaceContact);
        showOnlyPartSurfaceContactFaces(partSurfaceContacts);
    }

    public void showOnlyPartSurfaceContactFaces(Vector<PartSurfaceContact> partSurfaceContacts) {
        NeoJournableArgument[] args_array =
                {
                        new NeoJournalObjectVectorArg(partSurfaceContacts),
                };
        methodToJournal("showOnlyPartSurfaceContactFaces", args_array);

        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args, "PartSurfaceContacts", partSurfaceContacts);
        execute("SurfaceMeshWidgetShowOnlyPartSurfaceContactFaces", args);
    }

    public void hidePartSurfaceContactFaces(PartSurfaceContact partSurfaceContact) {
        Vector<PartSurfaceContact> partSurfaceContacts = new Vector<>();
        partSurfaceContacts.add(partSurfaceContact);
        hidePartSurfaceContactFaces(partSurfaceContacts);
    }

    public void hidePartSurfaceContactFaces(Vector<PartSurfaceContact> partSurfaceContacts) {
        NeoJournableArgument[] args_array =
                {
                        new NeoJournalObjectVectorArg(partSurfaceContacts),
                };
        methodToJournal("hidePartSurfaceContactFaces", args_array);

        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args, "PartSurfaceContacts", partSurfaceContacts);
        execute("SurfaceMeshWidgetHidePartSurfaceContactFaces", args);
    }

    /**
     * Each toggle below journals its boolean and then passes it under its own key:
     * SelectionDepthEnabled, DisplayEnabled, DepthEnabled or OpacityEnabled. The value is sent as
     * given, so a call that repeats the current state still runs the command.
     */
    public void toggleEntitySelectionDepth(boolean state) {
        NeoJournableArgument[] args_array =
                {
                        new NeoBoolArg(state),
                };
        methodToJournal("toggleEntitySelectionDepth", args_array);

        NeoProperty args = new NeoProperty();
        args.put("SelectionDepthEnabled", state);
        execute("SurfaceMeshWidgetToggleEntitySelectionDepth", args);
    }

    public void toggleReferenceElementDisplay(boolean state) {
        NeoJournableArgument[] args_array =
                {
                        new NeoBoolArg(state),
                };
        methodToJournal("toggleReferenceElementDisplay", args_array);

        NeoProperty args = new NeoProperty();
        args.put("DisplayEnabled", state);
        execute("SurfaceMeshWidgetToggleReferenceElementDisplay", args);
    }

    public void toggleReferenceElementDepth(boolean state) {
        NeoJournableArgument[] args_array =
                {
                        new NeoBoolArg(state),
                };
        methodToJournal("toggleReferenceElementDepth", args_array);

        NeoProperty args = new NeoProperty();
        args.put("DepthEnabled", state);
        execute("SurfaceMeshWidgetToggleReferenceElementDepth", args);
    }

    public void toggleReferenceElementOpacity(boolean state) {
        NeoJournableArgument[] args_array =
                {
                        new NeoBoolArg(state),
                };
        methodToJournal("toggleReferenceElementOpacity", args_array);

        NeoProperty args = new NeoProperty();
        args.put("OpacityEnabled", state);
        execute("SurfaceMeshWidgetToggleReferenceElementOpacity", args);
    }

    /**
     * Reads ReferenceElementDisplayActive from this object's own properties; nothing in this class
     * caches the last value passed to toggleReferenceElementDisplay.
     */
    public boolean isReferenceElementDisplayActive() {
        return getBoolean("ReferenceElementDisplayActive");
    }

    /**
     * Ignores props and fires the vis-display observers with no data.
     */
    public void referenceElementDisplayChanged(NeoProperty props) {
        _visDisplayChangeObservable.notifyObservers();
    }

    /**
     * Converts each AWT channel with ColorUtils.normalize into an RGB DoubleVector, dropping
     * alpha. The returned SphereDrawableName is the handle that deleteSphereDrawable,
     * setSphereDrawableVisible and setSphereCenter expect as name.
     */
    public String createSphereDrawable(Color color) {
        double[] colorArray = {ColorUtils.normalize(color.getRed()),
                ColorUtils.normalize(color.getGreen()),
                ColorUtils.normalize(color.getBlue())
        };
        DoubleVector colorVect = new DoubleVector(colorArray);
        NeoProperty args = new NeoProperty();
        args.put("SphereColor", colorVect);
        // Unlike the face commands, the sphere methods write no journal entry.
        NeoProperty response = execute("SurfaceMeshWidgetCreateSphereDrawable", args);
        return response.getString("SphereDrawableName");
    }

    /**
     * name should be a value returned by createSphereDrawable; it is sent under SphereName, the
     * key all three sphere operations share.
     */
    public void deleteSphereDrawable(String name) {
        NeoProperty args = new NeoProperty();
        args.put("SphereName", name);
        execute("SurfaceMeshWidgetDeleteSphereDrawable", args);
    }

    public void setSphereDrawableVisible(boolean state, String name) {
        NeoProperty args = new NeoProperty();
        args.put("SphereVisible", state);
        args.put("SphereName", name);
        execute("SurfaceMeshWidgetSetSphereDrawableVisible", args);
    }

    /**
     * The center array is wrapped as given; its length is not checked here.
     */
    public void setSphereCenter(double[] center, String name) {
        DoubleVector sphereCenter = new DoubleVector(center);
        NeoProperty args = new NeoProperty();
        args.put("SphereCenter", sphereCenter);
        args.put("SphereName", name);
        execute("SurfaceMeshWidgetSetSphereDrawableCenter", args);
    }
}
