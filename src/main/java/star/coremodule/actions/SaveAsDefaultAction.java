/*
 * Saves the current settings as defaults by looking up the SaveAsDefault object in the action
 * context and calling its saveAsDefault.
 */
package star.coremodule.actions;

import star.common.SaveAsDefault;
import star.locale.annotation.StarAction;

@StarAction(display = "Save as Defaults")
public class SaveAsDefaultAction extends ActiveSimulationAction {
    @Override
    public void performAction() {
        SaveAsDefault saveAs = lookupObject(SaveAsDefault.class);
        saveAs.saveAsDefault();
    }
}
