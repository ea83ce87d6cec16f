/*
 * Moves all selected data sets to the start of the order. Both the selected and the unselected
 * data sets keep their relative order.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import star.common.graph.DataSet;
import star.locale.annotation.StarAction;

@StarAction(display = "Move to Top")
public class MoveDataSetToTopAction extends MoveDataSetInOrderAction {

    @Override
    protected List<DataSet> getUpdatedDataSeriesOrder(List<DataSet> currentOrder, HashSet<String> selected) {
        List<DataSet> newDataSeriesOrder = new ArrayList<>();
         // selected dataset that will be moved to the top
        ArrayList<DataSet> subOrder = new ArrayList<>();

        for(DataSet dataSet: currentOrder) {
            if(selected.contains(getDataSetString(dataSet))) {
                subOrder.add(dataSet);
                continue;
            }
            newDataSeriesOrder.add(dataSet);
        }
        // For example, A,B,C,D with B and D selected becomes B,D,A,C.
        newDataSeriesOrder.addAll(0, subOrder);

        return newDataSeriesOrder;
    }

}
