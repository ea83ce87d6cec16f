/*
 * Client-side surface mesh widget for parts. It exposes the widget's active parts and filter
 * models, and forwards creation, activation and controller-start requests to the server as named
 * commands. Most mutating methods fill a NeoProperty with arguments, send it with execute or
 * executeAndWait, and record the call with methodToJournal. Creation methods resolve the object
 * key in the response through the object registry to return the new object. Some methods journal
 * before execute and others after it, so if execute throws, only those that journal first have
 * recorded the call.
 */
package star.meshing;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.CompositePart;
import star.common.FilterModel;
import star.common.GeometryPart;
import star.common.PartCurve;
import star.common.PartCurveManager;
import star.common.PartPoint;
import star.common.PartPointManager;
import star.common.PartSurface;
import star.common.PartSurfaceManager;

/**
 * The part/surface mesh class.
 *
 */
public class PartSurfaceMeshWidget extends SurfaceMeshWidgetBase {

    /**
     * The slategrey color.
     */
    static public DoubleVector slateGray = new DoubleVector(new double[] {
                (float) SurfaceMeshWidgetThresholdBase.FaceColorTable[0][0],
                (float) SurfaceMeshWidgetThresholdBase.FaceColorTable[0][1],
                (float) SurfaceMeshWidgetThresholdBase.FaceColorTable[0][2]
    });

