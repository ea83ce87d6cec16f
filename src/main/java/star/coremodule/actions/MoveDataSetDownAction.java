package star.coremodule.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import star.common.graph.DataSet;
import star.locale.annotation.StarAction;

@StarAction(display = "Move Down")
public class MoveDataSetDownAction extends MoveDataSetInOrderAction {

    @Override
    protected List<DataSet> getUpdatedDataSeriesOrder(List<DataSet> currentOrder, HashSet<String> selected) {
        List<DataSet> newDataSeriesOrder = new ArrayList<>();

        // indeces of the selected datasets, tracked to update the set
        ArrayList<Integer> selectedIndeces = new ArrayList<>();

        int dSetIndex = 0;
        for (DataSet dataSet : currentOrder) {
            if (selected.contains(getDataSetString(dataSet))) {
                selectedIndeces.add(dSetIndex);
            }
            newDataSeriesOrder.add(dataSet);
            dSetIndex++;
        }

        int numDataSets = newDataSeriesOrder.size();
        int numSelected = selectedIndeces.size();
        // move down in reverse order so that stacked selected data sets remain in order
        for (int sel = numSelected - 1; sel >= 0; sel--) {
            // if the selected data set isn't already at the bottom and isn't followed by another selected dataset
            if (selectedIndeces.get(sel) < (numDataSets - 1) && 
                    ( sel >= numSelected-1 || selectedIndeces.get(sel+1) != selectedIndeces.get(sel)+1  )) {
                Collections.swap(newDataSeriesOrder, selectedIndeces.get(sel), selectedIndeces.get(sel)+1);
                selectedIndeces.set(sel, selectedIndeces.get(sel)+1);
            }
        }

        return newDataSeriesOrder;
    }

}
