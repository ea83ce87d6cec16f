/*
 * Runs intersect and boolean face operations for the widget's subset controller, reading its
 * options from the repair controller's intersect options. After each server command it clears the
 * AWT global focus owner. When the intersect mode is 1, intersectFaces switches to the boolean
 * path, and the intersectFaces journal entry is then not written.
 */
package star.meshing;

import java.awt.KeyboardFocusManager;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.common.PartSurface;

public class SurfaceMeshWidgetIntersectController extends
        SurfaceMeshWidgetSubsetControllerBase {

    public SurfaceMeshWidgetIntersectController(ClientServerObjectKey key) {
        super(key);
    }

    public SurfaceMeshWidgetIntersectOptions getOptions() {
        return getWidget().getRepairController()
                .getOptions().getIntersectOptions();
    }

    public NeoProperty intersectFaces() {
        if (getOptions().getIntersectMode() == 1) {
            // Passes no target surface and swap false; the two-argument overload writes no journal
            // entry of its own.
            return booleanFaces(null,false);
        }
        methodToJournal("intersectFaces");
        NeoProperty result = execute("IntersectFaces");
        KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
        return result;
    }

    @Override
    public NeoProperty swapFirstAndSecondFaces() {
        methodToJournal("swapFirstAndSecondFaces");
        return execute("SwapFirstAndSecond");
    }

    public NeoProperty booleanFaces(PartSurface surface) {
        NeoJournableArgument[] args_array =
                {
                        surface,
                };
        methodToJournal("booleanFaces", args_array);
        // The journaled single-argument form always requests swapSubsets true.
        return booleanFaces(surface, true);
    }
    public NeoProperty booleanFaces(PartSurface surface, boolean swap) {
        NeoProperty args = new NeoProperty();
        args.put("targetSurface", surface);
        args.put("swapSubsets", swap);
        NeoProperty result = execute("BooleanFaces", args);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
        return result;
    }
}
