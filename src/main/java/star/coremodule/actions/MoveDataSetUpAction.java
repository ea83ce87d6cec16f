/*
 * Moves each selected data set up one place by swapping it with the entry above. An entry already
 * at the top, or directly below a selected entry that could not move, stays where it is.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import star.common.graph.DataSet;
import star.locale.annotation.StarAction;

@StarAction(display = "Move Up")
public class MoveDataSetUpAction extends MoveDataSetInOrderAction {

    @Override
    protected List<DataSet> getUpdatedDataSeriesOrder(List<DataSet> currentOrder, HashSet<String> selected) {
        List<DataSet> newDataSeriesOrder = new ArrayList<>();
        // track indeces of added datasets to update the list of selected entries
        ArrayList<Integer> selectedIndeces = new ArrayList<>();

        int dSetIndex = 0;
        for (DataSet dataSet : currentOrder) {
            if (selected.contains(getDataSetString(dataSet))) {
                selectedIndeces.add(dSetIndex);
            }
            newDataSeriesOrder.add(dataSet);
            dSetIndex++;
        }

        int numSelected = selectedIndeces.size();
        // Scans top to bottom. For example, with A,B,C,D and B,C selected, the indices are [1,2].
        // B swaps to index 0, then C sees index 0 above it rather than 1 and swaps to index 1,
        // giving B,C,A,D.
        for (int sel = 0; sel < numSelected; sel++) {
            // if the selection isn't the top dataset and the one above is not selected
            if (selectedIndeces.get(sel) > 0 && ( sel <= 0 ||
                    selectedIndeces.get(sel-1) != selectedIndeces.get(sel)-1  ) ) {
                Collections.swap(newDataSeriesOrder, selectedIndeces.get(sel), selectedIndeces.get(sel)-1);
                // Storing the new index lets the next selected entry see whether its neighbour
                // moved. This is how adjacent selections move up as a block or stay together at
                // the top.
                selectedIndeces.set(sel, selectedIndeces.get(sel)-1);
            }
        }

        return newDataSeriesOrder;
    }

}
