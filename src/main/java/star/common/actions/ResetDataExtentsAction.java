/*
 * Resets the data extents on each looked-up RangedData, and the action is enabled only when
 * requested and at least one such object is selected.
 */
package star.common.actions;

import star.common.RangedData;
import star.coremodule.actions.RootAction;
import star.locale.annotation.StarAction;

@StarAction(display = "&Reset manual data extents")
public class ResetDataExtentsAction extends RootAction {

    @Override
    public void setEnabled(boolean v) {
        super.setEnabled(v && !lookupObjects(RangedData.class).isEmpty());
    }

    @Override
    public void performAction() {
        lookupObjects(RangedData.class).forEach(RangedData::resetDataExtents);
    }
}
