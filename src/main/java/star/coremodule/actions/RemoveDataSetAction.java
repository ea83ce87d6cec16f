/*
 * Removes each selected data set from its parent, cast to DataSetManager. Null entries in the
 * lookup result are skipped.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.graph.DataSet;
import star.locale.annotation.StarAction;
import star.vis.DataSetManager;

@StarAction(display = "Remove")
public class RemoveDataSetAction extends ActiveSimulationAction {
    public void performAction() {
        Collection<DataSet> dataSets = lookupObjects(DataSet.class);
        for (DataSet ds : dataSets) {
            if (ds != null) {
                ((DataSetManager) ds.getParent()).remove(ds);
            }
        }
    }
}
