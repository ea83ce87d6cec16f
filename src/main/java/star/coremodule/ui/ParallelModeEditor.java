package star.coremodule.ui;

import java.beans.PropertyEditorSupport;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;

import star.common.ParallelSettings;

/**
 * Property editor offering the parallel modes as choices.
 */
public class ParallelModeEditor extends PropertyEditorSupport implements ExPropertyEditor {

    PropertyEnv env = null;

    /**
     * For Object selection.
     *
     * @return the selectable parallel modes
     */
    @Override
    public String[] getTags() {
        // Returns the ParallelSettings array itself, not a copy.
        return ParallelSettings.PARALLEL_MODES;
    }

    /**
     * Stores the property environment.
     *
     * @param _env property environment
     */
    @Override
    public void attachEnv(PropertyEnv _env) {
        // Only stores the environment; no property hints are set here.
        env = _env;
    }
}