    public PartSurfaceMeshWidget(star.base.neo.ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Read from the ActiveParts property on each call. The setters below change the active set by
     * sending commands, not by writing this property.
     */
    public Vector<GeometryPart> getActiveParts() {
        return getObjectVector("ActiveParts");
    }

    public ClientServerObject getDescriptionSource() {
        return getClientServerObject("DescriptionSource");
    }

    /**
     * Returns the all-parts model. The getters that follow return shared static ActiveInWidget
     * models for parts, surfaces, contacts, curves, points and their combinations.
     */
    public star.common.FilterModel getAllPartsFilterModel() {
        return FilterModel.GeometryPartsNoDummyFilterModel;
    }

    public star.common.FilterModel getActivePartsFilterModel() {
        return FilterModel.PartsActiveInWidgetFilterModel;
    }

    public star.common.FilterModel getActivePartsAndPartContactsFilterModel() {
        return FilterModel.PartsAndPartContactsActiveInWidgetFilterModel;
    }

    public star.common.FilterModel getActivePartSurfacesFilterModel() {
        return FilterModel.PartSurfacesActiveInWidgetFilterModel;
    }

    public star.common.FilterModel getActiveContactsFilterModel() {
        return FilterModel.ContactsActiveInWidgetFilterModel;
    }

    public star.common.FilterModel getActivePartCurvesFilterModel() {
        return FilterModel.PartCurvesActiveInWidgetFilterModel;
    }

    public star.common.FilterModel getActivePartPointsFilterModel() {
        return FilterModel.PartPointsActiveInWidgetFilterModel;
    }

    public star.common.FilterModel getActiveSurfacesAndCurvesFilterModel() {
        return FilterModel.PartSurfacesAndCurvesActiveInWidgetFilterModel;
    }

    public star.common.FilterModel getActiveSurfacesAndContactsFilterModel() {
        return FilterModel.PartSurfacesAndContactsActiveInWidgetFilterModel;
    }

    public star.common.FilterModel getActiveSurfacesContactsAndCurvesFilterModel() {
        return FilterModel.PartSurfacesContactsAndCurvesActiveInWidgetFilterModel;
    }

    /**
     * Backed by the ShowFeatureVertices property key rather than a key named after part points.
     */
    @Override
    public boolean getShowPartPoints() {
        return getBoolean("ShowFeatureVertices");
    }

    /**
     * Deprecated overload that supplies slateGray, built from the first row of the face color
     * table.
     */
    @Deprecated
    public PartSurface createEmptyPartSurfaceWithDependency(String requestedName, GeometryPart part) {
        return createEmptyPartSurfaceWithDependency(requestedName, part, slateGray);
    }

    public PartSurface createEmptyPartSurfaceWithDependency(String requestedName,
                                                            GeometryPart part,
                                                            DoubleVector pscolor) {
        // A part without a part surface manager gets null back before any command is sent or
        // journaled.
        PartSurfaceManager psm = part.hasPartSurfaceManager();

        if (psm == null)
            return null;

        NeoProperty args = new NeoProperty();

        args.put("PartSurfaceMeshWidget", this);
        args.put("RequestedName", requestedName);
        args.put("PartSurfaceManager", psm);
        args.put("PartSurfaceColor", pscolor);

        // The server creates the surface and returns its key under PartSurface, which is resolved
        // through this object's registry.
        NeoProperty response = execute("CreateEmptyPartSurfaceWithDependency", args);

        ClientServerObjectKey newPartSurfaceKey = response.getObjectKey("PartSurface", getObjectRegistry());
        PartSurface newPartSurface = (PartSurface) newPartSurfaceKey.getObject();

        NeoJournableArgument[] argsArray = {
            new NeoStringArg(requestedName),
            part,
            new DoubleVectorArg(pscolor)
        };
        // Journaling follows execute, so the new surface and its class can be passed as the result
        // of the recorded call.
        methodToJournal("createEmptyPartSurfaceWithDependency", argsArray, newPartSurface, PartSurface.class);
        return newPartSurface;
    }

    public PartCurve createEmptyPartCurveWithDependency(String requestedName, GeometryPart part) {
        NeoProperty args = new NeoProperty();

        args.put("PartSurfaceMeshWidget", this);
        args.put("RequestedName", requestedName);
        // The curve manager comes from the part's PartCurves object and is cast directly. No color
        // is sent or journaled for curves.
        PartCurveManager pcm = (PartCurveManager) part.getClientServerObject("PartCurves");
        args.put("PartCurveManager", pcm);

        NeoProperty response = execute("CreateEmptyPartCurveWithDependency", args);

        ClientServerObjectKey newPartCurveKey = response.getObjectKey("PartCurve", getObjectRegistry());
        PartCurve newPartCurve = (PartCurve) newPartCurveKey.getObject();

        NeoJournableArgument[] argsArray = {
            new NeoStringArg(requestedName),
            part
        };
        methodToJournal("createEmptyPartCurveWithDependency", argsArray, newPartCurve, PartCurve.class);
        return newPartCurve;
    }

    public PartPoint createEmptyPartPointWithDependency(String requestedName, GeometryPart part) {
        NeoProperty args = new NeoProperty();

        args.put("PartSurfaceMeshWidget", this);
        args.put("RequestedName", requestedName);
        // Same pattern as for curves, with the manager taken from the PartPoints key.
        PartPointManager ppm = (PartPointManager) part.getClientServerObject("PartPoints");
        args.put("PartPointManager", ppm);

        NeoProperty response = execute("CreateEmptyPartPointWithDependency", args);

        ClientServerObjectKey newPartPointKey = response.getObjectKey("PartPoint", getObjectRegistry());
        PartPoint newPartPoint = (PartPoint) newPartPointKey.getObject();

        NeoJournableArgument[] argsArray = {
            new NeoStringArg(requestedName),
            part
        };
        methodToJournal("createEmptyPartPointWithDependency", argsArray, newPartPoint, PartPoint.class);
        return newPartPoint;
    }

    /**
     * Deprecated overload that colors the new repair part slateGray.
     */
    @Deprecated
    public void createNewActiveRepairPart(String newPartName, CompositePart parentComposite) {
        createNewActiveRepairPart(newPartName, parentComposite, slateGray);
    }

    public void createNewActiveRepairPart(String newPartName,
                                          CompositePart parentComposite,
                                          DoubleVector partColor) {
        NeoJournableArgument[] argsArray = {
            new NeoStringArg(newPartName),
            parentComposite,
            new DoubleVectorArg(partColor)
        };
        // Journaled before execute, so the call is recorded even if the command then throws.
        methodToJournal("createNewActiveRepairPart", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("NewPartName", newPartName);
        args.put("ParentComposite", parentComposite);
        args.put("PartColor", partColor);
        execute("CreateNewActiveRepairPart", args);
    }

    @star.annotation.Internal
    public boolean isSurfaceTopologyDebugModelAvailable() {
        // Journals the query itself, then reads the availability flag from the response.
        methodToJournal("isSurfaceTopologyDebugModelAvailable");
        NeoProperty response = execute("IsSurfaceTopologyDebugModelAvailable");
        return response.getBoolean("SurfaceTopologyDebugModelAvailable");
    }

    @star.annotation.Internal
    public String getDebugSurfaceTopologyDescriptionName() {
        methodToJournal("getDebugSurfaceTopologyDescriptionName");
        NeoProperty response = execute("GetDebugSurfaceTopologyDescriptionName");
        return response.getString("DebugModelDescriptionName");
    }

    /**
     * Internal overload that activates parts by a debug topology description. It uses a different
     * command from the list-based overloads.
     */
    @star.annotation.Internal
    public void setActiveParts(String desc) {
        NeoJournableArgument[] argsArray = {
            new NeoStringArg(desc)
        };
        methodToJournal("setActiveParts", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("DebugTopologyDescription", desc);
        execute("SetWidgetActivePartsUsingModelTopology", args);
    }

    /**
     * Shorthand for the two-argument overload with no description source, so no DescriptionSource
     * entry is sent.
     */
    public void setActiveParts(List<GeometryPart> parts) {
        setActiveParts(parts, null);
    }

    public boolean areMeshOperationsInputPartsDirty(MeshOperationInterface object) {
        // A null operation casts to null. It is journaled as null and left out of the command
        // arguments.
        ClientServerObject meshOp = (ClientServerObject) object;

        NeoJournableArgument[] argsArray = {
            meshOp
        };
        methodToJournal("areMeshOperationsInputPartsDirty", argsArray);

        NeoProperty args = new NeoProperty();

        if (meshOp != null)
            args.put("MeshOperation", meshOp);

        NeoProperty response = execute("SurfaceMeshWidgetCheckMeshOperationInputParts", args);
        return response.getBoolean("UpstreamOperationsAreDirty");
    }

    /**
     * Shares the SurfaceMeshWidgetSetActiveParts command with setActiveParts, but adds the mesh
     * operation and returns the server's UpstreamOperationsAreDirty flag.
     */
    public boolean setActiveMeshOperationParts(List<GeometryPart> parts,
                                               MeshOperationInterface object) {
        ClientServerObject meshOp = (ClientServerObject) object;

        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectVectorArg(parts),
            meshOp
        };
        methodToJournal("setActiveMeshOperationParts", argsArray);

        NeoProperty args = new NeoProperty();
        star.base.neo.NeoCommandHelper.addClientServerObjectsTo(args, "parts", parts);

        if (meshOp != null)
            args.put("MeshOperation", meshOp);

        NeoProperty response = execute("SurfaceMeshWidgetSetActiveParts", args);
        return response.getBoolean("UpstreamOperationsAreDirty");
    }

    public void setActiveParts(List<GeometryPart> parts,
                               ClientServerObject descriptionSource) {
        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectVectorArg(parts),
            descriptionSource
        };
        methodToJournal("setActiveParts", argsArray);

        NeoProperty args = new NeoProperty();
        star.base.neo.NeoCommandHelper.addClientServerObjectsTo(args, "parts", parts);

        // Without a description source, the DescriptionSource key is simply absent from the
        // request.
        if (descriptionSource != null)
            args.put("DescriptionSource", descriptionSource);

        execute("SurfaceMeshWidgetSetActiveParts", args);
    }

    /**
     * Activates parts through a separate leak-detection command that also receives the wrapper
     * auto-mesher.
     */
    public void setActivePartsForLeakDetection(List<GeometryPart> parts, ClientServerObject wrapAutoMesher) {
        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectVectorArg(parts),
            wrapAutoMesher
        };
        methodToJournal("setActivePartsForLeakDetection", argsArray);

        NeoProperty args = new NeoProperty();
        star.base.neo.NeoCommandHelper.addClientServerObjectsTo(args, "parts", parts);
        args.put("WrapperAutoMesher", wrapAutoMesher);

        execute("SetWidgetActivePartsForLeakDetection", args);
    }


