/*
 * Client-side entry point for surface mesh queries. Each public query method first records its own
 * name in the journal through methodToJournal, then runs the server command with the matching name
 * and returns its NeoProperty result. The journaled name and the command string differ by the
 * SurfaceMesh prefix and capitalisation, so a rename has to update both. Only queryPartTolerance
 * sends parameters. setQueryLocalCoordinateSystem is the one call that is neither journaled nor
 * returns a result.
 */
package star.meshing;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;
import star.locale.annotation.StarBean;

@StarBean(display="Surface Mesh Query Control",
          hint="Surface mesh query controller")
public  class SurfaceMeshWidgetQueryController extends SurfaceMeshWidgetController {

//  Constructors

    public SurfaceMeshWidgetQueryController(ClientServerObjectKey key) {
        // The key is passed straight to the base controller; this class keeps no state of its own.
        super(key);
    }

//  Implementation

    public NeoProperty queryVertexXYZ() {
        // The journal entry is written before execute runs, so the call is recorded even if the
        // command then fails.
        methodToJournal("queryVertexXYZ");
        return execute("SurfaceMeshQueryVertexXYZ");
    }

    public NeoProperty queryVertexDistance() {
        methodToJournal("queryVertexDistance");
        return execute("SurfaceMeshQueryVertexDistance");
    }

    public NeoProperty queryVertexGeometricRange() {
        methodToJournal("queryVertexGeometricRange");
        return execute("SurfaceMeshQueryVertexGeometricRange");
    }

    public NeoProperty queryEdgeLength() {
        methodToJournal("queryEdgeLength");
        return execute("SurfaceMeshQueryEdgeLength");
    }

    public NeoProperty queryEdgeDihedralAngle() {
        methodToJournal("queryEdgeDihedralAngle");
        return execute("SurfaceMeshQueryEdgeDihedralAngle");
    }

    public NeoProperty queryEdgeGeometricRange() {
        methodToJournal("queryEdgeGeometricRange");
        return execute("SurfaceMeshQueryEdgeGeometricRange");
    }

    public NeoProperty queryEdgeAngle() {
        methodToJournal("queryEdgeAngle");
        return execute("SurfaceMeshQueryEdgeAngle");
    }

    public NeoProperty queryFaceArea() {
        methodToJournal("queryFaceArea");
        return execute("SurfaceMeshQueryFaceArea");
    }

    public NeoProperty queryFaceQuality() {
        methodToJournal("queryFaceQuality");
        return execute("SurfaceMeshQueryFaceQuality");
    }

    public NeoProperty queryFaceCentroid() {
        methodToJournal("queryFaceCentroid");
        return execute("SurfaceMeshQueryFaceCentroid");
    }

    public NeoProperty queryFaceNormal() {
        methodToJournal("queryFaceNormal");
        return execute("SurfaceMeshQueryFaceNormal");
    }

    public NeoProperty queryFaceGeometricRange() {
        methodToJournal("queryFaceGeometricRange");
        return execute("SurfaceMeshQueryFaceGeometricRange");
    }

    public NeoProperty queryFaceRegionBoundaryList() {
        methodToJournal("queryFaceRegionBoundaryList");
        return execute("SurfaceMeshQueryFaceRegionBoundaryList");
    }

    public NeoProperty queryFacePartSurfaceList() {
        methodToJournal("queryFacePartSurfaceList");
        return execute("SurfaceMeshQueryFacePartSurfaceList");
    }

    /**
     * The distance queries between mixed entities follow the same journal-then-execute steps; only
     * the command name tells the server which pair of entities to measure.
     */
    public NeoProperty queryVertexFaceDistance() {
        methodToJournal("queryVertexFaceDistance");
        return execute("SurfaceMeshQueryVertexFaceDistance");
    }

    public NeoProperty queryVertexEdgeDistance() {
        methodToJournal("queryVertexEdgeDistance");
        return execute("SurfaceMeshQueryVertexEdgeDistance");
    }

    public NeoProperty queryEdgeFaceDistance() {
        methodToJournal("queryEdgeFaceDistance");
        return execute("SurfaceMeshQueryEdgeFaceDistance");
    }

    public NeoProperty queryMixedGeometricRange() {
        methodToJournal("queryMixedGeometricRange");
        return execute("SurfaceMeshQueryMixedGeometricRange");
    }

    public NeoProperty queryRegionBoundaryArea() {
        methodToJournal("queryRegionBoundaryArea");
        return execute("SurfaceMeshQueryRegionBoundaryArea");
    }

    public NeoProperty queryPartSurfaceArea() {
        methodToJournal("queryPartSurfaceArea");
        return execute("SurfaceMeshQueryPartSurfaceArea");
    }

    public NeoProperty queryRegionArea() {
        methodToJournal("queryRegionArea");
        return execute("SurfaceMeshQueryRegionArea");
    }

    public NeoProperty queryPartArea() {
        methodToJournal("queryPartArea");
        return execute("SurfaceMeshQueryPartArea");
    }

    public NeoProperty queryFaceVolume() {
        methodToJournal("queryFaceVolume");
        return execute("SurfaceMeshQueryFaceVolume");
    }

    /**
     * Each parameter is sent twice: once as a typed journal argument so the call is recorded with
     * its values, and once as a named entry in the NeoProperty that the server command receives.
     */
    public NeoProperty queryPartTolerance(double maxDistance, boolean updateSelection, boolean showFaceSelection) {
        // The journal arguments are listed in parameter order: the double first, then the two
        // booleans.
        NeoJournableArgument[] args_array= {
            new NeoDoubleArg(maxDistance),
            new NeoBoolArg(updateSelection),
            new NeoBoolArg(showFaceSelection)
        };
        methodToJournal("queryPartTolerance", args_array);
        // The property keys are the names under which the command receives each value, separate
        // from the positional journal arguments.
        NeoProperty args = new NeoProperty();
        args.put("MaxDistance", maxDistance);
        args.put("UpdateSelection", updateSelection);
        args.put("ShowFaceSelection", showFaceSelection);
        return execute("SurfaceMeshQueryPartTolerance", args);
    }

    /**
     * Marked internal and never journaled, so a change of query coordinate system is not recorded,
     * and the execute result is discarded.
     */
    @Internal
    public void setQueryLocalCoordinateSystem(CoordinateSystem csys) {
        NeoProperty args = new NeoProperty();
        // The coordinate system object itself is stored in the property, under
        // QueryLocalCoordinateSystem.
        args.put("QueryLocalCoordinateSystem", csys);
        execute("SurfaceMeshQuerySetLocalCoordinateSystem", args);
    }

    /**
     * Uses the same argument-free journal-then-execute steps as the other queries.
     */
    public NeoProperty queryTest() {
        methodToJournal("queryTest");
        return execute("SurfaceMeshQueryTest");
    }
}
