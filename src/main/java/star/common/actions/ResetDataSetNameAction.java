/*
 * Resets the name of every looked-up DataSet; the enabled state is left to the superclass.
 */
package star.common.actions;

import star.common.graph.DataSet;
import star.coremodule.actions.RootAction;
import star.locale.annotation.StarAction;

@StarAction(display = "Reset Name", hint = "Reset the name to mirror that of the input data provider")
public class ResetDataSetNameAction extends RootAction {
    @Override
    public void performAction() {
        lookupObjects(DataSet.class).forEach(ds -> ds.resetName());
    }
}
