/*
 * Tests the geometry of CameraStateInput. Each test builds the same camera through camera() and
 * then turns it by azimuth, translates it, or projects points between world and view space.
 * Vectors are compared one component at a time within 1e-9. The last test checks a
 * world-to-view-to-world round trip on a turned camera.
 */
package star.vis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import star.common.Vector3;

/**
 * The camera's rotations and projections, which rest on Vector3 and Matrix4.
 */
class CameraStateInputTest {

    /**
     * Passed as the projection-mode argument to every CameraStateInput these tests build.
     */
    private static final int PERSPECTIVE = 0;

    /** Camera on +z looking at the origin, +y up. */
    private static CameraStateInput camera() {
        // The constructor order is focal point, position, view up, then 1.0 and the mode, as the
        // translate test shows: the first vector moves to (0, 1, 0) and the second to (0, 1, 1).
        return new CameraStateInput(new Vector3(0, 0, 0), new Vector3(0, 0, 1), new Vector3(0, 1, 0), 1.0, PERSPECTIVE);
    }

    /**
     * Each axis gets its own assertion so a failure names the axis and prints the whole vector.
     */
    private static void assertVector(double x, double y, double z, Vector3 v) {
        assertEquals(x, v.x, 1e-9, "x of " + v);
        assertEquals(y, v.y, 1e-9, "y of " + v);
        assertEquals(z, v.z, 1e-9, "z of " + v);
    }

    @Test
    void azimuthRotatesThePositionAboutTheViewUpAroundTheFocalPoint() {
        CameraStateInput cam = camera();
        cam.changeAzimuth(90);
        // a quarter turn about +y takes +z to +x
        assertVector(1, 0, 0, cam.getPositionAsVec());
        assertVector(0, 0, 0, cam.getFocalPointAsVec());
        assertVector(0, 1, 0, cam.getViewUpAsVec());
    }

    @Test
    void translateMovesTheFocalPointWithThePositionAndKeepsTheViewUp() {
        CameraStateInput cam = camera();
        // The offset is added to both points, (0,0,1) to (0,1,1) and (0,0,0) to (0,1,0), while the
        // up direction stays (0,1,0).
        cam.translate(new Vector3(0, 1, 0));
        assertVector(0, 1, 1, cam.getPositionAsVec());
        assertVector(0, 1, 0, cam.getFocalPointAsVec());
        assertVector(0, 1, 0, cam.getViewUpAsVec());
    }

    @Test
    void aViewAngleOfZeroIsNotTakenAndLeavesThePosition() {
        // The sixth argument is the view angle; passing 0 leaves the angle reading back as 30 and
        // the position unchanged.
        CameraStateInput cam = new CameraStateInput(new Vector3(0, 0, 0), new Vector3(0, 0, 1), new Vector3(0, 1, 0), 1.0, PERSPECTIVE, 0);
        assertVector(0, 0, 1, cam.getPositionAsVec());
        assertEquals(30, cam.getViewAngle(), 1e-12);
    }

    @Test
    void projectionCentresTheFocalPointAndPutsTheRightSideRight() {
        CameraStateInput cam = camera();
        // The five trailing numbers must be the same in both directions of a projection for the
        // round trip below to cancel out.
        Vector3 centre = cam.projectWorldToView(new Vector3(0, 0, 0), 1.0, 0.0, 1.0, 0.1, 10.0);
        assertEquals(0, centre.x, 1e-12);
        assertEquals(0, centre.y, 1e-12);
        // sideways = up x view plane normal = +x
        Vector3 right = cam.projectWorldToView(new Vector3(0.2, 0, 0), 1.0, 0.0, 1.0, 0.1, 10.0);
        assertTrue(right.x > 0, "view x of a point on the right: " + right);
        assertEquals(0, right.y, 1e-12);
    }

    @Test
    void viewToWorldInvertsWorldToView() {
        CameraStateInput cam = camera();
        // A 30 degree turn makes the view axes differ from the world axes, so the round trip
        // cannot pass by an identity mapping.
        cam.changeAzimuth(30);
        Vector3 world = new Vector3(0.3, -0.2, 0.25);
        Vector3 view = cam.projectWorldToView(world, 1.5, 0.0, 1.0, 0.1, 10.0);
        // The method name keeps its lowercase t; the same 1.5 and trailing numbers as the forward
        // call are passed.
        Vector3 back = cam.projectViewtoWorld(view, 1.5, 0.0, 1.0, 0.1, 10.0);
        assertEquals(0, back.getL2Distance(world), 1e-9, "round trip of " + world + " gave " + back);
    }
}
