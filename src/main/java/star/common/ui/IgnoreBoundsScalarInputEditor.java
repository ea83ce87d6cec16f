package star.common.ui;

import star.annotation.Internal;
import star.common.BoundedScalarInputEditor;

/**
 * Scalar input editor that is not limited by its bounds.
 */
@Internal
public class IgnoreBoundsScalarInputEditor extends BoundedScalarInputEditor {

    /**
     * Always true, so the editor is not limited by its bounds.
     */
    @Override
    protected boolean isIgnoreBounds() {
        return true;
    }
}
