/*
 * Tests ViewMorpher.getInterpolatedStates, which gives a Vector of camera states from a start
 * camera to an end camera. It checks the frame count, a fixed focal point, an eye distance that
 * grows in equal steps, a path that stays in the xz plane, and both end positions. It also checks
 * that an identical start and end, or zero frames, give an empty path.
 */
package star.vis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import star.common.Vector3;

/**
 * The camera path of an animated view transition.
 */
class ViewMorpherTest {

    private static final int PERSPECTIVE = 0;

    /**
     * Every camera here looks at the origin with +y up, so only the eye position differs between
     * start and end.
     */
    private static CameraStateInput camera(Vector3 position) {
        return new CameraStateInput(new Vector3(0, 0, 0), position, new Vector3(0, 1, 0), 1.0, PERSPECTIVE);
    }

    @Test
    void turningViewKeepsTheFocalPointAndRampsTheEyeDistance() {
        CameraStateInput start = camera(new Vector3(0, 0, 10));
        CameraStateInput end = camera(new Vector3(20, 0, 0));
        // Five frames include both ends: frame 0 is at z = 10 and frame 4 at x = 20, so the four
        // steps of 2.5 take the distance from 10 to 20.
        Vector<CameraStateInput> frames = new ViewMorpher(null).getInterpolatedStates(start, end, 5);

        assertEquals(5, frames.size());
        assertEquals(10, frames.get(0).getPositionAsVec().z, 1e-9);
        for (int i = 0; i < frames.size(); i++) {
            CameraStateInput frame = frames.get(i);
            assertEquals(0, frame.getFocalPointAsVec().length(), 1e-9, "focal point of frame " + i);
            // 10 to 20 in four equal steps, along the turned view direction
            assertEquals(10 + 2.5 * i, frame.getDistanceFromPosToFocalPt(), 1e-6, "eye distance of frame " + i);
            Vector3 pos = frame.getPositionAsVec();
            // Both ends lie in the xz plane and the turn is about +y, so no frame should gain a y
            // component.
            assertEquals(0, pos.y, 1e-6, "frame " + i + " leaves the xz plane: " + pos);
        }
        // the middle frame looks from between +z and +x
        Vector3 middle = frames.get(2).getPositionAsVec();
        assertTrue(middle.x > 0 && middle.z > 0, "middle eye position " + middle);
        assertEquals(20, frames.get(4).getPositionAsVec().x, 1e-9);
    }

    @Test
    void sameStateOrNoFramesGiveNoPath() {
        CameraStateInput cam = camera(new Vector3(0, 0, 10));
        ViewMorpher morpher = new ViewMorpher(null);
        // Identical states give an empty path; so does a frame count of 0, even between different
        // cameras.
        assertTrue(morpher.getInterpolatedStates(cam, cam, 10).isEmpty());
        assertTrue(morpher.getInterpolatedStates(cam, camera(new Vector3(1, 0, 0)), 0).isEmpty());
    }
}
