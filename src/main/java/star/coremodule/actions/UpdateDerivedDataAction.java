/*
 * Refreshes the derived-data objects found by the action's lookup. The operation's constructor
 * marks each object as update-active and gathers it into a list. When the locked operation runs,
 * it hands the whole list to the shared DerivedDataUpdater in a single call and then empties the
 * list.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Vector;

import star.base.report.DerivedData;
import star.base.report.DerivedDataUpdater;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Update Output")
public class UpdateDerivedDataAction extends ActiveSimulationAction {

    public UpdateDerivedDataAction() {
        super();
    }

    @Override
    public void performAction() {
        UpdateDerivedDataOperation op = new UpdateDerivedDataOperation(getSimulationProcessObject());
        op.execute();
    }

    @StarOperation(title = "Updating data")
    private class UpdateDerivedDataOperation extends SimulationLockOperation {
        /**
         * Filled in the constructor and emptied at the end of performAction, so a second run of
         * the same operation would pass an empty list.
         */
        Vector<DerivedData> _derivedDataList = new Vector<DerivedData>();

        public UpdateDerivedDataOperation(SimulationProcessObject simDataObj) {
            super(simDataObj);
            // The raw Collection is cast element by element below, so every looked-up object must
            // be a DerivedData or the constructor throws ClassCastException.
            Collection derivedDataObjects = UpdateDerivedDataAction.this.lookupObjects(DerivedData.class);

            for (Object obj : derivedDataObjects) {
                DerivedData dd = (DerivedData) obj;
                // The flag is set while the operation is being built, before execute, so it is
                // already on for every object by the time the updater runs.
                dd.setUpdateActive(true);
                _derivedDataList.add(dd);
            }
        }

        public void performAction() {
            // All gathered objects go to the updater in one batch rather than one at a time.
            DerivedDataUpdater.getSingleton().updateSamplesDerivedData(_derivedDataList);
            // free up the memory allocated by the vector
            _derivedDataList.clear();
        }
    }
}
