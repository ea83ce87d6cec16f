/*
 * Moves all selected data sets to the end of the order. Both the selected and the unselected data
 * sets keep their relative order.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import star.common.graph.DataSet;
import star.locale.annotation.StarAction;

@StarAction(display = "Move to Bottom")
public class MoveDataSetToBottomAction extends MoveDataSetInOrderAction {

    @Override
    protected List<DataSet> getUpdatedDataSeriesOrder(List<DataSet> currentOrder, HashSet<String> selected) {
        List<DataSet> newDataSeriesOrder = new ArrayList<>();
        // selected dataset that will be moved to the end
        ArrayList<DataSet> subOrder = new ArrayList<>();

        for(DataSet dataSet: currentOrder) {
            if(selected.contains(getDataSetString(dataSet))) {
                subOrder.add(dataSet);
                continue;
            }
            newDataSeriesOrder.add(dataSet);
        }
        // Inserting at size() appends. For example, A,B,C,D with B and D selected becomes A,C,B,D.
        newDataSeriesOrder.addAll(newDataSeriesOrder.size(), subOrder);

        return newDataSeriesOrder;
    }

}