    public void setActiveParts(List<? extends GeometryPart> parts,
                               List<? extends GeometryPart> partsWithSpecifiedDescription,
                               List<? extends ClientServerObject> descriptionsSpecified) {
        // Null lists are journaled as empty lists, so the journal entry always carries three
        // vector arguments.
        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectVectorArg(parts),
            partsWithSpecifiedDescription == null ?
                new NeoJournalObjectVectorArg(Collections.emptyList()) :
                new NeoJournalObjectVectorArg(partsWithSpecifiedDescription),
            descriptionsSpecified == null ?
                new NeoJournalObjectVectorArg(Collections.emptyList()) :
                new NeoJournalObjectVectorArg(descriptionsSpecified)
        };
        methodToJournal("setActiveParts", argsArray);

        NeoProperty args = new NeoProperty();
        star.base.neo.NeoCommandHelper.addClientServerObjectsTo(args, "parts", parts);

        // The part-to-description map is sent only when both lists are given; if either is null,
        // both are left out. The sizes must match pairwise: two parts with one description throw
        // IllegalArgumentException after the call has been journaled but before any command is
        // sent.
        if (partsWithSpecifiedDescription != null && descriptionsSpecified != null) {
            if (partsWithSpecifiedDescription.size() != descriptionsSpecified.size())
                throw new IllegalArgumentException(
                        "partsWithSpecifiedDescription and descriptionsSpecified must be of equal length");
            star.base.neo.NeoCommandHelper.addClientServerObjectListTo(
                    args, "PartToDescriptionSourceMap_parts", partsWithSpecifiedDescription);
            star.base.neo.NeoCommandHelper.addClientServerObjectListTo(
                    args, "PartToDescriptionSourceMap_ds", descriptionsSpecified);
        }
        execute("SurfaceMeshWidgetSetActiveParts", args);
    }

    public void resetPartRepairPanel() {
        NeoProperty args = new NeoProperty();

        args.put("SurfaceMeshWidgetBase", this);

        execute("ResetPartRepairPanel", args);
        // Journaled only after the reset command has run, unlike most setters here.
        methodToJournal("resetPartRepairPanel");
    }

    /**
     * The deprecated overloads ignore their arguments and reset the whole panel.
     */
    @Deprecated
    public void resetPartRepairPanel(List<GeometryPart> parts) {
        resetPartRepairPanel();
    }

    @Deprecated
    public void resetPartRepairPanel(List<GeometryPart> parts, ClientServerObject descriptionSource) {
        resetPartRepairPanel();
    }

    @Override
    public SurfaceMeshWidgetMergeImprintControllerBase getMergeImprintController() {
        // Looks the controller up by the parts-specific merge/imprint controller class.
        return getController(SurfaceMeshWidgetMergeImprintPartsController.class);
    }

    @Override
    public void startWrapperLeakDetectionControllers() {
        // A single journal entry covers all four starts; the merge/imprint and leak finder start
        // methods in this class do not journal themselves. Controllers start in the order repair,
        // merge/imprint, leak finder, diagnostics.
        methodToJournal("startWrapperLeakDetectionControllers");
        startSurfaceMeshRepair();
        startMergeImprintController();
        startLeakFinderController();
        startSurfaceMeshDiagnostics();
    }

    @Override
    public void startMergeImprintController() {
        NeoProperty args = new NeoProperty();
        
        args.put("SurfaceMeshWidgetBase", this);

        // Sent with execute, whereas the intersect and leak finder starts below use
        // executeAndWait.
        execute("StartMergeImprintPartsController", args);
    }

    @Override
    public void startIntersectController() {
        NeoProperty args = new NeoProperty();
        
        args.put("SurfaceMeshWidgetBase", this);

        executeAndWait("StartIntersectController", args);
    }

    @Override
    public void startLeakFinderController() {
        NeoProperty args = new NeoProperty();
        
        args.put("SurfaceMeshWidgetBase", this);

        executeAndWait("StartLeakFinderController", args);
    }
}
